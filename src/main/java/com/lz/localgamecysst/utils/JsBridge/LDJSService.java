package com.lz.localgamecysst.utils.JsBridge;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Bridge from the page to the activity. The page navigates to ldjsbridge://command; the asset
 * config maps each command to a public no-argument method of the activity, which is then run on
 * the main thread. Unknown commands are ignored.
 */
public class LDJSService {

    private static final String BRIDGE_SCHEME = "ldjsbridge";

    private final WebView mWebView;
    private final LDJSActivityInterface mActivityInterface;
    /** command -> method name */
    private final Map<String, String> mCommands = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mPageReady;
    /** an event asked for before the page finished loading; fired once it has */
    private String mPendingEventName;

    public LDJSService(WebView webView, LDJSActivityInterface activityInterface, String configAssetName) {
        mWebView = webView;
        mActivityInterface = activityInterface;
        loadConfig(configAssetName);
    }

    /**
     * Runs the command of an ldjsbridge://command URL.
     */
    public void handleURLFromWebview(String url) {
        String command = parseCommand(url);
        if (command == null) {
            return;
        }
        final String methodName = mCommands.get(command);
        final Activity activity = mActivityInterface == null ? null : mActivityInterface.getActivity();
        if (methodName == null || activity == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    Method method = activity.getClass().getMethod(methodName);
                    method.invoke(activity);
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The page has loaded; an event asked for earlier is fired now.
     */
    public void onWebPageFinished() {
        mPageReady = true;
        if (mPendingEventName != null) {
            String eventName = mPendingEventName;
            mPendingEventName = null;
            readyWithEventName(eventName);
        }
    }

    /**
     * Fires the DOM event eventName on the page's document.
     */
    public void readyWithEventName(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (!mPageReady) {
            mPendingEventName = eventName;
            return;
        }
        evaluate("document.dispatchEvent(new Event(" + JSONObject.quote(eventName) + "));");
    }

    private void evaluate(final String script) {
        if (mWebView == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.evaluateJavascript(script, null);
                } else {
                    mWebView.loadUrl("javascript:" + script);
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    /**
     * "ldjsbridge://hideBackBtn?x=1" -> "hideBackBtn"; null when not a bridge URL.
     */
    private static String parseCommand(String url) {
        if (url == null || !url.startsWith(BRIDGE_SCHEME + ":")) {
            return null;
        }
        String rest = url.substring(BRIDGE_SCHEME.length() + 1);
        while (rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        int end = rest.length();
        for (int i = 0; i < rest.length(); i++) {
            char c = rest.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                end = i;
                break;
            }
        }
        String command = rest.substring(0, end);
        return command.length() > 0 ? command : null;
    }

    private void loadConfig(String configAssetName) {
        Context context = mActivityInterface == null ? null : mActivityInterface.getContext();
        if (context == null || TextUtils.isEmpty(configAssetName)) {
            return;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(configAssetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            JSONObject config = new JSONObject(out.toString("UTF-8"));
            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String command = keys.next();
                String methodName = config.optString(command, "");
                if (methodName.length() > 0) {
                    mCommands.put(command, methodName);
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
