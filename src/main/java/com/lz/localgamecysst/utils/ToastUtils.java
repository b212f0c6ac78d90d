package com.lz.localgamecysst.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. init keeps the application context for the context-free form.
 */
public class ToastUtils {

    private static Context sAppContext;

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static void showShortToast(String msg) {
        showShortToast(sAppContext, msg);
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
