// Stand-in for the maker's ad library: why an ad failed (-1 means the caller shows no toast).
package com.lz.lzadutis.bean;

public class AdErrorBean {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
