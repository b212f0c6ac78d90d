package com.lz.localgamecysst.utils.LitteGameUtils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.lz.localgamecysst.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Plays the short answer sounds (res/raw fill_ok, fill_error) through one SoundPool. A sound is
 * loaded on its first use and played as soon as it is loaded.
 */
public class SoundPoolUtil {

    private static final int MAX_STREAMS = 2;

    private static SoundPoolUtil mInstance;

    private SoundPool mSoundPool;
    /** res id -> sound id */
    private final Map<Integer, Integer> mSoundIds = new HashMap<>();
    private final Set<Integer> mLoadedSoundIds = new HashSet<>();
    /** sound ids asked for while still loading */
    private final Set<Integer> mPendingSoundIds = new HashSet<>();

    public static synchronized SoundPoolUtil getInstance() {
        if (mInstance == null) {
            mInstance = new SoundPoolUtil();
        }
        return mInstance;
    }

    public void playFillOk(Context context) {
        play(context, R.raw.fill_ok);
    }

    public void playFillError(Context context) {
        play(context, R.raw.fill_error);
    }

    private synchronized void play(Context context, int resId) {
        if (context == null) {
            return;
        }
        if (mSoundPool == null) {
            mSoundPool = createSoundPool();
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    onSoundLoaded(soundPool, sampleId, status);
                }
            });
        }
        Integer soundId = mSoundIds.get(resId);
        if (soundId == null) {
            int newId = mSoundPool.load(context.getApplicationContext(), resId, 1);
            if (newId != 0) {
                mSoundIds.put(resId, newId);
                mPendingSoundIds.add(newId);
            }
        } else if (mLoadedSoundIds.contains(soundId)) {
            mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        } else {
            mPendingSoundIds.add(soundId);
        }
    }

    private synchronized void onSoundLoaded(SoundPool soundPool, int sampleId, int status) {
        if (status != 0) {
            mPendingSoundIds.remove(sampleId);
            return;
        }
        mLoadedSoundIds.add(sampleId);
        if (mPendingSoundIds.remove(sampleId)) {
            soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
        }
    }

    @SuppressWarnings("deprecation")
    private static SoundPool createSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            return new SoundPool.Builder().setMaxStreams(MAX_STREAMS).setAudioAttributes(attributes).build();
        }
        return new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
    }
}
