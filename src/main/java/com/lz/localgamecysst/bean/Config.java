/*
 * Collects app-wide constants: an app id and key pair, three package-name strings, and string keys
 * grouped into lock types, game scenes, per-scene variants and ad placements. Plain int tags sit
 * alongside them.
 */
package com.lz.localgamecysst.bean;

public class Config {
	public final static String wx_appid = "WX_APP_ID_PLACEHOLDER";
	public final static String wx_appkey = "WX_APP_KEY_PLACEHOLDER";
	public static final String WeChatPackageName = "com.tencent.mm";
	public static final String WEIXINAPPPACKAGEQQ = "com.tencent.mobileqq";
	public static final String QZONE_PAGE = "com.qzone";
	public static final int TAG_UNREGISTER = 0;
	public static final int TAG_BUY_VIP = 1; //购买vip

	/**
	 * These are strings, so compare them with equals against locktype fields such as the one in
	 * LockPointBean.
	 */
	public static class LockType {
		public static final String TYPE_AD = "1"; //广告解锁
		public static final String TYPE_VIP = "2"; //vip解锁
	}

	public static class GameScene{
		public static final String sczm = "sczm";
		public static final String ywdc = "ywdc";
		public static final String tzds = "tzds";
		public static final String cytz = "cytz";
	}

	/**
	 * Each of the four GameScene keys appears twice here, once with the ts_ prefix and once with
	 * tl_, for eight keys in all.
	 */
	public static class TiLiScene{
		public static final String ts_ywdc = "ts_ywdc";
		public static final String ts_tzds = "ts_tzds";
		public static final String ts_cytz = "ts_cytz";
		public static final String ts_sczm = "ts_sczm";


		public static final String tl_ywdc = "tl_ywdc";
		public static final String tl_tzds = "tl_tzds";
		public static final String tl_cytz = "tl_cytz";
		public static final String tl_sczm = "tl_sczm";
	}

	/**
	 * The constant names differ from their values (jiesuo is "js", splash1 is "kp1"), so match on
	 * the value, not the name.
	 */
	public static class AdScene{
		public static final String jiesuo = "js"; // 解锁
		public static final String jihuo = "jh"; // 激活
		public static final String tishi = "ts"; // 提示
		public static final String free_tishi = "mfts"; // 免费提示
		public static final String xxl = "xxl";
		public static final String end_cp = "end_cp";
		public static final String start_cp = "start_cp";
		public static final String splash1 = "kp1"; // 启动页广告1
		public static final String splash2 = "kp2"; // 启动页广告2
	}
}
