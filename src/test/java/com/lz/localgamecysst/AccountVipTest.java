/*
 * Robolectric tests of the account and membership flows against the AppHost stub server: WeChat
 * sign-in and sign-out on the Mine tab, writing off the account, buying a membership through the
 * pay callback, and the expired-token and membership page rules. The SDK callback screens are
 * built directly and given a reply through onResp, the way the SDK would deliver it. Results
 * between screens are handed back by hand with receiveResult, since Robolectric does not run
 * started activities on its own.
 */
package com.lz.localgamecysst;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;

import android.content.DialogInterface;

import android.content.Intent;

import com.lz.localgamecysst.activity.AccountActivity;
import com.lz.localgamecysst.activity.CtbActivity;
import com.lz.localgamecysst.activity.CzVipActivity;
import com.lz.localgamecysst.activity.IndexActivity;
import com.lz.localgamecysst.activity.SplashActivity;
import com.lz.localgamecysst.activity.ZhuXiaoActivity;
import com.lz.localgamecysst.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecysst.wxapi.WXEntryActivity;
import com.lz.localgamecysst.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AppHost;

import static com.lz.localgamecysst.QuizJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppHost.idleUntil;
import static stubserver.AppHost.tap;

@RunWith(RobolectricTestRunner.class)
public class AccountVipTest {

    /** A device with the WeChat package on it (the WeChat SDK's own check still says no). */
    static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Hands WXEntryActivity the sign-in answer WeChat sends after the user agrees. */
    static void weChatSignsIn(String code) {
        // The entry screen is built with no WeChat intent, and the auth answer is passed straight
        // to onResp.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is ERR_OK, so onResp takes the login path and posts the code to the stub
        // server.
        resp.errCode = 0;
        resp.code = code;
        entry.onResp(resp);
        // isFinishing turns true only after the login request has answered, so waiting on it keeps
        // later steps from racing the request.
        idleUntil(entry::isFinishing);
    }

    static IndexActivity signedInOnMine() {
        IndexActivity index = AppHost.launch();
        tap(index.findViewById(R.id.ll_tab_mine));
        // The agreement box must be ticked before the login button goes on to WeChat, as the first
        // test shows.
        tap(index.findViewById(R.id.cb_xieyi));
        installWeChat();
        tap(index.findViewById(R.id.tv_login_logout_btn));
        weChatSignsIn("wx-code-1");
        // The wait ends once the nickname is neither empty nor the logged-out text, that is, once
        // the profile has loaded.
        idleUntil(() -> text(index, R.id.tv_nickname).length() > 0 && !text(index, R.id.tv_nickname).equals("未登录"));
        return index;
    }

    @Test
    public void mineSignsInWithWeChatAndOut() {
        IndexActivity index = AppHost.launch();
        tap(index.findViewById(R.id.ll_tab_mine));
        tap(index.findViewById(R.id.tv_login_logout_btn));
        // With the box unticked the button only shows the agreement toast.
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        tap(index.findViewById(R.id.cb_xieyi));
        tap(index.findViewById(R.id.tv_login_logout_btn));
        // Without the WeChat package the button stops at the not-installed toast.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        installWeChat();
        tap(index.findViewById(R.id.tv_login_logout_btn));
        weChatSignsIn("wx-code-1");
        // The button switches to the logout label once the login result reaches IndexActivity's
        // listener.
        idleUntil(() -> text(index, R.id.tv_login_logout_btn).equals("退出登录"));
        assertTrue(SharedPreferencesUtil.getInstance(index).getIsWxLogin());
        assertFalse(SharedPreferencesUtil.getInstance(index).getToken().isEmpty());
        idleUntil(() -> !text(index, R.id.tv_nickname).equals("未登录"));
        assertEquals("个人资料", text(index, R.id.tv_grzl));
        assertTrue(index.findViewById(R.id.mTextVipInfo).isShown());

        // A second tap on the same button now signs out, clearing the login flag and restoring the
        // logged-out labels.
        tap(index.findViewById(R.id.tv_login_logout_btn));
        idleUntil(() -> text(index, R.id.tv_nickname).equals("未登录"));
        assertEquals("立即登录", text(index, R.id.tv_login_logout_btn));
        assertFalse(SharedPreferencesUtil.getInstance(index).getIsWxLogin());
    }

