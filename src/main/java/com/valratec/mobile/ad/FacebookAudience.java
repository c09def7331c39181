/*
 * Wraps the Audience Network rewarded video ad as one singleton that is both the loader and the
 * SDK listener. ADControl hands it a placement ID, and each new load first destroys the previous
 * ad object, so only the ad held in rewardedVideoAd counts. A failed load is sent back to
 * ADControl.failShow to move on to the next network, and a close reports whether the video
 * completed, then starts loading the next ad. Show requests with no ready ad start a new load and
 * show a toast.
 */
package com.valratec.mobile.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.S2SRewardedVideoAdListener;
import com.valratec.mobile.utils.UtilCom;

public class FacebookAudience implements S2SRewardedVideoAdListener {
    private static FacebookAudience mInstance;
    private String TAG = "FacebookAudience";
    private String YOUR_PLACEMENT_ID = "";
    private Context context;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * 加载广告失败的次数
     */
    public int failCount = 0;
    public int maxCount = 5;
    /**
     * Goes false when a new ad loads and true when the video completes, and onRewardedVideoClosed
     * reports it; a close before completion therefore reports false.
     */
    private boolean isFinish = false;
    private boolean DEBUG = true;

    public static FacebookAudience getInstancce() {
        if (mInstance == null) {
            mInstance = new FacebookAudience();
        }
        return mInstance;
    }

    public void init(Context context) {
        setInit(context);
    }

