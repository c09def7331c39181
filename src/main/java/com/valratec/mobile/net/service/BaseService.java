/*
 * Holds the server endpoints as static strings built from one base address, plus helpers shared by
 * services that extend the HTTP utility. setUrl reads the base from an app string resource and
 * derives every endpoint by appending a fixed path. Until setUrl runs, every endpoint is the empty
 * string, so callers need it to run first. transformsException turns a non-200 status into an
 * exception. encryptUDID returns the device id from the application context, re-running
 * login-control init when that id is empty.
 */
package com.valratec.mobile.net.service;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.valratec.mobile.Loml_LoginControl;
import com.valratec.mobile.net.context.Lhwl_ApplicationContext;
import com.valratec.mobile.net.exception.NetworkException;
import com.valratec.mobile.net.exception.TimeoutException;
import com.valratec.mobile.net.net.HttpCallResult;
import com.valratec.mobile.net.net.HttpUtility;
import com.valratec.mobile.utils.UtilCom;

public class BaseService extends HttpUtility {
    public static final String HEADHTTP = "http://";
    public static final String HEADHTTPS = "https://";
    public static final String URLTYPE_TPLAY = "TYPE_TPLAY";
    public static final String URLTYPE_SHENHE = "TYPE_SHENHE";
    public static final String URLTYPE_HIHI = "TYPE_HIHI";
    public static String URLTYPE="";
    public static String COMMON_URL = ""; //地址
    public static String GIFT_CENTER = ""; // 礼包,虚拟币
    public static String OM_USER = ""; // user_en
    public static String BASE_URL = ""; // 登录
    public static String PAY_GETORDER_URL = ""; // 获取订单
    public static String PAY_STATUE = ""; // 支付订单结果查询
    public static String ISSUE_URL = ""; // 意见反馈
    public static String UPLOAD_LOG_URL = ""; // 打点上传url
    public static String EVENT_TRACK_URL = ""; // 打点上传url
    public static String GOOGLE_PAY_URL = ""; // 验证谷歌的url
    public static String URL_GETTOKEN = ""; // 验证渠道号的url
    public static String URL_DSFPAY = ""; // 第三方充值
    public static String URL_REWARD = ""; // 奖励
    public static void setUrl(String type){
        URLTYPE = type;
        COMMON_URL = UtilCom.getInfo().getCtx().getString(UtilCom.getIdByName("string", "loml_sdk_url"));
        Log.v("baseservice"," com="+COMMON_URL);
        GIFT_CENTER = COMMON_URL + "/sdk/gift.php";
        com.valratec.mobile.log.Log.i("COMMON_","COMMON_="+COMMON_URL);
        BASE_URL = COMMON_URL + "/sdk/user.php";
        PAY_STATUE = COMMON_URL + "/sdk/state.php";
        PAY_GETORDER_URL = COMMON_URL + "/sdk/getOrderID.php";
        GOOGLE_PAY_URL = COMMON_URL + "/api/notify/3.php";
        ISSUE_URL = COMMON_URL + "/sdk/help.php";
        // Endpoints ending in "?" expect callers to append query parameters directly.
        UPLOAD_LOG_URL = COMMON_URL + "/user/point.php?";
        EVENT_TRACK_URL = COMMON_URL + "/sdk/log.php?";
        URL_GETTOKEN = COMMON_URL + "/sdk/extlogin.php";
        URL_DSFPAY = COMMON_URL + "/sdk/pay_select_channel.php?";
        OM_USER = COMMON_URL + "/sdk/user_en.php";
        URL_REWARD = COMMON_URL + "/sdk/reward.php";
    }
    /**
     * Changes only the type; the endpoints stay as they are.
     */
    public static void setUrlType(String type){
        URLTYPE = type;
    }


    /**
     * Returns normally only on 200. A 408 becomes TimeoutException, and any other status becomes a
     * NetworkException carrying the status and body. For example, 500 gives "服务器异常::500|0result:"
     * followed by the body.
     */
    protected void transformsException(HttpCallResult result) throws Exception {
        if (result.state != 200) {
            switch (result.state) {
                case 408:
                    throw new TimeoutException();
                default:
                    throw new NetworkException("服务器异常::" + result.state + "|0result:" + result.result);
            }
        }
    }

    /**
     * Init is expected to fill UDID; whatever value is stored afterwards, even empty, is returned
     * unchanged.
     */
    public static String encryptUDID() {
        if(TextUtils.isEmpty(Lhwl_ApplicationContext.shareContext().UDID)){
            // UDID 为空时重新初始化
            Loml_LoginControl.getInstance().init(FacebookSdk.getApplicationContext());
        }
        return Lhwl_ApplicationContext.shareContext().UDID;
    }
}
