package com.melvonix.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.game.zzss.an.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Test and launcher helper: the stand-in server, a fresh SDK state, the started game activity, and
 * waiting for answers on the main looper.
 */
public class AppHarness {
    private static final String[] SINGLETONS = {
            "com.valratec.mobile.Loml_Platform", "com.valratec.mobile.Loml_ControlCenter",
            "com.valratec.mobile.haiwai.Loml_CallBack", "com.valratec.mobile.haiwai.Loml_GooglePlayControl",
            "com.valratec.mobile.haiwai.Loml_PlayGamesControl", "com.valratec.mobile.haiwai.Loml_FirebaseControl",
            "com.valratec.mobile.haiwai.Loml_FaceBookShareControl", "com.valratec.mobile.net.status.Loml_UserInfo",
            "com.valratec.mobile.net.model.InitInfo", "com.valratec.mobile.ad.ADControl",
            "com.valratec.mobile.ad.GoogleAdMob", "com.valratec.mobile.ad.FacebookAudience",
            "com.valratec.mobile.billing2.GooglePlay2", "com.valratec.mobile.billing2.GoogleBillingUtil2",
            "com.valratec.mobile.orderSyn.Budan", "com.valratec.mobile.permission.PermissionApply",
            "com.valratec.mobile.camearAndphoto.CamearPhotoControl", "com.valratec.mobile.utils.IsFastClickUtils",
            "com.melvonix.game.ReqConfig"};

    public static void startServer() throws Exception {
        StandInServer.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.loml_sdk_url)).getPort());
    }

    /** Clears every SDK singleton and static state that a process start would not have. */
    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive() && field.getType() != String.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                } else if (field.getName().equals("curBudanindex") || field.getName().equals("lastClickTime")) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == int.class ? (Object) 0 : (Object) 0L);
                }
            }
        }
        Field owned = BillingClient.class.getDeclaredField("owned");
        owned.setAccessible(true);
        ((List<?>) owned.get(null)).clear();
        StandInServer.received.clear();
        ShadowLog.clear();
    }

    /** Starts the game as Android does and waits for the SDK's init answer. */
    public static UnityPlayerPlugin launch() {
        UnityPlayerPlugin activity = Robolectric.buildActivity(UnityPlayerPlugin.class).setup().get();
        await(() -> !logs("sdk").isEmpty());
        return activity;
    }

    public static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idleFor(10);
        }
    }

    /** Lets real time pass for the server and the background threads, running the main looper. */
    public static void idleFor(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The bodies of the requests the server got on the path. */
    public static List<String> serverGot(String path) {
        List<String> bodies = new ArrayList<>();
        synchronized (StandInServer.class) {
            for (String request : StandInServer.received) {
                if (request.startsWith(path + " ")) {
                    bodies.add(request.substring(path.length() + 1));
                }
            }
        }
        return bodies;
    }
}
