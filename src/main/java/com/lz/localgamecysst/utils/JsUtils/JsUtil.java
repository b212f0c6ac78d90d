package com.lz.localgamecysst.utils.JsUtils;

import android.os.Build;
import android.webkit.WebView;

import java.util.regex.Pattern;

/**
 * Calls JavaScript functions of the page.
 */
public class JsUtil {

    /** a plain JavaScript identifier, so it can be put into the script as is */
    private static final Pattern JS_NAME = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*");

    /**
     * Calls fnName() in the page if the page defines such a function.
     */
    public static void webLoadJs(WebView webView, String fnName) {
        if (webView == null || fnName == null || !JS_NAME.matcher(fnName).matches()) {
            return;
        }
        String script = "if (typeof " + fnName + " === 'function') { " + fnName + "(); }";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }
}
