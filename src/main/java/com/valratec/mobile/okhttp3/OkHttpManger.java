package com.valratec.mobile.okhttp3;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 封装之后的网络请求库
 */

public class OkHttpManger {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile OkHttpManger instance;

    /**
     * Static but assigned in the public constructor, so each new OkHttpManger replaces the client
     * every instance uses.
     */
    private static OkHttpClient okHttpClient;
    private RequestBody requestBody;
    private Headers.Builder headers;
    //    * 默认请求url
    private String url = "";
    //    * 默认请求参数 UTF-8
    private String encode = "utf8";
    //    * 默认请求方法 POST
    private String method = "POST";
    //    * 默认连接超时时间 10s
    private int readTimeout = 10 * 1000;
    //    * 默认读取服务数据最大时间 10s
    private int connectTimeout = 10 * 1000;
    private int writeTimeout = 10 * 1000;

    /**
     * Any method value other than PostMethod is treated as GET.
     */
    public static int PostMethod = 1; // post 请求
    public static int GetMethod = 2; // get 请求


    /**
     * Builds the shared client with 10 s timeouts, redirect following, and a pool that keeps up to
     * 10 idle connections for 10 s. The default headers built here are applied to each request
     * through headers.build().
     */
    public OkHttpManger() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(10, 10, TimeUnit.SECONDS)) // 链接池
                .followRedirects(true)
                .build();
        headers = new Headers.Builder()
                .add("Accept-Charset", encode)
                .add("Accept-Encoding", encode)
                .add("Accept", encode)
                .add("Content-Type", encode)
                .add("Cache-Control", "no-cache")
                .add("Pragma", "no-cache");


    }

    /*提供一个DCL 单例*/
    public static OkHttpManger getInstance() {
        if (instance == null) {
            synchronized (OkHttpManger.class) {
                if (instance == null) {
                    instance = new OkHttpManger();
                }
            }
        }
        return instance;
    }


    /**
     * post请求方法
     *
     * @param reqUrl   请求的url
     * @param method   请求的方法
     * @param bodyStr  请求的参数
     * @param callback 请求的回调  是异步
     * @return 始终返回 null
     */
    public String postAsynBackString(String reqUrl, int method, String bodyStr, Callback callback) {
        if (PostMethod == method) {
            // this.method is instance state shared by every caller, so the request is built from
            // the method argument itself.
            this.method = "POST";
        } else {
            this.method = "GET";
        }
        // A GET carries the parameters in its query and has no body.
        Request.Builder builder = new Request.Builder().url(PostMethod == method ? reqUrl : reqUrl + (reqUrl.contains("?") ? "&" : "?") + bodyStr);
        builder.headers(headers.build());

        RequestBody requestBody = PostMethod == method ? RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), bodyStr) : null;

        if (requestBody != null) {
            builder.post(requestBody);
        }
        Request request = builder.build();
        //异步方法
        okHttpClient.newCall(request).enqueue(callback);
        return null;
    }

    /**
     * Entries with a null or empty key or value are skipped. If the file exists it is sent as part
     * "image" with type image/png, otherwise only the fields are sent. Always POSTs whatever
     * method is passed. Any Throwable, including a null file, is logged and handed to the
     * callback's onFailure, and null is returned.
     */
    public String postAsynBackFileString(String reqUrl, int method, Map<String, String> dataMap, File file, Callback callback) {
        try {
            if (PostMethod == method) {
                this.method = "POST";
            } else {
                this.method = "GET";
            }
            MultipartBody.Builder builder = new MultipartBody.Builder();
            //先循环  添加参数
            if (dataMap != null && dataMap.size() > 0) {
                for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        builder.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
            }
            //添加文件参数
            if (file.exists()) {
                RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
                //  将体添加到请求里面
                RequestBody requestBody = builder.setType(MultipartBody.FORM)
                        .addFormDataPart("image", file.getName(), body)
                        .build();
                Request request = new Request.Builder().url(reqUrl).post(requestBody).headers(headers.build()).build();
                okHttpClient.newCall(request).enqueue(callback);
            } else {
                RequestBody requestBody = builder.setType(MultipartBody.FORM)
                        .build();
                Request request = new Request.Builder().url(reqUrl).post(requestBody).headers(headers.build()).build();
                okHttpClient.newCall(request).enqueue(callback);
            }
            return null;
        } catch (Throwable e) {
            Log.e("postAsynBackFileString", e.toString());
            callback.onFailure(null, new IOException(e));
        }
        return null;
    }

    /**
     * 网络请求方法（同步）   建议在子线程当中请求
     *
     * @param reqUrl
     * @param method
     * @param bodyStr
     * @return
     */
    public Response excute(String reqUrl, int method, String bodyStr) throws IOException {
        if (PostMethod == method) {
            this.method = "POST";
        } else {
            this.method = "GET";
        }

        Request.Builder builder = new Request.Builder().url(PostMethod == method ? reqUrl : reqUrl + (reqUrl.contains("?") ? "&" : "?") + bodyStr);
        builder.headers(headers.build());
        RequestBody requestBody = PostMethod == method ? RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), bodyStr) : null;
        if (requestBody != null) {
            builder.post(requestBody);
        }

        Request request = builder.build();
        //同步方式
        return okHttpClient.newCall(request).execute();
    }
}
