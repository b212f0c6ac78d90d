package com.lz.localgamecysst.bean;

import java.net.URLDecoder;

/**
 * One quiz question. The text fields arrive URL-encoded, and only their getters decode them.
 */
public class TiBean {
    private String tid; // 题目id
    private String timu; // 题目
    private String optiona; // 选项a
    private String optionb; // 选项b
    private String optionc; // 选项c
    private String optiond; // 选项d
    /**
     * Returned raw, unlike the option texts, so compare it against the stored option codes, not
     * against the decoded text.
     */
    private String answer; // 答案
    private String sort; // 排序
    /**
     * classid is the sub-category and classid1 the top-level category. Do not swap them when
     * filtering.
     */
    private String classid; // 二级分级id
    private String stype; // 大分类名称
    private String classid1; // 大分类id
    private String classname; // 二级分级名称
    private String slevel;
    private String status;
    private String sort1;
    private String locktype;

    public void setTid(String tid) {
        this.tid = tid;
    }
    public String getTid() {
        return this.tid;
    }
    public void setTimu(String timu) {
        this.timu = timu;
    }
    public String getTimu() {
        // Like the other decoding getters, this throws when the field was never set.
        return URLDecoder.decode(this.timu);
    }
    public void setOptiona(String optiona) {
        this.optiona = optiona;
    }
    public String getOptiona() {
        return URLDecoder.decode(this.optiona);
    }
    public void setOptionb(String optionb) {
        this.optionb = optionb;
    }
    public String getOptionb() {
        return URLDecoder.decode(this.optionb);
    }
    public void setOptionc(String optionc) {
        this.optionc = optionc;
    }
    public String getOptionc() {
        return URLDecoder.decode(this.optionc);
    }
    public void setOptiond(String optiond) {
        this.optiond = optiond;
    }
    public String getOptiond() {
        return URLDecoder.decode(this.optiond);
    }
    public void setAnswer(String answer) {
        this.answer = answer;
    }
    public String getAnswer() {
        return this.answer;
    }
    public void setSort(String sort) {
        this.sort = sort;
    }
    public String getSort() {
        return this.sort;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }
    public String getClassid() {
        return this.classid;
    }
    public void setStype(String stype) {
        this.stype = stype;
    }
    public String getStype() {
        return URLDecoder.decode(this.stype);
    }

    public void setClassid1(String classid1) {
        this.classid1 = classid1;
    }
    public String getClassid1() {
        return this.classid1;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }
    public String getClassname() {
        return URLDecoder.decode(this.classname);
    }

    public void setSlevel(String slevel) {
        this.slevel = slevel;
    }
    public String getSlevel() {
        return this.slevel;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    public String getStatus() {
        return this.status;
    }

    public void setSort1(String sort1) {
        this.sort1 = sort1;
    }
    public String getSort1() {
        return this.sort1;
    }

    public void setLocktype(String locktype) {
        this.locktype = locktype;
    }
    public String getLocktype() {
        return this.locktype;
    }
}
