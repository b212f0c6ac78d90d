package com.lz.localgamecysst.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.lz.localgamecysst.R;

import java.util.UUID;

/**
 * The app's saved state, all in one preferences file.
 */
public class SharedPreferencesUtil {

    private static final String PREFS_NAME = "cysst_prefs";

    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_IS_WX_LOGIN = "is_wx_login";
    private static final String KEY_IS_VIP = "is_vip";
    private static final String KEY_KAOSHI_DJS = "kaoshi_djs";
    private static final String PREFIX_DATI_LEVEL = "dati_level_";
    private static final String PREFIX_UNLOCK = "unlock_";
    private static final String PREFIX_TILI = "tili_";

    private static SharedPreferencesUtil mInstance;

    private final Context mContext;
    private final SharedPreferences mSp;

    private SharedPreferencesUtil(Context appContext) {
        mContext = appContext;
        mSp = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (mInstance == null || mInstance.mContext != appContext) {
            mInstance = new SharedPreferencesUtil(appContext);
        }
        return mInstance;
    }

    /**
     * A random id made on first use and kept (clearData keeps it too).
     */
    public synchronized String getDeviceId() {
        String deviceId = mSp.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            mSp.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * The login token, "" when logged out.
     */
    public String getToken() {
        return mSp.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        mSp.edit().putString(KEY_TOKEN, token == null ? "" : token).apply();
    }

    public boolean getIsWxLogin() {
        return mSp.getBoolean(KEY_IS_WX_LOGIN, false);
    }

    public void setIsWxLogin(boolean isWxLogin) {
        mSp.edit().putBoolean(KEY_IS_WX_LOGIN, isWxLogin).apply();
    }

    public boolean getIsVip() {
        return mSp.getBoolean(KEY_IS_VIP, false);
    }

    public void setIsVip(boolean isVip) {
        mSp.edit().putBoolean(KEY_IS_VIP, isVip).apply();
    }

    /**
     * The level the user reached in a scene, "1" when none is saved.
     */
    public String getMtypeDatiLevelByUser(String scene) {
        return mSp.getString(PREFIX_DATI_LEVEL + scene, "1");
    }

    public void setMtypeDatiLevelByUser(String scene, String level) {
        mSp.edit().putString(PREFIX_DATI_LEVEL + scene, level).apply();
    }

    /**
     * The exam date chosen for the countdown, epoch ms; 0 when unset.
     */
    public long getKaoShiDjsByUser() {
        return mSp.getLong(KEY_KAOSHI_DJS, 0L);
    }

    public void setKaoShiDjsByUser(long time) {
        mSp.edit().putLong(KEY_KAOSHI_DJS, time).apply();
    }

    public boolean getUnLock(String scene) {
        return mSp.getBoolean(PREFIX_UNLOCK + scene, false);
    }

    public void setUnLock(String scene, boolean unLock) {
        mSp.edit().putBoolean(PREFIX_UNLOCK + scene, unLock).apply();
    }

    public int getTiliCnt(String key, int defaultCnt) {
        return mSp.getInt(PREFIX_TILI + key, defaultCnt);
    }

    public void setTiliCnt(String key, int cnt) {
        mSp.edit().putInt(PREFIX_TILI + key, cnt).apply();
    }

    /**
     * The app's label from the manifest.
     */
    public String getAppName() {
        ApplicationInfo info = mContext.getApplicationInfo();
        CharSequence label = info.loadLabel(mContext.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public String getAppCompany() {
        return mContext.getString(R.string.app_company);
    }

    /**
     * Forgets everything saved except the device id.
     */
    public synchronized void clearData() {
        String deviceId = getDeviceId();
        mSp.edit().clear().putString(KEY_DEVICE_ID, deviceId).apply();
    }
}
