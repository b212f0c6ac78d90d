package com.lz.localgamecysst.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Sets the size of a view inside a FrameLayout.
 */
public class LayoutParamsUtil {

    /**
     * width and height in px; margins {left, top, right, bottom} in px, or null to keep the
     * current ones.
     */
    public static void setFrameLayoutParams(View view, int width, int height, int[] margins) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams current = view.getLayoutParams();
        FrameLayout.LayoutParams params;
        if (current instanceof FrameLayout.LayoutParams) {
            params = (FrameLayout.LayoutParams) current;
        } else if (current instanceof ViewGroup.MarginLayoutParams) {
            params = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) current);
        } else if (current != null) {
            params = new FrameLayout.LayoutParams(current);
        } else {
            params = new FrameLayout.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        if (margins != null && margins.length >= 4) {
            params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        }
        view.setLayoutParams(params);
    }
}
