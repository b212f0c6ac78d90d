/*
 * Drives the "mine" page, which shows login state, profile and VIP status and routes taps to login
 * or logout, VIP purchase, the agreement pages, feedback, about, share and a locked feature
 * screen. checkUserInfo is the hub: it reads the stored WeChat-login flag and either resets the
 * views to the logged-out look or starts two requests whose callbacks fill in VIP and profile
 * data. It runs each time the page becomes visible, after the login callback, after a confirmed
 * logout, and after an error reply if the shared error handler cleared the login flag. Every tap
 * goes through one listener into onPageViewClick, and a busy flag lets only one logout request run
 * at a time.
 */
package com.lz.localgamecysst.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamecysst.R;
import com.lz.localgamecysst.activity.AboutUsActivity;
import com.lz.localgamecysst.activity.AccountActivity;
import com.lz.localgamecysst.activity.CtbActivity;
import com.lz.localgamecysst.activity.IndexActivity;
import com.lz.localgamecysst.bean.ClickBean;
import com.lz.localgamecysst.bean.Config;
import com.lz.localgamecysst.bean.LockPointBean;
import com.lz.localgamecysst.bean.UserAccountBean;
import com.lz.localgamecysst.bean.UserInfoBean;
import com.lz.localgamecysst.bean.VipInfoBean;
import com.lz.localgamecysst.interfac.CustClickListener;
import com.lz.localgamecysst.interfac.IOnSuccess;
import com.lz.localgamecysst.interfac.IOnWxLoginOrBind;
import com.lz.localgamecysst.interfac.IUnlockSuccess;
import com.lz.localgamecysst.utils.AppManager;
import com.lz.localgamecysst.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecysst.utils.ClickUtil;
import com.lz.localgamecysst.utils.FloatShowUtil;
import com.lz.localgamecysst.utils.GlideUtils.GlideUtil;
import com.lz.localgamecysst.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecysst.utils.JsonUtil;
import com.lz.localgamecysst.utils.LockUtil;
import com.lz.localgamecysst.utils.RequestFailStausUtil;
import com.lz.localgamecysst.utils.ToastUtils;
import com.lz.localgamecysst.utils.UnicodeUtil;
import com.lz.localgamecysst.view.CheckBoxView;
import com.lz.localgamecysst.view.MyScrollViewWithListener;
import com.lz.localgamecysst.utils.ApkFile;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMine extends BaseLazyFragment {

    protected LinearLayout fl_grzl;//个人资料父布局
    protected LinearLayout linear_xieyi;//未登录时lianxeiyiview
    protected ImageView iv_user_head;//个人头像
    protected ImageView iv_nickname_zuan;//个人昵称旁边钻石
    protected TextView tv_user_nickname;//个人昵称
    protected TextView tv_grzl;//个人资料
    protected TextView mTextVipInfo;//未开通vip时显示的入会权益
    protected TextView tv_login_logout_btn;//立即登录 退出登录
    protected CheckBoxView cb_xieyi;//同意用户协议与隐私政策

    /**
     * Shown for users who are not VIP. Hidden once the locked screen is unlocked or the VIP reply
     * says the user is VIP.
     */
    private ImageView ll_mine_ctb_vip;
    /**
     * True while a logout request is in flight. Both callbacks reset it, so a later tap can send
     * the request again.
     */
    private boolean mBooleanIsLogout;

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_mine;
    }

    /**
     * Container for the VIP expiry text. It is visible only after a VIP reply with isvip "1".
     */
    private LinearLayout ll_vip_dqtime;
    private TextView tv_vip_dqtime;
    private ImageView iv_grzl_icon;
    /**
     * Looks up every view the other methods touch. All clickable views share mClickListener, so
     * their handling lives in onPageViewClick.
     */
    @Override
    protected void initView(View view) {

        iv_user_head = view.findViewById(R.id.iv_user_head);

        iv_nickname_zuan = view.findViewById(R.id.iv_nickname_zuan);

        tv_grzl = view.findViewById(R.id.tv_grzl);

        tv_user_nickname = view.findViewById(R.id.tv_nickname);

        mTextVipInfo = view.findViewById(R.id.mTextVipInfo);

        tv_login_logout_btn = view.findViewById(R.id.tv_login_logout_btn);
        // This one button both logs in and logs out. checkUserInfo sets its text from the login
        // flag, and onPageViewClick branches on the same flag.
        tv_login_logout_btn.setOnClickListener(mClickListener);

        cb_xieyi = view.findViewById(R.id.cb_xieyi);

        linear_xieyi = view.findViewById(R.id.linear_xieyi);

        fl_grzl = view.findViewById(R.id.fl_grzl);

        ll_mine_ctb_vip = view.findViewById(R.id.ll_mine_ctb_vip);

        iv_grzl_icon = view.findViewById(R.id.iv_grzl_icon);
        ll_vip_dqtime = view.findViewById(R.id.ll_vip_dqtime);

        tv_vip_dqtime = view.findViewById(R.id.tv_vip_dqtime);

        View viewMineTitleBg = view.findViewById(R.id.viewTitleBg);
        MyScrollViewWithListener scrollview = view.findViewById(R.id.scrollview);
        // Scroll distance over which the title background fades in.
        int maxH = scaleSize(30);
        scrollview.setOnScrollListener(new MyScrollViewWithListener.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                // Alpha rises linearly with scroll and is clamped at both ends. For example, if
                // maxH were 90, y = 45 gives 0.5, y = 120 gives 1 and a negative overscroll gives
                // 0.
                if (y<=0){
                    viewMineTitleBg.setAlpha(0f);
                }else if (y >= maxH){
                    viewMineTitleBg.setAlpha(1f);
                }else{
                    viewMineTitleBg.setAlpha(y*1.0f/maxH);
                }
            }
        });
        //开通vip
        view.findViewById(R.id.fl_vip_content).setOnClickListener(mClickListener);

        //查看用户协议
        view.findViewById(R.id.tv_yonghuxieyi).setOnClickListener(mClickListener);

        // The link text and its surrounding row open the same page. The privacy pair below works
        // the same way.
        view.findViewById(R.id.ll_yhxy).setOnClickListener(mClickListener);

        //查看隐私政策
        view.findViewById(R.id.tv_yinsizhengce).setOnClickListener(mClickListener);

        view.findViewById(R.id.ll_yszc).setOnClickListener(mClickListener);

        //意见反馈
        view.findViewById(R.id.ll_yjfk).setOnClickListener(mClickListener);

        view.findViewById(R.id.ll_about_us).setOnClickListener(mClickListener);
        //个人资料
        fl_grzl.setOnClickListener(mClickListener);

        view.findViewById(R.id.iv_share).setOnClickListener(mClickListener);

        view.findViewById(R.id.ll_mine_ctb).setOnClickListener(mClickListener);

    }

    /**
     * Runs the version check only when the activity allows it. It then refreshes login state on
     * every visit, so a login, logout or VIP purchase made elsewhere appears here.
     */
    @Override
    protected void onPageVisible() {
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        checkUserInfo();
    }

    /**
     * One listener is shared by all views, and it forwards taps to onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {

        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    private void onPageViewClick(View view) {
        // A true result means the tap is treated as a repeat and is ignored.
        if (mAntiShake.check(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_mine_ctb:
                {
                    //需先解锁才能进入
                    Runnable intoRunnable=new Runnable() {
                        @Override
                        public void run() {
                            Intent intent=new Intent(getContext(),CtbActivity.class);
                            startActivity(intent);
                        }
                    };
                    // Reads the lock point for the "cys_ctb" key. unLockScene then decides, using
                    // the activity's float frame, how the user gets past it.
                    LockPointBean ctbLockPointBean = LockUtil.checkUnLockStatus("cys_ctb");
                    LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), ctbLockPointBean, false, new IUnlockSuccess() {
                        @Override
                        public void onSuccess(int status) {
                            // Statuses 0, 1, 2 and 4 count as unlocked. The unlock is saved under
                            // "cys_ctb", the badge is hidden and the screen opens right away.
                            // Statuses 3 and 5 only park a runnable on the activity that does the
                            // same work after a VIP purchase. Any other status does nothing.
                            if (status==0||status==1||status==2||status==4){
                                //解锁成功
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("cys_ctb",true);
                                ll_mine_ctb_vip.setVisibility(View.GONE);
                                intoRunnable.run();
                            }else if (status==3||status==5){
                                //点击开通vip  购买成功
                                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        //关闭弹框
                                        mActivity.getmFrameFloat().setVisibility(View.GONE);
                                        mActivity.getmFrameFloat().removeAllViews();
                                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("cys_ctb",true);
                                        ll_mine_ctb_vip.setVisibility(View.GONE);
                                        intoRunnable.run();
                                    }
                                });
                            }
                        }
                    });

                }
            break;
            case R.id.tv_login_logout_btn:
                // The stored flag picks the action. Logged in means log out, anything else starts
                // WeChat login.
                if (SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()){
                    //退出登录
                    logout(new IOnSuccess() {
                        @Override
                        public void onSuccess() {
                            SharedPreferencesUtil.getInstance(mActivity).setIsWxLogin(false);
                            checkUserInfo();

                        }
                    });

                }else{
                    //立即登录
                    if (!cb_xieyi.isChecked()){
                        ToastUtils.showShortToast(mActivity,"请先勾选同意用户协议与隐私政策");
                        return;
                    }
                    if (!ApkFile.isAPKinstall(mActivity, Config.WeChatPackageName)) {
                        ToastUtils.showShortToast(mActivity, "您的设备未安装微信客户端");
                        return;
                    }
                    // Registers the login-result callback on IndexActivity if it is currently
                    // tracked. If it is not found, the auth request is still sent, but no callback
                    // is registered from here.
                    Activity indexActivity = AppManager.getInstance().getActivity(IndexActivity.class);
                    if (indexActivity!=null){
                        ((IndexActivity)indexActivity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                            @Override
                            public void onBindOrLoginResult(UserAccountBean bean) {
                                SharedPreferencesUtil.getInstance(mActivity).setIsWxLogin(true);
                                checkUserInfo();
                            }
                        });
                    }
                    // Creates and registers the WeChat API, checks again that the client is
                    // installed, and then sends a SendAuth request for the snsapi_userinfo scope
                    // with a fixed state value.
                    IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    if (!api.isWXAppInstalled()) {
                        ToastUtils.showShortToast(mActivity, "您的设备未安装微信客户端");
                        return;
                    }
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_login";
                    api.sendReq(req);

                }
                break;
            case R.id.fl_grzl:
                //个人资料
                if (!SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()){
                    return;
                }
                Intent intentUserInfo = new Intent(mActivity, AccountActivity.class);
                // Started from the activity, so the result for Config.TAG_UNREGISTER is delivered
                // to the activity's onActivityResult, not to this fragment.
                mActivity.startActivityForResult(intentUserInfo, Config.TAG_UNREGISTER);
                break;
            case  R.id.fl_vip_content: {
                //开通vip
                mActivity.setmRunnableAfterBuyVip(null);
                // ClickUtil dispatches on the method name. "czVip" is the name used for VIP
                // purchase.
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(mActivity,clickBean);
            }
                break;
            case  R.id.tv_yonghuxieyi:
            case  R.id.ll_yhxy:{
                //查看用户协议
                try {
                    // Passes the local asset page as a JSON config {"url": ...} to the
                    // "WebViewWithoutParams" handler.
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(mActivity,clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                }
                break;
            case  R.id.tv_yinsizhengce:
            case  R.id.ll_yszc:{
                //查看隐私政策
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "file:///android_asset/yinsizhengce.html");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(mActivity,clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.ll_yjfk:{
                //意见反馈
                ClickBean clickBean = new ClickBean();
                // Feedback is opened through the same ClickUtil dispatch, using the "OpenFanKui"
                // method name.
                clickBean.setMethod("OpenFanKui");
                ClickUtil.click(mActivity,clickBean);
            }
                break;
            case R.id.ll_about_us:
                startActivity(new Intent(mActivity,AboutUsActivity.class));
                break;
            case R.id.iv_share:{
                //分享
                FloatShowUtil.showShareFloat(mActivity,mActivity.getmFrameFloat(),mActivity.getmStringShareInfo());
            }
            break;
        }
    }

    /**
     * Sends the logout request, calling onSuccess only when the reply status is 0. A second call
     * while one request is pending returns at once without calling onSuccess.
     */
    private void logout(IOnSuccess onSuccess){
        if (mBooleanIsLogout){
            return;
        }
        mBooleanIsLogout = true;
        HttpUtil.getInstance().postFormRequest(getContext(), "https://app.service.example//webservice/account/LoginOut.ashx", null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure leaves the login flag and views as they were and only shows a
                // toast.
                ToastUtils.showShortToast("请检查当前网络!");
                mBooleanIsLogout = false;
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                // Reset before parsing, so an exception from a malformed reply cannot leave the
                // flag stuck at true.
                mBooleanIsLogout = false;
                JSONObject jsonObject = new JSONObject(result);
                // A reply without a status field reads as -1 and takes the error branch.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                // Only status 0 counts as logged out on the server; any other status goes to the
                // shared error handler, which signs the user out locally only on status 2.
                if (status==0){
                    if (onSuccess!=null){
                        onSuccess.onSuccess();
                    }
                }else{
                    RequestFailStausUtil.handlerRequestErrorStatus(getContext(),result);
                    // If the shared handler has cleared the login flag, the page is redrawn in its
                    // logged-out form.
                    if (!SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) checkUserInfo();
                }
            }
        });
    }

    /**
     * 注销
     */
    public void zhuxiao(){
        // Does the same as the logout button: once the server confirms, it clears the login flag
        // and redraws the page.
        logout(new IOnSuccess() {
            @Override
            public void onSuccess() {
                SharedPreferencesUtil.getInstance(mActivity).setIsWxLogin(false);
                checkUserInfo();
            }
        });
    }

    /**
     * 获取个人信息
     */
    public void getUserData() {
        // Loads the avatar and nickname. A failed or empty reply changes nothing, so the views
        // keep whatever they showed before.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.service.example//webservice/account/UserInfo.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {

            }

            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // Both fields arrive URL-encoded, and the nickname also needs unicodeToString
                // after decoding. An empty field leaves its view unchanged.
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                int status = userInfoBean.getStatus();
                if (status == 0) {
                    String headurl = userInfoBean.getHeadurl();
                    if (!TextUtils.isEmpty(headurl)) {
                        GlideUtil.loadCircleBitmap(mActivity, iv_user_head, URLDecoder.decode(headurl));
                    }
                    String nickname = userInfoBean.getNickname();
                    if (!TextUtils.isEmpty(nickname)) {
                        tv_user_nickname.setText(UnicodeUtil.unicodeToString(URLDecoder.decode(nickname)));
                    }
                } else {
                    // The same error handling as logout: the page is redrawn only if the handler
                    // cleared the login flag.
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity,result);
                    if (!SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) checkUserInfo();
                }
            }
        });
    }

    /**
     * 获取个人vip信息
     */
    private void getUserVipData() {
        // Loads VIP status, saves it in preferences and switches the page between its VIP and
        // non-VIP layouts.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.service.example//miniapp/com/vip/vip.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                int status = vipInfoBean.getStatus();
                if (status == 0) {
                    String isvip = vipInfoBean.getIsvip();//是否是vip
                    // Only the string "1" means VIP, so any other value, including null, is stored
                    // and shown as non-VIP.
                    SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(isvip));
                    if ("1".equals(isvip)) {
                        iv_nickname_zuan.setVisibility(View.VISIBLE);
                        String expire_date = vipInfoBean.getExpire_date();//过期时间
                        ll_mine_ctb_vip.setVisibility(View.GONE);
                        mTextVipInfo.setVisibility(View.GONE);
                        ll_vip_dqtime.setVisibility(View.VISIBLE);
                        // The expiry text is rendered as HTML so markup in the server string is
                        // shown formatted. It is set only in the VIP branch.
                        tv_vip_dqtime.setText(Html.fromHtml(expire_date));
                    } else {
                        iv_nickname_zuan.setVisibility(View.INVISIBLE);
                        ll_mine_ctb_vip.setVisibility(View.VISIBLE);
                        mTextVipInfo.setVisibility(View.VISIBLE);
                        ll_vip_dqtime.setVisibility(View.GONE);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity,result);
                    if (!SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) checkUserInfo();
                }

            }
        });
    }

    protected void checkUserInfo() {
        // The local flag alone decides which look is shown. The server is asked for details only
        // when it is set.
        if (SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {
            //已经登录
            tv_login_logout_btn.setText("退出登录");//按钮
            tv_grzl.setText("个人资料");//个人资料
            iv_grzl_icon.setVisibility(View.VISIBLE);
            linear_xieyi.setVisibility(View.INVISIBLE);
            fl_grzl.setClickable(true);
            // Both requests run asynchronously and may answer in either order. Each one updates
            // its own views.
            getUserVipData();
            getUserData();
        } else {
            linear_xieyi.setVisibility(View.VISIBLE);

            // Restores the default avatar and placeholder texts, since the previous user's data
            // would otherwise stay on screen.
            iv_user_head.setImageResource(R.mipmap.mine_mrtx);
            tv_user_nickname.setText("未登录");
            cb_xieyi.setChecked(false);
            tv_grzl.setText("助力成为优秀的茶艺师");
            iv_grzl_icon.setVisibility(View.INVISIBLE);
            mTextVipInfo.setVisibility(View.VISIBLE);
            ll_mine_ctb_vip.setVisibility(View.VISIBLE);
            ll_vip_dqtime.setVisibility(View.GONE);
            tv_login_logout_btn.setText("立即登录");
            iv_nickname_zuan.setVisibility(View.INVISIBLE);
            fl_grzl.setClickable(false);
        }
    }
}
