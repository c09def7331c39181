/*
 * Lazily created single holder for the logged-in user's uid, name, token, third-party uid,
 * white-list flag and login type, read and written through plain getters and setters. Every caller
 * of getInstance shares one object, so a setter call is seen everywhere.
 */
package com.valratec.mobile.net.status;

import android.text.TextUtils;

public class Loml_UserInfo {
	
	private Loml_UserInfo(){
	}
	
	private static Loml_UserInfo mInstance = null;
	
	private String uid = "";
	private String userName = "";
	private String token = "";
	private String thirdUid = "";
	
	public String getThirdUid() {
		return thirdUid;
	}

	public void setThirdUid(String thirdUid) {
		this.thirdUid = thirdUid;
	}

	private int whiteListFlag;
	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getWhiteListFlag() {
		return whiteListFlag;
	}

	public void setWhiteListFlag(int whiteListFlag) {
		this.whiteListFlag = whiteListFlag;
	}

	private String type = "1";// 登录类型


	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * The creation check is unsynchronized.
	 */
	public static Loml_UserInfo getInstance(){
		if(null == mInstance){
			mInstance = new Loml_UserInfo();
		}
		
		return mInstance;
	}
	
	/**
	 * An empty or null type, for example after setType(""), reads back as the default "1".
	 */
	public String getType() {
		if (TextUtils.isEmpty(type)) {
			return "1";
		}
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Returns the instance without creating it, so it is null until getInstance has run.
	 */
	public static Loml_UserInfo getmInstance() {
		return mInstance;
	}

	@Override
	public String toString() {
		// The login type is not included in this string.
		return "Loml_UserInfo [uid=" + uid + ", userName=" + userName
				+ ", token=" + token + ", thirdUid=" + thirdUid
				+ ", whiteListFlag=" + whiteListFlag + "]";
	}

    

}
