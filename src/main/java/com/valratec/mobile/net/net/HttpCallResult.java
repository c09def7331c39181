package com.valratec.mobile.net.net;

/**
 * A synchronous call's HTTP status and body.
 */
public class HttpCallResult {
    public int state;
    public String result = "";
}
