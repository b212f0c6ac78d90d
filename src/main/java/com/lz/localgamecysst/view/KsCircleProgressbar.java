package com.lz.localgamecysst.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The exam float's ring. It is the same ring as CircleProgressbar.
 */
public class KsCircleProgressbar extends CircleProgressbar {
    public KsCircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
