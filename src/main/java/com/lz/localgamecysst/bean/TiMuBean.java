/*
 * Holds one question row with its text, four options, answer, category fields and per-user state.
 * getTimu, the four option getters, getStype and getClassname URL-decode on every call, while
 * setters store the raw text; other strings come back as stored. The adapters route rows by
 * datika_isfenlei and style numbered cells from lv, ti_status and ti_isbiaoji. Heading rows reuse
 * optiona as their second text.
 */
package com.lz.localgamecysst.bean;

import java.net.URLDecoder;

public class TiMuBean {
    private String tid; // 题目id
    private String timu; // 题目
    private String optiona; // 选项a
    private String optionb; // 选项b
    private String optionc; // 选项c
    private String optiond; // 选项d
    private String answer; // 答案
    private String sort; // 排序
    private String classid; // 二级分级id
    private String stype; // 大分类名称
    private String classid1; // 大分类id
    private String classname; // 二级分级名称
    private String slevel;
    private int status;
    private String sort1;
    private String locktype;
    private String lv;
    private String total_lv;
    private String user_level;
    private String next_level_must_vip;
    private String next_level_need_unlock;
    private int ti_status; // 0 未答 1 答对 2 答错
    private int ti_isbiaoji; // 1 已标记
    private int user_selectOption;
    private int datika_isfenlei; // 0 题号格 1/2 分类标题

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
        // Decoding happens on each read, so every rebind decodes again. A null value makes decode
        // throw.
        return URLDecoder.decode(this.timu);
    }
    public void setOptiona(String optiona) {
        this.optiona = optiona;
    }
    public String getOptiona() {
        // Heading rows read this field through SelectKaoshiUnFinishFLAdapter too. It must
        // therefore be URL-encoded text, or plain text with no malformed '%' sequences and no '+'
        // meant literally.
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
        // Unlike the option getters, this returns the stored text unchanged.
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

    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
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

    /**
     * Rows with datika_isfenlei 0 need decimal integer text here, because SelectKaoshiLevelAdapter
     * parses it with Integer.parseInt.
     */
    public String getLv() {
        return lv;
    }
    /**
     * This field and the level fields below it have getters only; nothing in this class assigns
     * them.
     */
    public String getTotal_lv() {
        return total_lv;
    }
    public String getUser_level() {
        return user_level;
    }
    public String getNext_level_must_vip() {
        return next_level_must_vip;
    }
    public String getNext_level_need_unlock() {
        return next_level_need_unlock;
    }
    /**
     * SelectKaoshiLevelAdapter treats any value above 0 as answered. Once finished, it separates 1
     * from every other positive value.
     */
    public int getTi_status() {
        return ti_status;
    }
    public void setTi_status(int ti_status) {
        this.ti_status = ti_status;
    }
    /**
     * Any positive value, not just 1, shows the mark icon while unfinished.
     */
    public int getTi_isbiaoji() {
        return ti_isbiaoji;
    }
    public void setTi_isbiaoji(int ti_isbiaoji) {
        this.ti_isbiaoji = ti_isbiaoji;
    }
    public int getUser_selectOption() {
        return user_selectOption;
    }
    public void setUser_selectOption(int user_selectOption) {
        this.user_selectOption = user_selectOption;
    }
    /**
     * Values 0, 1 and 2 select one of the two delegates, and any other value matches neither.
     */
    public int getDatika_isfenlei() {
        return datika_isfenlei;
    }
    public void setDatika_isfenlei(int datika_isfenlei) {
        this.datika_isfenlei = datika_isfenlei;
    }
}
