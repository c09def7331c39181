// Stand-in for the Facebook SDK (sign-in and sharing service, not available here): show starts the share screen for a
// result, with the link under EXTRA_LINK; the result goes through the registered CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.platform.SHARE";
    public static final String EXTRA_LINK = "link";
    public static final int REQUEST_CODE = 3100;
    private final Activity activity;

    public enum Mode {
        AUTOMATIC
    }

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(callback);
    }

    public void show(ShareLinkContent content, Mode mode) {
        activity.startActivityForResult(
                new Intent(ACTION_SHARE).putExtra(EXTRA_LINK, content.getContentUrl().toString()), REQUEST_CODE);
    }
}
