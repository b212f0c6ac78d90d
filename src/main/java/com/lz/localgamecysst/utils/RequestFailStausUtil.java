package com.lz.localgamecysst.utils;

import android.content.Context;

import com.lz.localgamecysst.utils.CacheUtis.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * Handles an answer whose status is not 0: status 2 (login expired) signs the user out, any
 * other status shows the server's message.
 */
public class RequestFailStausUtil {

    public static void handlerRequestErrorStatus(Context context, String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.optInt("status") == 2) {
            SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
            sp.setIsWxLogin(false);
            sp.setToken("");
            sp.setIsVip(false);
            ToastUtils.showShortToast(context, "登录已失效，请重新登录");
        } else {
            String msg = URLDecoder.decode(jsonObject.optString("msg"));
            ToastUtils.showShortToast(context, msg.isEmpty() ? "其它异常" : msg);
        }
    }

    /**
     * The third argument changes nothing.
     */
    public static void handlerRequestErrorStatus(Context context, String json, boolean showMsg) throws JSONException {
        handlerRequestErrorStatus(context, json);
    }
}