    @Test
    public void writeOffFromAccountSignsOutOnMine() {
        // IndexActivity is built here through its own controller, which is kept so the activity
        // can be paused and resumed at the end.
        AppHost.server();
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity index = controller.get();
        // IndexActivity starts the splash screen first, and the tabs are tapped only after the
        // splash has finished.
        SplashActivity splash = AppHost.startNext(index);
        idleUntil(splash::isFinishing);
        tap(index.findViewById(R.id.ll_tab_mine));
        tap(index.findViewById(R.id.cb_xieyi));
        installWeChat();
        tap(index.findViewById(R.id.tv_login_logout_btn));
        weChatSignsIn("wx-code-2");
        // The nickname is kept so the account screen can be checked against the same name.
        idleUntil(() -> text(index, R.id.tv_nickname).startsWith("茶友"));
        String nickname = text(index, R.id.tv_nickname);

        tap(index.findViewById(R.id.fl_grzl));
        AccountActivity account = AppHost.startNext(index);
        idleUntil(() -> text(account, R.id.tv_nickname).equals(nickname));
        tap(account.findViewById(R.id.ll_zhuxiao));
        ZhuXiaoActivity zhuxiao = AppHost.startNext(account);
        tap(zhuxiao.findViewById(R.id.tv_start_zhuxiao));
        // The negative button of the first dialog goes ahead with the write-off; the next dialog
        // carries the success message.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "感谢使用，您的账号已注销成功！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        // By the time the success dialog is closed, the write-off screen is finishing and the
        // login flag is already cleared.
        assertTrue(zhuxiao.isFinishing());
        assertFalse(SharedPreferencesUtil.getInstance(index).getIsWxLogin());

        // Results travel back by hand: the write-off screen's result goes to the account screen,
        // which then finishes, and the account screen's result goes to IndexActivity.
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivityForResult().intent, shadowOf(zhuxiao).getResultCode(), shadowOf(zhuxiao).getResultIntent());
        assertTrue(account.isFinishing());
        shadowOf(index).receiveResult(shadowOf(index).getNextStartedActivityForResult().intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        // The pause and resume come before the wait for the logged-out nickname on the Mine tab.
        controller.pause().resume();
        idleUntil(() -> text(index, R.id.tv_nickname).equals("未登录"));
        assertEquals("立即登录", text(index, R.id.tv_login_logout_btn));
    }

