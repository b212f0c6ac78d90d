package com.lz.localgamecysst.interfac;

/**
 * code 0/1/2/4: the scene is unlocked now; 3/5: waiting for a VIP purchase.
 */
public interface IUnlockSuccess {
    void onSuccess(int code);
}
