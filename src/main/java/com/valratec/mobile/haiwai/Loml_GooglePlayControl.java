/*
 * Drives Google sign-in and turns its result into an account login or bind sent through
 * Loml_HttpRequestCenter. loginGG records the login type and opens the sign-in screen via
 * Loml_LoginGooglePlay. The sign-in result must then be passed to handleSignInResult, which stores
 * the account and calls updateUI. updateUI saves the Google id to shared preferences and sends it
 * to autoLogin for SWITCH, which fills Loml_UserInfo and notifies listeners, or to bingAccount for
 * BIND. loginGoogle can skip the sign-in screen by reusing the saved id and token.
 */
package com.valratec.mobile.haiwai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.valratec.mobile.HttpRequestCallBack;
import com.valratec.mobile.Loml_ControlCenter;
import com.valratec.mobile.Loml_HttpRequestCenter;
import com.valratec.mobile.Loml_Platform;
import com.valratec.mobile.activity.Loml_LoginGooglePlay;
import com.valratec.mobile.net.service.BaseService;
import com.valratec.mobile.net.status.Loml_UserInfo;
import com.valratec.mobile.statistics.util.ToastUtils;
import com.valratec.mobile.utils.ImageUtils;
import com.valratec.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

public class Loml_GooglePlayControl {
    String TAG = "Loml_GooglePlayControl";
    private static Loml_GooglePlayControl mInstance;
    private Loml_GooglePlayControl(){ }

    /**
     * Values for loginType; with any other value, updateUI saves the account but sends no request.
     */
    public static int SWITCH = 1;
    public static int BIND = 2;

    /**
     * Counts failed results so that a status-code-8 failure is retried once. The first such
     * failure re-runs loginGG, and the second resets the count to 0 and stops.
     */
    public int loginCount = 0;

    private String GAID = "";

    /**
     * An empty result is not cached, so the next call asks Loml_AdvertisingIdClient again.
     */
    public String getGAid(){
        if(!TextUtils.isEmpty(GAID)){
            return GAID;
        }
        GAID = Loml_AdvertisingIdClient.doGoogleAdId();
        return GAID;
    }

    /**
     * 单例模式
     * */
    public static Loml_GooglePlayControl getInstance(){
        if (mInstance==null){
            mInstance=new Loml_GooglePlayControl();
        }
        return mInstance;
    }

    /**
     * Set by loginGG and read later by updateUI and by the status-code-8 retry, so each retry
     * keeps the original type.
     */
    private int loginType = 0;

    public void loginGG(int loginType){

        this.loginType = loginType;
        Loml_Platform.CTRL_TYPE = 11;
        // activity 开启界面登录
        Loml_LoginGooglePlay.getInstent().login();
    }

    public static GoogleSignInAccount account;

    /**
     * google login result
     * @param result
     */
    public void handleSignInResult(GoogleSignInResult result) {
        if(result != null){
            // The count goes up before the checks. For example, a first code-8 failure takes it
            // from 0 to 1 and retries; a second takes it from 1 to 2, resets it to 0 and shows no
            // toast.
            loginCount++;
            if (result.isSuccess()) {
                loginCount = 0;
                account = result.getSignInAccount();
                updateUI();
            } else {
                if(result.getStatus().getStatusCode() == 8){
                    if(loginCount == 1){
                        loginGG(loginType);
                    }else{
                        loginCount = 0;
                    }
                }else{
                    // Any other failure code ends the attempts at once and appends the code to the
                    // failure toast.
                    loginCount = 0;
                    String gg_tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_loginfail"));
                    gg_tip += "code="+result.getStatus().getStatusCode();
                    ToastUtils.toastShow(UtilCom.getInfo().getActivity(),gg_tip);
                }
                // Logged after any reset, so a final failure shows loginCount=0 here.
                Log.w(TAG, "handleSignInResult result= faile "+"loginCount="+loginCount+result.getStatus().getStatusMessage()+" "+result.getStatus().getStatusCode());
            }
        }else{
            Log.w(TAG, "handleSignInResult result= null ");
        }
    }

