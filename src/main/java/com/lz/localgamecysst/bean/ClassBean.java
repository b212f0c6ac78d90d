/*
 * Holds one category record as strings. Only the name is URL-decoded, on every read, while its
 * setter stores the encoded text.
 */
package com.lz.localgamecysst.bean;

import java.net.URLDecoder;

public class ClassBean
{
	private String classname; 
	private String classid;
	private String locktype;
	public String ticount;
	public String slevel;

	public void setClassid(String classid) {
		this.classid = classid;
	}
	public String getClassid() {
		return this.classid;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	/**
	 * Uses the platform default charset and turns '+' into spaces. It throws when the stored name
	 * is null or holds a malformed '%' escape.
	 */
	public String getClassname() {
		return URLDecoder.decode(this.classname);
	}
	public void setLocktype(String locktype) {
		this.locktype = locktype;
	}
	public String getLocktype() {
		return this.locktype;
	}

	public String getSlevel() {
		return slevel;
	}
	public void setSlevel(String slevel) {
		this.slevel = slevel;
	}
	public String getTicount() {
		return ticount;
	}
	public void setTicount(String ticount) {
		this.ticount = ticount;
	}
}
