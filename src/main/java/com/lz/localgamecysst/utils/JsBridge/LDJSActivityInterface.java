package com.lz.localgamecysst.utils.JsBridge;

import android.app.Activity;
import android.content.Context;

/**
 * What the JS bridge needs from the activity that hosts the web page.
 */
public interface LDJSActivityInterface {

    Context getContext();

    Activity getActivity();
}
