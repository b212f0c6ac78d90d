/*
 * Builds the app's modal overlays: WeChat login, share-code copy, pay confirmation, unlock and
 * stamina prompts, level pickers and the exam hand-in dialog. Each static method inflates one
 * layout into a caller-supplied ViewGroup, makes that container visible and wires its buttons.
 * Every method first checks that the container has no children, so each container holds at most
 * one overlay at a time, and a call made while one is showing is ignored. Dismissing means hiding
 * the container and removing all its views, which clears that check for the next call. User
 * choices go back to the caller through IOnBtnClick codes, and some buttons leave dismissing to
 * the caller.
 */
package com.lz.localgamecysst.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamecysst.R;
import com.lz.localgamecysst.activity.IndexActivity;
import com.lz.localgamecysst.adapter.SelectKaoshiFinishiFLAdapter;
import com.lz.localgamecysst.adapter.SelectKaoshiLevelAdapter;
import com.lz.localgamecysst.adapter.SelectKaoshiUnFinishFLAdapter;
import com.lz.localgamecysst.adapter.SelectTLevelAdapter;
import com.lz.localgamecysst.bean.ClickBean;
import com.lz.localgamecysst.bean.Config;
import com.lz.localgamecysst.bean.TiMuBean;
import com.lz.localgamecysst.interfac.CustClickListener;
import com.lz.localgamecysst.interfac.IOnBtnClick;
import com.lz.localgamecysst.interfac.IOnWxLoginOrBind;
import com.lz.localgamecysst.view.CheckBoxView;
import com.lz.localgamecysst.view.KsCircleProgressbar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示浮动布局的
 * 
 */
public class FloatShowUtil {


