package com.lz.localgamecysst.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Asks the package manager about other apps.
 */
public class ApkFile {

    /**
     * true when a package of that name is installed.
     */
    public static boolean isAPKinstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
