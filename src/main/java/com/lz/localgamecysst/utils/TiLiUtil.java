/*
 * Stores each scene's remaining count in preferences under the scene plus CalendarUtil's
 * start-of-today value. A key not yet saved reads as the scene's default, so a new key starts
 * full. hasTili and cutTili skip the count entirely for VIP users.
 */
package com.lz.localgamecysst.utils;

import android.content.Context;

import com.lz.localgamecysst.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.lzadutis.utils.CalendarUtil;

/**
 * Daily counts per scene (free exams, levels one video unlocks). Each day starts again at the
 * scene's default count; VIP users are never limited.
 */
public class TiLiUtil {

    public static int getDefaultTiliCnt(String scene) {
        // Two fixed scenes get 3. Any scene starting with "cys_kaoshi_", such as "cys_kaoshi_1",
        // gets 2. Others get 0, so non-VIP users have none there.
        if ("tl_xuanzepanduan".equals(scene) || "tl_fenlei".equals(scene)) {
            return 3;
        }
        // equals on the constants is null-safe, but startsWith needs this null check.
        if (scene != null && scene.startsWith("cys_kaoshi_")) {
            return 2;
        }
        return 0;
    }

    public static boolean hasTili(Context context, String scene) {
        return UserAccountUtil.canUseVip(context) || getTodayTili(context, scene) > 0;
    }

    public static void cutTili(Context context, String scene) {
        if (UserAccountUtil.canUseVip(context)) {
            return;
        }
        int cnt = getTodayTili(context, scene);
        // The count never drops below 0, and at 0 nothing is written.
        if (cnt > 0) {
            SharedPreferencesUtil.getInstance(context).setTiliCnt(getTodayKey(scene), cnt - 1);
        }
    }

    private static int getTodayTili(Context context, String scene) {
        return SharedPreferencesUtil.getInstance(context).getTiliCnt(getTodayKey(scene), getDefaultTiliCnt(scene));
    }

    private static String getTodayKey(String scene) {
        return scene + "_" + CalendarUtil.getTodayFirstTime();
    }
}