    /**
     * Shows the WeChat login sheet. The login button runs its checks in order: agreement ticked,
     * WeChat package present, listener handed to IndexActivity, SDK install check, then a SendAuth
     * request. Any failed check shows a toast and stops there.
     */
    public static void showWxLoginFloat(final Context context, final ViewGroup parent, final IOnWxLoginOrBind onWxLoginOrBind){
        // A non-empty parent means another overlay is already showing, so the call does nothing
        // and the existing view stays.
        if ( context!=null && parent!=null && parent.getChildCount() <= 0 ){
            parent.setVisibility(View.VISIBLE);
            final View iv_float = View.inflate(context, R.layout.view_float_wx_login, null);
            parent.addView(iv_float);
            final CheckBoxView cb_xieyi = iv_float.findViewById(R.id.cb_xieyi);
            // The privacy-policy link opens a bundled asset page through ClickUtil. The method
            // name and a JSON config holding the url are packed into a ClickBean.
            iv_float.findViewById(R.id.tv_yinsi).setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    try{
                        ClickBean clickBean = new ClickBean();
                        JSONObject jsonObject_config = new JSONObject();
                        clickBean.setMethod("WebViewWithoutParams");
                        jsonObject_config.put("url", "file:///android_asset/yinsizhengce.html");
                        clickBean.setConfig(jsonObject_config.toString());
                        ClickUtil.click(context, clickBean);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            });
            // Same route as the privacy link, but it points at the bundled user-agreement page.
            iv_float.findViewById(R.id.tv_xieyi).setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    try{
                        ClickBean clickBean = new ClickBean();
                        JSONObject jsonObject_config = new JSONObject();
                        clickBean.setMethod("WebViewWithoutParams");
                        jsonObject_config.put("url", "file:///android_asset/yonghuxieyi.html");
                        clickBean.setConfig(jsonObject_config.toString());
                        ClickUtil.click(context, clickBean);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            });
            iv_float.findViewById(R.id.tv_login).setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    // The agreement checkbox must be ticked before anything is sent to WeChat;
                    // otherwise the user only gets a toast.
                    if (!cb_xieyi.isChecked()){
                        ToastUtils.showShortToast(context, "请先勾选同意用户协议与隐私政策");
                        return;
                    }
                    // First install check, by package name through ApkFile, so a missing client is
                    // reported before the SDK is created.
                    if (!ApkFile.isAPKinstall(context, Config.WeChatPackageName)){
                        ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                        return;
                    }
                    // Passes the login listener to the running IndexActivity, found through
                    // AppManager. If no such activity is registered, the auth request is still
                    // sent but this listener is not attached.
                    Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                    if (activity!=null){
                        ((IndexActivity)activity).setiOnWxLoginOrBind(onWxLoginOrBind);
                    }
                    // Creates and registers the WeChat API handle on every tap. The SDK's own
                    // isWXAppInstalled below is a second gate after the package check.
                    final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
                    api.registerApp("YOUR_WX_APP_ID");
                    if (!api.isWXAppInstalled()){
                        ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                        return;
                    }
                    SendAuth.Req req = new SendAuth.Req();
                    //授权读取用户信息
                    req.scope = "snsapi_userinfo";
                    //自定义信息
                    req.state = "wechat_sdk_login";
                    // sendReq hands off to the WeChat client. Nothing in this method receives the
                    // auth result.
                    api.sendReq(req);
                }
            });
            final ImageView iv_close = iv_float.findViewById(R.id.iv_close);
            // Closing hides the container and empties it. Emptying is what lets the next show call
            // pass the child-count guard.
            iv_close.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            // A tap on the root backdrop reuses the close button's handler, so both dismiss paths
            // stay identical.
            iv_float.findViewById(R.id.fl_root).setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    iv_close.performClick();
                }
            });
            LinearLayout ll_float = iv_float.findViewById(R.id.ll_float);
            // Only the inner card runs the entry animation; the backdrop appears at once.
            Animation mAnimationIn = AnimationUtils.loadAnimation(context,R.anim.main_in);
            ll_float.startAnimation(mAnimationIn);
        }
    }

    /**
     * Shows the share sheet, whose copy button puts the URL-decoded shareInfo on the clipboard. An
     * empty or null shareInfo means no sheet is shown at all.
     */
    public static void showShareFloat(final Context context, final ViewGroup parent, final String shareInfo){
        if (context!=null && parent!=null && parent.getChildCount()<=0 && !TextUtils.isEmpty(shareInfo)){
            parent.setVisibility(View.VISIBLE);
            final View iv_float = View.inflate(context, R.layout.view_share_float, null);
            parent.addView(iv_float);
            final ImageView iv_close = iv_float.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            iv_float.findViewById(R.id.fl_root).setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    iv_close.performClick();
                }
            });
            // The success banner is toggled on each copy and hidden again after a delay, so a
            // reference to it is kept for the listener.
            final LinearLayout llSuccessDes = iv_float.findViewById(R.id.ll_success_des);
            iv_float.findViewById(R.id.ll_copy).setOnClickListener(new CustClickListener() {
                // The Handler belongs to this one listener instance and posts to the main looper,
                // so the delayed hide runs on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                @Override
                public void onViewClick(View v) {
                    try {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        if(clipboard!=null) {
                            // shareInfo is stored URL-encoded, and the decoded text is what gets
                            // copied. The clip gets a null label.
                            ClipData clipData = ClipData.newPlainText(null, URLDecoder.decode(shareInfo));
                            clipboard.setPrimaryClip(clipData);
                            if (clipboard.hasPrimaryClip()) {
                                clipboard.getPrimaryClip().getItemAt(0).getText();
                            }
                        }
                        if (handler!=null){
                            // Cancels any hide still pending from an earlier tap. Without this,
                            // tapping twice 2 s apart would hide the banner 0.5 s after the second
                            // tap instead of 2.5 s.
                            handler.removeCallbacksAndMessages(null);
                        }
                        // Clearing the old animation lets a repeated tap restart the fade-in from
                        // the start.
                        llSuccessDes.clearAnimation();
                        llSuccessDes.setVisibility(View.VISIBLE);
                        Animation mAnimationIn = AnimationUtils.loadAnimation(context,R.anim.grid_in);
                        // The shared grid_in animation is shortened to 50 ms here, so the banner
                        // appears almost at once.
                        mAnimationIn.setDuration(50);
                        llSuccessDes.startAnimation(mAnimationIn);
                        // After 2500 ms the banner becomes INVISIBLE rather than GONE, so it keeps
                        // its layout space and the sheet does not shift.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (llSuccessDes!=null){
                                    llSuccessDes.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, 2500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Shows a payment confirmation with the given amount and description. Both must be non-empty,
     * or nothing is shown.
     */
    public static void showConfirmPayFloat(final Context context, final ViewGroup parent, String strMoney, String strDes, final IOnBtnClick iOnBtnClick){
        if (context!=null && parent!=null && parent.getChildCount()<=0 && !TextUtils.isEmpty(strMoney) && !TextUtils.isEmpty(strDes)){
            parent.setVisibility(View.VISIBLE);
            final View iv_float = View.inflate(context, R.layout.view_confirm_pay_float, null);
            parent.addView(iv_float);
            final ImageView iv_close = iv_float.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            iv_float.findViewById(R.id.fl_root).setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    iv_close.performClick();
                }
            });
            TextView tv_money = iv_float.findViewById(R.id.tv_money);
            tv_money.setText(strMoney);
            TextView tv_des = iv_float.findViewById(R.id.tv_des);
            tv_des.setText(strDes);
            iv_float.findViewById(R.id.tv_confirm).setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    // Dismisses before calling back. The parent is then empty again, so the
                    // callback can open another overlay in the same container.
                    iv_close.performClick();
                    if (iOnBtnClick!=null){
                        iOnBtnClick.onClick();
                    }
                }
            });
        }
    }

    /**
     * Shows the unlock choice. Code 0 comes from the tv_spjiesuo button and code 1 from the VIP
     * button. Neither button dismisses the overlay, so the caller must clear the parent.
     */
    public static void showUnLockFloat(final Context context, final ViewGroup parent, final IOnBtnClick iOnBtnClick){
        if (context!=null && parent!=null && parent.getChildCount()<=0){
            parent.setVisibility(View.VISIBLE);
            final View iv_float = View.inflate(context, R.layout.view_float_jiesuo, null);
            parent.addView(iv_float);
            final ImageView iv_close = iv_float.findViewById(R.id.iv_close);
            // Sizes the close icon to 31 by 37 fitted dp and pads it 9 and 12 on each side. At 1:1
            // scaling that leaves a 13 by 13 image inside a larger touch area.
            LayoutParamsUtil.setFrameLayoutParams(iv_close, ScreenUtils.getFitScreenSizeDp2Px(context, 31), ScreenUtils.getFitScreenSizeDp2Px(context, 37), null);
            iv_close.setPadding(ScreenUtils.getFitScreenSizeDp2Px(context, 9), ScreenUtils.getFitScreenSizeDp2Px(context, 12),
                    ScreenUtils.getFitScreenSizeDp2Px(context, 9), ScreenUtils.getFitScreenSizeDp2Px(context, 12));
            iv_close.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            // Here the backdrop clears the parent directly instead of going through the close
            // button; the effect is the same.
            iv_float.findViewById(R.id.fl_root).setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            iv_float.findViewById(R.id.tv_spjiesuo).setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (iOnBtnClick!=null){
                        // Code 0 is sent with the overlay still showing. The caller decides
                        // whether to dismiss.
                        iOnBtnClick.onClick(0);
                    }
                }
            });
            iv_float.findViewById(R.id.tv_vipjiesuo).setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (iOnBtnClick!=null){
                        iOnBtnClick.onClick(1);
                    }
                }
            });
        }
    }

    /**
     * Same unlock choice as showUnLockFloat, with a count label added. The count comes from
     * TiLiUtil for tiliKey, or for backupTiliKey when the first gives 0 or less.
     */
    public static void showDatiUnLockFloat(final Context context, final ViewGroup parent, String tiliKey, String backupTiliKey, final IOnBtnClick iOnBtnClick){
        if (context!=null && parent!=null && parent.getChildCount()<=0){
            parent.setVisibility(View.VISIBLE);
            final View iv_float = View.inflate(context, R.layout.view_float_dati_jiesuo, null);
            parent.addView(iv_float);
            final ImageView iv_close = iv_float.findViewById(R.id.iv_close);
            LayoutParamsUtil.setFrameLayoutParams(iv_close, ScreenUtils.getFitScreenSizeDp2Px(context, 31), ScreenUtils.getFitScreenSizeDp2Px(context, 37), null);
            iv_close.setPadding(ScreenUtils.getFitScreenSizeDp2Px(context, 9), ScreenUtils.getFitScreenSizeDp2Px(context, 12),
                    ScreenUtils.getFitScreenSizeDp2Px(context, 9), ScreenUtils.getFitScreenSizeDp2Px(context, 12));
            iv_close.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            // Example: if tiliKey yields 0 and backupTiliKey yields 3, the label shows 3. If both
            // give 0 or less, the backup value is shown as it is.
            int dataTiliCnt = TiLiUtil.getDefaultTiliCnt(tiliKey);
            if (dataTiliCnt<=0){
                dataTiliCnt = TiLiUtil.getDefaultTiliCnt(backupTiliKey);
            }
            ((TextView)iv_float.findViewById(R.id.iv_dati_jiesuo_ticount)).setText(""+(dataTiliCnt));
            iv_float.findViewById(R.id.fl_root).setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            iv_float.findViewById(R.id.tv_spjiesuo).setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (iOnBtnClick!=null){
                        iOnBtnClick.onClick(0);
                    }
                }
            });
            iv_float.findViewById(R.id.tv_vipjiesuo).setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (iOnBtnClick!=null){
                        iOnBtnClick.onClick(1);
                    }
                }
            });
        }
    }

    /**
     * Shows the VIP unlock overlay, where ll_vipjiesuo is the only action and reports code 0. The
     * close icon and the backdrop both dismiss.
     */
    public static void showVIPUnLockFloat(final Context context, final ViewGroup parent, final IOnBtnClick iOnBtnClick){
        if (context!=null && parent!=null && parent.getChildCount()<=0){
            parent.setVisibility(View.VISIBLE);
            final View iv_float = View.inflate(context, R.layout.view_float_vip_jiesuo, null);
            parent.addView(iv_float);
            final ImageView iv_close = iv_float.findViewById(R.id.iv_close);
            LayoutParamsUtil.setFrameLayoutParams(iv_close, ScreenUtils.getFitScreenSizeDp2Px(context, 31), ScreenUtils.getFitScreenSizeDp2Px(context, 37), null);
            iv_close.setPadding(ScreenUtils.getFitScreenSizeDp2Px(context, 9), ScreenUtils.getFitScreenSizeDp2Px(context, 12),
                    ScreenUtils.getFitScreenSizeDp2Px(context, 9), ScreenUtils.getFitScreenSizeDp2Px(context, 12));
            iv_close.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            iv_float.findViewById(R.id.fl_root).setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            iv_float.findViewById(R.id.ll_vipjiesuo).setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (iOnBtnClick!=null){
                        iOnBtnClick.onClick(0);
                    }
                }
            });
        }
    }

    /**
     * Shows the out-of-stamina prompt. iShowClose picks the exit: 0 shows a close icon that
     * dismisses, and any other value hides the icon and shows a go-to-index button. fl_more_chance
     * reports 0 and ll_czvip reports 1.
     */
    public static void showNoTiliFloat(final Context context, final ViewGroup parent, int iShowClose, final IOnBtnClick iOnBtnClick){
        if (context!=null && parent!=null && parent.getChildCount()<=0){
            parent.setVisibility(View.VISIBLE);
            final View iv_float = View.inflate(context, R.layout.view_float_no_tili, null);
            parent.addView(iv_float);
            TextView tvGotoIndex = iv_float.findViewById(R.id.tvgotoindex);
            ImageView iv_close2 = iv_float.findViewById(R.id.iv_close2);
            // The close icon is made INVISIBLE rather than GONE in the other branch, so the layout
            // keeps its space.
            if (iShowClose == 0){
                iv_close2.setVisibility(View.VISIBLE);
                tvGotoIndex.setVisibility(View.GONE);
                iv_close2.setOnClickListener(new CustClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        parent.setVisibility(View.GONE);
                        parent.removeAllViews();
                    }
                });
            }else {
                iv_close2.setVisibility(View.INVISIBLE);
                tvGotoIndex.setVisibility(View.VISIBLE);
                // With a non-zero iShowClose the only way out is finishing the host activity, so
                // context must be an Activity here or the cast fails with ClassCastException.
                tvGotoIndex.setOnClickListener(new CustClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        ((Activity)context).finish();
                    }
                });
            }
            // Neither action button dismisses; the caller handles codes 0 and 1 and clears the
            // parent itself.
            iv_float.findViewById(R.id.fl_more_chance).setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (iOnBtnClick!=null){
                        iOnBtnClick.onClick(0);
                    }
                }
            });
            iv_float.findViewById(R.id.ll_czvip).setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (iOnBtnClick!=null){
                        iOnBtnClick.onClick(1);
                    }
                }
            });
        }
    }

    /**
     * Reuses the VIP unlock layout but rewrites its intro text for unlimited exam attempts.
     * Behaviour otherwise matches showVIPUnLockFloat, with ll_vipjiesuo sending code 0.
     */
    public static void showVIPUnTiliFloat(final Context context, final ViewGroup parent, final IOnBtnClick iOnBtnClick){
        if (context!=null && parent!=null && parent.getChildCount()<=0){
            parent.setVisibility(View.VISIBLE);
            final View iv_float = View.inflate(context, R.layout.view_float_vip_jiesuo, null);
            parent.addView(iv_float);
            final ImageView iv_close = iv_float.findViewById(R.id.iv_close);
            LayoutParamsUtil.setFrameLayoutParams(iv_close, ScreenUtils.getFitScreenSizeDp2Px(context, 31), ScreenUtils.getFitScreenSizeDp2Px(context, 37), null);
            iv_close.setPadding(ScreenUtils.getFitScreenSizeDp2Px(context, 9), ScreenUtils.getFitScreenSizeDp2Px(context, 12),
                    ScreenUtils.getFitScreenSizeDp2Px(context, 9), ScreenUtils.getFitScreenSizeDp2Px(context, 12));
            iv_close.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            TextView tvJiesuoJianjie = iv_float.findViewById(R.id.tv_jiesuo_jianjie);
            tvJiesuoJianjie.setText("考试无限次数");
            iv_float.findViewById(R.id.fl_root).setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            iv_float.findViewById(R.id.ll_vipjiesuo).setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (iOnBtnClick!=null){
                        iOnBtnClick.onClick(0);
                    }
                }
            });
        }
    }

    /**
     * Shows the wrong-answer overlay. Restart reports code 0, the VIP button reports code 1, and
     * go-to-index finishes the host activity, so context must be an Activity. The overlay has no
     * close button.
     */
    public static void showAnserErroFloat(final Context context, final ViewGroup parent, String tiliKey, final IOnBtnClick iOnBtnClick){
        if (context!=null && parent!=null && parent.getChildCount()<=0){
            parent.setVisibility(View.VISIBLE);
            final View iv_float = View.inflate(context, R.layout.view_float_dacuo, null);
            parent.addView(iv_float);
            iv_float.findViewById(R.id.tvgotoindex).setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    ((Activity)context).finish();
                }
            });
            ImageView iv_play_adicon = iv_float.findViewById(R.id.iv_play_adicon);
            // The ad icon on the restart button appears only when TiLiUtil reports no stamina left
            // for tiliKey. It marks that restarting will go through an ad instead of spending
            // stamina.
            if (TiLiUtil.hasTili(context, tiliKey)){
                iv_play_adicon.setVisibility(View.INVISIBLE);
            }else {
                iv_play_adicon.setVisibility(View.VISIBLE);
            }
            FrameLayout flReStartTZ = iv_float.findViewById(R.id.fl_reStartTZ);
            flReStartTZ.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (iOnBtnClick!=null){
                        iOnBtnClick.onClick(0);
                    }
                }
            });
            LinearLayout ll_czvip = iv_float.findViewById(R.id.ll_czvip);
            // Users who can already use VIP get no recharge button, and so no listener for code 1
            // is attached at all.
            if (UserAccountUtil.canUseVip(context)){
                ll_czvip.setVisibility(View.GONE);
            }else {
                ll_czvip.setVisibility(View.VISIBLE);
                ll_czvip.setOnClickListener(new CustClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (iOnBtnClick!=null){
                            iOnBtnClick.onClick(1);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows a 5-column grid of levels 1 to allTilevel. Only levels up to tiliCount can be picked,
     * and a valid pick highlights that level and reports its number as the callback code. The
     * overlay stays open after a pick.
     */
    public static void showSelectTlevelFloat(Activity activity, final ViewGroup parent, final int tiliCount, final int dangqiantingzhijilu, final int allTilevel, String title, final IOnBtnClick iOnBtnClick){
        if (activity!=null && parent!=null && parent.getChildCount()<=0){
            parent.setVisibility(View.VISIBLE);
            final View iv_float = View.inflate(activity, R.layout.view_select_tlevel, null);
            parent.addView(iv_float);
            TextView tv_title = iv_float.findViewById(R.id.tv_title);
            if (!TextUtils.isEmpty(title)){
                tv_title.setText(title);
            }
            final ImageView iv_close = iv_float.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            RecyclerView recyclerView = iv_float.findViewById(R.id.recyclerview);
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 5);
            recyclerView.setLayoutManager(gridLayoutManager);
            final List mListData = new ArrayList<>();
            // Items are 1-based level numbers, not indexes. For allTilevel 0 or less the loop adds
            // nothing and the grid is empty.
            for (int i=1; i< allTilevel+1;i++){
                mListData.add(i);
            }
            final SelectTLevelAdapter mAdapter = new SelectTLevelAdapter(activity, R.layout.item_select_tlevel, mListData, tiliCount, dangqiantingzhijilu);
            mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Levels above tiliCount are locked. Example: with tiliCount 7, tapping level
                    // 8 returns before any highlight or callback.
                    if (((Integer)mListData.get(position))>tiliCount){
                        return;
                    }
                    mAdapter.setmIntCurrentxh((Integer) mListData.get(position));
                    mAdapter.notifyDataSetChanged();
                    if (iOnBtnClick!=null){
                        // The Integer level number is passed as the callback argument, so the
                        // caller receives level numbers starting at 1.
                        iOnBtnClick.onClick(mListData.get(position));
                    }
                }
                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            recyclerView.setAdapter(mAdapter);
            OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
            // Scrolls so the current level sits two rows below the top. Example:
            // dangqiantingzhijilu 25 gives position 24, and scrolling position 14 (level 15) to
            // the top puts level 25 on the third row. For 10 or less, toposition is negative and
            // no scroll happens.
            int zhijilu01 = dangqiantingzhijilu -1;
            int toposition = zhijilu01-10;
            if (toposition>=0 && toposition<mListData.size()){
                gridLayoutManager.scrollToPositionWithOffset(toposition,0);
            }
        }
    }

    /**
     * Shows the exam answer sheet. It counts correct answers per type, inserts up to two section
     * header items into a copy of the questions, and lays them out in a 5-column grid. Headers
     * take a whole row and question cells take one. Tapping a question reports its getLv number,
     * and ll_btn_gofinish reports -2 while the exam is unfinished.
     */
    public static void showSelectKaoshiTlevelFloat(Activity activity, final ViewGroup parent, final int dangqiantingzhijilu, final List<TiMuBean> srcTimuData, final boolean isAllFinish, final IOnBtnClick iOnBtnClick){
        if (activity!=null && parent!=null && parent.getChildCount()<=0){
            parent.setVisibility(View.VISIBLE);
            final View iv_float = View.inflate(activity, R.layout.view_select_kaoshi_tlevel, null);
            parent.addView(iv_float);
            int choseCorrectCnt = 0;
            int choseAllCnt = 0;
            int answerCorrectCnt = 0;
            int answerAllCnt = 0;
            // Splits the tally by stype: "xuanze" counts as choice questions and every other type
            // goes into the second bucket. A status of 1 counts as correct.
            for (TiMuBean tiMuBean : srcTimuData){
                if (tiMuBean.getStype().equals("xuanze")){
                    choseAllCnt++;
                    if (tiMuBean.getTi_status() == 1){
                        choseCorrectCnt++;
                    }
                    continue;
                }
                answerAllCnt++;
                if (tiMuBean.getTi_status() == 1){
                    answerCorrectCnt++;
                }
            }
            // Percent correct is rounded up. Example: 2 of 3 gives 66.67, shown as 67. With no
            // questions of a type, 0.0 over 0 is NaN and the int cast yields 0.
            final int jindu1 = (int)Math.ceil(choseCorrectCnt*1.0/choseAllCnt*100);
            final int jindu2 = (int)Math.ceil(answerCorrectCnt*1.0/answerAllCnt*100);

            String lastType = "";
            int tonsubiaozhi = 0;
            // The adapter gets a copy, so inserting headers never changes the caller's
            // srcTimuData.
            final List<TiMuBean> _mListTimu = new ArrayList<>();
            _mListTimu.addAll(srcTimuData);
            for (int index = 0; index<srcTimuData.size(); index++){
                TiMuBean tiMuBean = srcTimuData.get(index);
                // A header is added only where stype changes from the previous header's type, and
                // at most two are added. If the types go choice, judgment, choice, the third run
                // gets no header.
                if (tiMuBean.getStype().equals(lastType) || tonsubiaozhi>=2){
                    continue;
                }
                tonsubiaozhi++;
                lastType = tiMuBean.getStype();
                TiMuBean mTemp = new TiMuBean();
                // The header order (1 or 2) is stored in the datika_isfenlei field; any value
                // above 0 marks a header. The option fields hold total, correct and percent as
                // strings for the header view.
                mTemp.setDatika_isfenlei(tonsubiaozhi);
                if (lastType.equals("xuanze")){
                    mTemp.setClassname("选择题");
                    mTemp.setOptiona(""+choseAllCnt);
                    mTemp.setOptionb(""+choseCorrectCnt);
                    mTemp.setOptionc(""+jindu1);
                }else {
                    mTemp.setClassname("判断题");
                    mTemp.setOptiona(""+answerAllCnt);
                    mTemp.setOptionb(""+answerCorrectCnt);
                    mTemp.setOptionc(""+jindu2);
                }
                // The first insert happened at an index below this one, so the second header goes
                // one further. Example: for x,x,x,p,p the first header lands at 0, and the second
                // lands at index 3+1=4, giving H,x,x,x,H,p,p.
                _mListTimu.add(tonsubiaozhi>1?index+1:index,mTemp);
            }

            LinearLayout ll_datika_unfinish = iv_float.findViewById(R.id.ll_datika_unfinish);
            LinearLayout ll_datika_finish = iv_float.findViewById(R.id.ll_datika_finish);
            if (isAllFinish){
                ll_datika_finish.setVisibility(View.VISIBLE);
                ll_datika_unfinish.setVisibility(View.GONE);
            }else {
                ll_datika_finish.setVisibility(View.GONE);
                ll_datika_unfinish.setVisibility(View.VISIBLE);
            }

            LinearLayout ll_datika_jindu = iv_float.findViewById(R.id.ll_datika_jindu);
            if (isAllFinish){
                ll_datika_jindu.setVisibility(View.GONE);
            }else {
                ll_datika_jindu.setVisibility(View.VISIBLE);
                TextView tv_dati_tilv = iv_float.findViewById(R.id.tv_dati_tilv);
                // The unfinished view shows the current question number next to the question
                // count. The count is the raw list size, so headers are not counted.
                tv_dati_tilv.setText(""+dangqiantingzhijilu);
                TextView tv_dati_ticount = iv_float.findViewById(R.id.tv_dati_ticount);
                tv_dati_ticount.setText(""+srcTimuData.size());
            }

            final ImageView iv_close = iv_float.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });
            RecyclerView recyclerView = iv_float.findViewById(R.id.recyclerview);
            LinearLayout ll_btn_gofinish = iv_float.findViewById(R.id.ll_btn_gofinish);
            // When finished there is no bottom button, so the list keeps only side margins.
            // Otherwise a 60 dp bottom margin keeps the last row clear of the go-finish button.
            if (isAllFinish){
                ll_btn_gofinish.setVisibility(View.GONE);
                // The cast assumes the RecyclerView's parent in this layout is a FrameLayout.
                FrameLayout.LayoutParams linearParams =(FrameLayout.LayoutParams) recyclerView.getLayoutParams();
                linearParams.setMargins(ScreenUtils.dp2px(activity, 12), 0, ScreenUtils.dp2px(activity, 12), 0);
                recyclerView.setLayoutParams(linearParams);
            }else {
                ll_btn_gofinish.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams linearParams =(FrameLayout.LayoutParams)recyclerView.getLayoutParams();
                linearParams.setMargins(ScreenUtils.dp2px(activity, 12), 0, ScreenUtils.dp2px(activity, 12), ScreenUtils.dp2px(activity, 60));
                recyclerView.setLayoutParams(linearParams);
                ll_btn_gofinish.setOnClickListener(new CustClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (iOnBtnClick!=null){
                            iOnBtnClick.onClick(-2);
                        }
                    }
                });
            }
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 5);
            // Headers span all 5 columns, so each section starts on a new row. Question cells take
            // one column each.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return _mListTimu.get(position).getDatika_isfenlei()>0? 5 : 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            final MultiItemTypeAdapter adapter = new MultiItemTypeAdapter<>(activity, _mListTimu);
            // The adapter chooses a view delegate per item. Which header delegate is added depends
            // on isAllFinish, and question cells use SelectKaoshiLevelAdapter.
            if (isAllFinish){
                adapter.addItemViewDelegate(new SelectKaoshiFinishiFLAdapter());
            }else {
                adapter.addItemViewDelegate(new SelectKaoshiUnFinishFLAdapter());
            }
            final SelectKaoshiLevelAdapter mAdapter = new SelectKaoshiLevelAdapter(activity, R.layout.item_select_tlevel_kaoshi, _mListTimu, isAllFinish, dangqiantingzhijilu);
            adapter.addItemViewDelegate(mAdapter);
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Header rows ignore taps. For a question, getLv must hold a decimal integer,
                    // because it is parsed into the highlighted number and the callback code.
                    if (_mListTimu.get(position).getDatika_isfenlei()==0){
                        int xuanzhongshixuhao = Integer.parseInt(_mListTimu.get(position).getLv());
                        mAdapter.setmIntCurrentxh(xuanzhongshixuhao);
                        adapter.notifyDataSetChanged();
                        if (iOnBtnClick!=null){
                            iOnBtnClick.onClick(xuanzhongshixuhao);
                        }
                    }
                }
                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            recyclerView.setAdapter(adapter);
            OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
            // Uses the same two-rows-down offset as the level picker, but positions here count the
            // inserted headers, so the target row can land one item off from the question number.
            int zhijilu01 = dangqiantingzhijilu -1;
            int toposition = zhijilu01-10;
            if (toposition>=0 && toposition<_mListTimu.size()){
                gridLayoutManager.scrollToPositionWithOffset(toposition,0);
            }
        }
    }

    /**
     * Shows the hand-in dialog with a remaining-time label. The close icon reports 2 and does not
     * dismiss, the left button reports 0 and the right button reports 1. Every outcome is left to
     * the caller, including removing the overlay.
     */
    public static void showKsDatiFinishFloat(Context context, final ViewGroup parent, int answeredRate, int unansweredCnt, int canSubmit, String strTime, final IOnBtnClick iOnBtnClick){
        if (context!=null && parent!=null && parent.getChildCount()<=0){
            parent.setVisibility(View.VISIBLE);
            final View iv_float = View.inflate(context, R.layout.view_float_ksfinish, null);
            parent.addView(iv_float);
            final ImageView iv_close = iv_float.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (iOnBtnClick!=null){
                        iOnBtnClick.onClick(2);
                    }
                }
            });
            String strleft = "我再想想";
            FrameLayout fl_dati_unfinish = iv_float.findViewById(R.id.fl_dati_unfinish);
            ImageView iv_dati_finish = iv_float.findViewById(R.id.iv_dati_finish);
            TextView tv_dati_finish = iv_float.findViewById(R.id.tv_dati_finish);
            TextView tv_dati_finish_intro = iv_float.findViewById(R.id.tv_dati_finish_intro);
            TextView tv_ks_lasttime = iv_float.findViewById(R.id.tv_ks_lasttime);
            TextView tv_dati_wd = iv_float.findViewById(R.id.tv_dati_wd);
            tv_ks_lasttime.setText("剩余时间 "+strTime);
            // A positive unansweredCnt means questions are left: its value is shown and the
            // answered-rate ring runs. If canSubmit is 0 or less, the submit label is hidden and the
            // left button becomes a quit action.
            if (unansweredCnt>0){
                // The unanswered count is shown as text by concatenation, avoiding setText(int),
                // which expects a resource id.
                tv_dati_wd.setText(""+unansweredCnt);
                tv_dati_finish_intro.setText("您还未做完当前试卷");
                if (canSubmit>0){
                    tv_dati_finish.setVisibility(View.VISIBLE);
                    tv_dati_finish.setText("试卷交卷");
                }else {
                    tv_dati_finish.setVisibility(View.GONE);
                    // The left button's label changes, but it still reports code 0, so the caller
                    // must read code 0 as either keep thinking or quit, depending on the canSubmit
                    // it passed.
                    strleft = "不考了";
                }
                iv_dati_finish.setVisibility(View.GONE);
                fl_dati_unfinish.setVisibility(View.VISIBLE);
                KsCircleProgressbar circleProgressbar = iv_float.findViewById(R.id.pb_rate_dati);
                // The ring fills to answeredRate percent over 700 ms.
                circleProgressbar.setCountdownTime(700, answeredRate);
                circleProgressbar.startCountDown();
            }else {
                // With no unanswered questions the finished image replaces the progress ring, and
                // the submit label always shows.
                iv_dati_finish.setVisibility(View.VISIBLE);
                fl_dati_unfinish.setVisibility(View.GONE);
                tv_dati_finish.setVisibility(View.VISIBLE);
                tv_dati_finish.setText("考试交卷");
                tv_dati_finish_intro.setText("试卷已完成，马上交卷看成绩吧");
            }
            TextView tv_btn_left = iv_float.findViewById(R.id.tv_btn_left);
            tv_btn_left.setText(strleft);
            tv_btn_left.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (iOnBtnClick!=null){
                        iOnBtnClick.onClick(0);
                    }
                }
            });
            TextView tv_btn_right = iv_float.findViewById(R.id.tv_btn_right);
            // The right button is always labelled for handing in and always reports 1, whether or
            // not questions remain.
            tv_btn_right.setText("交卷");
            tv_btn_right.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (iOnBtnClick!=null){
                        iOnBtnClick.onClick(1);
                    }
                }
            });
        }
    }

}
