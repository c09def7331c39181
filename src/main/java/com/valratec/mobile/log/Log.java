package com.valratec.mobile.log;

/**
 * The SDK's log: hands on to android's log while debug is on (UtilCom.setIsDebug).
 */
public class Log {
    public static boolean isDebug = false;

    public static void d(String tag, String msg) {
        if (isDebug) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            android.util.Log.i(tag, msg);
        }
    }
}
