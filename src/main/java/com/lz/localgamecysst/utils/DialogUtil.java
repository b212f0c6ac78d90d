/*
 * Builds a system AlertDialog on each call and shows it at once. Each button dismisses the dialog
 * before reporting its index. The singleton holds no state, so one instance serves every caller.
 */
package com.lz.localgamecysst.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lz.localgamecysst.interfac.IOnBtnClick;

/**
 * Two-button notice dialog. The callback gets the button index: 0 the left button, 1 the right
 * one (left out when its text is empty).
 */
public class DialogUtil {
    private static DialogUtil mInstance;

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DialogUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DialogUtil();
        }
        return mInstance;
    }

    public void showZhuxiaoDialog(Context context, String title, String msg, String leftBtn, String rightBtn, boolean cancelable, final IOnBtnClick iOnBtnClick) {
        // The left button is always added. With cancelable true, back or an outside touch closes
        // the dialog without calling iOnBtnClick, because cancelling does not fire the button
        // listeners.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setNegativeButton(leftBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (iOnBtnClick != null) {
                            iOnBtnClick.onClick(0);
                        }
                    }
                });
        // TextUtils.isEmpty treats null and "" alike, so both give a one-button dialog.
        if (!TextUtils.isEmpty(rightBtn)) {
            builder.setPositiveButton(rightBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (iOnBtnClick != null) {
                        iOnBtnClick.onClick(1);
                    }
                }
            });
        }
        builder.show();
    }
}
