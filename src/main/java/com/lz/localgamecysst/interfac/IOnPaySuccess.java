/*
 * Single callback for a completed payment, stored by IndexActivity.
 */
package com.lz.localgamecysst.interfac;

public interface IOnPaySuccess {
    void onSuccess();
}
