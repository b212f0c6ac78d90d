package com.lz.localgamecysst.utils;

import android.content.Context;

import com.lz.localgamecysst.utils.CacheUtis.SharedPreferencesUtil;

public class UserAccountUtil {

    /**
     * VIP rights count only while the user is signed in.
     */
    public static boolean canUseVip(Context context) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        return sp.getIsWxLogin() && sp.getIsVip();
    }
}
