/*
 * Declares the listener that CamearPhotoControl calls with the picture, or with null when none
 * could be read.
 */
package com.valratec.mobile.camearAndphoto;

import android.graphics.Bitmap;

public class CamearCallBack {

    public interface CamearCallBackListener {
        void onCCBResult(Bitmap bitmap);
    }
}
