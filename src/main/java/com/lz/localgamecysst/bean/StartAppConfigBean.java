/*
 * Holds the configuration returned at app start: a status and message, string flags, lists of
 * tracking and lock points, an ad cooldown, share text and ad slot settings. It is a getter/setter
 * holder with no defaults and no checks. Strings and lists stay null and numbers stay 0 until set,
 * and the getters return the stored list references directly.
 */
package com.lz.localgamecysst.bean;

import java.util.List;

public class StartAppConfigBean {
	/**
	 * Read through getStatus; this class gives its values no meaning.
	 */
	private int status;
	private String msg;
	private String show_pay_confirm; //充值时用户的确认页（0-不跳，1-跳）
	private String oaid_cert;
	private String force_active; //强制活跃版本
	/**
	 * Holds TjPointBean and LockPointBean entries. Callers should handle null when a list was
	 * never set.
	 */
	private List<TjPointBean> tj_points;
	private List<LockPointBean> locked_points;//业务场景锁广告显示点
	/**
	 * Stored in seconds as a long, so convert it before comparing with millisecond timestamps.
	 */
	private long kp_cd_sec; //开屏（激励视频屏）CD时间（0-表示没有冷却时间）
	private String show_smrz_dlg; //是否弹出实名制确认框(0-不弹, 1-弹框)
	private String share_text; //分享文字

	/**
	 * One platform config string per placement, kp, aw, qp and cp, matching the four placement
	 * prefixes shared by both code id groups below.
	 */
	private String kp_plat_cfg;
	private String aw_plat_cfg;
	private String qp_plat_cfg;
	private String cp_plat_cfg;

	/**
	 * Slot ids for the gdt group, which includes a bn slot that the csj group lacks.
	 */
	private String gdt_kp_codeid;
	private String gdt_aw_codeid;
	private String gdt_qp_codeid;
	private String gdt_cp_codeid;
	private String gdt_bn_codeid; //横幅广告位

	/**
	 * Slot ids for the csj group, which includes an xxl slot that the gdt group lacks, so not
	 * every placement exists in both.
	 */
	private String csj_kp_codeid;
	private String csj_aw_codeid;
	private String csj_qp_codeid;
	private String csj_cp_codeid;
	private String csj_xxl_codeid;//消消乐

	/**
	 * Returned as stored, without the URL decoding that other beans apply to text.
	 */
	public String getShare_text() {
		return share_text;
	}

	public void setShare_text(String share_text) {
		this.share_text = share_text;
	}

	public String getForce_active() {
		return force_active;
	}

	public void setForce_active(String force_active) {
		this.force_active = force_active;
	}

	public String getOaid_cert() {
		return oaid_cert;
	}

	public void setOaid_cert(String oaid_cert) {
		this.oaid_cert = oaid_cert;
	}

	public String getShow_pay_confirm() {
		return show_pay_confirm;
	}

	public void setShow_pay_confirm(String show_pay_confirm) {
		this.show_pay_confirm = show_pay_confirm;
	}

	public List<TjPointBean> getTj_points() {
		return tj_points;
	}

	public void setTj_points(List<TjPointBean> tj_points) {
		this.tj_points = tj_points;
	}

	public List<LockPointBean> getLocked_points() {
		return locked_points;
	}

	public void setLocked_points(List<LockPointBean> locked_points) {
		this.locked_points = locked_points;
	}

	/**
	 * Returns 0 both when 0 was stored and when nothing was set, so the two cases can't be told
	 * apart.
	 */
	public long getKp_cd_sec() {
		return kp_cd_sec;
	}

	public void setKp_cd_sec(long kp_cd_sec) {
		this.kp_cd_sec = kp_cd_sec;
	}

	public String getShow_smrz_dlg() {
		return show_smrz_dlg;
	}

	public void setShow_smrz_dlg(String show_smrz_dlg) {
		this.show_smrz_dlg = show_smrz_dlg;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getKp_plat_cfg()
	{
		return kp_plat_cfg;
	}

	public void setKp_plat_cfg(String kp_plat_cfg)
	{
		this.kp_plat_cfg = kp_plat_cfg;
	}

	public String getAw_plat_cfg()
	{
		return aw_plat_cfg;
	}

	public void setAw_plat_cfg(String aw_plat_cfg)
	{
		this.aw_plat_cfg = aw_plat_cfg;
	}

	public String getQp_plat_cfg()
	{
		return qp_plat_cfg;
	}

	public void setQp_plat_cfg(String qp_plat_cfg)
	{
		this.qp_plat_cfg = qp_plat_cfg;
	}

	public String getCp_plat_cfg()
	{
		return cp_plat_cfg;
	}

	public void setCp_plat_cfg(String cp_plat_cfg)
	{
		this.cp_plat_cfg = cp_plat_cfg;
	}

	public String getCsj_kp_codeid() {
		return csj_kp_codeid;
	}

	public void setCsj_kp_codeid(String csj_kp_codeid) {
		this.csj_kp_codeid = csj_kp_codeid;
	}

	public String getCsj_aw_codeid() {
		return csj_aw_codeid;
	}

	public void setCsj_aw_codeid(String csj_aw_codeid) {
		this.csj_aw_codeid = csj_aw_codeid;
	}

	public String getCsj_qp_codeid() {
		return csj_qp_codeid;
	}

	public void setCsj_qp_codeid(String csj_qp_codeid) {
		this.csj_qp_codeid = csj_qp_codeid;
	}

	public String getCsj_cp_codeid() {
		return csj_cp_codeid;
	}

	public void setCsj_cp_codeid(String csj_cp_codeid) {
		this.csj_cp_codeid = csj_cp_codeid;
	}

	public String getCsj_xxl_codeid() {
		return csj_xxl_codeid;
	}

	public void setCsj_xxl_codeid(String csj_xxl_codeid) {
		this.csj_xxl_codeid = csj_xxl_codeid;
	}

	public String getGdt_kp_codeid() {
		return gdt_kp_codeid;
	}

	public void setGdt_kp_codeid(String gdt_kp_codeid) {
		this.gdt_kp_codeid = gdt_kp_codeid;
	}

	public String getGdt_aw_codeid() {
		return gdt_aw_codeid;
	}

	public void setGdt_aw_codeid(String gdt_aw_codeid) {
		this.gdt_aw_codeid = gdt_aw_codeid;
	}

	public String getGdt_qp_codeid() {
		return gdt_qp_codeid;
	}

	public void setGdt_qp_codeid(String gdt_qp_codeid) {
		this.gdt_qp_codeid = gdt_qp_codeid;
	}

	public String getGdt_cp_codeid() {
		return gdt_cp_codeid;
	}

	public void setGdt_cp_codeid(String gdt_cp_codeid) {
		this.gdt_cp_codeid = gdt_cp_codeid;
	}

	public String getGdt_bn_codeid() {
		return gdt_bn_codeid;
	}

	public void setGdt_bn_codeid(String gdt_bn_codeid) {
		this.gdt_bn_codeid = gdt_bn_codeid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
