/*
 * Robolectric tests for the mine tab's pages: the agreement and terms pages in the shared web view
 * activity, copying the share text, the about and feedback entries, the launch-time update check,
 * and a tea detail row. Web pages are checked through ShadowWebView by driving the chrome and view
 * clients' callbacks by hand. Started activities are taken with AppHost.startNext. The two version
 * tests differ only in the package versionName set before launch.
 */
package com.lz.localgamecysst;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lz.localgamecysst.activity.AboutUsActivity;
import com.lz.localgamecysst.activity.CZSActivity;
import com.lz.localgamecysst.activity.CommonWebViewWithoutParams;
import com.lz.localgamecysst.activity.CzVipActivity;
import com.lz.localgamecysst.activity.IndexActivity;
import com.lz.localgamecysst.adapter.CZSAdapter;
import com.lz.localgamecysst.bean.CzsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;

import stubserver.AppHost;

import static com.lz.localgamecysst.QuizJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppHost.idleUntil;
import static stubserver.AppHost.tap;

@RunWith(RobolectricTestRunner.class)
public class MinePagesTest {

    /**
     * Launches the app and switches to the mine tab, where the entries tapped below are found.
     */
    static IndexActivity mine() {
        IndexActivity index = AppHost.launch();
        tap(index.findViewById(R.id.ll_tab_mine));
        return index;
    }

    static ShadowWebView web(CommonWebViewWithoutParams page) {
        // Shadow of the page's single WebView, used to read the last loaded URL or script and to
        // reach its clients.
        return shadowOf((WebView) page.findViewById(R.id.web_common));
    }

    @Test
    public void agreementPagesOpenWithAppNameTitleRefreshAndBridge() throws Exception {
        IndexActivity index = mine();
        tap(index.findViewById(R.id.tv_yonghuxieyi));
        CommonWebViewWithoutParams page = AppHost.startNext(index);
        // The asset page gets appname and company as UTF-8 URL-encoded query values. onRefresh
        // must reload exactly the same string.
        String url = "file:///android_asset/yonghuxieyi.html?appname=" + URLEncoder.encode("茶艺师刷题", "UTF-8")
                + "&company=" + URLEncoder.encode("茶艺学习工作室", "UTF-8");
        assertEquals(url, web(page).getLastLoadedUrl());
        WebView webView = page.findViewById(R.id.web_common);
        web(page).getWebChromeClient().onReceivedTitle(webView, "用户协议");
        assertEquals("用户协议", text(page, R.id.tv_title));
        // A title containing % must appear verbatim.
        web(page).getWebChromeClient().onReceivedTitle(webView, "100%纯茶");
        assertEquals("100%纯茶", text(page, R.id.tv_title));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // Page callbacks are invoked by hand. onPageFinished must evaluate a script that names
        // pageViewDidLoaded.
        web(page).getWebViewClient().onPageStarted(webView, url, null);
        web(page).getWebViewClient().onPageFinished(webView, url);
        assertTrue(web(page).getLastEvaluatedJavascript().contains("pageViewDidLoaded"));
        // URLs with the ldjsbridge scheme are consumed (the call returns true), and the
        // hideBackBtn command hides the full-screen back area.
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(webView, "ldjsbridge://hideBackBtn"));
        assertFalse(page.findViewById(R.id.rl_back_fullsc).isShown());
        page.onRefresh();
        assertEquals(url, web(page).getLastLoadedUrl());
        tap(page.findViewById(R.id.rl_back));
        assertTrue(page.isFinishing());

        tap(index.findViewById(R.id.tv_yinsizhengce));
        CommonWebViewWithoutParams privacy = AppHost.startNext(index);
        assertTrue(web(privacy).getLastLoadedUrl().startsWith("file:///android_asset/yinsizhengce.html?appname="));

