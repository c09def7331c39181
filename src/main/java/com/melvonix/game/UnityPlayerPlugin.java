/*
 * Connects a Unity game to a mobile platform SDK and a reporting backend. onCreate keeps the
 * window full-screen, registers ReqConfig and starts the SDK; SDK results come back through the
 * callback listener and are passed on to the Unity object "SdkManager" as small JSON messages. The
 * public methods are the entry points Unity calls, as their logs say: they open login, show an ad,
 * share, or forward JSON reports to ReqConfig. The only shared state is gUserInfo. The login and
 * switch-account callbacks write it, and the onPause and onResume reports read it.
 */
package com.melvonix.game;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.valratec.mobile.Loml_Platform;
import com.valratec.mobile.ad.ADControl;
import com.valratec.mobile.haiwai.Loml_CallBack;
import com.valratec.mobile.net.model.Loml_UserExtraData;
import com.valratec.mobile.net.status.Loml_UserInfo;
import com.valratec.mobile.permission.PermissionApply;
import com.valratec.mobile.utils.RechargeType;
import com.valratec.mobile.utils.UtilCom;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends UnityPlayerActivity, so the Unity runtime and the SDK hooks below share one activity
 * lifecycle.
 */
public class UnityPlayerPlugin extends UnityPlayerActivity {

