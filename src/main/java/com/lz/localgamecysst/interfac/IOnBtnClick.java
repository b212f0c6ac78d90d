/*
 * Button callback with positional arguments; IndexActivity reads args[0] as int.
 */
package com.lz.localgamecysst.interfac;

public interface IOnBtnClick {
    void onClick(Object... args);
}
