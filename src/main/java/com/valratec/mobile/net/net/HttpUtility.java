/*
 * Builds URL-encoded form bodies and posts them synchronously through OkHttpManger, folding the
 * status and body, or the error, into an HttpCallResult instead of throwing.
 */
package com.valratec.mobile.net.net;

import com.valratec.mobile.okhttp3.OkHttpManger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Response;

/**
 * Synchronous form POST; meant for background threads.
 */
public class HttpUtility {

    /**
     * Joins entries in the map's iteration order, so a LinkedHashMap keeps insertion order; keys
     * are appended as given and only values are encoded, with null sent as empty. Example: {a="x
     * y", b=null} gives "a=x+y&b=", and an empty map gives "".
     */
    public static String toForm(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * A timeout is reported as state 408 and any other failure as state 0, with the error as result.
     */
    public HttpCallResult doPost(String url, Map<String, String> params) {
        HttpCallResult callResult = new HttpCallResult();
        try {
            Response response = OkHttpManger.getInstance().excute(url, OkHttpManger.PostMethod, toForm(params));
            callResult.state = response.code();
            callResult.result = response.body().string();
            response.close();
        } catch (SocketTimeoutException e) {
            // Caught before IOException, its superclass, or a timeout would end up with state 0.
            callResult.state = 408;
            callResult.result = e.toString();
        } catch (IOException e) {
            callResult.result = e.toString();
        }
        return callResult;
    }
}