    private static final String TAG = "xyxGame";
    /**
     * Holds the last user delivered by onLoginResult or onSwitchAccount. It is null until one of
     * those arrives, so the lifecycle SDK reports are skipped before that.
     */
    Loml_UserInfo gUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 沉浸式全屏，系统栏状态变化后重新隐藏
        getWindow().getDecorView().setSystemUiVisibility(5894);
        // Applies the flags again each time the system bars change visibility, so full-screen
        // returns after the user reveals the bars.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Below KITKAT the value 1799 is used; from KITKAT on, the same value as the
                // initial call is applied again.
                int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 5894 : 1799;
                UnityPlayerPlugin.this.getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        });

        // ReqConfig is registered here, before the SDK starts, so it already holds this activity
        // when onResume first calls xyxDataReport.
        ReqConfig.getInstance().register(this);
        Loml_Platform.getInstance().twInitFacebook(this);
        // 打印debug keyHash
        Log.v("keyhas", "keyhas=" + UtilCom.getKeyHash(this,"com.game.zzss.an"));

        // 开启调试模式
        UtilCom.setIsDebug(true);
        //充值类型/设置打开的渠道充值
        RechargeType.setType(RechargeType.ALL_TYPE);
        //初始化sdk
        Loml_Platform.getInstance().fomf_InitSDK(UnityPlayerPlugin.this, new Loml_CallBack.TwCallBackListener() {
            @Override
            public void onInitResult(boolean b) {
                // Only a successful init opens the login screen. On false the result is logged and
                // nothing in this class tries again.
                Log.i("sdk","init success b="+b);
                if(b){
                    UnityPlayerPlugin.this.login();
                }
            }

            @Override
            public void onLoginResult(Loml_UserInfo user) {
                // The user is dereferenced for this log before the assignment, so a null user
                // throws here and gUserInfo keeps its previous value.
                Log.i("sdk","onLoginResult 用户名称: "+user.getUserName()+ "\n用户id : "+user.getUid());
                gUserInfo = user;
                //登录成功处理逻辑
            }

            @Override
            public void onLogoutResult() {
                //退出登录成功处理逻辑
            }

            @Override
            public void onPayResult(int type) {
                //支付处理逻辑
            }

            @Override
            public void onSwitchAccount(Loml_UserInfo user) {
                //切换账号成功处理逻辑
                // Every SDK login reports here, so the pause and resume reports read this user.
                gUserInfo = user;
            }

            @Override
            public void onADResult(boolean isFinish,String  type) {
                // The ad type is only logged; Unity receives just the finish flag, through
                // watchAdBack.
                Log.i("sdk","onADResult isFinish:"+isFinish+" type:"+type);
                //观看广告回调处理逻辑
                watchAdBack(isFinish);
            }

            @Override
            public void onShareResult(boolean b) {
                Log.i("sdk","onShareResult  b ="+b);
                //分享回调处理逻辑
                shareBack(b);
            }

            @Override
            public void onBindAccountResult(boolean b) {
                //账号绑定回调处理逻辑
            }

            @Override
            public void onDZResult(boolean b) {
                //大转盘回调处理逻辑
            }

            @Override
            public void onBindResult(boolean b) {
                //用户绑定回调处理逻辑
            }

            @Override
            public void onAccountUpgrade(Loml_UserInfo user) {
                //账号升级处理逻辑
            }
        });
    }

    //显示账号登录界面
    public void login(){
        // Besides any call from Unity, onInitResult is the only shown caller, after a successful
        // init.
        Loml_Platform.getInstance().fomf_chooselogin(UnityPlayerPlugin.this,true);
    }

    /***
     * 上报数据,在调用地方注意使用
     */
    public void sdkDataReport(Loml_UserInfo info, int dataType){
        // Before any login result has arrived, gUserInfo is null and nothing is reported; the
        // login screen is opened once, by the SDK's init.
        if(info!=null){
            // Any exception from the getters or the submit is caught and logged, so a failed
            // report never breaks onPause or onResume.
            try {
                String userName = info.getUserName();
                String userId = info.getUid();//UID
                // A null name or id is replaced with a fixed placeholder text, so the submitted
                // record always has both fields.
                if(userName==null){
                    userName="未获取到昵称";
                }
                if(userId==null){
                    userId="未获取到用户id";
                }
                Loml_UserExtraData data = new Loml_UserExtraData();
                data.setRoleName(userName);
                // Server id, role level and money are fixed at 0, and the server name is a
                // constant. Only the name, the id and dataType differ between reports.
                data.setServerId(0);
                data.setRoleId(userId);//UID
                data.setRoleLevel(0);
                data.setMoneyNum(0);
                data.setDataType(dataType);
                data.setServerName("running man");
                Loml_Platform.getInstance().fomf_SubmitExtendData(data);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG,"SDK数据上报error:"+e);
            }
        }else{
            Log.i(TAG,"SDK数据上报获取的数据为空");
        }

    }

    /**
     * skin和广告控制
     */
    public void skinFBADControl(){
        // The POST body is the empty object "{}", and the response string goes straight to
        // skinFBADControlBack.
        String jsonmessage = new JSONObject().toString();
        RMHttpUtil.doPostAsyn("auth", jsonmessage, new RMHttpUtil.CallBack() {
            @Override
            public void onRequestComplete(String response) {
                Log.i(TAG,"skinFBADControl onRequestComplete : "+response);
                skinFBADControlBack(response);
            }
        });
    }

    /**
     * Sends one skinFBADControlBack message to Unity carrying two ints. For example,
     * {"code":200,"data":{"skinFBADControl":0,"levelSettleADControl":2}} forwards 0 and 2. Code
     * 500, an empty response or a missing data field sends 1 and 1 instead.
     */
    private void skinFBADControlBack(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jObject = new JSONObject(result);
                // getInt throws JSONException when code is missing or cannot be read as an int.
                // That lands in the catch below, which sends the 1/1 default.
                int code = jObject.getInt("code");
                if (code == 200) {
                    int skinFBADControl = jObject.getJSONObject("data").getInt("skinFBADControl");
                    int levelSettleADControl = jObject.getJSONObject("data").getInt("levelSettleADControl");
                    JSONObject json = new JSONObject()
                            .put("skinFBADControl", skinFBADControl);
                    json.put("levelSettleADControl", levelSettleADControl);
                    UnityPlayer.UnitySendMessage("SdkManager", "skinFBADControlBack", json.toString());
                }else{
                    JSONObject json = new JSONObject()
                            .put("skinFBADControl", 1);
                    json.put("levelSettleADControl", 1);
                    UnityPlayer.UnitySendMessage("SdkManager", "skinFBADControlBack", json.toString());
                }
            } catch (JSONException ex) {
                // 异常处理代码
                ex.printStackTrace();
                // The fallback message is built inside its own try because put declares
                // JSONException even for these constant values.
                try {
                    JSONObject json = new JSONObject();
                    json.put("skinFBADControl", 1);
                    json.put("levelSettleADControl", 1);
                    UnityPlayer.UnitySendMessage("SdkManager", "skinFBADControlBack", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            try {
                JSONObject json = new JSONObject()
                        .put("skinFBADControl", 1);
                json.put("levelSettleADControl", 1);
                UnityPlayer.UnitySendMessage("SdkManager", "skinFBADControlBack", json.toString());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 分享
     */
    public void share() {
        Log.i(TAG,"unity call share");
        try {
            // Only errors raised while starting the share are caught here. The share outcome
            // reaches Unity later through onShareResult and shareBack.
            Loml_Platform.getInstance().fomf_FBsharelink(UnityPlayerPlugin.this);
        } catch (Exception e) {
            Log.i(TAG,"share error :" + e);
        }
    }

    /***
     * 回调到unity
     * @param isShared
     */
    private void shareBack(boolean isShared) {
        Log.i(TAG,"callback to unity isShared:" + isShared);
        JSONObject jsonObject = new JSONObject();
        try {
            // Unity gets the boolean as 1 or 0 under the key isFinish, the same shape watchAdBack
            // sends.
            jsonObject.put("isFinish", isShared?1:0);
            UnityPlayer.UnitySendMessage("SdkManager", "shareBack", jsonObject.toString());
        } catch (Exception e) {
            Log.i(TAG,"shareBack error :" + e);
        }
    }

    /**
     * 观看广告
     */
    public void watchAd() {
        Log.i(TAG, "unity call watchAd");
        try {
            // The ad is only requested here. Whether it was watched arrives later in onADResult,
            // which calls watchAdBack.
            ADControl.getInstancce().showPriorityAD(UnityPlayerPlugin.this, "ext");
        } catch (Exception e) {
            Log.i(TAG, "watchAd error :" + e);
        }
    }

    /***
     * 回调到unity
     * @param isADFinish
     */
    private void watchAdBack(boolean isADFinish) {
        Log.i(TAG,"callback to unity isADFinish:" + isADFinish);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isFinish", isADFinish ?1:0);
            UnityPlayer.UnitySendMessage("SdkManager", "watchAdBack", jsonObject.toString());
        } catch (Exception e) {
            Log.i(TAG,"watchAdBack error :" + e);
        }
    }

    /***
     * 签到上报
     * json上报数据
     */
    public void signReport(String json){
        // Like the other report methods below, this logs the JSON from Unity and hands it
        // unchanged to the matching ReqConfig call. Any exception is caught and only logged.
        Log.i(TAG,"signReport :" + json);
        try {
            ReqConfig.getInstance().device_day_signup(json);
        } catch (Exception e) {
            Log.i(TAG,"signReport error :" + e);
        }
    }

    /***
     * 皮肤解锁上报
     * json上报数据
     */
    public void skinReport(String json){
        Log.i(TAG,"skinReport :" + json);
        try {
            ReqConfig.getInstance().device_skin(json);
        } catch (Exception e) {
            Log.i(TAG,"skinReport error :" + e);
        }
    }

    /***
     * 皮肤幸运上报
     * json上报数据
     */
    public void skinluckReport(String json){
        Log.i(TAG,"skinluckReport :" + json);
        try {
            ReqConfig.getInstance().device_skin_lucky(json);
        } catch (Exception e) {
            Log.i(TAG,"skinluckReport error :" + e);
        }
    }

    /***
     * 关卡结算分享上报
     * json上报数据
     */
    public void shareReport(String json){
        Log.i(TAG,"shareReport :" + json);
        try {
            ReqConfig.getInstance().device_settlement_share(json);
        } catch (Exception e) {
            Log.i(TAG,"shareReport error :" + e);
        }
    }

    /***
     * 关卡结算翻倍金币上报
     * json上报数据
     */
    public void coinReport(String json){
        Log.i(TAG,"coinReport :" + json);
        try {
            ReqConfig.getInstance().device_settlement_video(json);
        } catch (Exception e) {
            Log.i(TAG,"coinReport error :" + e);
        }
    }

    /***
     * 主界面道具点击上报
     * json上报数据
     */
    public void bottomItemReport(String json){
        Log.i(TAG,"bottomItemReport :" + json);
        try {
            ReqConfig.getInstance().device_item_kss(json);
        } catch (Exception e) {
            Log.i(TAG,"bottomItemReport error :" + e);
        }
    }

    /***
     * runlevel上报
     * json上报数据
     */
    public void runlevelReport(String json) throws JSONException {
        // The method declares JSONException, but the catch of Exception absorbs everything thrown
        // inside, so callers never receive it.
        Log.i(TAG,"runlevelReport :" + json);
        try {
            ReqConfig.getInstance().device_run_level(json);
        } catch (Exception e) {
            Log.i(TAG,"runlevelReport error :" + e);
        }
    }

    /**
     * Called only from onPause with "1" and from onResume with "0". Failures are logged and
     * swallowed.
     */
    private void xyxDataReport(String status) {
        try {
            ReqConfig.getInstance().reportData(status);
        } catch (Exception e) {
            Log.i(TAG,"xyxDataReport error :" + e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK hook runs after super.onDestroy, so the Unity activity's own teardown happens
        // first.
        Loml_Platform.getInstance().fomf_OnDestroy(UnityPlayerPlugin.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its requestCode, is forwarded to the SDK after the superclass has
        // seen it.
        Loml_Platform.getInstance().fomf_OnActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Order on pause: the SDK pause hook, then status "1" to the backend, then the SDK record
        // with dataType 5, which is skipped while gUserInfo is null.
        Loml_Platform.getInstance().fomf_OnPause(UnityPlayerPlugin.this);
        xyxDataReport("1");
        sdkDataReport(gUserInfo, 5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause with status "0" and dataType 3. onResume also runs right after onCreate,
        // when the asynchronous login may not have set gUserInfo yet.
        Loml_Platform.getInstance().fomf_OnResume(UnityPlayerPlugin.this);
        xyxDataReport("0");
        sdkDataReport(gUserInfo, 3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unlike the other overrides, PermissionApply sees the result before the superclass does.
        PermissionApply.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
