/*
 * Takes a path on the game server plus a JSON body and hands them to OkHttpManger's asynchronous
 * post. Both OkHttp outcomes become one string for the CallBack.
 */
package com.melvonix.game;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valratec.mobile.okhttp3.OkHttpManger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Posts JSON to the game server (ReqConfig's address) off the main thread; the answer's body
 * reaches the CallBack on the main thread, "" when the request failed.
 */
public class RMHttpUtil {
    private static final String TAG = "RMHttpUtil";
    /**
     * Bound to the main looper once, when the class loads. deliver therefore runs every callback
     * on the UI thread, whichever thread OkHttp answers on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface CallBack {
        void onRequestComplete(String response);
    }

    public static void doPostAsyn(String path, String json, final CallBack callBack) {
        // The path is appended as is. Until ReqConfig.register has run, gameUrl is "" and the url
        // is the bare path.
        final String url = ReqConfig.getInstance().getGameUrl() + path;
        Log.i(TAG, "post " + url + " " + json);
        OkHttpManger.getInstance().postAsynBackString(url, OkHttpManger.PostMethod, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "fail " + url + " " + e);
                deliver(callBack, "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is treated like onFailure and yields "". The body is read
                // before close.
                String body = response.isSuccessful() ? response.body().string() : "";
                response.close();
                deliver(callBack, body);
            }
        });
    }

    private static void deliver(final CallBack callBack, final String response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onRequestComplete(response);
            }
        });
    }
}
