package com.lz.localgamecysst.utils.JsBridge;

import android.webkit.WebView;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Bridge from the page to the activity: the page navigates to ldjsbridge://command, and the
 * asset config maps the command to a public no-argument method of the activity, which is run.
 * readyWithEventName fires a DOM event in the page.
 */
public class LDJSService {
    private final WebView mWebView;
    private final LDJSActivityInterface mActivityInterface;
    private JSONObject mCommands = new JSONObject();
    private boolean mPageFinished;

    public LDJSService(WebView webView, LDJSActivityInterface activityInterface, String configAssetName) {
        mWebView = webView;
        mActivityInterface = activityInterface;
        try (InputStream in = activityInterface.getContext().getAssets().open(configAssetName)) {
            mCommands = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleURLFromWebview(String url) {
        String command = url.substring("ldjsbridge://".length()).split("[/?#]")[0];
        String methodName = mCommands.optString(command);
        if (methodName.isEmpty()) {
            return;
        }
        try {
            mActivityInterface.getActivity().getClass().getMethod(methodName).invoke(mActivityInterface.getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onWebPageFinished() {
        mPageFinished = true;
    }

    /**
     * Fires the DOM event in the page once it has finished loading.
     */
    public void readyWithEventName(String eventName) {
        if (mPageFinished) {
            mWebView.evaluateJavascript("document.dispatchEvent(new Event(" + JSONObject.quote(eventName) + "));", null);
        }
    }
}
