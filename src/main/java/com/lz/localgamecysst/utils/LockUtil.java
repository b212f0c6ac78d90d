/*
 * Keeps the lock points in static state and answers lock status from a per-scene unlock flag saved
 * in preferences. unLockClassScene tests in a fixed order: whether the locktype is a lock at all,
 * then the passed unlock state, then VIP, and only then shows a float. An ad lock offers a video
 * or VIP; any other lock offers only VIP. setLockPoints must run before checkUnLockStatus(String)
 * meets a matching point, since that path reads preferences through mContext.
 */
package com.lz.localgamecysst.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lz.localgamecysst.bean.ClickBean;
import com.lz.localgamecysst.bean.Config;
import com.lz.localgamecysst.bean.LockPointBean;
import com.lz.localgamecysst.interfac.IOnBtnClick;
import com.lz.localgamecysst.interfac.IUnlockSuccess;
import com.lz.localgamecysst.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Scene locks from the start config's locked_points. The unlock callback codes: 0 already
 * unlocked, 1 no lock point, 2 unlocked by a video, 4 the user can use VIP; 3 and 5 mean the VIP
 * page was opened and the unlock waits for a purchase.
 */
public class LockUtil {
    /**
     * The application context is kept so that the static field does not hold an activity.
     */
    private static Context mContext;
    private static List<LockPointBean> mLockPoints = new ArrayList<>();

    public static void setLockPoints(Context context, List<LockPointBean> lockPoints) {
        mContext = context.getApplicationContext();
        // A null list becomes empty so that the loop in checkUnLockStatus needs no check.
        mLockPoints = lockPoints != null ? lockPoints : new ArrayList<LockPointBean>();
    }

    /**
     * Never null: a scene without a lock point comes back unlocked with no locktype.
     */
    public static LockPointBean checkUnLockStatus(String scene) {
        // The default is unlocked; only a matching lock point changes it.
        LockPointBean result = new LockPointBean();
        result.setScene(scene);
        result.setUnlock(true);
        // The loop has no break, so with duplicate entries for a scene the last one wins.
        for (LockPointBean point : mLockPoints) {
            if (scene.equals(point.getScene())) {
                result.setScenename(point.getScenename());
                result.setLocktype(point.getLocktype());
                // The saved flag is read whatever the point's locktype is.
                result.setUnlock(SharedPreferencesUtil.getInstance(mContext).getUnLock(scene));
            }
        }
        return result;
    }

    public static boolean checkUnLockStatus(Context context, String scene, String locktype) {
        // Any locktype other than the two lock types, null included, gives true without reading
        // preferences.
        return !isLockType(locktype) || SharedPreferencesUtil.getInstance(context).getUnLock(scene);
    }

    public static void unLockScene(Activity activity, ViewGroup parent, LockPointBean lockPointBean, boolean b, IUnlockSuccess iUnlockSuccess) {
        unLockClassScene(activity, parent, lockPointBean.getScene(), lockPointBean.isUnlock(), lockPointBean.getLocktype(), b, iUnlockSuccess);
    }

    public static void unLockClassScene(final Activity activity, final ViewGroup parent, String scene, boolean isUnlock, String locktype, boolean b, final IUnlockSuccess iUnlockSuccess) {
        // The order matters. A scene that is not locked reports 1 even for a VIP user, and a VIP
        // user reaches 4 before any float is shown.
        if (!isLockType(locktype)) {
            iUnlockSuccess.onSuccess(1);
        } else if (isUnlock) {
            iUnlockSuccess.onSuccess(0);
        } else if (UserAccountUtil.canUseVip(activity)) {
            iUnlockSuccess.onSuccess(4);
        } else if (Config.LockType.TYPE_AD.equals(locktype)) {
            FloatShowUtil.showUnLockFloat(activity, parent, new IOnBtnClick() {
                @Override
                public void onClick(Object... args) {
                    // Index 0 is the video button; any other index goes to VIP. args[0] must be an
                    // Integer for the cast.
                    if ((int) args[0] == 0) {
                        AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
                            @Override
                            public void playShow(AdShowBean adShowBean) {
                            }

                            @Override
                            public void playSuccess(AdSuccessBean adSuccessBean) {
                                // The float's container is hidden and emptied before the caller is
                                // told.
                                parent.setVisibility(View.GONE);
                                parent.removeAllViews();
                                iUnlockSuccess.onSuccess(2);
                            }

                            @Override
                            public void playFailed(AdErrorBean adErrorBean) {
                                // On failure only a toast appears; the callback is not called and
                                // the float stays.
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        });
                    } else {
                        // The caller hears 5 before the VIP page opens.
                        iUnlockSuccess.onSuccess(5);
                        openVip(activity);
                    }
                }
            });
        } else {
            FloatShowUtil.showVIPUnLockFloat(activity, parent, new IOnBtnClick() {
                @Override
                public void onClick(Object... args) {
                    // Any button of the VIP float leads to 3 and the VIP page.
                    iUnlockSuccess.onSuccess(3);
                    openVip(activity);
                }
            });
        }
    }

    private static boolean isLockType(String locktype) {
        return Config.LockType.TYPE_AD.equals(locktype) || Config.LockType.TYPE_VIP.equals(locktype);
    }

    /**
     * Goes through ClickUtil's czVip branch, so the purchase result returns to this activity under
     * Config.TAG_BUY_VIP.
     */
    private static void openVip(Activity activity) {
        ClickBean clickBean = new ClickBean();
        clickBean.setMethod("czVip");
        ClickUtil.click(activity, clickBean);
    }
}
