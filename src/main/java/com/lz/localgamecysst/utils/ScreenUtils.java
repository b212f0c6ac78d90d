package com.lz.localgamecysst.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Screen sizes and dp conversions.
 */
public class ScreenUtils {

    /**
     * Hides the navigation bar; it comes back briefly on a swipe from the edge.
     */
    public static void hideSystemUI(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A size given in dp of the 375dp-wide design, scaled to this screen's width, in px.
     */
    public static int getFitScreenSizeDp2Px(Context context, float dp) {
        return Math.round(dp * getScreenWidth(context) / 375f);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
