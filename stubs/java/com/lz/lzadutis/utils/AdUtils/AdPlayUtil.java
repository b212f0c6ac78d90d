// Stand-in for the maker's ad library (an ad service): it shows no ad. Each play request reports
// playShow and then playSuccess (type "stub", empty code id, 0 clicks), posted to the main looper.
package com.lz.lzadutis.utils.AdUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;

public class AdPlayUtil {

    public static AdPlayUtil getInstance(Context context) {
        return new AdPlayUtil();
    }

    /** Splash ad into container (widthPx x heightPx); the container is left untouched. */
    public void playKpAd(Activity activity, ViewGroup container, int widthPx, int heightPx, AdPlayStatus status) {
        reportPlayed(status);
    }

    /** Rewarded video ad. */
    public void playJlAd(Activity activity, AdPlayStatus status) {
        reportPlayed(status);
    }

    private static void reportPlayed(final AdPlayStatus status) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                status.playShow(new AdShowBean());
                status.playSuccess(new AdSuccessBean("", "stub", 0));
            }
        });
    }

    public interface AdPlayStatus {
        void playShow(AdShowBean adShowBean);

        void playSuccess(AdSuccessBean adSuccessBean);

        void playFailed(AdErrorBean adErrorBean);
    }
}
