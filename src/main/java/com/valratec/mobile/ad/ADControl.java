/*
 * Picks which rewarded video network to use from the server-sent placement list in InitInfo, whose
 * curId marks the current entry, and routes load, show and lifecycle calls to the FacebookAudience
 * or GoogleAdMob singleton named by that entry. A failed load in either network calls failShow,
 * which moves curId to the next entry and starts its load, so networks are tried in list order
 * until one loads or the list runs out. showPriorityAD resets curId to 0 after the list is
 * exhausted. doAdCallBack is how both networks report the close of an ad, together with the scene
 * type saved by the last accepted showPriorityAD.
 */
package com.valratec.mobile.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.valratec.mobile.haiwai.Loml_CallBack;
import com.valratec.mobile.net.model.InitInfo;
import com.valratec.mobile.utils.IsFastClickUtils;

/**
 * 平台广告管理类 按服务器下发的广告配置列表顺序选择广告
 */
public class ADControl {
    private static ADControl mInstance;
    private String TAG = "ADControl";

    private String priority = "";
    private String adName = "";
    private final String ADNAMEFB = "fb";
    private final String ADNAMEADMOB = "admob";
    public String AArea = "A";
    public String BArea = "B";
    /**
     * Set only by showPriorityAD after the fast-click check, and read by doAdCallBack when an ad
     * closes, so the result is reported under the scene of the most recent accepted show request.
     */
    public String type = "";//广告的使用场景类型


    public static ADControl getInstancce() {
        if (mInstance == null) {
            mInstance = new ADControl();
        }
        return mInstance;
    }

    /**
     * AdMob is initialised first; its createRewardeVideoAD calls setPlacementIdOnly, which already
     * pushes the current entry's ID into whichever network that entry names, if the config list is
     * present by then.
     */
    public void init(Context context) {
        initGoogleAdMob(context);
        initFacebookAudience(context);
    }

    /**
     * 广告回调加奖
     */
    public void doAdCallBack(boolean result) {
        Log.v(TAG, "doAdCallBack" + result);
        // The result is the isFinish flag of the network that closed: true only if Facebook
        // reported the video completed or AdMob reported a reward before the close.
        Loml_CallBack.getInstance().onADResult(result, type);
    }

    public void initGoogleAdMob(final Context context) {
        GoogleAdMob.getInstancce().init(context);
    }

    public void initFacebookAudience(final Context context) {
        FacebookAudience.getInstancce().init(context);
    }

    /**
     * 设置广告管理的广告ID并加载广告
     */
    public void setPlacementId() {
        // Loads the ad for the entry at curId. With a list [fb, admob] and curId 1, the AdMob unit
        // ID of entry 1 is set and its load started; Facebook is not touched.
        if (InitInfo.getInstance().getPlaceMent_configKeyArray() != null && InitInfo.getInstance().getPlaceMent_configKeyArray().getPlaceMent_configList().size() > 0) {
            Log.v(TAG, "  curid=" + InitInfo.getInstance().getPlaceMent_configKeyArray().getCurId() + " size=" + InitInfo.getInstance().getPlaceMent_configKeyArray().getPlaceMent_configList().size() + " return");
            // curId equal to or past the size means every entry has failed; returning here ends
            // the failShow chain without a further load.
            if (InitInfo.getInstance().getPlaceMent_configKeyArray().getCurId() >= InitInfo.getInstance().getPlaceMent_configKeyArray().getPlaceMent_configList().size()) {
                Log.v(TAG, "setPlacementId  curid=" + InitInfo.getInstance().getPlaceMent_configKeyArray().getCurId() + " size=" + InitInfo.getInstance().getPlaceMent_configKeyArray().getPlaceMent_configList().size() + " return");
                return;
            }

            String placementId = InitInfo.getInstance().getPlaceMent_configKeyArray().getPlaceMent_configList().get(InitInfo.getInstance().getPlaceMent_configKeyArray().getCurId()).getPlacementId();
            // An adName other than "fb" or "admob" matches neither branch, so that entry gets no
            // ID and no load.
            if (InitInfo.getInstance().getPlaceMent_configKeyArray().getPlaceMent_configList().get(InitInfo.getInstance().getPlaceMent_configKeyArray().getCurId()).getAdName().equals(ADNAMEFB)) {
                FacebookAudience.getInstancce().setPlacementId(placementId);
            } else if (InitInfo.getInstance().getPlaceMent_configKeyArray().getPlaceMent_configList().get(InitInfo.getInstance().getPlaceMent_configKeyArray().getCurId()).getAdName().equals(ADNAMEADMOB)) {
                GoogleAdMob.getInstancce().setPlacementId(placementId);
            }
        }
    }

