package com.lz.localgamecysst.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities, registered in onCreate and removed in onDestroy.
 */
public class AppManager {

    private static AppManager mInstance;

    private final List<Activity> mActivities = new ArrayList<>();

    public static AppManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppManager();
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * The most recently added live activity of exactly this class, or null.
     */
    public Activity getActivity(Class<?> cls) {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (mActivities.get(i).getClass() == cls) {
                return mActivities.get(i);
            }
        }
        return null;
    }
}
