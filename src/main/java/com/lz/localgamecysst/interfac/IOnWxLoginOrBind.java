/*
 * Receives the parsed sign-in answer; IndexActivity stores one such listener.
 */
package com.lz.localgamecysst.interfac;

import com.lz.localgamecysst.bean.UserAccountBean;

public interface IOnWxLoginOrBind {
    void onBindOrLoginResult(UserAccountBean bean);
}
