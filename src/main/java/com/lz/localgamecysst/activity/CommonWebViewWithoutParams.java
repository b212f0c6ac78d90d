/*
 * Shows one web page in a full-screen WebView, driven by a JSON "config" string extra that
 * supplies the URL and flags for the title bar, pull-to-refresh and back behaviour. initview
 * parses the config, lays out either the title bar or a floating back button, configures the
 * WebView and its two clients, creates the LDJSService bridge and then calls loadUrl, which
 * appends appname and company query parameters before loading. Page lifecycle moments are passed
 * to page scripts through JsUtil.webLoadJs: pageViewDidLoaded after a load finishes,
 * pageViewDidAppear on each resume, and onRefresh when refreshing is handed to the page. URLs
 * beginning with "ldjsbridge" go to the bridge and are never navigated.
 */
package com.lz.localgamecysst.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgamecysst.R;
import com.lz.localgamecysst.interfac.CustClickListener;
import com.lz.localgamecysst.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecysst.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecysst.utils.JsBridge.LDJSActivityInterface;
import com.lz.localgamecysst.utils.JsBridge.LDJSService;
import com.lz.localgamecysst.utils.JsUtils.JavaScriptInterface;
import com.lz.localgamecysst.utils.JsUtils.JsUtil;
import com.lz.localgamecysst.utils.ScreenUtils;
import com.lz.localgamecysst.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecysst.utils.ToastUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 通用的只有加载页面的页面
 */

public class CommonWebViewWithoutParams extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,LDJSActivityInterface {
    private RelativeLayout mRelativeBack;
    private RelativeLayout mRelativeBackFullsc;
    private TextView mTextTitle;
    private WebView mWebView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mLinearLayoutRoot;
    private RelativeLayout mRelativeTitle;
    /**
     * Shared by the title-bar back button and the floating back button; both clicks end in
     * onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    /**
     * "1" hides the title bar and shows the floating back button; any other value shows the title
     * bar and lets page titles fill it.
     */
    private String mStringTitleStatus = "0";//是否需要标题栏

    /**
     * Decoded once in initview, then rewritten in place by loadUrl, so later reloads reuse the
     * already extended URL.
     */
    private String mStringUrl;
    /**
     * "2" disables pull-to-refresh, "1" hands refresh to the page's onRefresh script, and any
     * other value, including null, reloads the URL.
     */
    private String mStringRefreshStatus;
    /**
     * "1" makes the back button step back through WebView history before closing; any other value
     * closes the activity at once.
     */
    private String mStringIsFinish;

