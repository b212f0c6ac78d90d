/*
 * Maps a ClickBean's method string to one action: the VIP purchase page, the shared web page,
 * launching another app by package name, or the feedback web page. Each web-bound branch ends in
 * openWeb, so the web activity always receives a JSON config text. A method that matches no
 * branch, null included, does nothing.
 */
package com.lz.localgamecysst.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lz.localgamecysst.activity.CommonWebViewWithoutParams;
import com.lz.localgamecysst.activity.CzVipActivity;
import com.lz.localgamecysst.bean.ClickBean;
import com.lz.localgamecysst.bean.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens what a ClickBean names: the VIP page (for result, Config.TAG_BUY_VIP), a web page, WeChat
 * or the feedback page.
 */
public class ClickUtil {

    public static void click(Context context, ClickBean clickBean) {
        String method = clickBean.getMethod();
        // Requires an Activity context because of the cast; the purchase result comes back to that
        // activity's onActivityResult under Config.TAG_BUY_VIP.
        if ("czVip".equals(method)) {
            ((Activity) context).startActivityForResult(new Intent(context, CzVipActivity.class), Config.TAG_BUY_VIP);
        } else if ("WebViewWithoutParams".equals(method) || "WebView".equals(method)) {
            openWeb(context, clickBean.getConfig());
        } else if ("OpenWxfk".equals(method)) {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry, and the click is then silently ignored.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(Config.WeChatPackageName);
            if (intent != null) {
                context.startActivity(intent);
            }
        } else if ("OpenFanKui".equals(method)) {
            try {
                JSONObject config = new JSONObject();
                config.put("url", "https://app.example//miniapp/com/page/fankui.aspx");
                // The config is built here as a JSON text with one url field, then goes through
                // the same path as the web branches.
                openWeb(context, config.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The config string is passed on unparsed as the "config" extra.
     */
    private static void openWeb(Context context, String config) {
        Intent intent = new Intent(context, CommonWebViewWithoutParams.class);
        intent.putExtra("config", config);
        context.startActivity(intent);
    }
}
