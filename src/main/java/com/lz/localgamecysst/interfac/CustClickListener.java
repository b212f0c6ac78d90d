package com.lz.localgamecysst.interfac;

import android.view.View;

/**
 * Click listener whose subclasses handle the click in onViewClick.
 */
public abstract class CustClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    protected abstract void onViewClick(View view);
}
