package com.melvonix.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

/**
 * Starts the program: the stand-in server, then UnityPlayerPlugin under Robolectric, printing the
 * SDK's log and every message to Unity; then calls the plugin methods named on the command line as
 * Unity does (a method that takes a string takes the next word as its argument).
 * Run with: mvn -q test-compile exec:java -Dcalls='skinFBADControl watchAd signReport {"day":1}'
 * (exec:java runs in Maven's own JVM, so the calls property reaches it as it is.)
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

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
            AppHarness.idleFor(1500);
        }
    }
}
