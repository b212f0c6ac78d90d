package com.lz.localgamecysst.utils.JsUtils;

import android.app.Activity;

/**
 * The object the page sees as window.android. It holds the hosting activity; no methods are
 * exposed to the page yet.
 */
public class JavaScriptInterface {

    private final Activity mActivity;

    public JavaScriptInterface(Activity activity) {
        mActivity = activity;
    }
}
