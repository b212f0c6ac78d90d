/*
 * Uses the same fragment_index_chuji layout as the beginner page. On each visibility it logs and
 * posts getListData to the main thread after 100 ms, and initView only logs.
 */
package com.lz.localgamecysst.fragment;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.lz.localgamecysst.R;

public class FragmentIndex_Zhongji extends BaseFragmentIndexInner {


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
        Log.e("fake", "onPageVisibleZhongji");
    }

    /**
     * Bound to the main looper, so the posted getListData runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void initView(View view) {

        Log.e("fake", "initViewZhongji");
    }

    private void getListData() {
    }

}