        tap(index.findViewById(R.id.fl_vip_content));
        CzVipActivity vip = AppHost.startNext(index);
        tap(vip.findViewById(R.id.tv_huiyuanxieyi));
        CommonWebViewWithoutParams terms = AppHost.startNext(vip);
        // The VIP page's terms link loads a remote page with appname in its query, not an asset
        // file.
        assertTrue(web(terms).getLastLoadedUrl().startsWith("https://app.example//miniapp/com/page/vip_fwxy.aspx?appname="));
        tap(vip.findViewById(R.id.iv_kefu));
        // The customer service button ends in this toast because the client app it needs is not
        // installed on the test device.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareCopiesTheDecodedTextAndShowsTheHintForAWhile() {
        IndexActivity index = mine();
        // Sharing opens a layer whose success hint stays hidden until the copy button is tapped.
        tap(index.findViewById(R.id.iv_share));
        View floatLayer = index.getmFrameFloat();
        assertFalse(floatLayer.findViewById(R.id.ll_success_des).isShown());
        tap(floatLayer.findViewById(R.id.ll_copy));
        ClipboardManager clipboard = (ClipboardManager) index.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("一起来练习茶艺知识：六大茶类、冲泡技艺、茶具礼仪，每天进步一点点！", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(floatLayer.findViewById(R.id.ll_success_des).isShown());
        // Advances the main looper by 2600 ms of fake time. The hint must have hidden itself by
        // then.
        shadowOf(index.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertFalse(floatLayer.findViewById(R.id.ll_success_des).isShown());
    }

    @Test
    public void aboutUsAndFeedback() {
        IndexActivity index = mine();
        tap(index.findViewById(R.id.ll_about_us));
        AboutUsActivity about = AppHost.startNext(index);
        // The about page shows the app name and version 1.0.0. noDialogWhenTheAppIsUpToDate raises
        // the installed version past this one.
        assertEquals("茶艺师刷题", text(about, R.id.tv_app_name));
        assertEquals("版本 1.0.0", text(about, R.id.tv_version));
        tap(index.findViewById(R.id.ll_yjfk));
        CommonWebViewWithoutParams feedback = AppHost.startNext(index);
        assertTrue(web(feedback).getLastLoadedUrl().startsWith("https://app.example//miniapp/com/page/fankui.aspx?appname="));
    }

    @Test
    public void versionCheckOffersTheUpdateOnce() {
        IndexActivity index = AppHost.launch();
        // With the default package version the launch check offers an update. idleUntil keeps
        // running queued work until the dialog exists.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent update = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://app.example//miniapp/com/page/download.aspx", update.getDataString());
        // isCanVercheck becomes false after the first check. So after the dialogs are reset,
        // switching tabs and idling must not show the dialog again.
        assertFalse(index.isCanVercheck());
        ShadowAlertDialog.reset();
        tap(index.findViewById(R.id.ll_tab_mine));
        idleUntil(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noDialogWhenTheAppIsUpToDate() {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the installed versionName to 1.1.0 before launch. The check still runs, as
        // isCanVercheck turning false shows, but ends without a dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        IndexActivity index = AppHost.launch();
        idleUntil(() -> !index.isCanVercheck());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void teaRowOpensItsPage() {
        IndexActivity index = AppHost.launch();
        // The bean's text fields are percent-encoded; the row and the detail page must show them
        // decoded, as asserted below.
        CzsBean tea = new Gson().fromJson("{\"zid\":\"1\",\"zname\":\"%E9%BE%99%E4%BA%95\",\"zicon\":\"\","
                + "\"z_jianjie\":\"%E7%BB%BF%E8%8C%B6\",\"z_gongxiao\":\"%E6%B8%85%E7%83%AD\",\"z_chongpao\":\"80%E2%84%83\"}", CzsBean.class);
        RecyclerView list = new RecyclerView(index);
        list.setLayoutManager(new LinearLayoutManager(index));
        list.setAdapter(new CZSAdapter(index, R.layout.item_czs, Arrays.asList(tea)));
        // A detached RecyclerView creates no children until it is measured and laid out, so it is
        // sized to 1080 by 1920 by hand.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("龙井", text(list.getChildAt(0), R.id.tv_zname));
        tap(list.getChildAt(0).findViewById(R.id.ll_root_view));
        CZSActivity page = AppHost.startNext(index);
        assertEquals("龙井", text(page, R.id.tv_zname));
        assertEquals("绿茶", text(page, R.id.tv_jianjie));
        assertEquals("清热", text(page, R.id.tv_gongxiao));
        assertEquals("80℃", text(page, R.id.tv_chongpao));
    }
}
