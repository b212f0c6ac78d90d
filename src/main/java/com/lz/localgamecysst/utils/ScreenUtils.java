package com.lz.localgamecysst.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen sizes and dp conversions.
 */
public class ScreenUtils {

    /** Width in dp of the design the layouts were drawn for. */
    private static final float DESIGN_WIDTH_DP = 375f;

    /**
     * Hides the navigation (virtual key) bar; it comes back briefly on a swipe from the edge.
     */
    public static void hideSystemUI(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flags);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * A size given in dp of the 375dp-wide design, scaled to this screen's width, in px.
     */
    public static int getFitScreenSizeDp2Px(Context context, float dp) {
        return Math.round(dp * getScreenWidth(context) / DESIGN_WIDTH_DP);
    }

    /**
     * dp to px by the screen density.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * getDisplayMetrics(context).density);
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
