/*
 * Holds the server's init response as one shared instance: a result code, a message, a DataBean of
 * settings and a list of ad placements. Placements are added to PlaceMent_configKeyArray, sorted
 * by ascending priority and walked with curId as the index of the one to show. DataBean's setters
 * store values as given, except setImei_user_code, which prefers a value persisted in shared
 * preferences over the incoming one and persists the first real value it receives.
 */
package com.valratec.mobile.net.model;

import android.text.TextUtils;

import com.valratec.mobile.utils.ImageUtils;
import com.valratec.mobile.utils.UtilCom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InitInfo {
    public static InitInfo initInfo = null;

    /**
     * Lazy and unsynchronized. initInfo is also public, so it can be replaced or nulled directly,
     * after which this creates a fresh, empty instance.
     */
    public static InitInfo getInstance() {
        if (initInfo == null) {
            initInfo = new InitInfo();
        }
        return initInfo;
    }

    public int ret;

    public String msg;
    public DataBean data = new DataBean();

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Orders by ascending priority by subtracting. Example: priorities 3 and 1 give 2, so the
     * priority-1 placement goes first. Equal priorities give 0 and, because Collections.sort is
     * stable, keep their insertion order.
     */
    public static class SortPlaceMentComparator implements Comparator<Placement> {
        @Override
        public int compare(Placement p1, Placement p2) {
            return p1.getPriority() - p2.getPriority();

        }
    }

    /**
     * Ordered placements plus curId, the index of the one to show. The list starts empty, and the
     * getter and the add method recreate it if it was nulled.
     */
    public static class PlaceMent_configKeyArray {

        public List<Placement> placeMent_configList;
        public int curId = 0; //广告展示的Id

        public PlaceMent_configKeyArray() {
            placeMent_configList = new ArrayList<Placement>();

        }

        public List<Placement> getPlaceMent_configList() {
            if (placeMent_configList == null) {
                placeMent_configList = new ArrayList<Placement>();
            }
            return placeMent_configList;
        }

        /**
         * A null list is ignored, and the current list stays. Any other list is kept by reference,
         * so the caller's later changes show here.
         */
        public void setPlaceMent_configList(List<Placement> placementList) {
            if (placementList != null) {
                this.placeMent_configList = placementList;
            }

        }

        public void placeMent_configListAdd(Placement placement) {
            if (placeMent_configList == null) {
                placeMent_configList = new ArrayList<Placement>();
            }
            if (placement != null) {
                placeMent_configList.add(placement);
            }

        }

        /**
         * Sorts in place. Unlike the getter and the add method, it does not recreate a null list
         * first.
         */
        public void sortPlaceMentList() {
            SortPlaceMentComparator comparator = new SortPlaceMentComparator();
            Collections.sort(placeMent_configList, comparator);
        }

        /**
         * Both indices must lie within the list, or Collections.swap throws
         * IndexOutOfBoundsException.
         */
        public void swapPlaceMentList(int index, int index1) {
            Collections.swap(placeMent_configList, index, index1);
        }

        public int getCurId() {
            if (placeMent_configList == null) {
                return 0;
            }
            return curId;
        }

        /**
         * Out-of-range values are ignored. Example: with 3 placements, 2 is accepted, while 3 or
         * -1 leave curId unchanged.
         */
        public void setCurId(int curId) {
            if (placeMent_configList == null) {
                return;
            }
            if (curId < placeMent_configList.size() && curId >= 0) {
                this.curId = curId;
            }
        }

        /**
         * Unlike setCurId, this has no upper bound: with 3 placements and curId 2 it becomes 3,
         * one past the end, so readers must check curId against the size before indexing.
         */
        public void curIdAdd1() {
            if (placeMent_configList == null) {
                return;
            }
            this.curId += 1;
        }
    }

    public static class Placement {
        private String placementId = "";
        private String adName = "";
        /**
         * The default of -1 sorts an unset placement ahead of any placement with priority 0 or
         * more.
         */
        private int priority = -1;

        public String getPlacementId() {
            return placementId;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public String getAdName() {

            return adName;
        }

        public void setAdName(String adName) {
            this.adName = adName;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }
    }

    /**
     * Public, so it can be set to null directly, and the getter then replaces it with an empty
     * one.
     */
    public  PlaceMent_configKeyArray placeMent_configKeyArray = new PlaceMent_configKeyArray();

    public PlaceMent_configKeyArray getPlaceMent_configKeyArray() {
        if (placeMent_configKeyArray==null) {
            placeMent_configKeyArray=new PlaceMent_configKeyArray();
        }
        return placeMent_configKeyArray;
    }

    public void setPlaceMent_configKeyArray(PlaceMent_configKeyArray placeMent_configKeyArray) {
        this.placeMent_configKeyArray = placeMent_configKeyArray;
    }

    public static class DataBean {
        private int p_other;
        private int p_lelvel;
        private String sessionid;
        private String android_float;
        private int is_update;
        private String update_url;
        private String fb_url;

        private String imei_user_code = "";
        private String eu_country = "";
        private String fb_share_url = "";
        private String app_lang = "";

        public String getFb_url() {
            return fb_url;
        }

        public void setFb_url(String fb_url) {
            this.fb_url = fb_url;
        }

        public void setIs_update(int is_update) {
            this.is_update = is_update;
        }

        public String getUpdate_url() {
            return update_url;
        }

        public void setUpdate_url(String update_url) {
            this.update_url = update_url;
        }

        public int getIs_update() {
            return is_update;
        }


        public int getP_other() {
            return p_other;
        }

        public void setP_other(int p_other) {
            this.p_other = p_other;
        }

        public int getP_lelvel() {
            return p_lelvel;
        }

        public void setP_lelvel(int p_lelvel) {
            this.p_lelvel = p_lelvel;
        }

        public String getSessionid() {
            return sessionid;
        }

        public void setSessionid(String sessionid) {
            this.sessionid = sessionid;
        }

        public String getAndroid_float() {
            return android_float;
        }

        public void setAndroid_float(String android_float) {
            this.android_float = android_float;
        }


        public String getImei_user_code() {
            return imei_user_code;
        }

        /**
         * Preferences are consulted only when an Activity exists and the input is non-empty. If
         * nothing is stored yet, the input is used and saved, except the literal text null, which
         * becomes empty and is not saved. If a value is stored it wins: stored abc and incoming
         * xyz leave abc. Otherwise the input is taken as is, even when it is null.
         */
        public void setImei_user_code(String imei_user_code) {
            if (UtilCom.getInfo().getActivity() != null && !TextUtils.isEmpty(imei_user_code)) {
                String imei_user_code_local = ImageUtils.getStringKeyForValue(UtilCom.getInfo().getActivity(), "imei_user_code");
                if (TextUtils.isEmpty(imei_user_code_local)) {
                    this.imei_user_code = imei_user_code;
                    if (imei_user_code.equals("null")) {
                        this.imei_user_code = "";
                    } else {
                        ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(), "imei_user_code", imei_user_code);
                    }
                } else {
                    this.imei_user_code = imei_user_code_local;
                }
            } else {
                this.imei_user_code = imei_user_code;
            }
        }

        public String getEu_country() {
            return eu_country;
        }

        public void setEu_country(String eu_country) {
            this.eu_country = eu_country;
        }

        public String getFb_share_url() {
            return fb_share_url;
        }

        public void setFb_share_url(String fb_share_url) {
            this.fb_share_url = fb_share_url;
        }

        public String getApp_lang() {
            return app_lang;
        }

        public void setApp_lang(String app_lang) {
            this.app_lang = app_lang;
        }
    }
}
