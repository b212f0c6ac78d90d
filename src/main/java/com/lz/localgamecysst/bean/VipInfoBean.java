/*
 * VIP status answer. isvip is a string, so test it against "1", not as a number.
 */
package com.lz.localgamecysst.bean;

public class VipInfoBean {
    private int status;
    private String isvip; // 1 是vip
    private String expire_date;

    public int getStatus() {
        return status;
    }

    public String getIsvip() {
        return isvip;
    }

    public String getExpire_date() {
        return expire_date;
    }
}
