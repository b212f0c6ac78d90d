package com.lz.localgamecysst.utils.JsUtils;

import android.webkit.WebView;

/**
 * Calls JavaScript functions of the page.
 */
public class JsUtil {

    /**
     * Calls fnName() in the page if the page defines such a function.
     */
    public static void webLoadJs(WebView webView, String fnName) {
        webView.evaluateJavascript("if (typeof " + fnName + " === 'function') { " + fnName + "(); }", null);
    }
}
