package com.lz.localgamecysst.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

import com.lz.localgamecysst.R;

import java.util.UUID;

/**
 * The app's saved state, all in one preferences file.
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil mInstance;

    private final Context mContext;
    private final SharedPreferences mSp;

    private SharedPreferencesUtil(Context appContext) {
        mContext = appContext;
        mSp = appContext.getSharedPreferences("cysst_prefs", Context.MODE_PRIVATE);
    }

    /**
     * A new instance whenever the application changes (each Robolectric test has its own).
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
            mInstance = new SharedPreferencesUtil(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * A random id made on first use and kept (clearData keeps it too).
     */
    public String getDeviceId() {
        String deviceId = mSp.getString("device_id", "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            mSp.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    /**
     * The login token, "" when logged out.
     */
    public String getToken() {
        return mSp.getString("token", "");
    }

    public void setToken(String token) {
        mSp.edit().putString("token", token).apply();
    }

    public boolean getIsWxLogin() {
        return mSp.getBoolean("is_wx_login", false);
    }

    public void setIsWxLogin(boolean isWxLogin) {
        mSp.edit().putBoolean("is_wx_login", isWxLogin).apply();
    }

    public boolean getIsVip() {
        return mSp.getBoolean("is_vip", false);
    }

    public void setIsVip(boolean isVip) {
        mSp.edit().putBoolean("is_vip", isVip).apply();
    }

    /**
     * The level the user reached in a scene, "1" when none is saved.
     */
    public String getMtypeDatiLevelByUser(String scene) {
        return mSp.getString("dati_level_" + scene, "1");
    }

    public void setMtypeDatiLevelByUser(String scene, String level) {
        mSp.edit().putString("dati_level_" + scene, level).apply();
    }

    /**
     * The exam date chosen for the countdown, epoch ms; 0 when unset.
     */
    public long getKaoShiDjsByUser() {
        return mSp.getLong("kaoshi_djs", 0L);
    }

    public void setKaoShiDjsByUser(long time) {
        mSp.edit().putLong("kaoshi_djs", time).apply();
    }

    public boolean getUnLock(String scene) {
        return mSp.getBoolean("unlock_" + scene, false);
    }

    public void setUnLock(String scene, boolean unLock) {
        mSp.edit().putBoolean("unlock_" + scene, unLock).apply();
    }

    public int getTiliCnt(String key, int defaultCnt) {
        return mSp.getInt("tili_" + key, defaultCnt);
    }

    public void setTiliCnt(String key, int cnt) {
        mSp.edit().putInt("tili_" + key, cnt).apply();
    }

    /**
     * The app's label from the manifest.
     */
    public String getAppName() {
        return mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
    }

    public String getAppCompany() {
        return mContext.getString(R.string.app_company);
    }

    /**
     * Forgets everything saved except the device id.
     */
    public void clearData() {
        mSp.edit().clear().putString("device_id", getDeviceId()).apply();
    }
}