    /**
     * 只设置广告ID，不加载广告
     */
    public void setPlacementIdOnly() {
        // Same lookup as setPlacementId, but it only stores the ID in the network, without
        // starting a load; the networks call this when their own stored ID is empty.
        if (InitInfo.getInstance().getPlaceMent_configKeyArray() != null && InitInfo.getInstance().getPlaceMent_configKeyArray().getPlaceMent_configList().size() > 0) {
            Log.v(TAG, "  curid=" + InitInfo.getInstance().getPlaceMent_configKeyArray().getCurId() + " size=" + InitInfo.getInstance().getPlaceMent_configKeyArray().getPlaceMent_configList().size() + " return");
            // curId is used as the index directly, with no check against the list size here; the
            // call in showPriorityAD comes right after curId is reset to 0.
            String placementId = InitInfo.getInstance().getPlaceMent_configKeyArray().getPlaceMent_configList().get(InitInfo.getInstance().getPlaceMent_configKeyArray().getCurId()).getPlacementId();
            if (InitInfo.getInstance().getPlaceMent_configKeyArray().getPlaceMent_configList().get(InitInfo.getInstance().getPlaceMent_configKeyArray().getCurId()).getAdName().equals(ADNAMEFB)) {
                FacebookAudience.getInstancce().setPIDOnly(placementId);
            } else if (InitInfo.getInstance().getPlaceMent_configKeyArray().getPlaceMent_configList().get(InitInfo.getInstance().getPlaceMent_configKeyArray().getCurId()).getAdName().equals(ADNAMEADMOB)) {
                GoogleAdMob.getInstancce().setPIDOnly(placementId);
            }
        }
    }

    /**
     * 按照优先级 显示广告
     */
    public void showPriorityAD(Activity context, String type) {
        // When isFastClick(500) reports a fast click, the request is dropped: nothing is shown or
        // loaded, and the scene type of the request before it stays.
        if (IsFastClickUtils.isFastClick(500)) {//处理多次点击
            Log.e(TAG, "多次点击，返回...................");
            return;
        }
        this.type = type;

        Log.v(TAG, "showPriorityAD");
        if (context != null) {
            // The network SDK calls run on the activity's UI thread, and the config list and curId
            // are read when the Runnable runs, not when the request was made.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (InitInfo.getInstance().getPlaceMent_configKeyArray() != null && InitInfo.getInstance().getPlaceMent_configKeyArray().getPlaceMent_configList().size() > 0) {
                        //当id大于size 直接置0
                        if (InitInfo.getInstance().getPlaceMent_configKeyArray().getCurId() >= InitInfo.getInstance().getPlaceMent_configKeyArray().getPlaceMent_configList().size()) {
                            Log.v(TAG, "showPriorityAD setCurId 0");
                            // Wrapping to the first entry, with its placement ID, lets a new show
                            // restart the rotation after every entry has failed.
                            InitInfo.getInstance().getPlaceMent_configKeyArray().setCurId(0);
                            setPlacementIdOnly();
                        }

                        // Shows through the network of the current entry; if that network has no
                        // loaded ad, its show method starts a load and shows a "noadload" toast
                        // instead.
                        if (InitInfo.getInstance().getPlaceMent_configKeyArray().getPlaceMent_configList().get(InitInfo.getInstance().getPlaceMent_configKeyArray().getCurId()).getAdName().equals(ADNAMEFB)) {
                            FacebookAudience.getInstancce().showRewardeVideAD(context);
                        } else if (InitInfo.getInstance().getPlaceMent_configKeyArray().getPlaceMent_configList().get(InitInfo.getInstance().getPlaceMent_configKeyArray().getCurId()).getAdName().equals(ADNAMEADMOB)) {
                            GoogleAdMob.getInstancce().showRewardedVideoAD(context);
                        }
                    } else {
                        Log.v(TAG, "showPriorityAD areaType= fail");
                    }
                }
            });

        }

    }

    //失败回调
    public void failShow() {
        // Called by either network when a load fails. With two entries and curId 0, a failed fb
        // load makes curId 1 and loads admob; a failed admob load then makes curId 2, and
        // setPlacementId returns at its size check.
        InitInfo.getInstance().getPlaceMent_configKeyArray().curIdAdd1();
        setPlacementId();
    }

    /**
     * activity 周期函数
     */
    public void onResume(Activity activity) {
        // Only AdMob receives resume and pause, since its rewarded ad instance takes the activity
        // in resume, pause and destroy.
        GoogleAdMob.getInstancce().onResume(activity);

    }

    public void onPause(Activity activity) {
        GoogleAdMob.getInstancce().onPause(activity);
    }

    public void onDestroy(Activity activity) {
        GoogleAdMob.getInstancce().onDestroy(activity);
        // The Facebook ad is destroyed and its reference cleared, so a later show finds it null
        // and creates a new one.
        FacebookAudience.getInstancce().cleanRewardeVideoAd();
    }
}
