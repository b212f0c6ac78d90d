/*
 * Shows a full-screen splash ad and closes itself once the ad is over, whether it played or
 * failed. onCreate hides the system UI, sizes the ad and hands the container to
 * AdPlayUtil.playKpAd. Both the success and the failure callbacks go through hideSpalshAd, which
 * plays an exit animation on the splash layout and finishes the activity when the animation ends.
 * A successful play is also reported through GameActionUpLoadUtil under the splash2 scene.
 */
package com.lz.localgamecysst.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgamecysst.R;
import com.lz.localgamecysst.bean.Config;
import com.lz.localgamecysst.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamecysst.utils.ScreenUtils;
import com.lz.localgamecysst.utils.StatusBarUtil.StatusBarUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class SplashActivity extends BaseActivity {
    private FrameLayout mFrameLayoutSplashAdContainer;
    private LinearLayout mLinearSplash;
    private int mIntScreenWidth;
    private int mIntKpAdHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ScreenUtils.hideSystemUI(SplashActivity.this);
        StatusBarUtils.setTranslucentStatusBar(SplashActivity.this);
        StatusBarUtils.setStatusBarFontColor(SplashActivity.this, true);
        mIntScreenWidth = ScreenUtils.getScreenWidth(SplashActivity.this);
        // The ad height is the screen height plus the status bar height, for example 2340 + 80 =
        // 2420, matching the translucent status bar set above.
        mIntKpAdHeight = ScreenUtils.getScreenHeight(SplashActivity.this) + StatusBarUtils.getStatusBarHeight(SplashActivity.this);
        mFrameLayoutSplashAdContainer = findViewById(R.id.splash_container);
        mLinearSplash = findViewById(R.id.ll_splashad);

        AdPlayUtil.getInstance(SplashActivity.this).playKpAd(SplashActivity.this, mFrameLayoutSplashAdContainer, mIntScreenWidth, mIntKpAdHeight, new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playShow(AdShowBean adShowBean) {

            }

            @Override
            public void playSuccess(AdSuccessBean adSuccessBean) {
                // The splash is dismissed before the null check, so the page closes even when no
                // success details arrive; in that case only the report is skipped.
                hideSpalshAd();
                if (adSuccessBean != null) {
                    String codeId = adSuccessBean.getCodeid();
                    String adType = adSuccessBean.getType();
                    int intClickCnt = adSuccessBean.getClickCnt();

                    GameActionUpLoadUtil.submitAdAction(SplashActivity.this, Config.AdScene.splash2, adType, codeId, intClickCnt);
                }
            }

            @Override
            public void playFailed(AdErrorBean adErrorBean) {
                // A failed ad closes the splash the same way as a successful one.
                hideSpalshAd();
            }
        });
    }

    //隐藏开屏
    private void hideSpalshAd() {
        // Hiding the layout, emptying the ad container and finishing happen only in
        // onAnimationEnd, so splash_out plays to the end before the activity closes.
        Animation animation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.splash_out);
        //动画监听
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLinearSplash.setVisibility(View.GONE);
                if (mFrameLayoutSplashAdContainer != null) {
                    mFrameLayoutSplashAdContainer.removeAllViews();
                }
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearSplash.startAnimation(animation);
    }

    @Override
    public void finish() {
        // Passing 0, 0 turns off the window transition, so no system animation runs on top of
        // splash_out when the splash leaves.
        overridePendingTransition(0, 0);
        super.finish();
    }
}
