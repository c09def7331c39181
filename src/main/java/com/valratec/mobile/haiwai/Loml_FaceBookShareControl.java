/*
 * Shares content to Facebook through the Facebook SDK from one shared instance.
 * initFacebookShareControl stores the Activity and builds the ShareDialog that the share methods
 * rely on, and sharelink calls it itself. sharelink shows a link dialog and reports the outcome as
 * a boolean to the listener held by Loml_CallBack. The photo paths post a bitmap directly through
 * ShareApi and only show a toast built from string resources looked up by name. sharePhoto and
 * sharePhoto3 hand camearCallBackListener to CamearPhotoControl, and that listener's onCCBResult
 * shares whatever bitmap it receives.
 */
package com.valratec.mobile.haiwai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.valratec.mobile.Loml_Platform;
import com.valratec.mobile.camearAndphoto.CamearCallBack;
import com.valratec.mobile.camearAndphoto.CamearPhotoControl;
import com.valratec.mobile.statistics.util.ToastUtils;
import com.valratec.mobile.utils.UtilCom;

public class Loml_FaceBookShareControl {

    /**
     * Created lazily by getInstance and never replaced in this class, so mActivity and shareDialog
     * carry over between calls.
     */
    private static Loml_FaceBookShareControl mInstance;
    private Activity mActivity;

    /**
     * Public so the host Activity can forward its activity results here, which the Facebook SDK
     * needs before dialog callbacks can fire; sharelink replaces it on every call.
     */
    public CallbackManager callbackManager;
    ShareDialog shareDialog;

    private Loml_FaceBookShareControl() {

    }
    /**
     * 单例模式
     * */
    public static Loml_FaceBookShareControl getInstance(){
        // The second check inside the lock stops two threads that both passed the first test from
        // each creating an instance.
        if (mInstance==null){
            synchronized (Loml_FaceBookShareControl.class){
                if (mInstance==null){
                    mInstance=new Loml_FaceBookShareControl();
                }
            }
        }
        return mInstance;
    }

    /**
     * A null activity is ignored. The dialog is built only once and stays bound to the first
     * Activity given; later calls only update mActivity.
     */
    public void initFacebookShareControl(Activity activity){
        if (activity!=null){
            mActivity=activity;
            if (shareDialog==null){
                shareDialog=new ShareDialog(mActivity);
            }
        }
    }

    private void setCallbackManager(){
        callbackManager = CallbackManager.Factory.create();
    }


    /**
     *激活facebook分享-link
     */
    public void sharelink(Activity activity,String link,String msg,String name) {
        initFacebookShareControl(activity);
        // Both a built dialog and a non-empty link are required; otherwise nothing is shown and
        // only a log line is written.
        if(shareDialog != null && !TextUtils.isEmpty(link))
        {
            Loml_Platform.CTRL_TYPE = 31;
            // A fresh CallbackManager is created per share so that the callback registered below
            // belongs to the manager the host currently forwards results to.
            setCallbackManager();
            // msg becomes the title, and name is used for both the description and the quote.
            final ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link))
                    .setContentTitle(msg)//Sets the title for the share
                    .setContentDescription(name)
					.setQuote(name)
                    .build();

            // Success reports true, while cancel and error both report false, so the listener
            // cannot tell those two apart from the boolean alone.
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Loml_CallBack.getInstance().getCallBackListener().onShareResult(true);
                }

                @Override
                public void onCancel() {
                    Loml_CallBack.getInstance().getCallBackListener().onShareResult(false);
                    Log.i("share", " share cancel");
                }

                @Override
                public void onError(FacebookException error) {
                    Loml_CallBack.getInstance().getCallBackListener().onShareResult(false);
                    Log.i("share", " share error="+error.getMessage() +" "+error.toString());
                }
            });
            // AUTOMATIC lets the SDK choose how to present the dialog on this device.
            shareDialog.show(shareLinkContent, ShareDialog.Mode.AUTOMATIC);

        } else {
            Log.i("share", " share dialog null or url null");
        }
    }

    /**
     * Receives a bitmap from CamearPhotoControl and ignores a null one without any toast.
     * Otherwise it posts the bitmap as a single-photo share through ShareApi, which shows no
     * dialog, and toasts success, cancel or failure using mActivity.
     */
    CamearCallBack.CamearCallBackListener camearCallBackListener = new CamearCallBack.CamearCallBackListener() {
        @Override
        public void onCCBResult(Bitmap bitmap) {
            if (bitmap != null){
                SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(bitmap).build();
                SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();

                ShareApi.share(content, new FacebookCallback<Sharer.Result>() {

                    @Override
                    public void onSuccess(Sharer.Result result) {
                        String info = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_share_suc"));
                        ToastUtils.toastShow(mActivity,info);
                    }

                    @Override
                    public void onCancel() {
                        String info = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_share_cancel"));
                        ToastUtils.toastShow(mActivity,info);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        String info = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_share_fail"));
                        ToastUtils.toastShow(mActivity,info);
                    }
                });
            }
        }
    };
    /**
     * Shows the failure toast and stops if initFacebookShareControl has not yet built the dialog;
     * otherwise it asks CamearPhotoControl for camera permission and passes the listener that will
     * share the resulting bitmap.
     */
    public void sharePhoto(String link,String path){
        if (shareDialog==null){
            String msg = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_share_fail"));
            ToastUtils.toastShow(mActivity,msg);
            return;
        }
        CamearPhotoControl.getInstance().autoObtainCameraPermission(mActivity,camearCallBackListener);
    }
    /**
     * 分享照片
     * */
    public void sharePhoto2(String link,String path){
        //SharePhotoContent 对象
        Bitmap bitmap = Bitmap.createBitmap(100,100, Bitmap.Config.ARGB_8888);
        // The shared photo is a 100 by 100 ARGB_8888 bitmap filled with opaque #FF0000.
        bitmap.eraseColor(Color.parseColor("#FF0000"));
        SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(bitmap).build();
        SharePhotoContent.Builder contentBuilder = new SharePhotoContent.Builder();
        SharePhotoContent content = contentBuilder.addPhoto(sharePhoto).build();

        // Gives the same three toasts as camearCallBackListener, with each string resolved by name
        // only when the callback runs.
        ShareApi.share(content, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                String info = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_share_suc"));
                ToastUtils.toastShow(mActivity,info);
            }

            @Override
            public void onCancel() {
                String info = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_share_cancel"));
                ToastUtils.toastShow(mActivity,info);
            }

            @Override
            public void onError(FacebookException error) {
                String info = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_share_fail"));
                ToastUtils.toastShow(mActivity,info);
            }
        });

    }

    /**
     * Like sharePhoto, but it requests storage permission instead of camera permission and does
     * not check the dialog first.
     */
    public void sharePhoto3(){
        CamearPhotoControl.getInstance().autoObtainStoragePermission(mActivity,camearCallBackListener);
    }


    /**
     * Maps the three share outcomes to the same success, cancel and failure toasts used by the
     * inline callbacks above.
     */
    private FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            String info = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_share_suc"));
            ToastUtils.toastShow(mActivity,info);
        }

        @Override
        public void onCancel() {
            String info = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_share_cancel"));
            ToastUtils.toastShow(mActivity,info);
        }

        @Override
        public void onError(FacebookException error) {
            String info = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_share_fail"));
            ToastUtils.toastShow(mActivity,info);
        }
    };

}