    /**
     * Stores the Google account id, then logs in or binds depending on the login type.
     */
    public void updateUI() {

        // Relies on the static account set by a successful handleSignInResult; updateUI reads it
        // without a null check.
        String uid = account.getId();
        // The saved token is the literal "token"; loginGoogle only needs it to be non-empty to
        // choose auto-login.
        String token = "token";
        ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(), "overssdk_google_uid",uid);
        ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(), "overssdk_google_token",token);
        if(loginType == SWITCH){
            autoLogin(uid,token);
        }else if(loginType == BIND){
            bingAccount(uid,token);
        }
    }

    /**
     * With false nothing happens. With true, a saved id and token are reused, and a missing one
     * opens sign-in as SWITCH.
     */
    public void loginGoogle(boolean autoLogin){
        if(autoLogin){
            String uid = ImageUtils.getStringKeyForValue(UtilCom.getInfo().getActivity(), "overssdk_google_uid");
            String token = ImageUtils.getStringKeyForValue(UtilCom.getInfo().getActivity(), "overssdk_google_token");
            if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)){
                // 自动登录
                autoLogin(uid, token);
            }else{
                // 弹登录界面
                loginGG(SWITCH);
            }
        }
    }

    public void autoLogin(String uid,String token){
        String uuid = BaseService.encryptUDID();
        // Sent as the request source, and the same "4" is stored as the login type on success.
        String from = "4";

        String params = getOversLoginParam(uid, token, uuid);
        Loml_HttpRequestCenter.getInstance().doThirdLogin(params, from, new HttpRequestCallBack() {

            @Override
            public void httpRequestCallBackListener(String result) {
                JSONObject jsons;
                try {
                    jsons = new JSONObject(result);

                    // A missing ret or malformed reply throws JSONException, which ends in the
                    // network-error toast.
                    int ret = jsons.getInt("ret");

                    if(ret==1){

                        JSONObject data = jsons.getJSONObject("data");

                        // An empty userID shows the network-error toast and leaves the stored user
                        // info unchanged.
                        if(TextUtils.isEmpty(data.getString("userID"))){
                            String loginfail = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_network_error"));
                            ToastUtils.toastShow(UtilCom.getInfo().getCtx() ,loginfail);
                            return;
                        }

                        // Loml_UserInfo is filled before onSwitchAccount so that the listener
                        // receives the new values.
                        Loml_UserInfo.getInstance().setUid(data.getString("userID"));
                        Loml_UserInfo.getInstance().setUserName(data.getString("username"));
                        Loml_UserInfo.getInstance().setToken(data.getString("token"));
                        Loml_UserInfo.getInstance().setThirdUid(data.getString("extlogin_uid"));
                        Loml_UserInfo.getInstance().setType("4");
                        Loml_Platform.getInstance().setLoginType(UtilCom.getInfo().getActivity(), "4");
                        Loml_CallBack.getInstance().getCallBackListener().onSwitchAccount(Loml_UserInfo.getInstance());
                        Loml_CallBack.getInstance().queryBindResult(UtilCom.getInfo().getActivity());
                        Loml_ControlCenter.getInstance().showLoginSuccessTip();
                        Loml_AppsFlyerControl.getInstance().onTrackLoginEvent(UtilCom.getInfo().getActivity());
                        Loml_ControlCenter.getInstance().upAdjustInfo(2);

                    }else{
                        // Any ret other than 1 shows the server's msg; if msg is missing, the
                        // exception path shows the network-error toast instead.
                        ToastUtils.toastShow(UtilCom.getInfo().getCtx(),jsons.getString("msg"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    String loginfail = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_network_error"));
                    ToastUtils.toastShow(UtilCom.getInfo().getCtx() ,loginfail);
                }

            }
        });
    }

    public void bingAccount(String uid,String token){
        // 绑定帐号
        String params = getOversLoginParam(uid,token, BaseService.encryptUDID());
        String from = "4";

        Loml_HttpRequestCenter.getInstance().doBindUser(from,params, new HttpRequestCallBack(){
            @Override
            public void httpRequestCallBackListener(String result) {

                JSONObject jsons;
                try {
                    jsons = new JSONObject(result);

                    if(jsons != null){
                        // Only ret == 1 calls onBindResult(true); a failed bind calls no listener
                        // and just shows msg when it is present.
                        if(!jsons.isNull("ret") && jsons.getInt("ret") == 1){
                            // success
                            Loml_CallBack.getInstance().getCallBackListener().onBindResult(true);
                        }
                        if (!jsons.isNull("msg")){
                            ToastUtils.toastShow(UtilCom.getInfo().getCtx(),jsons.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the JSON body shared by login and bind, with token_for_business always empty; if a
     * put throws, the error is printed and the fields added so far are returned.
     */
    private String getOversLoginParam(String openId, String accessToken, String uudid) {
        JSONObject json = new JSONObject();
        try {
            json.put("openid", openId);
            json.put("access_token", accessToken);
            json.put("uuid", uudid);
            json.put("token_for_business","");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private ProgressDialog loadingActivity = null;
    /**
     * Shows at most one dialog at a time; a second call is ignored while loadingActivity is set.
     * The dialog cannot be dismissed by back or by touching outside it.
     */
    private void showProgressDialog(Activity ctx,String tip){
        if(loadingActivity != null){
            return;
        }
        loadingActivity = new ProgressDialog(ctx);
        loadingActivity.setIndeterminate(true);
        loadingActivity.setCancelable(false);
        loadingActivity.setCanceledOnTouchOutside(false);
        loadingActivity.setMessage(tip);
        loadingActivity.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        loadingActivity.show();
    }

    private void hideProgressDialog(Activity ctx){
        if(loadingActivity == null){
            return;
        }
        loadingActivity.dismiss();
        // Clearing the reference lets the next showProgressDialog create a new dialog.
        loadingActivity = null;
    }


}
