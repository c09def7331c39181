/*
 * Keeps one pending Runnable between requestPermission and the activity's forwarded
 * onRequestPermissionsResult: a permission already granted runs the action at once, otherwise the
 * action waits for a grant.
 */
package com.valratec.mobile.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Asks for one runtime permission and runs the pending action once it is granted.
 */
public class PermissionApply {
    public static final int REQUEST_CODE = 70;
    private static PermissionApply mInstance;
    private Runnable pending;

    public static PermissionApply getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionApply();
        }
        return mInstance;
    }

    public void requestPermission(Activity activity, String permission, Runnable onGranted) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            onGranted.run();
            return;
        }
        // Only one action is held; a second request before the answer replaces the first, which
        // then never runs.
        pending = onGranted;
        activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        // Cleared before running so the action can itself request again, and a denial drops it
        // without running.
        Runnable action = pending;
        pending = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            action.run();
        }
    }
}
