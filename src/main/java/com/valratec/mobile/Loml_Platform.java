/*
 * fomf_InitSDK must run first. It stores the activity and the game's listener, reads the app's ids
 * from string resources, and sets up the UDID, Firebase and, when enabled, billing. It then posts
 * act=init and reports the outcome through onInitResult. A good init answer is copied into the
 * InitInfo singleton, which fomf_FBsharelink reads later. Activity results are routed by the
 * static CTRL_TYPE, which must still hold the starting flow's value when the result arrives.
 */
package com.valratec.mobile;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.Auth;
import com.valratec.mobile.ad.ADControl;
import com.valratec.mobile.billing2.GooglePlay2;
import com.valratec.mobile.camearAndphoto.CamearPhotoControl;
import com.valratec.mobile.haiwai.Loml_CallBack;
import com.valratec.mobile.haiwai.Loml_FaceBookShareControl;
import com.valratec.mobile.haiwai.Loml_FirebaseControl;
import com.valratec.mobile.haiwai.Loml_GooglePlayControl;
import com.valratec.mobile.haiwai.Loml_PlayGamesControl;
import com.valratec.mobile.log.Log;
import com.valratec.mobile.net.model.InitInfo;
import com.valratec.mobile.net.model.Loml_UserExtraData;
import com.valratec.mobile.net.service.BaseService;
import com.valratec.mobile.net.status.Loml_BaseInfo;
import com.valratec.mobile.utils.ImageUtils;
import com.valratec.mobile.utils.RechargeType;
import com.valratec.mobile.utils.UtilCom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's entry point for the game: init, login, role data, share and the activity's events.
 */
public class Loml_Platform {
    private static final String TAG = "Loml_Platform";
    private static Loml_Platform mInstance;

    public static int PAY_STUTE = 0;
    /**
     * The flow waiting for an activity result: 11 Google sign-in, 31 Facebook share, 40 Play Games,
     * CamearPhotoControl.CTRL_TYPE camera or album.
     */
    public static int CTRL_TYPE = 0;
    /**
     * Set in fomf_InitSDK from the loml_open_playgames string. Only the exact value "1" turns it
     * on.
     */
    public boolean isOpenPlayGames = false;

    public static Loml_Platform getInstance() {
        if (mInstance == null) {
            mInstance = new Loml_Platform();
        }
        return mInstance;
    }

    public void twInitFacebook(Activity activity) {
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        Loml_FaceBookShareControl.getInstance().initFacebookShareControl(activity);
    }

    private String setting(Activity activity, String name) {
        return activity.getString(UtilCom.getIdByName(activity, "string", name));
    }

