/*
 * Hosts two lazy tabs, FragmentIndex and FragmentMine. Both are added to fl_content once and then
 * switched by show and hide, so each keeps its views. After the tabs exist it opens SplashActivity
 * over itself and requests the start config. Other screens reach shared state through getters and
 * setters: the float layer, the pay-confirm and share texts from the config, the sign-in and pay
 * listeners, and a one-shot runnable run after a successful VIP purchase. versionCheck refuses
 * overlapping requests, and after a successful answer isCanVercheck reports false.
 */
package com.lz.localgamecysst.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamecysst.R;
import com.lz.localgamecysst.bean.Config;
import com.lz.localgamecysst.bean.StartAppConfigBean;
import com.lz.localgamecysst.fragment.BaseLazyFragment;
import com.lz.localgamecysst.fragment.FragmentIndex;
import com.lz.localgamecysst.fragment.FragmentMine;
import com.lz.localgamecysst.interfac.CustClickListener;
import com.lz.localgamecysst.interfac.IOnBtnClick;
import com.lz.localgamecysst.interfac.IOnPaySuccess;
import com.lz.localgamecysst.interfac.IOnWxLoginOrBind;
import com.lz.localgamecysst.utils.DialogUtil;
import com.lz.localgamecysst.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecysst.utils.JsonUtil;
import com.lz.localgamecysst.utils.LockUtil;
import com.lz.localgamecysst.utils.ToastUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

/**
 * The launcher: hosts the 首页 and 我的 tabs and the float layer, shows the splash over itself,
 * loads the start config, and receives the WeChat sign-in and pay results and the VIP page's
 * result.
 */
public class IndexActivity extends BaseActivity {
    private FrameLayout mFrameFloat;
    private TextView tv_tab_index, tv_tab_mine;
    private FragmentIndex mFragmentIndex;
    private FragmentMine mFragmentMine;

    /**
     * Null until getStartAppConfig succeeds with status 0, so readers of these getters must allow
     * null.
     */
    private String mStringShow_pay_confirm;
    private String mStringShareInfo;
    /**
     * One-shot: onActivityResult clears it before running it. A second Config.TAG_BUY_VIP result
     * does nothing until a new runnable is set.
     */
    private Runnable mRunnableAfterBuyVip;
    /**
     * Only stored and returned here. Setting a new listener replaces the previous one.
     */
    private IOnWxLoginOrBind iOnWxLoginOrBind;
    private IOnPaySuccess iOnPaySuccess;
    /**
     * Starts true and turns false on the first successful version answer. A failed request leaves
     * it true, so a later check can retry.
     */
    private boolean mBooleanCanVercheck = true;
    /**
     * True while a version request is in flight, so a second versionCheck call returns at once.
     */
    private boolean mBooleanIsVerchecking;
    /**
     * True between onStop and the next onStart.
     */
    private boolean mBooleanPageStop;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            if (view.getId() == R.id.ll_tab_index) {
                selectTab(mFragmentIndex, mFragmentMine, tv_tab_index, tv_tab_mine);
            } else if (view.getId() == R.id.ll_tab_mine) {
                selectTab(mFragmentMine, mFragmentIndex, tv_tab_mine, tv_tab_index);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        mFrameFloat = findViewById(R.id.fl_float);
        tv_tab_index = findViewById(R.id.tv_tab_index);
        tv_tab_mine = findViewById(R.id.tv_tab_mine);
        findViewById(R.id.ll_tab_index).setOnClickListener(mClickListener);
        findViewById(R.id.ll_tab_mine).setOnClickListener(mClickListener);

        mFragmentIndex = new FragmentIndex();
        mFragmentMine = new FragmentMine();
        // commitNow adds both fragments synchronously, so they exist in the manager before
        // selectTab commits show and hide on them.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, mFragmentIndex)
                .add(R.id.fl_content, mFragmentMine)
                .commitNow();
        // The hint set here can arrive before the fragment is resumed. LazyFragment then delivers
        // onPageVisible from its own onResume.
        selectTab(mFragmentIndex, mFragmentMine, tv_tab_index, tv_tab_mine);

        // The splash starts after the tabs are built, so this screen is ready behind it.
        // overridePendingTransition(0, 0) removes the opening animation.
        startActivity(new Intent(this, SplashActivity.class));
        overridePendingTransition(0, 0);
        getStartAppConfig();
    }

