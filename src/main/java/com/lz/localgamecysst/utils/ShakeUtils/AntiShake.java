package com.lz.localgamecysst.utils.ShakeUtils;

import android.os.SystemClock;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drops repeated clicks: check answers true when the same object was accepted less than
 * INTERVAL_MS ago.
 */
public class AntiShake {

    private static final long INTERVAL_MS = 500;

    /** object -> time of its last accepted click */
    private final Map<Object, Long> mLastClicks = new WeakHashMap<>();

    /**
     * true: a repeat within the interval, drop the click; false: accept it.
     */
    public boolean check(Object o) {
        if (o == null) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        Long last = mLastClicks.get(o);
        if (last != null && now - last < INTERVAL_MS) {
            return true;
        }
        mLastClicks.put(o, now);
        return false;
    }
}
