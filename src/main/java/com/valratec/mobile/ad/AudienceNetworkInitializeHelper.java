package com.valratec.mobile.ad;

import android.content.Context;

/**
 * Runs once Audience Network has initialised: the rewarded ad for the current placement is created.
 */
public class AudienceNetworkInitializeHelper {

    public static void initialize(Context context) {
        FacebookAudience.getInstancce().createRewardeVideoAd(context);
    }
}