    public void fomf_InitSDK(final Activity activity, Loml_CallBack.TwCallBackListener listener) {
        // Stored first, because Loml_ControlCenter, Loml_LoginGooglePlay and others fetch the
        // activity back from UtilCom rather than taking it as a parameter.
        UtilCom.getInfo().setActivity(activity);
        Loml_BaseInfo.gContext = activity;
        Loml_CallBack.getInstance().setCallBackListener(listener);
        // These must be set before any post, since Loml_HttpRequestCenter.post adds them to every
        // request body.
        Loml_BaseInfo.gAppId = setting(activity, "loml_app_id");
        Loml_BaseInfo.gAppKey = setting(activity, "loml_app_key");
        Loml_BaseInfo.gChannelId = setting(activity, "loml_channel_id");
        Loml_BaseInfo.facebook_app_id = setting(activity, "facebook_app_id");
        isOpenPlayGames = "1".equals(setting(activity, "loml_open_playgames"));
        BaseService.setUrl(BaseService.URLTYPE_TPLAY);
        Loml_LoginControl.getInstance().init(activity);
        Loml_FirebaseControl.getInstance().initFireBase(activity);
        if (RechargeType.isOpenGooglePlay()) {
            GooglePlay2.getInstance().initGoogle(activity);
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("act", "init");
        // Answered on the main thread. A failed request gives "", which JSONObject rejects. A
        // failure, bad JSON, a ret other than 1 and a missing ret or data all end in
        // onInitResult(false).
        Loml_HttpRequestCenter.getInstance().post(BaseService.BASE_URL, params, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("ret") == 1) {
                        // InitInfo is filled before the ad control is set up and its placement ids
                        // are assigned.
                        fillInitInfo(json);
                        ADControl.getInstancce().init(activity);
                        ADControl.getInstancce().setPlacementId();
                        Loml_CallBack.getInstance().getCallBackListener().onInitResult(true);
                        return;
                    }
                } catch (JSONException e) {
                    Log.i(TAG, "init answer " + result);
                }
                Loml_CallBack.getInstance().getCallBackListener().onInitResult(false);
            }
        });
    }

    /**
     * getInt and getJSONObject make ret and data required. The optInt and optString calls fill
     * absent fields with 0 or "". Each placement entry needs all three of its fields, so one bad
     * entry throws and fails the whole init.
     */
    private void fillInitInfo(JSONObject json) throws JSONException {
        InitInfo info = InitInfo.getInstance();
        info.setRet(json.getInt("ret"));
        info.setMsg(json.optString("msg"));
        JSONObject data = json.getJSONObject("data");
        InitInfo.DataBean bean = info.getData();
        bean.setP_other(data.optInt("p_other"));
        bean.setP_lelvel(data.optInt("p_lelvel"));
        bean.setSessionid(data.optString("sessionid"));
        bean.setAndroid_float(data.optString("android_float"));
        bean.setIs_update(data.optInt("is_update"));
        bean.setUpdate_url(data.optString("update_url"));
        bean.setFb_url(data.optString("fb_url"));
        bean.setImei_user_code(data.optString("imei_user_code"));
        bean.setEu_country(data.optString("eu_country"));
        bean.setFb_share_url(data.optString("fb_share_url"));
        bean.setApp_lang(data.optString("app_lang"));
        InitInfo.PlaceMent_configKeyArray placements = new InitInfo.PlaceMent_configKeyArray();
        JSONArray list = data.optJSONArray("placement");
        // A missing placement array leaves the list empty instead of raising an error.
        for (int i = 0; list != null && i < list.length(); i++) {
            InitInfo.Placement placement = new InitInfo.Placement();
            placement.setPlacementId(list.getJSONObject(i).getString("placementId"));
            placement.setAdName(list.getJSONObject(i).getString("adName"));
            placement.setPriority(list.getJSONObject(i).getInt("priority"));
            placements.placeMent_configListAdd(placement);
        }
        placements.sortPlaceMentList();
        info.setPlaceMent_configKeyArray(placements);
    }

    /**
     * The stored login type picks the flow; with none, Play Games when open and not given up on
     * ("overssdk_firstlogintype" "2"), else Google sign-in.
     */
    public void fomf_chooselogin(Activity activity, boolean autoLogin) {
        // A stored "7" leads to Loml_PlayGamesControl and a "4" to Loml_GooglePlayControl. For
        // example, "4" with autoLogin false calls loginGG(SWITCH), and with autoLogin true it
        // calls loginGoogle(true). Any other value, including none, falls to the default choice.
        String type = ImageUtils.getStringKeyForValue(activity, "overssdk_type");
        Log.i(TAG, "fomf_chooselogin type=" + type + " autoLogin=" + autoLogin);
        if ("7".equals(type)) {
            if (autoLogin) {
                Loml_PlayGamesControl.getInstance().loginGoogle(true, activity);
            } else {
                Loml_PlayGamesControl.getInstance().loginPlayGames(Loml_PlayGamesControl.LOGIN, activity);
            }
        } else if ("4".equals(type)) {
            if (autoLogin) {
                Loml_GooglePlayControl.getInstance().loginGoogle(true);
            } else {
                Loml_GooglePlayControl.getInstance().loginGG(Loml_GooglePlayControl.SWITCH);
            }
        } else if (isOpenPlayGames && !"2".equals(ImageUtils.getStringKeyForValue(activity, "overssdk_firstlogintype"))) {
            Loml_PlayGamesControl.getInstance().loginPlayGames(Loml_PlayGamesControl.LOGIN, activity);
        } else {
            Loml_GooglePlayControl.getInstance().loginGG(Loml_GooglePlayControl.SWITCH);
        }
    }

    /**
     * Stores the value that fomf_chooselogin reads on its next call.
     */
    public void setLoginType(Activity activity, String type) {
        ImageUtils.setSharePreferences(activity, "overssdk_type", type);
    }

    public void fomf_SubmitExtendData(Loml_UserExtraData data) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("act", "role");
        params.put("datatype", String.valueOf(data.getDataType()));
        params.put("roleid", data.getRoleId());
        params.put("rolename", data.getRoleName());
        params.put("rolelevel", String.valueOf(data.getRoleLevel()));
        // Numbers go out as decimal strings; for example, serverId 3 becomes "3".
        params.put("serverid", String.valueOf(data.getServerId()));
        params.put("servername", data.getServerName());
        params.put("moneynum", String.valueOf(data.getMoneyNum()));
        // No callback is passed, so the answer is ignored. deliver still dismisses the loading
        // dialog when the answer arrives.
        Loml_HttpRequestCenter.getInstance().post(BaseService.BASE_URL, params, null);
    }

    public void fomf_FBsharelink(Activity activity) {
        String name = activity.getString(UtilCom.getIdByName(activity, "string", "app_name"));
        // The url is the fb_share_url that fillInitInfo copied from the init answer. The app name
        // is passed for both of the last two arguments.
        Loml_FaceBookShareControl.getInstance().sharelink(activity,
                InitInfo.getInstance().getData().getFb_share_url(), name, name);
    }

    public void fomf_OnActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "fomf_OnActivityResult CTRL_TYPE=" + CTRL_TYPE + " requestCode=" + requestCode);
        // Routing goes by CTRL_TYPE, not requestCode, which is only passed on. A result that
        // arrives while CTRL_TYPE holds another value goes to that value's handler, or to none.
        if (CTRL_TYPE == 11) {
            Loml_GooglePlayControl.getInstance().handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        } else if (CTRL_TYPE == 31) {
            Loml_FaceBookShareControl.getInstance().callbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (CTRL_TYPE == 40) {
            Loml_PlayGamesControl.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (CTRL_TYPE == CamearPhotoControl.CTRL_TYPE) {
            CamearPhotoControl.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Forwarded from the host activity's onPause, as are resume and destroy below.
     */
    public void fomf_OnPause(Activity activity) {
        ADControl.getInstancce().onPause(activity);
    }

    public void fomf_OnResume(Activity activity) {
        ADControl.getInstancce().onResume(activity);
    }

    public void fomf_OnDestroy(Activity activity) {
        ADControl.getInstancce().onDestroy(activity);
        // Destroy is also passed to GooglePlay2, whether or not fomf_InitSDK initialised it.
        GooglePlay2.getInstance().onDestroy(activity);
    }
}
