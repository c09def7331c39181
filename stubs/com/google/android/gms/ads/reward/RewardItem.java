// Stand-in for AdMob (ad service, not available here): a rewarded video's reward.
package com.google.android.gms.ads.reward;

public class RewardItem {

    public String getType() {
        return "coins";
    }

    public int getAmount() {
        return 1;
    }
}
