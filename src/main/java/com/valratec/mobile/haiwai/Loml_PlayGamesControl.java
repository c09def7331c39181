/*
 * Drives Google Play Games sign-in and turns the signed-in player id into a server login or an
 * account bind. A caller starts with loginPlayGames or loginGoogle, which store the Activity and
 * launch the sign-in intent under request code 40, and the host must forward its onActivityResult
 * here. A signed-in account leads to onConnected, which fetches the current player asynchronously
 * and then calls login or bingAccount depending on loginType. The single instance keeps the last
 * Activity, login type and retry count across calls, so whichever entry point ran last decides
 * which Activity the later steps and signOut use.
 */
package com.valratec.mobile.haiwai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.valratec.mobile.HttpRequestCallBack;
import com.valratec.mobile.Loml_ControlCenter;
import com.valratec.mobile.Loml_HttpRequestCenter;
import com.valratec.mobile.Loml_Platform;
import com.valratec.mobile.net.service.BaseService;
import com.valratec.mobile.net.status.Loml_UserInfo;
import com.valratec.mobile.statistics.util.ToastUtils;
import com.valratec.mobile.utils.ImageUtils;
import com.valratec.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

public class Loml_PlayGamesControl {
    String TAG = "Loml_PlayGamesControl";
    /**
     * Counts sign-in results that came back without an account. It is only ever incremented, so
     * only the first such result in the life of this instance triggers a retry.
     */
    private int count=0;
    /**
     * Values for loginType. SWITCH and BIND make an empty sign-in result end silently, and BIND
     * also sends the player id to bingAccount instead of login. They are public static and not
     * final, so any code may reassign them.
     */
    public static int SWITCH=1;
    public static int BIND=2;
    public static int LOGIN=3;

    private Loml_PlayGamesControl() {
    }
    private static Loml_PlayGamesControl mInstance = null;

    /**
     * Not synchronized: two threads calling this at once can each create an instance.
     */
    public static Loml_PlayGamesControl getInstance() {
        if (mInstance == null) {
            mInstance = new Loml_PlayGamesControl();
        }
        return mInstance;
    }
    /**
     * Stays 0 until loginPlayGames sets it. loginGoogle leaves it untouched, so an auto-login
     * keeps the type from the last loginPlayGames call, and 0 behaves like LOGIN in every branch.
     */
    private int loginType=0;
    public void loginPlayGames( int type,Activity activity) {
        this.activity=activity;
        this.loginType=type;
        startSignInIntent(activity);
    }
    public void startSignInIntent(Activity activity) {
        this.activity=activity;
        // The same 40 is the request code that onActivityResult matches.
        Loml_Platform.CTRL_TYPE = 40;

        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();

        activity.startActivityForResult(intent, 40);
    }

