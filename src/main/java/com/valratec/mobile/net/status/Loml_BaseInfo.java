/*
 * Global mutable configuration kept in static fields: app id and key, channel, site and agent ids,
 * versions, screen orientation and third-party keys. These start as empty strings or fixed
 * defaults until other code assigns them, and every reader sees the same values. paramOut writes
 * some of them to the log through UtilCom.
 */
package com.valratec.mobile.net.status;

import android.content.Context;

import com.valratec.mobile.utils.UtilCom;

public class Loml_BaseInfo {

	//本地的channel version
	public static final String gVersion = "1.0";
	// 设备imsi
	public static String gIMSI;
	public static Context gContext;
	public static String gAppId = ""; // GAME_ID 识别游戏id
	public static String gAppKey = ""; // 游戏key
	public static String gChannelId = "";//渠道id
	// 是否是支付回调
	public static boolean gIsPayCallback = false;
	public static boolean gIsRestartWhenSwitchAccount;
	//游戏版本号
	public static String gameVersion = "";
	public static String gsdkVersion = "";
	public static int screenOrientation = 1;//设置横竖屏
	public static String facebook_app_id = "";//facebookid

	public static String bugly_appid="";
	public static String isopen_bugly="";//是否开启异常收集功能1 是 0 否


	public static String appsf_dev_key="";//appsfluer的key
	public static String site_id="100";
	public static String agent_id="100";//渠道号

	public static String fb_senderid = "";//fb 的senderid

/**
 * Logs only these four fields; the app id, key and channel fields are not printed.
 */
public static void paramOut(){
	UtilCom.tptwLog("fb_senderid="+fb_senderid);
	UtilCom.tptwLog("appsf_dev_key="+appsf_dev_key);
	UtilCom.tptwLog("gsdkVersion="+gsdkVersion);
	UtilCom.tptwLog("facebook_app_id="+facebook_app_id);
}

}