    /**
     * Set in onPageStarted and cleared at the end of onPageFinished, so the bridge notifications
     * run only for a finish that follows a start, not for a repeated finish of the same load.
     */
    private boolean isWebviewStarted = false;
    /**
     * Main-thread handler used only to stop the refresh spinner after a delay.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        //隐藏虚拟按键
        ScreenUtils.hideSystemUI(this);
        //设置状态栏透明
        StatusBarUtils.setTranslucentStatusBar(this);
        //设置状态栏颜色
        StatusBarUtils.setStatusBarFontColor(this,true);
        initview();
    }

    private void initview() {
        try {
            // An empty or absent config closes the activity before any view is looked up, so the
            // view fields stay null; the null checks on mWebView in onResume and loadUrl cover
            // that path.
            String config = getIntent().getStringExtra("config");
            if (TextUtils.isEmpty(config)) {
                finish();
                return;
            }
            // Every key is optional; absent keys keep the defaults (titleStatus "0", the others
            // null). A malformed string throws into the outer catch, which only prints the stack
            // trace.
            JSONObject configJson = new JSONObject(config);
            if (configJson.has("titleStatus")) {
                mStringTitleStatus = configJson.getString("titleStatus");
            }
            if (configJson.has("url")) {
                mStringUrl = configJson.getString("url");
            }
            if (configJson.has("refreshStatus")) {
                mStringRefreshStatus = configJson.getString("refreshStatus");
            }
            if (configJson.has("backfinish")) {
                mStringIsFinish = configJson.getString("backfinish");
            }

            if (TextUtils.isEmpty(mStringUrl)) {
                finish();
                return;
            }

            // Percent escapes are decoded once, e.g. "page%3Fid%3D5" becomes "page?id=5", so
            // loadUrl's "?" check sees the real query separator.
            mStringUrl = URLDecoder.decode(mStringUrl);

            mLinearLayoutRoot = findViewById(R.id.ll_root);
            mRelativeTitle = findViewById(R.id.rl_tile);
            mRelativeBackFullsc = findViewById(R.id.rl_back_fullsc);
            mTextTitle = findViewById(R.id.tv_title);
            mSwipeRefreshLayout = findViewById(R.id.sw_web);
            mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ffc33e"));
            mRelativeBack = findViewById(R.id.rl_back);
            mRelativeBack.setOnClickListener(mClickListener);
            // Only "2" disables the gesture; any other value, including a missing one, registers
            // this activity as the refresh listener.
            if("2".equals(mStringRefreshStatus)){
                mSwipeRefreshLayout.setEnabled(false);
            }else{
                mSwipeRefreshLayout.setEnabled(true);
                mSwipeRefreshLayout.setOnRefreshListener(this);
            }
            // In full-screen mode the root loses its status-bar padding, so the floating back
            // button is pushed below the status bar by a top margin of the same height; in the
            // other mode the root itself is padded by that height.
            if ("1".equals(mStringTitleStatus)) {
                mLinearLayoutRoot.setPadding(0, 0, 0, 0);
                mRelativeTitle.setVisibility(View.GONE);
                mRelativeBackFullsc.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRelativeBackFullsc
                        .getLayoutParams();
                layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);
                mRelativeBackFullsc.setLayoutParams(layoutParams);
                mRelativeBackFullsc.setOnClickListener(mClickListener);
            } else {
                mLinearLayoutRoot.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
                mRelativeTitle.setVisibility(View.VISIBLE);
            }

            mWebView = findViewById(R.id.web_common);
            // A transparent colour plus zero background alpha lets the layout behind show until
            // the page paints.
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            mWebView.getBackground().setAlpha(0);
            WebSettings webSettings = mWebView.getSettings();
            HttpUtil.getInstance().setWebViewUserAgent(mWebView);

            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            //设置webview默认字体大小
            webSettings.setTextZoom(100);//系统字体大小无法影响该webview字体大小
            // Mixed-content mode only exists from Lollipop on; with NEVER_ALLOW, HTTPS pages here
            // do not load HTTP subresources.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            mWebView.setWebChromeClient(new android.webkit.WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // Titles are used only in title-bar mode, and only when the decoded title is
                    // not part of the decoded page URL, so a page whose reported title is just its
                    // own address leaves the bar unchanged.
                    if(!"1".equals(mStringTitleStatus)){
                        try {
                            if (mTextTitle != null && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(view.getUrl()) && !URLDecoder.decode(view.getUrl()).contains(URLDecoder.decode(title))) {
                                mTextTitle.setText(title);
                            }
                        } catch (IllegalArgumentException e) {
                            // A title with a "%" that starts no escape is no encoded URL: show it.
                            mTextTitle.setText(title);
                        }
                    }
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // Alerts become short toasts; confirm() lets the page's alert call return, and
                    // returning true keeps the WebView from showing its own dialog.
                    if(!TextUtils.isEmpty(message)){
                        ToastUtils.showShortToast(CommonWebViewWithoutParams.this, message);
                    }
                    result.confirm();
                    return true;
                }
            });

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Bridge URLs are consumed here; all other URLs get the default handling.
                    if (url.startsWith("ldjsbridge")) {
                        jsBridgeService.handleURLFromWebview(url);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int i, String s, String s1) {
                    super.onReceivedError(view, i, s, s1);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel(); // 证书无效时不继续加载
                }

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                    isWebviewStarted = true;
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    // The bridge is told the page finished before the ready event is raised, and
                    // only then does the page's pageViewDidLoaded hook run; the spinner is stopped
                    // on every finish either way.
                    if (isWebviewStarted) {
                        jsBridgeService.onWebPageFinished();
                        jsBridgeService.readyWithEventName("LDJSBridgeServiceReady");
                        JsUtil.webLoadJs(mWebView, "pageViewDidLoaded");
                    }
                    isWebviewStarted = false;
                    if(mSwipeRefreshLayout!=null){
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });


            // The bridge is created after both clients are set but before loadUrl, so it exists
            // before any ldjsbridge URL or onPageFinished can reach it.
            if (jsBridgeService == null) {
                jsBridgeService = new LDJSService(mWebView, this, "PluginConfig.json");
            }
            // Page scripts reach JavaScriptInterface through the global name "android".
            mWebView.addJavascriptInterface(new JavaScriptInterface(CommonWebViewWithoutParams.this), "android");
            loadUrl();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //隐藏虚拟按键
        ScreenUtils.hideSystemUI(this);
        //设置状态栏透明
        StatusBarUtils.setTranslucentStatusBar(this);
        //设置状态栏颜色
        StatusBarUtils.setStatusBarFontColor(this,true);
        // Null only when initview returned early; otherwise every resume, including the first
        // after onCreate, calls the page's pageViewDidAppear.
        if(mWebView!=null) {
            JsUtil.webLoadJs(mWebView,"pageViewDidAppear");
        }
    }

    /**
     * Appends the URL-encoded app name and company unless the URL already contains "appname=" with
     * the current encoded name, which stops repeated reloads from stacking parameters. "&" is used
     * when a "?" is present, else "?". Example: "game/index.html" gets the fixed HTTPS base
     * prepended, then becomes ".../game/index.html?appname=X&company=Y".
     */
    private void loadUrl(){
        if(TextUtils.isEmpty(mStringUrl)){
            return;
        }
        if(mStringUrl.startsWith("file://")){
            if(!mStringUrl.contains("appname="+URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppName()))){
                if (mStringUrl.contains("?")){
                    mStringUrl = mStringUrl + "&appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppName())+"&company="+URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppCompany());
                }else{
                    mStringUrl = mStringUrl + "?appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppName())+"&company="+URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppCompany());
                }
            }
            if(mWebView!=null) {
                mWebView.loadUrl(mStringUrl);
            }
        }else{
            //这个不是以http和https开头的
            if(!mStringUrl.startsWith("http://") && !mStringUrl.startsWith("https://")){
                mStringUrl = "https://app.example/"+mStringUrl;
            }
            if(!mStringUrl.contains("appname="+URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppName()))){
                if (mStringUrl.contains("?")){
                    mStringUrl = mStringUrl + "&appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppName())+"&company="+URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppCompany());
                }else{
                    mStringUrl = mStringUrl + "?appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppName())+"&company="+URLEncoder.encode(SharedPreferencesUtil.getInstance(this).getAppCompany());
                }
            }
            if(mWebView!=null) {
                mWebView.loadUrl(mStringUrl);
            }
        }
    }

    @Override
    public void onRefresh() {
        // A page-handled refresh stops the spinner after 1000 ms; a reload waits 2500 ms, though
        // onPageFinished may stop it sooner. With status "1" but no WebView, the delay stays 2500.
        int delayMillis = 2500;
        if ("1".equals(mStringRefreshStatus)){
            if(mWebView!=null){
                JsUtil.webLoadJs(mWebView, "onRefresh");
                delayMillis = 1000;
            }
        }else{
            loadUrl();
            delayMillis = 2500;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mSwipeRefreshLayout!=null){
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        },delayMillis);

    }

    private void onPageViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back: {
                // With backfinish "1", WebView history is walked first and the activity closes
                // only once none is left.
                if("1".equals(mStringIsFinish)){
                    if(mWebView!=null&&mWebView.canGoBack()){
                        mWebView.goBack();
                    }else{
                        finish();
                    }
                }else{
                    finish();
                }
            }
            break;
            case R.id.rl_back_fullsc: {
                // The floating button reuses the title-bar button's handler through performClick,
                // so both follow the same backfinish rule.
                mRelativeBack.performClick();
            }
            break;
        }
    }

    /**
     * Hides only the floating back button used in full-screen mode; the title-bar button is
     * untouched.
     */
    public void hideBackBtn() {
        if (mRelativeBackFullsc != null) {
            mRelativeBackFullsc.setVisibility(View.GONE);
        }
    }

    /**
     * Created once in initview and read by both WebView clients; protected so subclasses can reach
     * it.
     */
    protected LDJSService jsBridgeService;

    @Override
    public Context getContext() {
        return this.getApplicationContext();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