    /**
     * Show and hide are committed before the hints change, because LazyFragment fires
     * onPageVisible from setUserVisibleHint(true) only when the fragment is not hidden. The hidden
     * page's hint is cleared first. The selected label turns #a68565 and the other #999999.
     */
    private void selectTab(BaseLazyFragment show, BaseLazyFragment hide, TextView tvShow, TextView tvHide) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(show).hide(hide).commitNow();
        hide.setUserVisibleHint(false);
        show.setUserVisibleHint(true);
        tvShow.setTextColor(Color.parseColor("#a68565"));
        tvHide.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * With a non-null bean and status 0, the pay-confirm and share texts are stored and the locked
     * points go to LockUtil. Any other answer changes nothing, and a network failure only shows a
     * toast.
     */
    private void getStartAppConfig() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getStartAppConfig");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/config.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                StartAppConfigBean bean = mGson.fromJson(result, StartAppConfigBean.class);
                if (bean != null && bean.getStatus() == 0) {
                    mStringShow_pay_confirm = bean.getShow_pay_confirm();
                    mStringShareInfo = bean.getShare_text();
                    LockUtil.setLockPoints(IndexActivity.this, bean.getLocked_points());
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    public boolean isCanVercheck() {
        return mBooleanCanVercheck;
    }

    /**
     * Asks the server once for a newer version and offers the update when there is one.
     */
    public void versionCheck() {
        // Only one request may be in flight; the flag is cleared in both callbacks.
        if (mBooleanIsVerchecking) {
            return;
        }
        mBooleanIsVerchecking = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "checkVersion");
        try {
            // If the package lookup throws, version is left out of params and the request is still
            // sent.
            params.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/version.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Both flags are set before parsing, so a malformed answer that makes JSONObject
                // throw still counts as a finished check.
                mBooleanIsVerchecking = false;
                mBooleanCanVercheck = false;
                JSONObject json = new JSONObject(result);
                final String url = JsonUtil.getStringInJson(json, "url", "");
                // The dialog appears only when isupdate is exactly "1" and url is non-empty. A
                // missing isupdate reads as "0", so no dialog appears.
                if ("1".equals(JsonUtil.getStringInJson(json, "isupdate", "0")) && !TextUtils.isEmpty(url)) {
                    String msg = URLDecoder.decode(JsonUtil.getStringInJson(json, "msg", ""));
                    DialogUtil.getInstance().showZhuxiaoDialog(IndexActivity.this, "发现新版本", msg, "以后再说", "立即更新", true, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... args) {
                            // Only args[0] equal to 1 opens the URL-decoded url through
                            // ACTION_VIEW. Any other value does nothing here.
                            if ((int) args[0] == 1) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URLDecoder.decode(url))));
                            }
                        }
                    });
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A failure clears only the in-flight flag, and mBooleanCanVercheck stays true.
                mBooleanIsVerchecking = false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mBooleanPageStop = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBooleanPageStop = true;
    }

    /**
     * Reads the flag that onStop sets and onStart clears.
     */
    public boolean ismBooleanPageStop() {
        return mBooleanPageStop;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without data, is ignored for every request code.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // The field is cleared before run(), so a runnable that registers a new one through
        // setmRunnableAfterBuyVip keeps it.
        if (requestCode == Config.TAG_BUY_VIP && data.getBooleanExtra("paysuccess", false) && mRunnableAfterBuyVip != null) {
            Runnable runnable = mRunnableAfterBuyVip;
            mRunnableAfterBuyVip = null;
            runnable.run();
        } else if (requestCode == Config.TAG_UNREGISTER && data.getBooleanExtra("zhuxiao_status", false)) {
            // A confirmed write-off is handed to the 我的 tab through FragmentMine.zhuxiao.
            mFragmentMine.zhuxiao();
        }
    }

    public FrameLayout getmFrameFloat() {
        return mFrameFloat;
    }

    public String getmStringShow_pay_confirm() {
        return mStringShow_pay_confirm;
    }

    public String getmStringShareInfo() {
        return mStringShareInfo;
    }

    public void setmRunnableAfterBuyVip(Runnable runnable) {
        mRunnableAfterBuyVip = runnable;
    }

    public IOnWxLoginOrBind getiOnWxLoginOrBind() {
        return iOnWxLoginOrBind;
    }

    public void setiOnWxLoginOrBind(IOnWxLoginOrBind iOnWxLoginOrBind) {
        this.iOnWxLoginOrBind = iOnWxLoginOrBind;
    }

    public IOnPaySuccess getiOnPaySuccess() {
        return iOnPaySuccess;
    }

    public void setiOnPaySuccess(IOnPaySuccess iOnPaySuccess) {
        this.iOnPaySuccess = iOnPaySuccess;
    }
}
