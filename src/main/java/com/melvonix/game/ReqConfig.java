/*
 * Holds the game server's address and sends fire-and-forget reports through RMHttpUtil. register
 * must run before the first report, because until then gameUrl is "". Every public report method
 * funnels into report, whose callback only logs the answer. The singleton is made lazily on the
 * first getInstance call.
 */
package com.melvonix.game;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's reports to its server: each posts Unity's JSON to the path named like the method.
 */
public class ReqConfig {
    private static final String TAG = "ReqConfig";
    private static ReqConfig mInstance;
    private Activity activity;
    private String gameUrl = "";

    public static ReqConfig getInstance() {
        if (mInstance == null) {
            mInstance = new ReqConfig();
        }
        return mInstance;
    }

    public void register(Activity activity) {
        this.activity = activity;
        // The resource is looked up by name at run time. If the package has no loml_game_url
        // string, getIdentifier returns 0 and getString throws Resources.NotFoundException.
        gameUrl = activity.getString(activity.getResources()
                .getIdentifier("loml_game_url", "string", activity.getPackageName()));
    }

    public String getGameUrl() {
        return gameUrl;
    }

    private void report(final String path, String json) {
        RMHttpUtil.doPostAsyn(path, json, new RMHttpUtil.CallBack() {
            @Override
            public void onRequestComplete(String response) {
                // The answer is only logged. An empty response means the post failed or got a
                // non-2xx status.
                Log.i(TAG, path + " onRequestComplete : " + response);
            }
        });
    }

    public void device_day_signup(String json) {
        report("device_day_signup", json);
    }

    public void device_skin(String json) {
        report("device_skin", json);
    }

    public void device_skin_lucky(String json) {
        report("device_skin_lucky", json);
    }

    public void device_settlement_share(String json) {
        report("device_settlement_share", json);
    }

    public void device_settlement_video(String json) {
        report("device_settlement_video", json);
    }

    public void device_item_kss(String json) {
        report("device_item_kss", json);
    }

    public void device_run_level(String json) {
        report("device_run_level", json);
    }

    /**
     * The app's state: "1" paused, "0" resumed.
     */
    public void reportData(String status) throws JSONException {
        // A pause, for example, sends the body {"status":"1"}.
        report("report_data", new JSONObject().put("status", status).toString());
    }
}
