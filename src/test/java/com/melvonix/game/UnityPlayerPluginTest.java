/*
 * Drives UnityPlayerPlugin under Robolectric as the game would and checks what reaches the
 * StandInServer, the Unity log, toasts and the screens opened for a result. setUp gives each test
 * a running server and cleared SDK statics and preferences, and launch() waits for the init answer
 * to be logged. Asynchronous work is waited for with await(), which advances real time and the
 * main looper together, and result screens are answered with answer() as the player would.
 */
package com.melvonix.game;

import static com.melvonix.game.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.android.billingclient.api.BillingClient;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.valratec.mobile.billing2.GooglePlay2;
import com.valratec.mobile.haiwai.Loml_FirebaseControl;
import com.valratec.mobile.net.model.InitInfo;
import com.valratec.mobile.net.model.Loml_PayParams;
import com.valratec.mobile.net.status.Loml_InitBaseInfo;
import com.valratec.mobile.okhttp3.OkHttpManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerPluginTest {

    @Before
    public void setUp() throws Exception {
        startServer();
        // reset() first waits for OkHttp calls left running by the previous test, so their answers
        // cannot land in this test's state.
        reset();
    }

    /**
     * Launches, answers the sign-in screen as the given Google account, and waits until the plugin
     * holds the user info.
     */
    private static UnityPlayerPlugin loggedIn(String googleId) {
        UnityPlayerPlugin activity = launch();
        answer(activity, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, googleId));
        await(() -> activity.gUserInfo != null);
        return activity;
    }

    @Test
    public void startInitialisesTheSdkAndOpensLogin() {
        UnityPlayerPlugin activity = launch();
        assertEquals("init success b=true", logs("sdk").get(0));
        // Init makes exactly one request to /sdk/user.php.
        assertEquals(1, serverGot("/sdk/user.php").size());
        // placements sorted by priority: the Audience Network one (priority 1) first
        assertEquals("fb", InitInfo.getInstance().getPlaceMent_configKeyArray().getPlaceMent_configList().get(0).getAdName());
        assertEquals("https://example.com/share/running-man", InitInfo.getInstance().getData().getFb_share_url());
        // one sign-in, from the init's success; the resume before any login opens none
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // without the phone-state permission the IMSI stays unknown
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertNull(Loml_InitBaseInfo.initIMSI(activity));
    }

    @Test
    public void startWithTheServerDownReportsFailureAndOpensNoLogin() throws Exception {
        // Stopped before launch so the init request fails; the finally restarts it whatever the
        // asserts do.
        StandInServer.stop();
        try {
            UnityPlayerPlugin activity = launch();
            assertEquals("init success b=false", logs("sdk").get(0));
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
        } finally {
            startServer();
        }
    }

    @Test
    public void pauseAndResumeReportRoleDataAndAppState() {
        ActivityController<UnityPlayerPlugin> controller = Robolectric.buildActivity(UnityPlayerPlugin.class).setup();
        await(() -> !logs("sdk").isEmpty());
        answer(controller.get(), Activity.RESULT_OK, new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, "g-pause"));
        await(() -> Loml_FirebaseControl.getInstance().iPushToken);
        // Clearing after the wait means the counts below cover only what the pause and resume
        // send.
        StandInServer.received.clear();
        controller.pause();
        // Waits for one request on each path, since the two are sent separately.
        await(() -> serverGot("/sdk/user.php").size() == 1 && serverGot("/game/report_data").size() == 1);
        assertTrue(serverGot("/sdk/user.php").get(0).contains("act=role&datatype=5"));
        assertEquals("{\"status\":\"1\"}", serverGot("/game/report_data").get(0));
        controller.resume();
        await(() -> serverGot("/sdk/user.php").size() == 2 && serverGot("/game/report_data").size() == 2);
        assertTrue(serverGot("/sdk/user.php").get(1).contains("act=role&datatype=3&roleid=" + controller.get().gUserInfo.getUid()));
        assertEquals("{\"status\":\"0\"}", serverGot("/game/report_data").get(1));
    }

    @Test
    public void skinFBADControlSendsTheGameServersValues() {
        UnityPlayerPlugin activity = launch();
        activity.skinFBADControl();
        await(() -> !logs("Unity").isEmpty());
        // 0 and 2 differ from the 1 and 1 fallback, so this shows the server's answer was used.
        assertEquals("SdkManager.skinFBADControlBack {\"skinFBADControl\":0,\"levelSettleADControl\":2}", logs("Unity").get(0));
    }

    @Test
    public void skinFBADControlFallsBackToOneAndOne() throws Exception {
        UnityPlayerPlugin activity = launch();
        // skinFBADControlBack is private, so it is reached by reflection and fed answers directly,
        // without the server.
        Method back = UnityPlayerPlugin.class.getDeclaredMethod("skinFBADControlBack", String.class);
        back.setAccessible(true);
        // An empty answer, a non-200 code, data lacking levelSettleADControl and text that is not
        // JSON; the third carries skinFBADControl 0 yet still yields 1 and 1, so an incomplete
        // answer is replaced as a whole.
        String[] answers = {"", "{\"code\":500}", "{\"code\":200,\"data\":{\"skinFBADControl\":0}}", "not json"};
        for (String answer : answers) {
            back.invoke(activity, answer);
        }
        assertEquals(answers.length, logs("Unity").size());
        for (String message : logs("Unity")) {
            assertEquals("SdkManager.skinFBADControlBack {\"skinFBADControl\":1,\"levelSettleADControl\":1}", message);
        }
        // the server failing is the empty answer
        StandInServer.stop();
        try {
            activity.skinFBADControl();
            await(() -> logs("Unity").size() > answers.length);
            // Index 4, after the four messages above, is the one from the failed request.
            assertTrue(logs("Unity").get(answers.length).endsWith("{\"skinFBADControl\":1,\"levelSettleADControl\":1}"));
        } finally {
            startServer();
        }
    }

    @Test
    public void shareOpensTheShareDialogWithTheInitLink() {
        UnityPlayerPlugin activity = launch();
        activity.share();
        // answer() returns the intent it answered, whose link comes from the init data; RESULT_OK
        // maps to isFinish 1 and RESULT_CANCELED to 0.
        Intent dialog = answer(activity, Activity.RESULT_OK, null);
        assertEquals("https://example.com/share/running-man", dialog.getStringExtra(ShareDialog.EXTRA_LINK));
        assertEquals("SdkManager.shareBack {\"isFinish\":1}", logs("Unity").get(0));
        activity.share();
        answer(activity, Activity.RESULT_CANCELED, null);
        assertEquals("SdkManager.shareBack {\"isFinish\":0}", logs("Unity").get(1));
    }

    @Test
    public void watchAdPlaysThePlacementFirstInPriority() {
        UnityPlayerPlugin activity = launch();
        // reset() zeroed IsFastClickUtils.lastClickTime, so this first call is never treated as a
        // fast click.
        activity.watchAd();
        await(() -> !logs("Unity").isEmpty());
        assertEquals("SdkManager.watchAdBack {\"isFinish\":1}", logs("Unity").get(0));
        assertTrue(logs("FacebookAudience").contains("Rewarded Video Closed isFinish=true"));
        // a second call within 500 ms is dropped
        activity.watchAd();
        idleFor(200);
        assertEquals(1, logs("Unity").size());
        // With the 200 ms above, the clock is at least 800 ms past the dropped call, beyond the
        // 500 ms window, so the next call plays.
        SystemClock.sleep(600);
        activity.watchAd();
        await(() -> logs("Unity").size() == 2);
        assertEquals("SdkManager.watchAdBack {\"isFinish\":1}", logs("Unity").get(1));
    }

    @Test
    public void gameReportsReachTheGameServer() throws Exception {
        UnityPlayerPlugin activity = launch();
        // The seven reports are sent back to back without waiting; each body's last value is its
        // position, 1 to 7.
        activity.signReport("{\"day\":1}");
        activity.skinReport("{\"skin\":2}");
        activity.skinluckReport("{\"skin\":3}");
        activity.shareReport("{\"level\":4}");
        activity.coinReport("{\"level\":5}");
        activity.bottomItemReport("{\"item\":6}");
        activity.runlevelReport("{\"level\":7}");
        String[] paths = {"device_day_signup", "device_skin", "device_skin_lucky", "device_settlement_share",
                "device_settlement_video", "device_item_kss", "device_run_level"};
        // Waits until every path has had one request before any assert, so a slow request does not
        // fail the check.
        await(() -> Arrays.stream(paths).allMatch(path -> serverGot("/game/" + path).size() == 1));
        for (int i = 0; i < paths.length; i++) {
            assertEquals(paths[i], 1, serverGot("/game/" + paths[i]).size());
            // Example: i = 0 expects the body to end in ":1}", matching {"day":1} sent to
            // device_day_signup.
            assertTrue(serverGot("/game/" + paths[i]).get(0).endsWith(":" + (i + 1) + "}"));
        }
    }

    @Test
    public void getRequestsCarryTheirParametersInTheQuery() throws Exception {
        cannedAnswer = "{\"code\":200}";
        // A GET through excute puts the body string in the query.
        Response response = OkHttpManger.getInstance().excute(cannedUrl() + "sync", OkHttpManger.GetMethod, "day=1");
        assertEquals(cannedAnswer, response.body().string());
        // The trailing space is the empty request body that the canned server appends.
        assertEquals("GET /sync?day=1 ", cannedGot);
        // A thread-safe list, since the callback may run on another thread while await reads it
        // here.
        List<String> answers = new CopyOnWriteArrayList<>();
        OkHttpManger.getInstance().postAsynBackString(cannedUrl() + "async?a=b", OkHttpManger.GetMethod, "day=2", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answers.add(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                answers.add(response.body().string());
            }
        });
        await(() -> !answers.isEmpty());
        assertEquals(Arrays.asList(cannedAnswer), answers);
        // The parameters are appended with & to a query the URL already has.
        assertEquals("GET /async?a=b&day=2 ", cannedGot);
    }

    @Test
    public void photoSharesAskPermissionAndShareThePicture() throws Exception {
        UnityPlayerPlugin activity = launch();
        com.valratec.mobile.haiwai.Loml_FaceBookShareControl share = com.valratec.mobile.haiwai.Loml_FaceBookShareControl.getInstance();
        // camera: asked first, taken once granted, shared from the camera's result
        share.sharePhoto("", "");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Granted in the app too, so a later check of the permission also sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The answer is passed to the activity by hand with the request's own code; 0 is
        // PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{0});
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The camera's result carries the picture as the "data" extra.
        answer(activity, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Shared successfully", ShadowToast.getTextOfLatestToast());
        // album: permission granted already, the picked picture is read from its uri
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        share.sharePhoto3();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // Registers the PNG bytes at the uri so the content resolver returns them when the picked
        // picture is read.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        Intent picker = answer(activity, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Shared successfully", ShadowToast.getTextOfLatestToast());
        // generated picture
        ShadowToast.reset();
        share.sharePhoto2("", "");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Shared successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void destroyDetachesBillingFromItsAnswers() {
        ActivityController<UnityPlayerPlugin> controller = Robolectric.buildActivity(UnityPlayerPlugin.class).setup();
        await(() -> !logs("sdk").isEmpty());
        // Destroyed before buying, so the billing answer arrives after detachment.
        controller.pause().stop().destroy();
        Loml_PayParams params = new Loml_PayParams();
        params.setPruductId("coins_100");
        GooglePlay2.getInstance().buyInApp(controller.get(), "order-destroyed", params);
        // Gives the billing answer time to arrive before the check.
        idleFor(300);
        // the unpaid answer no longer reaches the SDK, so the purchase state stays pending
        assertFalse(GooglePlay2.getInstance().isFinish);
    }
}
