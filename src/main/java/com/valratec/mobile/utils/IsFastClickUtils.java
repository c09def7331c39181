package com.valratec.mobile.utils;

import android.os.SystemClock;

public class IsFastClickUtils {
    private static long lastClickTime = 0;

    /**
     * True when the last accepted click was less than ms ago; an accepted click is remembered.
     */
    public static boolean isFastClick(int ms) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < ms) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
