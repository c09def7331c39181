/*
 * Holds one listener at a time; fomf_InitSDK sets it, and a later set replaces it. Callers either
 * fetch it with getCallBackListener, as Loml_Platform does for the init result, or go through
 * onADResult and queryBindResult. None of these methods checks for null, so setCallBackListener
 * must have run before any result is reported.
 */
package com.valratec.mobile.haiwai;

import android.app.Activity;
import android.text.TextUtils;

import com.valratec.mobile.net.status.Loml_UserInfo;

/**
 * Keeps the game's listener and hands the SDK's results to it.
 */
public class Loml_CallBack {
    private static Loml_CallBack mInstance;
    private TwCallBackListener callBackListener;

    public static Loml_CallBack getInstance() {
        if (mInstance == null) {
            mInstance = new Loml_CallBack();
        }
        return mInstance;
    }

    /**
     * The game implements every method. Results that come through Loml_HttpRequestCenter arrive on
     * the main thread.
     */
    public interface TwCallBackListener {
        void onInitResult(boolean b);

        void onLoginResult(Loml_UserInfo user);

        void onLogoutResult();

        void onPayResult(int type);

        void onSwitchAccount(Loml_UserInfo user);

        void onADResult(boolean isFinish, String type);

        void onShareResult(boolean b);

        void onBindAccountResult(boolean b);

        void onDZResult(boolean b);

        void onBindResult(boolean b);

        void onAccountUpgrade(Loml_UserInfo user);
    }

    public void setCallBackListener(TwCallBackListener listener) {
        callBackListener = listener;
    }

    public TwCallBackListener getCallBackListener() {
        return callBackListener;
    }

    public void onADResult(boolean isFinish, String type) {
        callBackListener.onADResult(isFinish, type);
    }

    /**
     * Reports whether the logged-in user has a bound third-party id.
     */
    public void queryBindResult(Activity activity) {
        // For example, a thirdUid of null or "" reports false, and any other value reports true.
        callBackListener.onBindAccountResult(!TextUtils.isEmpty(Loml_UserInfo.getInstance().getThirdUid()));
    }
}
