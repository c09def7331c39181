/*
 * Holds the game's Activity in one eager singleton and offers static helpers for resource ids, SDK
 * logging, the signing-certificate hash and installed-package checks.
 */
package com.valratec.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.valratec.mobile.log.Log;

import java.security.MessageDigest;

/**
 * Common helpers; getInfo() holds the game's activity that the SDK was started with.
 */
public class UtilCom {
    private static final String TAG = "tptw";
    private static UtilCom mInfo = new UtilCom();
    /**
     * Null until setActivity is called; getCtx and the two-argument getIdByName depend on it.
     */
    private Activity activity;

    public static UtilCom getInfo() {
        return mInfo;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Context getCtx() {
        return activity == null ? null : activity.getApplicationContext();
    }

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Needs setActivity first: with no activity getCtx returns null and the lookup fails on the
     * null context. getIdentifier gives 0 for a name that does not exist.
     */
    public static int getIdByName(String type, String name) {
        return getIdByName(getInfo().getCtx(), type, name);
    }

    public static void setIsDebug(boolean isDebug) {
        Log.isDebug = isDebug;
    }

    public static void tptwLog(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Base64 of the SHA-1 of the package's signing certificate; "" when it can't be read.
     */
    public static String getKeyHash(Context context, String packageName) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            MessageDigest md = MessageDigest.getInstance("SHA");
            // Only the first signer is hashed; a missing package, an unknown algorithm or an empty
            // signature array all fall to the catch.
            md.update(signatures[0].toByteArray());
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            tptwLog("getKeyHash error " + e);
            return "";
        }
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra data; only whether the name resolves matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
