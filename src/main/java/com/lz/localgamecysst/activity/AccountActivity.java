/*
 * Fetches the profile with a form POST whose action is getUserInfo, then fills the avatar and
 * nickname when the answer's status is 0. Any other status is passed with the raw answer to
 * RequestFailStausUtil. Tapping ll_zhuxiao starts ZhuXiaoActivity for a result under
 * Config.TAG_UNREGISTER. Only a confirmed write-off is handed back to this screen's caller, and
 * then the screen closes.
 */
package com.lz.localgamecysst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecysst.R;
import com.lz.localgamecysst.bean.Config;
import com.lz.localgamecysst.bean.UserInfoBean;
import com.lz.localgamecysst.interfac.CustClickListener;
import com.lz.localgamecysst.utils.GlideUtils.GlideUtil;
import com.lz.localgamecysst.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecysst.utils.RequestFailStausUtil;
import com.lz.localgamecysst.utils.ToastUtils;
import com.lz.localgamecysst.utils.UnicodeUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 个人资料: avatar and nickname, and the entry to write the account off. A write-off result is
 * passed on to the caller.
 */
public class AccountActivity extends BaseActivity {
    private ImageView iv_user_head;
    private TextView tv_nickname;

    /**
     * Every click first goes through mAntiShake.check. When that returns true, the click is
     * ignored before either branch runs.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            if (mAntiShake.check(view)) {
                return;
            }
            if (view.getId() == R.id.iv_back) {
                finish();
            } else if (view.getId() == R.id.ll_zhuxiao) {
                startActivityForResult(new Intent(AccountActivity.this, ZhuXiaoActivity.class), Config.TAG_UNREGISTER);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        iv_user_head = findViewById(R.id.iv_user_head);
        tv_nickname = findViewById(R.id.tv_nickname);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.ll_zhuxiao).setOnClickListener(mClickListener);
        getUserData();
    }

    /**
     * On a network failure only a toast appears, and the views keep their layout defaults. On
     * success the nickname is URL-decoded first and then passed through
     * UnicodeUtil.unicodeToString, in that order, while the head URL is only URL-decoded before
     * GlideUtil draws it as a circle. An empty headurl or nickname leaves its view untouched.
     */
    private void getUserData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://app.service.example//webservice/account/UserInfo.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络");
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                if (userInfoBean.getStatus() == 0) {
                    if (!TextUtils.isEmpty(userInfoBean.getHeadurl())) {
                        GlideUtil.loadCircleBitmap(AccountActivity.this, iv_user_head, URLDecoder.decode(userInfoBean.getHeadurl()));
                    }
                    if (!TextUtils.isEmpty(userInfoBean.getNickname())) {
                        tv_nickname.setText(UnicodeUtil.unicodeToString(URLDecoder.decode(userInfoBean.getNickname())));
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(AccountActivity.this, result);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four conditions must hold, so a cancelled write-off or a missing or false
        // zhuxiao_status leaves this screen open. The data Intent is passed on unchanged, so the
        // caller reads the same zhuxiao_status extra. IndexActivity checks that extra under
        // Config.TAG_UNREGISTER.
        if (requestCode == Config.TAG_UNREGISTER && resultCode == RESULT_OK && data != null && data.getBooleanExtra("zhuxiao_status", false)) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
