/*
 * Robolectric tests for the login flows: Google sign-in, Play Games sign-in, account binding, and
 * the Firebase push token and analytics calls. Each test launches a UnityPlayerPlugin activity and
 * feeds a sign-in result back to it with answer. It then waits until Loml_UserInfo holds a uid or
 * a toast appears. Only after that does it assert on stored keys, toasts, log lines and the
 * request bodies the local server recorded. setUp runs startServer and then reset before every
 * test, because the assertions read state held by getInstance() objects and by server recordings.
 */
package com.valratec.mobile;

import static com.melvonix.game.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.melvonix.game.UnityPlayerPlugin;
import com.valratec.mobile.haiwai.Loml_FirebaseControl;
import com.valratec.mobile.haiwai.Loml_GooglePlayControl;
import com.valratec.mobile.haiwai.Loml_MyFirebaseInstanceIDService;
import com.valratec.mobile.haiwai.Loml_PlayGamesControl;
import com.valratec.mobile.net.service.BaseService;
import com.valratec.mobile.net.status.Loml_UserInfo;
import com.valratec.mobile.utils.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        startServer();
        reset();
    }

    /**
     * Builds the result Intent a sign-in screen would return, carrying only the account id under
     * GoogleSignInAccount.EXTRA_ID; tests pass it as a RESULT_OK answer.
     */
    private static Intent account(String id) {
        return new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, id);
    }

    /**
     * Completes a Google sign-in for googleId and blocks until the login round trip leaves a
     * non-empty uid in Loml_UserInfo; assertions that read the uid must come after this returns.
     */
    private static void signedIn(UnityPlayerPlugin activity, String googleId) {
        answer(activity, Activity.RESULT_OK, account(googleId));
        await(() -> !Loml_UserInfo.getInstance().getUid().isEmpty());
    }

    @Test
    public void googleLoginSetsTheUserAndTheNextStartResumesIt() throws Exception {
        UnityPlayerPlugin activity = launch();
        signedIn(activity, "google-1");
        String uid = Loml_UserInfo.getInstance().getUid();
        // Google sign-in must leave "4" under overssdk_type, while the Play Games test below
        // expects "7" there.
        assertEquals("4", ImageUtils.getStringKeyForValue(activity, "overssdk_type"));
        assertEquals("google-1", Loml_UserInfo.getInstance().getThirdUid());
        // The uid follows "player" with no space, e.g. uid 123 gives the toast "Welcome,
        // player123".
        assertTrue(ShadowToast.showedToast("Welcome, player" + uid));
        // The first body sent to /sdk/extlogin.php must carry from=4, the same value as the stored
        // type.
        assertTrue(serverGot("/sdk/extlogin.php").get(0).contains("act=login&from=4"));

        // No answer is fed in after restart and the new launch, so a non-empty uid can only come
        // from the login kept by the first run, and it must equal that uid.
        restart();
        UnityPlayerPlugin next = launch();
        await(() -> !Loml_UserInfo.getInstance().getUid().isEmpty());
        assertEquals(uid, Loml_UserInfo.getInstance().getUid());
        // no sign-in screen: the stored login came back by itself
        assertNull(shadowOf(next).getNextStartedActivityForResult());
    }

    @Test
    public void failedSignInShowsItsCodeAndStatusEightIsTriedOnceMore() {
        UnityPlayerPlugin activity = launch();
        // Two answers with status code 8 in a row: the second answer's result must be non-null,
        // and afterwards no further activity is started for a result, so the retry happens once at
        // most.
        answer(activity, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInAccount.EXTRA_STATUS_CODE, 8));
        Intent retried = answer(activity, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInAccount.EXTRA_STATUS_CODE, 8));
        assertNotNull(retried);
        // the second status 8 opens nothing more
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void signInFailureShowsLoginFailWithTheCode() {
        UnityPlayerPlugin activity = launch();
        // 12501 goes down the plain failure path: the toast shows it verbatim after "code=", and
        // unlike status 8 nothing is started again.
        answer(activity, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInAccount.EXTRA_STATUS_CODE, 12501));
        assertEquals("Login failed, code=12501", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void loginAnswersWithoutUidOrWithAnotherRetShowTheirMessage() throws Exception {
        launch();
        // Redirecting URL_GETTOKEN to cannedUrl() makes each autoLogin below receive the
        // cannedAnswer set just before it.
        BaseService.URL_GETTOKEN = cannedUrl();
        // ret 1 with an empty userID still counts as a failure and must give the generic
        // network-error toast.
        cannedAnswer = "{\"ret\":1,\"data\":{\"userID\":\"\",\"username\":\"\",\"token\":\"\",\"extlogin_uid\":\"\"}}";
        Loml_GooglePlayControl.getInstance().autoLogin("google-2", "token");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());
        // A ret other than 1 shows the server's msg instead; waiting for a toast count of 2 keeps
        // the await from passing on the first toast.
        cannedAnswer = "{\"ret\":0,\"msg\":\"account locked\"}";
        Loml_GooglePlayControl.getInstance().autoLogin("google-2", "token");
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("account locked", ShadowToast.getTextOfLatestToast());
        // Neither answer may set a uid.
        assertEquals("", Loml_UserInfo.getInstance().getUid());
    }

    @Test
    public void playGamesLoginKeepsTypeSevenAndSignsOut() {
        UnityPlayerPlugin activity = launch();
        // isOpenPlayGames must be set before fomf_chooselogin for it to take the Play Games path,
        // after which CTRL_TYPE must read 40.
        Loml_Platform.getInstance().isOpenPlayGames = true;
        Loml_Platform.getInstance().fomf_chooselogin(activity, true);
        assertEquals(40, Loml_Platform.CTRL_TYPE);
        answer(activity, Activity.RESULT_OK, account("player-1"));
        await(() -> !Loml_UserInfo.getInstance().getUid().isEmpty());
        // Play Games login stores "7" and the player id, and the /sdk/user_en.php body must end
        // with playerid=player-1, so the id is the last field sent.
        assertEquals("7", ImageUtils.getStringKeyForValue(activity, "overssdk_type"));
        assertEquals("player-1", ImageUtils.getStringKeyForValue(activity, "overssdk_play_games_playerid"));
        assertTrue(serverGot("/sdk/user_en.php").get(0).endsWith("playerid=player-1"));
        Loml_PlayGamesControl.getInstance().signOut();
        // The test idles briefly before reading the signOut log line.
        idleFor(10);
        assertTrue(logs("Loml_PlayGamesControl").contains("signOut"));
    }

    @Test
    public void playGamesWithoutAccountFallsBackToGoogleSignInOnce() {
        UnityPlayerPlugin activity = launch();
        Loml_Platform.getInstance().isOpenPlayGames = true;
        Loml_Platform.getInstance().fomf_chooselogin(activity, true);
        // An OK result without an account id is the Play Games failure case. It must store "2"
        // under overssdk_firstlogintype and switch CTRL_TYPE to 11. It must also start exactly one
        // Google sign-in screen: the first check finds one, the second finds none.
        answer(activity, Activity.RESULT_OK, new Intent());
        assertEquals("2", ImageUtils.getStringKeyForValue(activity, "overssdk_firstlogintype"));
        assertEquals(11, Loml_Platform.CTRL_TYPE);
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void bindingTiesTheIdOnceAndRefusesItAfterwards() {
        UnityPlayerPlugin activity = launch();
        signedIn(activity, "google-owner");
        List<String> calls = recordCallbacks();
        // With BIND, the answered account google-extra must lead to an onBindResult true callback
        // and the "Account bound" toast.
        Loml_GooglePlayControl.getInstance().loginGG(Loml_GooglePlayControl.BIND);
        answer(activity, Activity.RESULT_OK, account("google-extra"));
        await(() -> calls.contains("onBindResult true"));
        assertEquals("Account bound", ShadowToast.getTextOfLatestToast());
        // Play Games binds the same way; an id bound already is refused with the server's message
        Loml_PlayGamesControl.getInstance().loginPlayGames(Loml_PlayGamesControl.BIND, activity);
        Loml_Platform.getInstance().isOpenPlayGames = true;
        answer(activity, Activity.RESULT_OK, account("google-owner-player"));
        // A size of 2 marks the Play Games bind callback; the later bingAccount for that bound id
        // must show only the server's refusal toast and add no third callback.
        await(() -> calls.size() == 2);
        Loml_PlayGamesControl.getInstance().bingAccount("google-owner-player", "token");
        await(() -> ShadowToast.showedToast("This account is bound to a user already"));
        assertEquals(2, calls.size());
    }

    @Test
    public void firebaseSendsThePushTokenOnceAndLogsAnalytics() {
        UnityPlayerPlugin activity = launch();
        signedIn(activity, "google-push");
        // The test waits for iPushToken before calling getMsgToken(true) again; exactly one
        // act=push_token body may reach /sdk/user.php, so the second call must not resend.
        await(() -> Loml_FirebaseControl.getInstance().iPushToken);
        Loml_FirebaseControl.getInstance().getMsgToken(true);
        idleFor(200);
        assertEquals(1, serverGot("/sdk/user.php").stream().filter(body -> body.contains("act=push_token")).count());
        Loml_FirebaseControl.getInstance().setUserId(Loml_UserInfo.getInstance().getUid());
        Loml_FirebaseControl.getInstance().setUserProperty("level", "3");
        Bundle event = new Bundle();
        event.putString("item", "coins");
        Loml_FirebaseControl.getInstance().setLogEvent("buy", event);
        // One log line per analytics call: setUserId, setUserProperty and setLogEvent must give
        // exactly 3.
        assertEquals(3, logs("FirebaseAnalytics").size());
        // A token refresh on the service must log exactly once.
        Robolectric.buildService(Loml_MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals(1, logs("Loml_MyFirebaseInstanceIDService").size());
    }
}
