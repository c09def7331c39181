// Stand-in for the SDK server and the game server (not available here), on 127.0.0.1. It does the
// work from what it is sent: logins create or find the user, binds tie an id to a user once,
// purchase checks accept a signed purchase whose token is new, reports are kept and logged. What it
// hands out (init data, ad placements, share link, game config) comes from server-data.json beside it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StandInServer {
    /** Every request, as "path body", in arrival order. */
    public static final List<String> received = new ArrayList<>();
    private static HttpServer server;
    private static JSONObject data;
    private static final Map<String, Integer> identities = new HashMap<>();
    private static final Map<Integer, String> tokens = new HashMap<>();
    private static final Set<String> acceptedPurchases = new HashSet<>();
    private static int nextUid = 10001;

    public static synchronized void start(int port) throws IOException, JSONException {
        if (server != null) {
            return;
        }
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/server-data.json")),
                StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        System.out.println("[server] listening on 127.0.0.1:" + port);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        synchronized (StandInServer.class) {
            received.add(path + " " + body);
            System.out.println("[server] " + path + " " + body);
            try {
                answer = answer(path, body).toString();
            } catch (JSONException e) {
                answer = "{\"ret\":0,\"msg\":" + JSONObject.quote("bad request: " + e.getMessage()) + "}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static JSONObject ret(Object ret, String msg) throws JSONException {
        return new JSONObject().put("ret", ret).put("msg", msg);
    }

    private static JSONObject answer(String path, String body) throws JSONException {
        if (path.equals("/game/auth")) {
            return new JSONObject().put("code", 200).put("data", data.getJSONObject("game"));
        }
        if (path.startsWith("/game/")) {
            return new JSONObject().put("code", 200);
        }
        Map<String, String> params = form(body);
        String act = params.getOrDefault("act", "");
        switch (path) {
            case "/sdk/user.php":
                if (act.equals("init")) {
                    return ret(1, "ok").put("data", data.getJSONObject("init"));
                }
                return ret(1, "ok");
            case "/sdk/extlogin.php":
                String from = params.get("from");
                String openid = new JSONObject(params.get("params")).getString("openid");
                return act.equals("bind") ? bind(from + ":" + openid, params) : thirdLogin(from + ":" + openid, openid);
            case "/sdk/user_en.php":
                int uid = userFor("7:" + params.get("playerid"));
                return ret("1", "ok").put("data", new JSONObject().put("uid", String.valueOf(uid))
                        .put("username", "player" + uid).put("sessionid", tokens.get(uid)));
            case "/api/notify/3.php":
                return checkPurchase(params);
            default:
                return ret(1, "ok");
        }
    }

    /** Finds or creates the user of a third-party identity, with a new token. */
    private static int userFor(String identity) {
        Integer uid = identities.get(identity);
        if (uid == null) {
            uid = nextUid++;
            identities.put(identity, uid);
        }
        tokens.put(uid, UUID.randomUUID().toString());
        return uid;
    }

    private static JSONObject thirdLogin(String identity, String openid) throws JSONException {
        int uid = userFor(identity);
        return ret(1, "ok").put("data", new JSONObject().put("userID", String.valueOf(uid))
                .put("username", "player" + uid).put("token", tokens.get(uid)).put("extlogin_uid", openid));
    }

    private static JSONObject bind(String identity, Map<String, String> params) throws JSONException {
        String uid = params.getOrDefault("uid", "");
        if (uid.isEmpty() || !params.getOrDefault("token", "").equals(tokens.get(Integer.valueOf(uid)))) {
            return ret(0, "Please log in first");
        }
        if (identities.containsKey(identity)) {
            return ret(0, "This account is bound to a user already");
        }
        identities.put(identity, Integer.valueOf(uid));
        return ret(1, "Account bound");
    }

    private static JSONObject checkPurchase(Map<String, String> params) throws JSONException {
        String signature = params.getOrDefault("signature", "");
        String token = new JSONObject(params.getOrDefault("signedData", "{}")).optString("purchaseToken");
        if (signature.isEmpty() || token.isEmpty()) {
            return ret(0, "The purchase is not signed");
        }
        if (!acceptedPurchases.add(token)) {
            return ret(0, "The purchase was delivered already");
        }
        return ret(1, "ok");
    }
}
