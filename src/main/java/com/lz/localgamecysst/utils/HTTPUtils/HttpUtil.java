package com.lz.localgamecysst.utils.HTTPUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lz.localgamecysst.utils.CacheUtis.SharedPreferencesUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Form posts to the app's servers. Every form carries the device id and the login token; the
 * answer is handed to the callback on the main thread.
 */
public class HttpUtil {

    /** Java system property that points every request at another server, e.g. http://127.0.0.1:18080 */
    private static final String PROPERTY_SERVER = "app.server";
    /** Appended to the WebView's user agent so pages can tell they run inside the app. */
    private static final String USER_AGENT_TOKEN = "CysstApp/1.0";

    private static volatile HttpUtil mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mHandler;

    private HttpUtil() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (HttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Posts params (may be null) as a form, adding deviceid and token.
     * The fourth argument is not used (every caller passes "").
     */
    public void postFormRequest(Context context, String url, Map<String, String> params, String s, final DataCallBack callBack) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null) {
                    formBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        if (context != null) {
            SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
            String token = sp.getToken();
            formBuilder.add("deviceid", sp.getDeviceId());
            formBuilder.add("token", token == null ? "" : token);
        }

        Request request;
        try {
            request = new Request.Builder()
                    .url(replaceServer(url))
                    .post(formBuilder.build())
                    .build();
        } catch (IllegalArgumentException | NullPointerException e) {
            deliverFailure(callBack, null, new IOException("bad url: " + url, e));
            return;
        }

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callBack, call.request(), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverFailure(callBack, call.request(), new IOException("HTTP " + response.code() + " for " + call.request().url()));
                        return;
                    }
                    ResponseBody body = response.body();
                    deliverSuccess(callBack, body == null ? "" : body.string());
                } catch (IOException e) {
                    deliverFailure(callBack, call.request(), e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Adds the app's token to the user agent of the page's settings (once).
     */
    public void setWebViewUserAgent(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        String userAgent = settings.getUserAgentString();
        if (userAgent == null) {
            userAgent = "";
        }
        if (!userAgent.contains(USER_AGENT_TOKEN)) {
            settings.setUserAgentString(userAgent.length() > 0 ? userAgent + " " + USER_AGENT_TOKEN : USER_AGENT_TOKEN);
        }
    }

    /**
     * With the system property app.server set, swaps the scheme and host(+port) of url for it and
     * keeps the rest (path, query) exactly as written, "//" included.
     */
    private static String replaceServer(String url) {
        String server = System.getProperty(PROPERTY_SERVER);
        if (server == null || server.trim().length() == 0 || url == null) {
            return url;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int authorityStart = schemeEnd + 3;
        int restStart = url.length();
        for (int i = authorityStart; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                restStart = i;
                break;
            }
        }
        return server + url.substring(restStart);
    }

    private void deliverSuccess(final DataCallBack callBack, final String result) {
        if (callBack == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callBack.requestSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void deliverFailure(final DataCallBack callBack, final Request request, final IOException e) {
        if (callBack == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.requestFailure(request, e);
            }
        });
    }

    public interface DataCallBack {
        void requestSuccess(String result) throws Exception;

        void requestFailure(Request request, IOException e);
    }
}