    static void weChatPays(int errCode) {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        // onResp calls finish synchronously, so unlike the sign-in helper no idle wait is needed.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void vipPagePaysThroughWeChatAndRunsTheWaitingAction() {
        IndexActivity index = signedInOnMine();
        tap(index.findViewById(R.id.ll_mine_ctb));
        // The error-book entry opens a float whose unlock button starts the membership page for a
        // result.
        tap(index.getmFrameFloat().findViewById(R.id.tv_vipjiesuo));
        Intent openVip = shadowOf(index).getNextStartedActivityForResult().intent;
        CzVipActivity vip = AppHost.startNext(index);
        idleUntil(() -> text(vip, R.id.tv_name_cz3).equals("永久会员"));
        assertEquals("12", text(vip, R.id.tv_price_cz1));
        assertEquals("¥ 30", text(vip, R.id.tv_old_price_cz1));
        assertEquals("限时特惠", text(vip, R.id.tv_des_cz1));
        // The first plan is preselected, at index 0.
        assertEquals(0, (int) ReflectionHelpers.getField(vip, "mIntSelectIndex"));
        idleUntil(() -> vip.findViewById(R.id.tv_vip_info).isShown());
        assertFalse(vip.findViewById(R.id.ll_vip_dqtime).isShown());

        // The second plan moves the selection to index 1; its price and label then appear in the
        // confirm float.
        tap(vip.findViewById(R.id.fl_cz2));
        assertEquals(1, (int) ReflectionHelpers.getField(vip, "mIntSelectIndex"));
        tap(vip.findViewById(R.id.fl_lijikaitong));
        // Buying needs the membership agreement box ticked first.
        assertEquals("请先同意会员服务协议", ShadowToast.getTextOfLatestToast());
        tap(vip.findViewById(R.id.cb_xieyi));
        tap(vip.findViewById(R.id.fl_lijikaitong));
        View confirm = vip.findViewById(R.id.fl_float);
        assertEquals("68", text(confirm, R.id.tv_money));
        assertEquals("年度会员", text(confirm, R.id.tv_des));
        tap(confirm.findViewById(R.id.tv_confirm));
        // The pay listener on IndexActivity exists only after confirm, so waiting for it ensures
        // the pay callback below has something to notify.
        idleUntil(() -> index.getiOnPaySuccess() != null);

        // -2 is not ERR_OK: the failure toast shows and the membership page stays open.
        weChatPays(-2);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(vip.isFinishing());
        // 0 is ERR_OK: the listener runs, the page finishes and the VIP flag is stored.
        weChatPays(0);
        assertTrue(vip.isFinishing());
        assertTrue(SharedPreferencesUtil.getInstance(vip).getIsVip());
        // Handing the page's result back closes the float and starts CtbActivity, the action that
        // was waiting on the purchase.
        shadowOf(index).receiveResult(openVip, shadowOf(vip).getResultCode(), shadowOf(vip).getResultIntent());
        assertFalse(index.getmFrameFloat().isShown());
        assertEquals(CtbActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredLoginAndVipPageRules() {
        IndexActivity index = AppHost.launch();
        // A stored login whose token the stub rejects; opening Mine makes the app show the expiry
        // toast and clear both values.
        SharedPreferencesUtil.getInstance(index).setIsWxLogin(true);
        SharedPreferencesUtil.getInstance(index).setToken("expired");
        tap(index.findViewById(R.id.ll_tab_mine));
        idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SharedPreferencesUtil.getInstance(index).getIsWxLogin());
        assertEquals("", SharedPreferencesUtil.getInstance(index).getToken());
        assertEquals("未登录", text(index, R.id.tv_nickname));
        assertEquals("立即登录", text(index, R.id.tv_login_logout_btn));

        installWeChat();
        // With this field set to "0", the membership page opens showing the no-confirm area
        // instead of the confirm area.
        ReflectionHelpers.setField(index, "mStringShow_pay_confirm", "0");
        tap(index.findViewById(R.id.fl_vip_content));
        CzVipActivity vip = AppHost.startNext(index);
        assertTrue(vip.findViewById(R.id.ll_not_confirm_area).isShown());
        assertFalse(vip.findViewById(R.id.ll_need_confirm_area).isShown());
        idleUntil(() -> text(vip, R.id.tv_name_cz3).equals("永久会员"));
        // Buying while logged out opens a login float on the membership page itself; signing in
        // there hides it and shows the membership info.
        tap(vip.findViewById(R.id.fl_lijikaitong));
        View loginFloat = vip.findViewById(R.id.fl_float);
        tap(loginFloat.findViewById(R.id.cb_xieyi));
        tap(loginFloat.findViewById(R.id.tv_login));
        weChatSignsIn("wx-code-3");
        idleUntil(() -> !loginFloat.isShown() && vip.findViewById(R.id.tv_vip_info).isShown());
        assertTrue(SharedPreferencesUtil.getInstance(index).getIsWxLogin());
        tap(vip.findViewById(R.id.fl_cz3));
        tap(vip.findViewById(R.id.fl_lijikaitong));
        // The third plan cannot be bought: only the toast shows.
        assertEquals("永久会员暂未开放购买", ShadowToast.getTextOfLatestToast());
        tap(vip.findViewById(R.id.fl_cz1));
        tap(vip.findViewById(R.id.fl_lijikaitong));
        // Without the confirm area, the first plan goes straight to payment, which the pay
        // listener being set shows.
        idleUntil(() -> index.getiOnPaySuccess() != null);
    }
}
