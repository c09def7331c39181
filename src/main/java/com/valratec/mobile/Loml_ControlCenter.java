package com.valratec.mobile;

import android.app.Activity;
import android.app.ProgressDialog;

import com.valratec.mobile.haiwai.Loml_FirebaseControl;
import com.valratec.mobile.net.service.BaseService;
import com.valratec.mobile.net.status.Loml_UserInfo;
import com.valratec.mobile.orderSyn.Budan;
import com.valratec.mobile.statistics.util.ToastUtils;
import com.valratec.mobile.utils.UtilCom;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's shared steps: logs and events to the server, the loading dialog and the login tip.
 */
public class Loml_ControlCenter {
    private static Loml_ControlCenter mInstance;
    private ProgressDialog loadingDialog;

    public static Loml_ControlCenter getInstance() {
        if (mInstance == null) {
            mInstance = new Loml_ControlCenter();
        }
        return mInstance;
    }

    public void uploadLog(String msg) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uid", Loml_UserInfo.getInstance().getUid());
        params.put("log", msg);
        Loml_HttpRequestCenter.getInstance().post(BaseService.UPLOAD_LOG_URL, params, null);
    }

    /**
     * 打点: the user's uid and the event type.
     */
    public void upAdjustInfo(int type) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uid", Loml_UserInfo.getInstance().getUid());
        params.put("type", String.valueOf(type));
        Loml_HttpRequestCenter.getInstance().post(BaseService.EVENT_TRACK_URL, params, null);
    }

    /**
     * A loading dialog, gone when the next request's answer arrives.
     */
    public void showDialog() {
        Activity activity = UtilCom.getInfo().getActivity();
        if (loadingDialog != null || activity == null) {
            return;
        }
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(activity.getString(UtilCom.getIdByName(activity, "string", "tw_loading")));
        loadingDialog.show();
    }

    void hideDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The step every login shares once it succeeded: the welcome tip, then the user's stored orders
     * are retried and the push token is sent.
     */
    public void showLoginSuccessTip() {
        Activity activity = UtilCom.getInfo().getActivity();
        String tip = activity.getString(UtilCom.getIdByName(activity, "string", "tw_welcome"),
                Loml_UserInfo.getInstance().getUserName());
        ToastUtils.toastShow(activity, tip);
        Budan.getInstance().startSynOrder(1);
        Loml_FirebaseControl.getInstance().getMsgToken(true);
    }
}
