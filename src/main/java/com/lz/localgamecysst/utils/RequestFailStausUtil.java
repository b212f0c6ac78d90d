package com.lz.localgamecysst.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lz.localgamecysst.utils.CacheUtis.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Handles an answer whose status is not 0: status 2 (login expired) signs the user out,
 * any other status shows the server's message.
 */
public class RequestFailStausUtil {

    private static final int STATUS_LOGIN_INVALID = 2;
    private static final String MSG_LOGIN_INVALID = "登录已失效，请重新登录";
    private static final String MSG_DEFAULT = "其它异常";
    private static final String MSG_BAD_DATA = "数据异常，请稍后重试";

    public static void handlerRequestErrorStatus(Context context, String json) {
        handlerRequestErrorStatus(context, json, false);
    }

    /**
     * The third argument is accepted for the callers' sake; it changes nothing.
     */
    public static void handlerRequestErrorStatus(Context context, String json, boolean showMsg) {
        if (TextUtils.isEmpty(json)) {
            ToastUtils.showShortToast(context, MSG_BAD_DATA);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
            if (status == STATUS_LOGIN_INVALID) {
                if (context != null) {
                    SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
                    sp.setIsWxLogin(false);
                    sp.setToken("");
                    sp.setIsVip(false);
                }
                ToastUtils.showShortToast(context, MSG_LOGIN_INVALID);
            } else {
                String msg = decode(JsonUtil.getStringInJson(jsonObject, "msg", MSG_DEFAULT));
                ToastUtils.showShortToast(context, TextUtils.isEmpty(msg) ? MSG_DEFAULT : msg);
            }
        } catch (JSONException e) {
            ToastUtils.showShortToast(context, MSG_BAD_DATA);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
