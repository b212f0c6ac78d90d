/*
 * Profile answer read by AccountActivity, which fills views only on status 0 and decodes both
 * strings first.
 */
package com.lz.localgamecysst.bean;

/**
 * getUserInfo answer. headurl and nickname arrive URL-encoded.
 */
public class UserInfoBean {
    private int status;
    private String headurl;
    private String nickname;

    public int getStatus() {
        return status;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getNickname() {
        return nickname;
    }
}
