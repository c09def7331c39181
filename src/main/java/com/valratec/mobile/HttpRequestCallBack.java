package com.valratec.mobile;

/**
 * Receives a server answer's body; an empty string when the request failed.
 */
public interface HttpRequestCallBack {
    void httpRequestCallBackListener(String result);
}
