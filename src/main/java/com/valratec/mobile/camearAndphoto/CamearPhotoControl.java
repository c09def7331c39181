/*
 * Both public entry points go through start. It stores the activity and listener in fields and
 * asks PermissionApply for the permission. Only its runnable sets Loml_Platform.CTRL_TYPE and
 * launches the intent. The result later comes back to onActivityResult, which uses the stored
 * fields. A second request before the first returns therefore replaces the listener that the first
 * one's result reaches.
 */
package com.valratec.mobile.camearAndphoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.valratec.mobile.Loml_Platform;
import com.valratec.mobile.log.Log;
import com.valratec.mobile.permission.PermissionApply;

/**
 * Takes a picture with the camera or picks one from the album, with the permission asked first;
 * the picture comes back through Loml_Platform.fomf_OnActivityResult as a Bitmap.
 */
public class CamearPhotoControl {
    /**
     * The value that fomf_OnActivityResult compares against to send results here.
     */
    public static final int CTRL_TYPE = 50;
    /**
     * These request codes tell the camera's answer from the album's in onActivityResult.
     */
    public static final int CODE_CAMERA_REQUEST = 161;
    public static final int CODE_GALLERY_REQUEST = 160;
    private static CamearPhotoControl mInstance;
    private CamearCallBack.CamearCallBackListener listener;
    private Activity activity;

    public static CamearPhotoControl getInstance() {
        if (mInstance == null) {
            mInstance = new CamearPhotoControl();
        }
        return mInstance;
    }

    public void autoObtainCameraPermission(final Activity activity, CamearCallBack.CamearCallBackListener listener) {
        start(activity, listener, Manifest.permission.CAMERA,
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CODE_CAMERA_REQUEST);
    }

    public void autoObtainStoragePermission(final Activity activity, CamearCallBack.CamearCallBackListener listener) {
        start(activity, listener, Manifest.permission.READ_EXTERNAL_STORAGE,
                new Intent(Intent.ACTION_PICK).setType("image/*"), CODE_GALLERY_REQUEST);
    }

    private void start(final Activity activity, CamearCallBack.CamearCallBackListener listener, String permission,
                       final Intent intent, final int requestCode) {
        // Stored before the permission request, so they are in place when the result returns after
        // the permission dialog and the picker.
        this.activity = activity;
        this.listener = listener;
        PermissionApply.getInstance().requestPermission(activity, permission, new Runnable() {
            @Override
            public void run() {
                // Set only inside the runnable, right before launching. If PermissionApply never
                // runs the runnable, CTRL_TYPE keeps the previous flow's value.
                Loml_Platform.CTRL_TYPE = CTRL_TYPE;
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * The camera hands back its picture in the "data" extra, the album a content uri.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or capture ends here, and the listener is not called.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            if (requestCode == CODE_CAMERA_REQUEST) {
                // ACTION_IMAGE_CAPTURE without an output uri returns only a small thumbnail in
                // this extra.
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == CODE_GALLERY_REQUEST) {
                // decodeStream returns null for data it cannot decode rather than throwing.
                bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(data.getData()));
            }
        } catch (Exception e) {
            // Any exception, such as missing extras or an unreadable uri, is logged. The listener
            // then receives null.
            Log.i("CamearPhotoControl", "onActivityResult error " + e);
        }
        listener.onCCBResult(bitmap);
    }
}
