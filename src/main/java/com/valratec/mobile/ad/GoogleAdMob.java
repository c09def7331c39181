/*
 * Wraps the Mobile Ads rewarded video singleton from the Google SDK and acts as its listener. init
 * starts the SDK, gets the ad instance and pulls the current placement ID from ADControl;
 * setPlacementId stores a unit ID and loads it. Failed loads go to ADControl.failShow, which may
 * move to the other network, and a close reports whether a reward was granted before loading
 * again. The activity lifecycle calls are forwarded to the ad instance when it exists.
 */
package com.valratec.mobile.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.valratec.mobile.utils.UtilCom;

public class GoogleAdMob implements RewardedVideoAdListener {
    private static GoogleAdMob mInstance;
    private Context context;

    private String TAG = "GoogleAdMob";
    /**
     * Obtained from MobileAds.getRewardedVideoAdInstance and kept for all loads; null until init
     * or a show request creates it.
     */
    private RewardedVideoAd mRewardedVideoAd;

    public String AD_APPLICATION_ID = "";
    private String AD_UNIT_ID = "";

    public boolean isTest = true;
    //失败次数
    public int failCount = 0;

    AdRequest request;
    boolean isLoading;

    /**
     * Cleared when an ad opens and set by onRewarded, so the value reported on close belongs to
     * the ad just shown.
     */
    private boolean isFinish = false;


    public static GoogleAdMob getInstancce() {
        if (mInstance == null) {
            mInstance = new GoogleAdMob();
        }
        return mInstance;
    }

    /**
     * The SDK is initialised before the ad instance is requested, and the unit ID is only stored
     * at this point, not loaded.
     */
    public void init(Context context) {
        this.context = context;
        // Initialize the Mobile Ads SDK
        MobileAds.initialize(context);
        createRewardeVideoAD(context);
    }

    public void createRewardeVideoAD(final Context context) {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        
        // Pulls the current entry's ID; if that entry is a Facebook one, this instance's unit ID
        // stays unchanged.
        ADControl.getInstancce().setPlacementIdOnly();
    }

    public void setPlacementId(String placementId) {

        Log.v(TAG, "placementId =" + placementId);
        AD_UNIT_ID = placementId;
        // Starts a load with the new ID unless an ad is already loaded.
        loadRewardedVideoAd();
    }

    void setPIDOnly(String placementId) {
        Log.v(TAG, "setPIDOnly =" + placementId);
        AD_UNIT_ID = placementId;
    }

    public void loadRewardedVideoAd() {
        if (mRewardedVideoAd == null) {
            Log.v(TAG, "loadRewardedVideoAd mRewardedVideoAd null");
            return;
        }

        // With no unit ID yet, it asks ADControl to push the current entry's ID and returns
        // without loading; the next call to this method can then load.
        if (TextUtils.isEmpty(AD_UNIT_ID)) {
            ADControl.getInstancce().setPlacementIdOnly();
            Log.v(TAG, "loadRewardedVideoAd AD_UNIT_ID null");
            return;
        }

        Log.v(TAG, "loadRewardedVideoAd isloaded=" + mRewardedVideoAd.isLoaded() + " adunitid=" + AD_UNIT_ID);
        // An ad already loaded is kept and no new request is made.
        if (!mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.loadAd(AD_UNIT_ID,
                    new AdRequest.Builder().build());
        }
    }

    public void showRewardedVideoAD(Activity context) {
        //重试次数置为0
        failCount = 0;

        this.context = context;
        // When there is no instance, the show request only creates it and sets the unit ID; no
        // load starts and nothing is shown.
        if (mRewardedVideoAd == null) {
            Log.v(TAG, "showRewardedVideoAD mRewardedVideoAd null");
            if (this.context != null) {
                createRewardeVideoAD(this.context);
            } else {

                String temps = this.context.getString(UtilCom.getIdByName(this.context, "string",
                        "noadload"));
                Toast.makeText(this.context, temps, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // If no ad is loaded, a load is started and the "noadload" string resource is shown as a
        // toast, so the user must request again later.
        if (mRewardedVideoAd.isLoaded()) {
            Log.v(TAG, "mRewardedVideoAd.isLoaded() true show");
            mRewardedVideoAd.show();
        } else {
            loadRewardedVideoAd();
            Log.v(TAG, "mRewardedVideoAd.isLoaded() false");
            String temps = this.context.getString(UtilCom.getIdByName(this.context, "string", "noadload"));
            Toast.makeText(this.context, temps, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Logs whether request counts as a test device; it does nothing when isTest is false or
     * request is null.
     */
    public void isTestDevice() {
        if (isTest==false)
            return;
        if (request != null) {
            if (request.isTestDevice(context)) {
                Log.v(TAG, "isTestDevice true");
            } else {
                Log.v(TAG, "isTestDevice false");
            }
        }

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.v(TAG, "onRewardedVideoAdLoaded");
    }


    @Override
    public void onRewardedVideoAdOpened() {
        // Each opened ad starts as unrewarded until onRewarded runs.
        isFinish = false;
        Log.v(TAG, "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.v(TAG, "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.v(TAG, "onRewardedVideoAdClosed isFinish=" + isFinish);

        // Reports the reward state under ADControl's current scene type, then loads the next ad
        // with the same unit ID.
        ADControl.getInstancce().doAdCallBack(isFinish);
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.v(TAG, "onRewarded! currency: " + rewardItem.getType() + "  amount: " +
                rewardItem.getAmount());
        // Only this callback sets the flag, so a close without a reward reports false.
        isFinish = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.v(TAG, "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.v(TAG, "onRewardedVideoAdFailedToLoad errorCode=" + errorCode);
        // Hands the failure to ADControl, which advances to the next config entry and loads it.
        ADControl.getInstancce().failShow();
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.v(TAG, "onRewardedVideoCompleted");
    }

    /**
     * activity 周期函数
     */
    public void onResume(Activity activity) {
        // The lifecycle methods skip the call when init or a show request has not created the
        // instance yet.
        if (mRewardedVideoAd == null) {
            Log.v(TAG, "loadRewardedVideoAd onResume null");
            return;
        }
        mRewardedVideoAd.resume(activity);
    }

    public void onPause(Activity activity) {
        if (mRewardedVideoAd == null) {
            Log.v(TAG, "loadRewardedVideoAd onPause null");
            return;
        }
        mRewardedVideoAd.pause(activity);
    }

    public void onDestroy(Activity activity) {
        if (mRewardedVideoAd == null) {
            Log.v(TAG, "loadRewardedVideoAd onDestroy null");
            return;
        }
        mRewardedVideoAd.destroy(activity);
    }

    public void testid() {
    }
}
