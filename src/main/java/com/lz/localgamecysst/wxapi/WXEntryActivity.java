/*
 * The SDK's handleIntent routes each callback, on creation or on a new intent to the running
 * screen, into onReq or onResp. Only an auth response with ERR_OK goes on to the network; any
 * other response closes the screen at once. wxLogin posts the code as a form field and, on status
 * 0, stores the token and the login flag before handing the parsed account to IndexActivity's
 * listener, if that activity and listener exist.
 */
package com.lz.localgamecysst.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lz.localgamecysst.activity.BaseActivity;
import com.lz.localgamecysst.activity.IndexActivity;
import com.lz.localgamecysst.bean.Config;
import com.lz.localgamecysst.bean.UserAccountBean;
import com.lz.localgamecysst.utils.AppManager;
import com.lz.localgamecysst.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecysst.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecysst.utils.RequestFailStausUtil;
import com.lz.localgamecysst.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * WeChat calls this screen back with the sign-in answer. An accepted answer signs in with its
 * code, keeps the token and login state, and tells IndexActivity's waiting listener.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Config.wx_appid, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest callback rather than the one that
        // created the screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A cancelled or denied sign-in, or any non-auth response, closes the screen without
        // touching stored login state.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            wxLogin(((SendAuth.Resp) baseResp).code);
        } else {
            finish();
        }
    }

    private void wxLogin(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/WxLogin.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Status 0 is the success case here; any other status has the whole response
                // passed to RequestFailStausUtil.
                UserAccountBean bean = mGson.fromJson(result, UserAccountBean.class);
                if (bean.getStatus() == 0) {
                    // Token and flag are stored before the listener runs, so code reacting to the
                    // result can already read them.
                    SharedPreferencesUtil.getInstance(WXEntryActivity.this).setToken(bean.getToken());
                    SharedPreferencesUtil.getInstance(WXEntryActivity.this).setIsWxLogin(true);
                    Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                    if (activity != null && ((IndexActivity) activity).getiOnWxLoginOrBind() != null) {
                        ((IndexActivity) activity).getiOnWxLoginOrBind().onBindOrLoginResult(bean);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(WXEntryActivity.this, result);
                }
                // This runs after either status branch, so a refused login also closes the screen.
                finish();
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
                finish();
            }
        });
    }
}
