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
	 * and never refreshed, and a null result means the next call queries again.
	 */
	public static String initIMSI(Context ctx) {
		if (TextUtils.isEmpty(Loml_BaseInfo.gIMSI)) {
			Loml_BaseInfo.gIMSI = ((TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getSubscriberId();
		}
		return Loml_BaseInfo.gIMSI;
	}

}
