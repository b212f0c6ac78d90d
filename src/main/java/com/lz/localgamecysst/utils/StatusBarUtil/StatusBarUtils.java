package com.lz.localgamecysst.utils.StatusBarUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Status bar: transparency, icon colour, height and background colour.
 */
public class StatusBarUtils {

    /**
     * Lets the content draw under a transparent status bar.
     */
    public static void setTranslucentStatusBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * dark true: dark status bar icons and text (for light backgrounds); false: light ones.
     */
    public static void setStatusBarFontColor(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static int getStatusBarHeight(Context context) {
        return context.getResources().getDimensionPixelSize(
                context.getResources().getIdentifier("status_bar_height", "dimen", "android"));
    }

    /**
     * Colours the status bar with the drawable's colour (callers pass colour resources).
     */
    public static void setStatusBarBg(Activity activity, Drawable drawable) {
        activity.getWindow().setStatusBarColor(((ColorDrawable) drawable).getColor());
    }
}
