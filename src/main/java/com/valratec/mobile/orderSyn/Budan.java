/*
 * Keeps a per-user list of Google Play purchases still awaiting server verification, stored in
 * shared preferences under a key built from the current uid, and retries them one at a time.
 * startSynOrder takes the entry at the static index curBudanindex and runs an OrderTask, which
 * posts it to the Google pay endpoint. The callback consumes the purchase, removes the entry on
 * success, and calls startTimerTask. After 5 seconds, startTimerTask advances the index on failure
 * and calls startSynOrder again. The chain ends once the index passes the end of the list.
 */
package com.valratec.mobile.orderSyn;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valratec.mobile.HttpRequestCallBack;
import com.valratec.mobile.Loml_ControlCenter;
import com.valratec.mobile.billing2.GooglePlay2;
import com.valratec.mobile.log.Log;
import com.valratec.mobile.net.service.BaseService;
import com.valratec.mobile.net.service.PayService;
import com.valratec.mobile.net.status.Loml_BaseInfo;
import com.valratec.mobile.net.status.Loml_UserInfo;
import com.valratec.mobile.utils.ImageUtils;
import com.valratec.mobile.utils.UtilCom;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Budan {
    private static Budan mInstance;
    private ResultOrder tempResoltOrder;
    public static String TAG="budan";
    private boolean bstart=false;
    public Budan(){
        bstart=false;
    }
    /**
     * Creation is unsynchronized, and the first call loads the stored list for whichever uid is
     * current at that moment.
     */
    public static Budan getInstance(){
        if(mInstance==null){
            mInstance=new Budan();
            mInstance.getList();
        }
        return mInstance;
    }
    /**
     * Reloads from storage on every call and replaces the field, so changes in memory that were
     * not saved are lost. Because the key includes the uid, each user has a separate list.
     */
    public List<ResultOrder>getList(){

        list= ImageUtils.getStringKeyForList(UtilCom.getInfo().getCtx(),"overssdk_synorder"+Loml_UserInfo.getInstance().getUid());
        if(list!=null){
            Log.i(TAG,"  listsize="+list.size());
            for(int i=0;i<list.size();i++){
                Log.i(TAG,"  order="+list.get(i).getOrder()+"data="+list.get(i).getSignedData());
            }
        }else{
            Log.i(TAG,"  listsize=  null");

        }
        return list;

    }
    public void saveList(){
        ImageUtils.setSharePreferencesList(UtilCom.getInfo().getCtx(),"overssdk_synorder"+Loml_UserInfo.getInstance().getUid(),list);
    }
    /**
     * Saves only when the list is non-empty; the removal matches entries through ResultOrder's
     * equals.
     */
    public void removeListOrder(ResultOrder ro){
        if(list!=null&&list.size()>0){
            list.remove(ro);
            saveList();
        }
    }
    /**
     * Reloads first so the duplicate check runs against stored data; nothing is added when storage
     * yields null.
     */
    public void addListOrder(ResultOrder ro){
        getList();
        if(list!=null){
            if(!isHave(ro)){
                list.add(ro);
                saveList();
            }
        }
    }
    public List<ResultOrder> list;
    /**
     * Duplicates are judged by order number alone.
     */
    public boolean isHave(ResultOrder ro){
        if(list!=null){
            for(ResultOrder r:list){
                if(r.order.equals(ro.order)){
                    return true;
                }
            }
        }
        return false;
    }
    //查找 purchaseToken 相同的补单，存在时返回列表中的订单号
    public String isHaveSamePurchaseToken(String order ,String purchaseToken){
        if(list!=null){
            for(ResultOrder r:list){
                if(r.purchaseToken.equals(purchaseToken)){
                    android.util.Log.v(TAG,"已经在补单列表里面了 order="+order);
                    if(TextUtils.isEmpty(r.order)){//列表中的订单号可能为空
                        return order;
                    }else{
                        return r.order;
                    }
                }
            }

        }
        android.util.Log.v(TAG,"一个新的订单 order="+order);
        return order;

    }
    /**
     * Type 1 is ignored once a sync has started, so repeated outside triggers do not start
     * parallel chains; the timer path passes 2 to get past that check. Example: with 3 stored
     * entries and curBudanindex 3, no task runs and the chain ends.
     */
    public void startSynOrder(int type){
        UtilCom.tptwLog("  startSynOrder=  type="+type+" bstart="+bstart);
        if(type==1&&bstart){
            return;
        }
        UtilCom.tptwLog("  startSynOrder=  进来了  curBudanindex="+curBudanindex);
        bstart=true;
        if(getList()==null){
           return;
        }else if(getList()!=null&&getList().size()>curBudanindex){
            tempResoltOrder=list.get(curBudanindex);
            Log.i(TAG,tempResoltOrder.getOrder()+"  size="+list.size());
            OrderTask asyncTask = new OrderTask(UtilCom.getInfo().getActivity(),
                    tempResoltOrder.getOrder(),
                    tempResoltOrder.getSignedData(),
                    tempResoltOrder.getSignature(),
                    tempResoltOrder.getPurchaseToken());
            asyncTask.execute();
        }
    }
    static class OrderTask extends AsyncTask<String, Void, String> {
        private String order;
        private String signedData;
        private String signature;
        private String purchaseToken;
        private Context context;
        /**
         * Read when the task is created, so setUrl must have run before syncing starts.
         */
        private String url = BaseService.GOOGLE_PAY_URL;
        public OrderTask(Context context, String order, String signedData, String signature,String purchaseToken){
            this.order=order;
            this.signedData=signedData;
            this.signature=signature;
            this.context=context;
            this.purchaseToken=purchaseToken;
        }
        @Override
        protected String doInBackground(String... params) {
            android.util.Log.i(TAG, "yanzhegn pay end,change paystute to end");
            try {
                PayService.getInstance().getGoogleResult(Loml_BaseInfo.gAppId, Loml_BaseInfo.gAppKey ,order ,signedData, signature, url, new HttpRequestCallBack() {
                    @Override
                    public void httpRequestCallBackListener(String result) {
                        Log.i(TAG,"budangoogleresult="+result);
                        // An empty reply returns before startTimerTask, so the retry chain stops
                        // here.
                        if(TextUtils.isEmpty(result)){
                            return;
                        }
                        try {
                            JSONObject jo= new JSONObject(result);
                            // ret 1 removes the entry, which leaves the index pointing at the next
                            // entry. Any other ret still consumes the purchase and logs to the
                            // server, but leaves the entry stored while the index moves past it. A
                            // missing or non-integer ret throws JSONException and stops the chain.
                            if(jo.getInt("ret") == 1){//1成功
                                GooglePlay2.getInstance().consume(purchaseToken);//消耗商品
                                Budan.getInstance().removeListOrder(Budan.getInstance().tempResoltOrder);//删除一个补单
                            }else{

                                GooglePlay2.getInstance().consume(purchaseToken);//消耗商品

                                Loml_ControlCenter.getInstance().uploadLog(" 补单都失败了，只能强行消耗OrderTask=fail order="+order+" purchaseToken="+purchaseToken);
                            }
                            startTimerTask(""+jo.getInt("ret"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result comes through the callback, so this return value carries nothing.
            return "-1";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }
    /**
     * Shared by every instance and never reset in this class; on each pass it equals the number of
     * failed entries skipped so far.
     */
    public static int curBudanindex=0;
    /**
     * Each call creates a new Timer thread. Example: result "0" at index 0 moves the index to 1,
     * and after 5 seconds the entry at index 1 is tried.
     */
    public static void startTimerTask(final String result){
        TimerTask task = new TimerTask(){
            @Override
            public void run() {
                if(!"1".equals(result)){
                    curBudanindex++;//失败时跳到下一个补单
                }
                Budan.getInstance().startSynOrder(2);
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 5*1000);// 5秒后继续补单
    }
    /**
     * Appends five sample entries, test0 through test4, then saves; the list must already be
     * loaded and non-null.
     */
    public void test(){

        int i=0;
        for(i=0;i<5;i++){
            ResultOrder ro=new ResultOrder("uid  test","test"+i,"data"+i,"ature"+i,"purchaseToken"+i);
            list.add(ro);
        }
        saveList();

    }
}
