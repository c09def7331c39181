package com.melvonix.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Starts the program: the stand-in server, then UnityPlayerPlugin under Robolectric, printing the
 * SDK's log and every message to Unity; then calls the plugin methods named on the command line as
 * Unity does (a method that takes a string takes the next word as its argument). After the start
 * and after each call it answers the screen opened for a result as the player would: the sign-in
 * with the Google account that the account property names (none: it stays open), the share screen
 * as shared. Each toast is printed as it shows, and time passes as on a device.
 * Run with: mvn -q test-compile exec:java -Daccount=g-1001 -Dcalls='watchAd watchAd share'
 * (exec:java runs in Maven's own JVM, so the calls property reaches it as it is.)
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private static int toastsPrinted;

    public static void main(String[] args) {
        int failures = JUnitCore.runClasses(Launcher.class).getFailureCount();
        System.exit(failures == 0 ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        AppHarness.startServer();
        UnityPlayerPlugin activity = AppHarness.launch();
        Intent signIn = shadowOf(activity).peekNextStartedActivityForResult() == null ? null
                : shadowOf(activity).peekNextStartedActivityForResult().intent;
        System.out.println("[launcher] sign-in opened: " + signIn);
        answerScreens(activity);
        String[] calls = System.getProperty("calls", "").split("\\s+");
        for (int i = 0; i < calls.length; i++) {
            if (calls[i].isEmpty()) {
                continue;
            }
            for (Method method : UnityPlayerPlugin.class.getMethods()) {
                if (method.getName().equals(calls[i])) {
                    System.out.println("[launcher] calling " + calls[i]);
                    if (method.getParameterCount() == 1) {
                        method.invoke(activity, calls[++i]);
                    } else {
                        method.invoke(activity);
                    }
                    break;
                }
            }
            waitPrintingToasts(1500);
            answerScreens(activity);
        }
    }

    /** Answers the newest screen opened for a result, if the player can, and waits for what follows. */
    private static void answerScreens(Activity activity) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        String account = System.getProperty("account");
        if (started == null) {
            return;
        }
        if (GoogleSignInClient.ACTION_SIGN_IN.equals(started.intent.getAction()) && account != null) {
            System.out.println("[launcher] signing in as " + account);
            AppHarness.answer(activity, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, account));
        } else if (ShareDialog.ACTION_SHARE.equals(started.intent.getAction())) {
            System.out.println("[launcher] sharing " + started.intent.getStringExtra(ShareDialog.EXTRA_LINK));
            AppHarness.answer(activity, Activity.RESULT_OK, null);
        } else {
            return;
        }
        waitPrintingToasts(1500);
    }

    /** Lets ms pass in short steps, printing each toast as it shows. */
    private static void waitPrintingToasts(long ms) throws Exception {
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        for (long waited = 0; waited < ms; waited += 10) {
            AppHarness.idleFor(10);
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toastsPrinted < shown.size(); toastsPrinted++) {
                System.out.println("[launcher] toast: " + text.get(Shadow.extract(shown.get(toastsPrinted))));
            }
        }
    }
}
