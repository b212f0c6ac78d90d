/*
 * Builds the form for one ad report and posts it through the shared HttpUtil, which adds the
 * device fields and the server override. Both callbacks are empty, so a failure is neither retried
 * nor shown.
 */
package com.lz.localgamecysst.utils.HTTPUtils;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Reports a played ad (scene, type, code id, clicks) to the server. The answer is not used.
 */
public class GameActionUpLoadUtil {

    public static void submitAdAction(Context context, String scene, String adType, String codeId, int clickCnt) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "submitAdAction");
        params.put("scene", scene);
        params.put("adtype", adType);
        params.put("codeid", codeId);
        // The count is sent as decimal text, for example 3 becomes "3".
        params.put("clickcnt", String.valueOf(clickCnt));
        String url = "https://app.example//miniapp/com/adaction.ashx";
        HttpUtil.getInstance().postFormRequest(context, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }
}
