/*
 * Plain holder for one lock point: a scene key, its display name, an unlocked flag, and a lock
 * type string matching Config.LockType values. It checks nothing.
 */
package com.lz.localgamecysst.bean;

public class LockPointBean {

	private boolean isUnlock;
	private String scene;
	private String scenename;
	private String locktype; //1广告 2vip

	public boolean isUnlock() {
		return isUnlock;
	}

	public void setUnlock(boolean unlock) {
		isUnlock = unlock;
	}

	public String getScene() {
		return scene;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	public String getScenename() {
		return scenename;
	}

	public void setScenename(String scenename) {
		this.scenename = scenename;
	}

	public String getLocktype() {
		return locktype;
	}

	public void setLocktype(String locktype) {
		this.locktype = locktype;
	}
}
