package com.lz.localgamecysst.utils.JsUtils;

import android.app.Activity;

/**
 * The object the page sees as window.android; it exposes no methods to the page yet.
 */
public class JavaScriptInterface {

    public JavaScriptInterface(Activity activity) {
    }
}
