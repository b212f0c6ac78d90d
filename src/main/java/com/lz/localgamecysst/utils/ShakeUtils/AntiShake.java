package com.lz.localgamecysst.utils.ShakeUtils;

import android.os.SystemClock;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drops repeated clicks: check answers true when the same object was accepted less than 500 ms ago.
 */
public class AntiShake {

    /** object -> time of its last accepted click */
    private final Map<Object, Long> mLastClicks = new WeakHashMap<>();

    public boolean check(Object o) {
        long now = SystemClock.elapsedRealtime();
        Long last = mLastClicks.get(o);
        if (last != null && now - last < 500) {
            return true;
        }
        mLastClicks.put(o, now);
        return false;
    }
}
