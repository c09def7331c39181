/*
 * A checked exception whose message is always "timeout". It is not java.util.concurrent's class of
 * the same name.
 */
package com.valratec.mobile.net.exception;

public class TimeoutException extends Exception {
    public TimeoutException() {
        super("timeout");
    }
}
