/*
 * Account cancellation page. The start button opens a confirmation dialog, and choosing its first
 * button posts action=WriteOff as a form request. A status of 0 in the JSON reply shows a second
 * notice dialog. Confirming that notice clears the WeChat login flag and all stored preferences,
 * then returns RESULT_OK with zhuxiao_status=true to the caller before finishing. Back finishes
 * without setting a result.
 */
package com.lz.localgamecysst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamecysst.R;
import com.lz.localgamecysst.interfac.CustClickListener;
import com.lz.localgamecysst.interfac.IOnBtnClick;
import com.lz.localgamecysst.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecysst.utils.DialogUtil;
import com.lz.localgamecysst.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecysst.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecysst.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

//注销页面
public class ZhuXiaoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuxiao);
        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(ZhuXiaoActivity.this, getResources().getDrawable(R.color.color_fankui));
        StatusBarUtils.setStatusBarFontColor(ZhuXiaoActivity.this, true);
        RelativeLayout rlBack = findViewById(R.id.rl_back);
        rlBack.setOnClickListener(mClickListener);
        ScrollView scrollViewZhu = findViewById(R.id.scrollview);
        // Gives the scroll view an overscroll bounce through the overscroll decorator library.
        OverScrollDecoratorHelper.setUpOverScroll(scrollViewZhu);
        TextView tvStart = findViewById(R.id.tv_start_zhuxiao);
        tvStart.setOnClickListener(mClickListener);
    }

    /**
     * Both clickable views share this listener, and onPageViewClick tells them apart by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v) {
        // When mAntiShake.check reports true for this view, the tap is dropped before any id is
        // looked at.
        if (mAntiShake.check(v)) {
            return;
        }
        int resID = v.getId();
        if (resID == R.id.rl_back) {
            finish();
        } else if (resID == R.id.tv_start_zhuxiao) {
            DialogUtil.getInstance().showZhuxiaoDialog(ZhuXiaoActivity.this, "温馨提示", "请谨记：注销帐号，你将无法再使用本帐号或找回你添加或绑定的任何内容或信息!",
                    "开始注销", "取消注销", true, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... values) {
                            // The dialog passes the pressed button index as the first value, and
                            // index 0 is the first label given ("start"). Any other index, or no
                            // values at all, leaves the page unchanged.
                            if (values != null && values.length > 0) {
                                int intIndex = (int) values[0];
                                if (intIndex == 0) {
                                    startZhuxiao();
                                }
                            }
                        }
                    });
        }
    }

    //开始注销
    private void startZhuxiao() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "WriteOff");
        String url = "https://app.example//webservice/account/account.ashx";
        HttpUtil.getInstance().postFormRequest(ZhuXiaoActivity.this, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络！");
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body is ignored silently, while a body that is not JSON makes
                // JSONObject throw out of requestSuccess, which declares Exception.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                // A missing status key maps to -1, so only an explicit 0 counts as success; any
                // other status shows nothing.
                int intStatus = jsonObject.has("status") ? jsonObject.getInt("status") : -1;
                if (intStatus == 0) {
                    DialogUtil.getInstance().showZhuxiaoDialog(ZhuXiaoActivity.this, "温馨提示", "感谢使用，您的账号已注销成功！",
                            "知道了", "", false, new IOnBtnClick() {
                                @Override
                                public void onClick(Object... values) {
                                    if (values != null && values.length > 0) {
                                        int intIndex = (int) values[0];
                                        if (intIndex == 0) {
                                            // The login flag is reset before clearData wipes the
                                            // stored preferences.
                                            SharedPreferencesUtil.getInstance(ZhuXiaoActivity.this).setIsWxLogin(false);
                                            SharedPreferencesUtil.getInstance(ZhuXiaoActivity.this).clearData();
                                            Intent intent = new Intent();
                                            intent.putExtra("zhuxiao_status", true);
                                            // This is the only path that hands the caller
                                            // RESULT_OK with zhuxiao_status set to true.
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    }
                                }
                            });
                }
            }
        });
    }
}
