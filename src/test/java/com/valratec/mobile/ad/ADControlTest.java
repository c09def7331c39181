/*
 * Robolectric tests for how ADControl moves through the configured ad placements. setUp installs
 * two entries into InitInfo: an admob entry whose ad unit id is not a real one, then an fb entry.
 * The tests check three things: a failed load advances curId to the next entry, a show after every
 * entry failed starts again from the first, and an error from an ad object other than the current
 * one leaves curId alone.
 */
package com.valratec.mobile.ad;

import static com.melvonix.game.AppHarness.*;
import static org.junit.Assert.*;

import android.os.SystemClock;

import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.melvonix.game.UnityPlayerPlugin;
import com.valratec.mobile.net.model.InitInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ADControlTest {
    private UnityPlayerPlugin activity;
    private InitInfo.PlaceMent_configKeyArray placements;

    @Before
    public void setUp() throws Exception {
        startServer();
        reset();
        activity = launch();
        placements = new InitInfo.PlaceMent_configKeyArray();
        // Order matters: index 0 is the admob entry expected to fail, index 1 the fb entry that
        // loads.
        placements.placeMent_configListAdd(placement("admob", "not-an-ad-unit"));
        placements.placeMent_configListAdd(placement("fb", "100000000000001_100000000000002"));
        InitInfo.getInstance().setPlaceMent_configKeyArray(placements);
    }

    private static InitInfo.Placement placement(String adName, String id) {
        InitInfo.Placement placement = new InitInfo.Placement();
        placement.setAdName(adName);
        placement.setPlacementId(id);
        return placement;
    }

    @Test
    public void aFailedLoadMovesToTheNextPlacementWhichPlays() {
        List<String> calls = recordCallbacks();
        ShadowLog.clear();
        // The load of entry 0 fails, so curId must be 1 by the time the fb ad reports loaded, and
        // the show then plays that ad.
        ADControl.getInstancce().setPlacementId();
        await(() -> logs("FacebookAudience").contains("Ad loaded. Click show to present!"));
        assertEquals(1, placements.getCurId());
        ADControl.getInstancce().showPriorityAD(activity, "ext");
        await(() -> !calls.isEmpty());
        assertEquals("onADResult true", calls.get(0));
    }

    @Test
    public void theNextShowWrapsToTheFirstPlacementAfterEveryOneFailed() {
        // curId 2 is one past the last of the two entries, meaning every placement was tried;
        // setPlacementId must leave it there until a show starts over at entry 0, as the admob log
        // lines prove.
        placements.curId = 2;
        ADControl.getInstancce().setPlacementId();
        assertEquals(2, placements.getCurId());
        SystemClock.sleep(600);
        ADControl.getInstancce().showPriorityAD(activity, "ext");
        idleFor(100);
        // the show loads the first entry's own ad unit
        assertTrue(logs("GoogleAdMob").contains("loadRewardedVideoAd isloaded=false adunitid=not-an-ad-unit"));
        assertTrue(logs("GoogleAdMob").contains("mRewardedVideoAd.isLoaded() false"));
    }

    @Test
    public void aStaleAdsErrorIsIgnored() {
        // The error comes from an ad object built here, not the one ADControl loaded, so curId
        // must stay 1.
        placements.curId = 1;
        FacebookAudience.getInstancce().onError(new RewardedVideoAd(activity, "1_2"), new AdError("stale"));
        assertEquals(1, placements.getCurId());
    }
}
