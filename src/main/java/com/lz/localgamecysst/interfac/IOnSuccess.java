/*
 * Single success callback that takes no arguments and returns nothing.
 */
package com.lz.localgamecysst.interfac;

public interface IOnSuccess {
    void onSuccess();
}