    public void setInit(final Context context) {
        this.context = context;
        Log.v(TAG, "*setInit* init= " + AudienceNetworkAds.isInitialized(context));
        // The SDK is set up once; later calls only store the context.
        if (AudienceNetworkAds.isInitialized(context) == false) {
            if (DEBUG)
                AdSettings.turnOnSDKDebugger(context);
            AudienceNetworkAds
                    .buildInitSettings(context)
                    .withInitListener(new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult result) {
                            Log.v(TAG, "setInit =onInitialized isSuccess " + result.isSuccess() + " msg=" + result.getMessage());
                            if (result.isSuccess()) {
                                // The helper runs only after a successful SDK initialisation; a
                                // failure is only logged.
                                AudienceNetworkInitializeHelper.initialize(context);
                            }
                        }
                    })
                    .initialize();
        }
    }

    /**
     * Loads with the context stored by setInit or the last show request.
     */
    public void setPlacementId(String placementId) {

        Log.v(TAG, "placementId =" + placementId);
        YOUR_PLACEMENT_ID = placementId;
        createRewardeVideoAd(context);
    }

    /**
     * Stores the ID for the next createRewardeVideoAd without starting a load.
     */
    void setPIDOnly(String placementId) {
        YOUR_PLACEMENT_ID = placementId;
    }

    /**
     * 清理rewardedvideoad广告
     */
    public void cleanRewardeVideoAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    /**
     * 创建激励视频广告
     */
    public void createRewardeVideoAd(Context context) {
        Log.v(TAG, "createRewardeVideoAd yourplacementid=" + YOUR_PLACEMENT_ID);
        try {
            // Any earlier ad, loaded or still loading, is destroyed before the new one is created,
            // so its late callbacks fail the identity checks in onError and onAdLoaded.
            cleanRewardeVideoAd();

            // With no ID stored, it asks ADControl to push the current entry's ID and returns; no
            // load starts until a later call to this method.
            if (TextUtils.isEmpty(YOUR_PLACEMENT_ID)) {
                ADControl.getInstancce().setPlacementIdOnly();
                Log.v(TAG, "createRewardeVideoAd YOUR_PLACEMENT_ID null");
                return;
            }
            this.context = context;
            // The ad reports to this singleton, which is how onError, onAdLoaded and the reward
            // callbacks reach ADControl.
            rewardedVideoAd = new RewardedVideoAd(context, YOUR_PLACEMENT_ID);
            rewardedVideoAd.setAdListener(this);
            rewardedVideoAd.loadAd();
        } catch (Throwable e) {
            Log.v(TAG, "createRewardeVideoAd error e=" + e.getMessage());
        }

    }

    /**
     * 显示激励视频
     */
    public void showRewardeVideAD(Activity context) {
        try {
            this.context = context;
            // Each of the three not-ready cases below (no ad, not loaded, invalidated) starts a
            // fresh load and tells the user no ad is ready, so the user has to request again once
            // loading finishes.
            if (rewardedVideoAd == null) {
                Log.v(TAG, "showRewardeVideAD rewardedVideoAd  null");
                createRewardeVideoAd(this.context);

                // The message text comes from the string resource named "noadload", looked up by
                // name through UtilCom.
                String temps = this.context.getString(UtilCom.getIdByName(this.context, "string",
                        "noadload"));
                Toast.makeText(this.context,temps,Toast.LENGTH_SHORT).show();
                return;
            }

            if (rewardedVideoAd.isAdLoaded() == false) {
                Log.v(TAG, "showRewardeVideAD isAdLoaded  false");
                // Recreating also destroys an ad still being loaded, so a load in progress starts
                // over.
                createRewardeVideoAd(this.context);
                String temps = this.context.getString(UtilCom.getIdByName(this.context, "string",
                        "noadload"));
                Toast.makeText(this.context,temps,Toast.LENGTH_SHORT).show();
                return;
            }

            if (rewardedVideoAd.isAdInvalidated() == true) {
                Log.v(TAG, "showRewardeVideAD isAdInvalidated  true");
                createRewardeVideoAd(this.context);

                String temps = this.context.getString(UtilCom.getIdByName(this.context, "string",
                        "noadload"));
                Toast.makeText(this.context,temps,Toast.LENGTH_SHORT).show();
                return;
            }

            // Reached only with an ad that is loaded and not invalidated.
            rewardedVideoAd.show();
        } catch (Throwable e) {
            Log.v(TAG, "showRewardeVideAD error e=" + e.getMessage());
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Comparing references ignores errors from ads already replaced by createRewardeVideoAd.
        if (ad == rewardedVideoAd) {
            // Rewarded video ad failed to load
            Log.v(TAG, "Rewarded video ad failed to load: " + error.getErrorMessage());
            // Moves ADControl to the next config entry and starts its load, which may switch to
            // AdMob.
            ADControl.getInstancce().failShow();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (ad == rewardedVideoAd) {
            // Rewarded video ad is loaded and ready to be displayed
            Log.v(TAG, "Ad loaded. Click show to present!");
            // Clears the flag left by a previous completed video before this ad can be shown.
            isFinish = false;
        }

    }

    @Override
    public void onAdClicked(Ad ad) {
        // Rewarded video ad clicked
        Log.v(TAG, "Rewarded Video Clicked!");
    }

    private void showToast(String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Rewarded Video View Complete - the video has been played to the end.
        Log.v(TAG, "Rewarded Video View Complete");
        // Only this callback sets the flag, so the reward depends on the video playing to its end.
        isFinish = true;

    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Rewarded Video ad impression - the event will fire when the
        // video starts playing
        Log.v(TAG, "Rewarded Video Impression");
    }

    @Override
    public void onRewardedVideoClosed() {
        // The Rewarded Video ad was closed - this can occur during the video
        // by closing the app, or closing the end card.
        Log.v(TAG, "Rewarded Video Closed isFinish=" + isFinish);
        // The result is reported first, then a new ad is created and loaded, so the next show can
        // find one ready.
        ADControl.getInstancce().doAdCallBack(isFinish);
        createRewardeVideoAd(context);
    }

    @Override
    public void onRewardServerFailed() {
        Log.v(TAG, "Reward Video Server Failed");
    }

    @Override
    public void onRewardServerSuccess() {
        Log.v(TAG, "Reward Video Server Succeeded");
    }
}
