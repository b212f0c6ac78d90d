/*
 * Parsed sign-in answer. Only status and token are readable, and the other fields have no getters.
 */
package com.lz.localgamecysst.bean;

/**
 * The WeChat sign-in answer of WxLogin.ashx.
 */
public class UserAccountBean {
    private int status;
    private String msg;
    private String token;
    private String userid;
    private String nickname;
    private String headurl;

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }
}
