// Stand-in for the maker's ad library: the result of a finished ad (code id, ad type, clicks).
package com.lz.lzadutis.bean;

public class AdSuccessBean {
    private final String codeid;
    private final String type;
    private final int clickCnt;

    public AdSuccessBean(String codeid, String type, int clickCnt) {
        this.codeid = codeid;
        this.type = type;
        this.clickCnt = clickCnt;
    }

    public String getCodeid() {
        return codeid;
    }

    public String getType() {
        return type;
    }

    public int getClickCnt() {
        return clickCnt;
    }
}
