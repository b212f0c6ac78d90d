// Stand-in for the overscroll-decor library: edge feedback comes from the platform's own
// over-scroll effect instead of a bounce.
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;

    public static void setUpOverScroll(ScrollView scrollView) {
        scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
