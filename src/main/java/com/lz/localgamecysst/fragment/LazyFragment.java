/*
 * Inflates the page layout once and keeps it in mRootView. Later onCreateView calls return the
 * same view, so initView runs once per fragment instance. onPageVisible fires from onResume when
 * the hint is true and the fragment is not hidden. It also fires from setUserVisibleHint(true),
 * but only once the view exists and the fragment is resumed and shown, so an early hint is
 * delivered by onResume instead.
 */
package com.lz.localgamecysst.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.localgamecysst.utils.ScreenUtils;
import com.lz.localgamecysst.utils.ShakeUtils.AntiShake;

/**
 * Lazy page: inflates onLayoutRes(), calls initView once, and onPageVisible() each time the page
 * is shown to the user (setUserVisibleHint(true), or resumed while visible).
 */
public abstract class LazyFragment<A extends FragmentActivity> extends Fragment {
    protected A mActivity;
    protected AntiShake mAntiShake = new AntiShake();
    protected Gson mGson = new Gson();
    private View mRootView;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A is erased, so this cast only checks FragmentActivity. An activity of the wrong subtype
        // fails later, where mActivity is used as A.
        mActivity = (A) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(onLayoutRes(), container, false);
            initView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            onPageVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mRootView != null && isResumed() && !isHidden()) {
            onPageVisible();
        }
    }

    /**
     * Uses mActivity, so it works only after onAttach.
     */
    protected int scaleSize(float size) {
        return ScreenUtils.getFitScreenSizeDp2Px(mActivity, size);
    }

    protected abstract int onLayoutRes();

    protected abstract void initView(View root);

    protected abstract void onPageVisible();
}
