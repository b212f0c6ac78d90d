/*
 * One OkHttpClient and one main-looper Handler serve every request. postFormRequest builds the
 * form, optionally rewrites the URL, enqueues the call without blocking, and posts either outcome
 * back through the Handler. A non-2xx reply takes the same failure path as a network error.
 */
package com.lz.localgamecysst.utils.HTTPUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.lz.localgamecysst.utils.CacheUtis.SharedPreferencesUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form posts to the app's servers. Every form carries the device id and the login token; the
 * answer is handed to the callback on the main thread. When the system property app.server is
 * set (e.g. http://127.0.0.1:18080), it takes the place of each URL's scheme and host.
 */
public class HttpUtil {
    private static HttpUtil mInstance;
    /**
     * A single client is shared so that connections and threads are reused across calls.
     */
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * OkHttp callbacks run on its own threads, so results are posted through this Handler before
     * they reach callers.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpUtil getInstance() {
        if (mInstance == null) {
            mInstance = new HttpUtil();
        }
        return mInstance;
    }

    public void postFormRequest(Context context, String url, Map<String, String> params, String s, final DataCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        // With null params the form still carries deviceid and token.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        // These are added after the caller's entries. A caller key named deviceid or token would
        // be sent twice, because FormBody keeps duplicates.
        form.add("deviceid", sp.getDeviceId());
        form.add("token", sp.getToken());
        String server = System.getProperty("app.server");
        if (server != null) {
            url = server + url.substring(url.indexOf('/', url.indexOf("://") + 3));
        }
        final Request request = new Request.Builder().url(url).post(form.build()).build();
        // enqueue returns at once, and one of the two callbacks follows later.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.requestFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // A non-2xx code becomes an IOException such as "HTTP 500" and is posted to
                    // requestFailure.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // string() does blocking I/O, so the body is read here on the OkHttp thread before
                // posting.
                final String result = response.body().string();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // requestSuccess may throw (for example while parsing JSON). The exception
                        // is caught and printed so it does not escape on the main thread.
                        try {
                            callBack.requestSuccess(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Adds the app's name to the page's user agent.
     */
    public void setWebViewUserAgent(WebView webView) {
        // Appending keeps the platform's default agent text ahead of the app marker.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " CysstApp");
    }

    public interface DataCallBack {
        void requestSuccess(String result) throws Exception;

        void requestFailure(Request request, IOException e);
    }
}
