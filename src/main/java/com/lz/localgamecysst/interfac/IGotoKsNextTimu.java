/*
 * Callback with success and failure paths, each given the chosen option.
 */
package com.lz.localgamecysst.interfac;

public interface IGotoKsNextTimu {
    void Success(int selectOption);

    void Failed(int selectOption);
}
