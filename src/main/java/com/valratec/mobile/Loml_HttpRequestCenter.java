/*
 * Each request method builds a LinkedHashMap of its own fields and funnels it into post. post adds
 * the app's id, key, channel and encrypted UDID, form-encodes the map and hands it to
 * OkHttpManger. Every outcome meets in deliver: on the main thread it first dismisses
 * Loml_ControlCenter's loading dialog, then calls the callback if there is one. Loml_BaseInfo's
 * app id, key and channel are read on each post, so fomf_InitSDK must set them first.
 */
package com.valratec.mobile;

import android.os.Handler;
import android.os.Looper;

import com.valratec.mobile.haiwai.Loml_FirebaseControl;
import com.valratec.mobile.log.Log;
import com.valratec.mobile.net.net.HttpUtility;
import com.valratec.mobile.net.service.BaseService;
import com.valratec.mobile.net.status.Loml_BaseInfo;
import com.valratec.mobile.net.status.Loml_UserInfo;
import com.valratec.mobile.okhttp3.OkHttpManger;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Requests to the SDK server: asynchronous form POSTs whose answer reaches the callback on the main
 * thread, "" when the request failed.
 */
public class Loml_HttpRequestCenter {
    private static final String TAG = "Loml_HttpRequestCenter";
    private static Loml_HttpRequestCenter mInstance;
    /**
     * One Handler on the main looper, shared by every deliver.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Loml_HttpRequestCenter getInstance() {
        if (mInstance == null) {
            mInstance = new Loml_HttpRequestCenter();
        }
        return mInstance;
    }

    /**
     * The provider is named by from, and params carries the provider's data as one string. Both go
     * under act=login to URL_GETTOKEN.
     */
    public void doThirdLogin(String params, String from, HttpRequestCallBack callBack) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("act", "login");
        map.put("from", from);
        map.put("params", params);
        post(BaseService.URL_GETTOKEN, map, callBack);
    }

    public void doPlayGameLogin(String playerId, HttpRequestCallBack callBack) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("playerid", playerId);
        post(BaseService.OM_USER, map, callBack);
    }

    /**
     * Uses the same endpoint and fields as doThirdLogin, but with act=bind. It also adds the
     * current user's uid and token from Loml_UserInfo.
     */
    public void doBindUser(String from, String params, HttpRequestCallBack callBack) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("act", "bind");
        map.put("from", from);
        map.put("params", params);
        map.put("uid", Loml_UserInfo.getInstance().getUid());
        map.put("token", Loml_UserInfo.getInstance().getToken());
        post(BaseService.URL_GETTOKEN, map, callBack);
    }

    /**
     * Sends the push token; iPushToken is set once the server has taken it.
     */
    public void reqFirebaseTokenPush() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("act", "push_token");
        map.put("uid", Loml_UserInfo.getInstance().getUid());
        map.put("push_token", FirebaseInstanceId.getInstance().getToken());
        post(BaseService.BASE_URL, map, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    // A failed request delivers "", which the JSONObject constructor rejects. The
                    // failure lands in the catch and iPushToken stays as it was; only ret 1 sets
                    // it.
                    if (new JSONObject(result).optInt("ret") == 1) {
                        Loml_FirebaseControl.getInstance().iPushToken = true;
                    }
                } catch (JSONException e) {
                    Log.i(TAG, "reqFirebaseTokenPush answer " + result);
                }
            }
        });
    }

    /**
     * Posts the params with the app's id, key, channel and UDID; a null callBack ignores the answer.
     */
    void post(final String url, Map<String, String> params, final HttpRequestCallBack callBack) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("appid", Loml_BaseInfo.gAppId);
        map.put("appkey", Loml_BaseInfo.gAppKey);
        map.put("channel", Loml_BaseInfo.gChannelId);
        map.put("udid", BaseService.encryptUDID());
        // putAll runs last, so a caller key with the same name as a common one, such as appid,
        // replaces the common value. The key keeps its first position in the LinkedHashMap order.
        map.putAll(params);
        String body;
        try {
            // If toForm throws, the body falls back to "" and the post goes out with no
            // parameters.
            body = HttpUtility.toForm(map);
        } catch (IOException e) {
            body = "";
        }
        Log.i(TAG, "post " + url + " " + body);
        OkHttpManger.getInstance().postAsynBackString(url, OkHttpManger.PostMethod, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "fail " + url + " " + e);
                deliver(callBack, "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status gives "", the same as onFailure. The body string is read before
                // close.
                String result = response.isSuccessful() ? response.body().string() : "";
                response.close();
                Log.i(TAG, "answer " + url + " " + result);
                deliver(callBack, result);
            }
        });
    }

    /**
     * Runs even when callBack is null, so a fire-and-forget post still dismisses a dialog that
     * showDialog put up.
     */
    private void deliver(final HttpRequestCallBack callBack, final String result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed before the callback runs. hideDialog nulls the field, so
                // a callback can call showDialog again for a follow-up request.
                Loml_ControlCenter.getInstance().hideDialog();
                if (callBack != null) {
                    callBack.httpRequestCallBackListener(result);
                }
            }
        });
    }
}
