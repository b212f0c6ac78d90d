/*
 * Holds one record whose fields arrive URL-encoded. Every getter except getZid decodes on each
 * call, and the setters store the raw text. Being Serializable lets it be passed in an Intent or
 * Bundle.
 */
package com.lz.localgamecysst.bean;

import java.io.Serializable;
import java.net.URLDecoder;

public class CzsBean implements Serializable
{
	private String zid; 
	private String zname; 
	private String zicon; 
	private String z_jianjie;
	private String z_gongxiao;
	private String z_chongpao;

	public String getZid()
	{
		return zid;
	}

	public void setZid(String zid)
	{
		this.zid = zid;
	}
	public String getZname()
	{
		return URLDecoder.decode(zname);
	}

	public void setZname(String zname) {
		this.zname = zname;
	}
	public String getZicon()
	{
		// The icon value is decoded like the text fields. If any decoded field is null, its getter
		// throws.
		return URLDecoder.decode(zicon);
	}

	public void setZicon(String zicon)
	{
		this.zicon = zicon;
	}
	public String getZ_jianjie()
	{
		return URLDecoder.decode(z_jianjie);
	}
	public void setZ_jianjie(String z_jianjie) {
		this.z_jianjie = z_jianjie;
	}
	public String getZ_gongxiao()
	{
		return URLDecoder.decode(z_gongxiao);
	}
	public void setZ_gongxiao(String z_gongxiao) {
		this.z_gongxiao = z_gongxiao;
	}
	public String getZ_chongpao()
	{
		return URLDecoder.decode(z_chongpao);
	}
	public void setZ_chongpao(String z_chongpao) {
		this.z_chongpao = z_chongpao;
	}
}
