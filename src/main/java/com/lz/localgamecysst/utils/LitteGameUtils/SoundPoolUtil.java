/*
 * Uses one lazily built SoundPool and a map from raw resource id to sound id. A first request only
 * starts the asynchronous load, and the load-complete listener plays it. Later requests find the
 * id in the map and play directly.
 */
package com.lz.localgamecysst.utils.LitteGameUtils;

import android.content.Context;
import android.media.SoundPool;

import com.lz.localgamecysst.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the short answer sounds (res/raw fill_ok, fill_error) through one SoundPool. A sound is
 * loaded on its first use and played once it is loaded.
 */
public class SoundPoolUtil {

    private static SoundPoolUtil mInstance;

    private SoundPool mSoundPool;
    /** res id -> sound id */
    private final Map<Integer, Integer> mSoundIds = new HashMap<>();

    public static SoundPoolUtil getInstance() {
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

    private void play(Context context, int resId) {
        if (mSoundPool == null) {
            // At most two sounds play at the same time.
            mSoundPool = new SoundPool.Builder().setMaxStreams(2).build();
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Plays at full left and right volume, priority 1, no loop and normal rate. A
                    // load happens only on first use, so this plays only those first requests.
                    soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
                }
            });
        }
        Integer soundId = mSoundIds.get(resId);
        if (soundId == null) {
            // load returns the id immediately, and storing it here keeps later calls from loading
            // again.
            mSoundIds.put(resId, mSoundPool.load(context, resId, 1));
        } else {
            mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
