package com.lz.localgamecysst.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts from any thread. init keeps the application context for the context-free form.
 */
public class ToastUtils {

    private static Context sAppContext;
    private static Handler sMainHandler;

    public static void init(Context context) {
        if (context != null) {
            sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static void showShortToast(String msg) {
        show(sAppContext, msg);
    }

    public static void showShortToast(Context context, String msg) {
        if (sAppContext == null) {
            init(context);
        }
        show(context != null ? context : sAppContext, msg);
    }

    private static void show(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        synchronized (ToastUtils.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
