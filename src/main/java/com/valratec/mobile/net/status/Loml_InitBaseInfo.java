package com.valratec.mobile.net.status;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 初始化基本信息
 */
public class Loml_InitBaseInfo {

	/**
	 * Queries TelephonyManager only while the cached IMSI is empty. A non-empty value is reused
	 * and never refreshed, and a null result, or a query refused for want of the phone-state
	 * permission, means the next call queries again.
	 */
	public static String initIMSI(Context ctx) {
		if (TextUtils.isEmpty(Loml_BaseInfo.gIMSI)) {
			try {
				Loml_BaseInfo.gIMSI = ((TelephonyManager) ctx
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getSubscriberId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		return Loml_BaseInfo.gIMSI;
	}

}
