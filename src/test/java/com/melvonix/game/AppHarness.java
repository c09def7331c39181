package com.melvonix.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.game.zzss.an.R;
import com.sun.net.httpserver.HttpServer;
import com.valratec.mobile.haiwai.Loml_CallBack;
import com.valratec.mobile.okhttp3.OkHttpManger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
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
            "com.melvonix.game.ReqConfig", "com.valratec.mobile.Loml_HttpRequestCenter"};
    private static HttpServer canned;
    /** What the canned server answers to every request. */
    public static String cannedAnswer = "";
    /** The method, address and body of the last request the canned server got. */
    public static volatile String cannedGot = "";

    public static void startServer() throws Exception {
        StandInServer.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.loml_sdk_url)).getPort());
    }

    /** A new install: restart() with the SDK's preferences cleared too. */
    public static void reset() throws Exception {
        restart();
        RuntimeEnvironment.getApplication().getSharedPreferences("overssdk", 0).edit().clear().commit();
    }

    /**
     * A new process: lets the requests still running from before finish, then clears every SDK
     * singleton and static state that a process start would not have.
     */
    public static void restart() throws Exception {
        Field client = OkHttpManger.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        if (client.get(null) != null) {
            await(() -> {
                try {
                    return ((OkHttpClient) client.get(null)).dispatcher().runningCallsCount() == 0;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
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

    /**
     * Lets real time pass for the server and the background threads, then moves the main looper's
     * clock on by as much, running what is due, as on a device.
     */
    public static void idleFor(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The bodies of the requests the server got on the path, decoded. */
    public static List<String> serverGot(String path) {
        List<String> bodies = new ArrayList<>();
        synchronized (StandInServer.class) {
            for (String request : StandInServer.received) {
                if (request.startsWith(path + " ")) {
                    bodies.add(URLDecoder.decode(request.substring(path.length() + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return bodies;
    }

    /** The address of a server that answers cannedAnswer, for the answers the stand-in never gives. */
    public static String cannedUrl() throws Exception {
        if (canned == null) {
            canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            canned.createContext("/", exchange -> {
                byte[] body = cannedAnswer.getBytes("UTF-8");
                cannedGot = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            canned.start();
        }
        return "http://127.0.0.1:" + canned.getAddress().getPort() + "/";
    }

    /** Answers the newest screen started for a result (sign-in, share, camera) as it would. */
    public static Intent answer(Activity activity, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // older screens are left unanswered
        }
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    /** Takes the game's place as the SDK's listener; each call is recorded as "method args". */
    public static List<String> recordCallbacks() {
        final List<String> calls = new ArrayList<>();
        Loml_CallBack.getInstance().setCallBackListener((Loml_CallBack.TwCallBackListener) Proxy.newProxyInstance(
                AppHarness.class.getClassLoader(), new Class<?>[]{Loml_CallBack.TwCallBackListener.class},
                (proxy, method, args) -> calls.add(method.getName() + (args == null ? "" : " " + args[0]))));
        return calls;
    }
}
