package com.lz.localgamecysst.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets the size of a view inside a FrameLayout.
 */
public class LayoutParamsUtil {

    /**
     * width and height in px; margins is unused (callers pass null), the current margins stay.
     */
    public static void setFrameLayoutParams(View view, int width, int height, int[] margins) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
