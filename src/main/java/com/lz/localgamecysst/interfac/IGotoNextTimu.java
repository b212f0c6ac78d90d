/*
 * Callback with success and failure outcomes plus a grid click.
 */
package com.lz.localgamecysst.interfac;

public interface IGotoNextTimu {
    void Success();

    void Failed();

    void onGridClick();
}