    /**
     * Does nothing when Play Games is switched off on the platform. It uses the Activity stored by
     * an earlier login call and swallows any Throwable, so a failure here never reaches the
     * caller.
     */
    public void signOut() {
        try {
            if(!Loml_Platform.getInstance().isOpenPlayGames){
                return;
            }
            GoogleSignInClient signInClient = GoogleSignIn.getClient(activity,
                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);


            signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Log.v(
                            TAG,
                            "signOut");
                }
            });

        } catch (Throwable e) {
        }
    }


    /**
     * Must receive the host Activity's results. Only request code 40 is handled, and every other
     * code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        if(!Loml_Platform.getInstance().isOpenPlayGames){
            return;
        }
        if (requestCode == 40) {
            // The task is built here but read only after the null checks below, where getResult
            // throws ApiException for a failed sign-in.
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                if (result == null) {

                    Log.v(
                            TAG,
                            "onActivityResult GoogleSignInResult result NULLL");
                    return;
                }
                // No account means the user backed out or sign-in failed. SWITCH and BIND stop
                // here silently, and any other type either retries or falls back to the login
                // chooser.
                if (result.getSignInAccount() == null) {

                    if (loginType==SWITCH||loginType==BIND) {
                        return;
                    }
                    Log.v(
                            TAG,
                            "onActivityResult result.getSignInAccount() NULL");
                    // With the Play Games app present, the first failure relaunches sign-in and
                    // the next one gives up. Example: first cancel gives count 1 and a retry;
                    // second cancel gives count 2 and the chooser.
                    if (UtilCom.checkAppInstalled(activity,"com.google.android.play.games")) {
                        Log.v(
                                TAG,
                                "onActivityResult result.getSignInAccount() playgames installed");
                        count++;
                        if (count>1) {
                            // Before the chooser opens, the first-login type is stored as 2 and
                            // overssdk_type as 0, whereas the success path in onConnected stores
                            // 1.
                            ImageUtils.setSharePreferences(activity,
                                    "overssdk_firstlogintype",
                                    "2");
                            ImageUtils.setSharePreferences(activity,
                                    "overssdk_type",
                                    "0");
                            Loml_Platform.getInstance().fomf_chooselogin(activity,true);

                        } else {
                            startSignInIntent(activity);
                        }

                    } else {
                        // Without the Play Games app no retry is made: the same preferences are
                        // written and the chooser opens at once.
                        ImageUtils.setSharePreferences(activity,
                                "overssdk_firstlogintype",
                                "2");
                        ImageUtils.setSharePreferences(activity,
                                "overssdk_type",
                                "0");
                        Loml_Platform.getInstance().fomf_chooselogin(activity,true);
                        Log.v(
                                TAG,
                                "onActivityResult result.getSignInAccount() playgames noinstall");
                    }

                    return;
                }

                // getResult rethrows a sign-in failure as ApiException, which is handled below.
                onConnected(task.getResult(ApiException.class));
            } catch (ApiException apiException) {
                // A failure without a message still shows a dialog, using the fallback text.
                String message = apiException.getMessage();
                if (message == null || message.isEmpty()) {
                    message = "login error";
                }


                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();

            }
        }
    }
    private PlayersClient mPlayersClient;

    /**
     * Receives the account from onActivityResult. A null account or client ends with only a log
     * line, and any Throwable is caught and logged, so failures never reach the caller.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {

        try {
            if (googleSignInAccount == null) {
                Log.v(
                        TAG,
                        "onConnected googleSignInAccount null");
                return;
            }
            mPlayersClient = Games.getPlayersClient(activity, googleSignInAccount);
            if (mPlayersClient == null) {

                Log.v(
                        TAG,
                        "onConnected mPlayersClient null");
                return;
            }

            // The player lookup is asynchronous, so the callback reads loginType and activity as
            // they are when it runs, not as they were at call time.
            mPlayersClient
                    .getCurrentPlayer()
                    .addOnCompleteListener(
                            new OnCompleteListener<Player>() {
                                @Override
                                public void onComplete(@NonNull Task<Player> task) {
                                    if (task.isSuccessful()) {
                                        // The player id is saved before the server call so that
                                        // loginGoogle can later log in with it without showing
                                        // sign-in again.
                                        ImageUtils.setSharePreferences(activity,
                                                "overssdk_firstlogintype",
                                                "1");
                                        ImageUtils.setSharePreferences(activity,
                                                "overssdk_play_games_playerid",
                                                task.getResult().getPlayerId());
                                        if (loginType==BIND) {
                                            // The player id becomes the openid, and the literal
                                            // string token is sent as the access token.
                                            bingAccount(task.getResult().getPlayerId(), "token");

                                        } else {
                                            login(task.getResult().getPlayerId(),activity);
                                        }

                                    } else {

                                        Log.v(
                                                TAG,
                                                "onConnected mPlayersClient onComplete fail");
                                    }
                                }
                            });
        } catch (Throwable e) {

            Log.v(
                    TAG,
                    "onConnected mPlayersClient error= "+e.getMessage());
        }


    }

    private Activity activity;

    /**
     * Does nothing when auto-login mode is off. The stored id is read through UtilCom's Activity
     * rather than the one passed in, while the passed one is kept for the later steps.
     */
    public void loginGoogle(boolean isOpenAutoLoginMode,Activity activity) {
        this.activity=activity;
            if (isOpenAutoLoginMode){
                //进行自动登录
                String uuid = ImageUtils.getStringKeyForValue(UtilCom.getInfo().getActivity(), "overssdk_play_games_playerid");
                if (TextUtils.isEmpty(uuid)) {
                    startSignInIntent(activity);
                } else {
                    login(uuid,activity);//重新用playerid进行登录
                }
            }
    }



    /**
     * Shows the progress dialog, sends the player id to the server and handles the reply
     * asynchronously. An empty reply, or one without ret, leads to no action.
     */
    public  void login(String playerId,Activity context) {
        Loml_ControlCenter.getInstance().showDialog();

        Loml_HttpRequestCenter.getInstance().doPlayGameLogin(playerId,new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject responseObj = new JSONObject(result);
                        if (!responseObj.isNull("ret")) {
                            String retStr = responseObj.getString("ret");
                            // ret is read with getString, which in Android's org.json turns a
                            // numeric 1 into "1", so both forms count as success.
                            if ("1".equals(retStr)) {
                                JSONObject dataJsonObj = responseObj.getJSONObject("data");
                                // A success reply without a uid is treated like a network error,
                                // and the user info is left unchanged.
                                if (TextUtils.isEmpty(dataJsonObj.getString("uid"))){
                                    String networkError = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_network_error"));
                                    ToastUtils.toastShow(UtilCom.getInfo().getCtx(),networkError);
                                    return;
                                }
                                Loml_UserInfo.getInstance().setUid(dataJsonObj.getString("uid"));
                                Loml_UserInfo.getInstance().setUserName(dataJsonObj.getString("username"));
                                Loml_UserInfo.getInstance().setToken(dataJsonObj.getString("sessionid"));

                                // Type 7 marks a Play Games login both in the user info and on the
                                // platform, and bingAccount sends the same 7.
                                Loml_UserInfo.getInstance().setType("7");
                                Loml_Platform.getInstance().setLoginType(UtilCom.getInfo().getActivity(),"7");

                                // On every successful login here the host is told through
                                // onSwitchAccount, and then the success tip, the AppsFlyer event
                                // and the Adjust update follow in that order.
                                Loml_CallBack.getInstance().getCallBackListener().onSwitchAccount(Loml_UserInfo.getInstance());
                                Loml_ControlCenter.getInstance().showLoginSuccessTip();
                                Loml_AppsFlyerControl.getInstance().onTrackLoginEvent(UtilCom.getInfo().getActivity());
                                Loml_ControlCenter.getInstance().upAdjustInfo(2);//adjust更新用户信息
                            } else {
                               // 将返回的消息提示
                                Toast.makeText(context, responseObj.getString("msg"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a missing data, uid, username, sessionid or msg key,
                    // lands here and shows the network-error toast.
                    e.printStackTrace();
                    String networkError = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_network_error"));
                    ToastUtils.toastShow(UtilCom.getInfo().getCtx(),networkError);
                }

            }
        });
    }
    /**
     * Sends the bind request with platform code 7 and a JSON body from getOversLoginParam. Only
     * ret 1 is reported, as onBindResult(true), so a failure gives no callback, but a msg field is
     * toasted whenever it is present.
     */
    public void bingAccount(String openId, String accessToken) {

        String udid = BaseService.encryptUDID();
        String parms = getOversLoginParam(openId, accessToken, udid);
        Loml_HttpRequestCenter.getInstance().doBindUser("7", parms, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    JSONObject objectReult = new JSONObject(result);
                    if (objectReult != null) {
                        if (!objectReult.isNull("ret")) {
                            int ret = objectReult.getInt("ret");
                            if (ret == 1) {
                                Loml_CallBack.getInstance().getCallBackListener().onBindResult(true);

                            }
                        }
                        if (!objectReult.isNull("msg")) {
                            ToastUtils.toastShow(UtilCom.getInfo().getCtx(), objectReult.getString("msg"));

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Builds the bind body with openid, access_token, uuid and an empty token_for_business. A
     * failure in put is printed and the JSON built so far is returned, so the result is never
     * null.
     */
    private String getOversLoginParam(String openId, String accessToken, String udid) {
        JSONObject mJsonObj = new JSONObject();
        try {
            mJsonObj.put("openid", openId);
            mJsonObj.put("access_token", accessToken);
            mJsonObj.put("uuid", udid);
            mJsonObj.put("token_for_business", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mJsonObj.toString();
    }

}
