// Stand-in for the Facebook SDK (sign-in and sharing service, not available here): shares photo content straight away;
// it succeeds when every photo has a picture, and answers on the main looper.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareApi {

    public static void share(final SharePhotoContent content, final FacebookCallback<Sharer.Result> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SharePhoto photo : content.getPhotos()) {
                    if (photo.getBitmap() == null) {
                        callback.onError(new FacebookException("photo without a picture"));
                        return;
                    }
                }
                callback.onSuccess(new Sharer.Result());
            }
        });
    }
}
