/*
 * Inflates the same fragment_index_chuji layout as the beginner page. Each time the page becomes
 * visible it logs the event and posts getListData to the main thread after 100 ms. initView only
 * writes a log line.
 */
package com.lz.localgamecysst.fragment;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.lz.localgamecysst.R;

public class FragmentIndex_Gaoji extends BaseFragmentIndexInner {

    private boolean mBooleanIsGetListData;

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_index_chuji;
    }

    @Override
    protected void onPageVisible() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getListData();
            }
        }, 100);
        Log.e("fake", "onPageVisibleGaoji");
    }

    /**
     * Bound to the main looper, so the delayed getListData call runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void initView(View view) {
        Log.e("fake", "initViewGaoji");
    }

    private void getListData() {
    }

}
