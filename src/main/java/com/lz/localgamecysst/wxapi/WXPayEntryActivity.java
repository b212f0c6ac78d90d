/*
 * The pay counterpart of the sign-in callback screen: handleIntent routes the SDK's intent into
 * onReq or onResp, and only a response of the pay command type is examined. On ERR_OK the
 * IndexActivity success listener runs if that activity is alive and has one set; any other code
 * shows the failure toast. The screen finishes after each request and each response, whatever its
 * type.
 */
package com.lz.localgamecysst.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lz.localgamecysst.activity.BaseActivity;
import com.lz.localgamecysst.activity.IndexActivity;
import com.lz.localgamecysst.bean.Config;
import com.lz.localgamecysst.utils.AppManager;
import com.lz.localgamecysst.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat calls this screen back with the pay answer. A paid answer tells IndexActivity's waiting
 * listener; any other shows a failure toast.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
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
        // setIntent keeps getIntent current for a repeated callback into the same instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                if (activity != null && ((IndexActivity) activity).getiOnPaySuccess() != null) {
                    ((IndexActivity) activity).getiOnPaySuccess().onSuccess();
                }
            } else {
                ToastUtils.showShortToast(this, "支付失败");
            }
        }
        // Responses of other command types are ignored but still close the screen.
        finish();
    }
}
