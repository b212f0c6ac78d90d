package com.lz.localgamecysst.utils.HTTPUtils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Reports a played ad (scene, type, code id, clicks) to the server. The answer is not used.
 */
public class GameActionUpLoadUtil {

    private static final String TAG = "GameActionUpLoadUtil";
    private static final String URL_AD_ACTION = "https://app.example//miniapp/com/adaction.ashx";

    public static void submitAdAction(Context context, String scene, String adType, String codeId, int clickCnt) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "submitAdAction");
        params.put("scene", scene == null ? "" : scene);
        params.put("adtype", adType == null ? "" : adType);
        params.put("codeid", codeId == null ? "" : codeId);
        params.put("clickcnt", String.valueOf(clickCnt));
        HttpUtil.getInstance().postFormRequest(context, URL_AD_ACTION, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
                Log.d(TAG, "submitAdAction sent for scene " + params.get("scene"));
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                Log.w(TAG, "submitAdAction failed: " + e);
            }
        });
    }
}
