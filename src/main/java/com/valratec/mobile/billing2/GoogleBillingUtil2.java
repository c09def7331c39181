/*
 * Runs one-time in-app purchases through the Play Billing client. It builds and connects one
 * shared client, looks up a product and opens the purchase screen, and receives purchase results
 * through its listener callbacks. Each purchase that succeeds or is recovered goes to an
 * OrderTask, which posts the signed purchase data to a payment server. When the server answers ret
 * 1 the task consumes the purchase token, and any other answer adds the order to Budan's list. The
 * busy flag isFinish and the current order id mOrderID live on GooglePlay2 and are read or reset
 * here, so GooglePlay2.buyInApp is the usual entry point. init must run first, because the query,
 * consume and history methods return early or do nothing while the client is null or not ready.
 */
package com.valratec.mobile.billing2;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.valratec.mobile.HttpRequestCallBack;
import com.valratec.mobile.Loml_ControlCenter;
import com.valratec.mobile.Loml_Platform;
import com.valratec.mobile.net.service.BaseService;
import com.valratec.mobile.net.service.PayService;
import com.valratec.mobile.net.status.Loml_BaseInfo;
import com.valratec.mobile.net.status.Loml_UserInfo;
import com.valratec.mobile.orderSyn.Budan;
import com.valratec.mobile.orderSyn.ResultOrder;
import com.valratec.mobile.orderSyn.ResultOrderPreReg;
import com.valratec.mobile.statistics.util.ToastUtils;
import com.valratec.mobile.utils.ImageUtils;
import com.valratec.mobile.utils.UtilCom;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoogleBillingUtil2 implements PurchasesUpdatedListener, BillingClientStateListener {
    private static String TAG = "GoogleBillingUtil2";
    /**
     * Static, so every caller shares one client; it stays null until the first init call builds
     * it.
     */
    private static BillingClient mBillingClient;//实现支付的客户端
    /**
     * Kept after the build so that later init and onDestroy calls can call setListener on it
     * again.
     */
    private static BillingClient.Builder builder;

    //单例模式
    private static GoogleBillingUtil2 mInstance;

    public static GoogleBillingUtil2 getInstance() {
        if (mInstance == null) {
            mInstance = new GoogleBillingUtil2();
        }
        return mInstance;
    }

    /**
     *  init，初始化客户端并连接
     */
    public void init(Activity activity) {
        Log.i(TAG, "init");
        //初始化客户端，并且注册监听来处理各种购买结果
        if (mBillingClient == null) {
            builder = BillingClient.newBuilder(activity);
            mBillingClient = builder.setListener(this).enablePendingPurchases().build();
        }else{
            builder.setListener(this);
        }
        // Connecting is asynchronous: the outcome arrives later in onBillingSetupFinished, not as
        // the result of this call.
        startConnection();
    }

    /**
     * 谷歌支付SDK  连接谷歌play
     */
    private boolean startConnection() {
        if(mBillingClient == null){
            Log.i(TAG, "startConnection  mBillingClient null");
            return false;
        }
        //初始化成功
        if (mBillingClient.isReady()) {
            return true;
        } else {
            Log.i(TAG, "startConnection !mBillingClient.isReady()");
            mBillingClient.startConnection(this);
            return false;
        }
    }

    /**
     * Static, so GooglePlay2 can check readiness before it decides whether to buy or to
     * reinitialise.
     */
    public static boolean isReady(){
        return mBillingClient != null && mBillingClient.isReady();
    }

    /**
     * 查询目标商品 productId
     * @param activity
     * @param productId 商品id
     */
    public void queryInventory(final Activity activity, String productId) {
        Log.i(TAG,"queryInventory productId="+productId);
        if(mBillingClient != null) {
            List<String> skuList = new ArrayList<> ();
            skuList.add(productId);

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            mBillingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null){
                                Log.i(TAG, "queryInventory onSkuDetailsResponse size="+skuDetailsList.size());
                                Loml_ControlCenter.getInstance().uploadLog("queryInventory onSkuDetailsResponse size="+skuDetailsList.size());
                                // An OK response with an empty list means the store returned no
                                // details for this id. The user sees either the store's debug
                                // message or a localised fallback message.
                                if(skuDetailsList.size() > 0){
                                    //  对查询到的商品发起购买
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        String sku = skuDetails.getSku();
                                        Log.i(TAG,"发起购买queryInventory sku "+sku);
                                        BillingFlowParams billingFlowParams
                                                = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetails)
                                                .build();
                                        mBillingClient.launchBillingFlow(activity, billingFlowParams);
                                    }
                                }else{
                                    GooglePlay2.getInstance().isFinish = true;
                                    Loml_ControlCenter.getInstance().uploadLog("skuDetailsList.isEmpty() code="+billingResult.getResponseCode()+"msg="+billingResult.getDebugMessage());
                                    if(TextUtils.isEmpty(billingResult.getDebugMessage())){
                                        // The fallback text is looked up by resource name at
                                        // runtime, so a string resource named google_pay_error
                                        // must exist in the app.
                                        String payError = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName(UtilCom.getInfo().getActivity(), "string", "google_pay_error"));
                                        Toast.makeText(UtilCom.getInfo().getActivity(),
                                                payError ,Toast.LENGTH_LONG).show();
                                    }else{
                                        Toast.makeText(UtilCom.getInfo().getActivity(),
                                                "code="+billingResult.getResponseCode()+"msg="+billingResult.getDebugMessage()
                                                ,Toast.LENGTH_LONG).show();
                                    }

                                }
                            }else{
                                // A failed lookup only logs and clears the busy flag; the user is
                                // not told.
                                Log.v(TAG, "onSkuDetailsResponse 查询失败");
                                GooglePlay2.getInstance().isFinish = true;
                            }
                        }
                    });
        }else{
            Log.i(TAG, "queryInventory mBillingClient null");
            GooglePlay2.getInstance().isFinish = true;
        }
    }

    /**
     * Goes through queryPurchases with the INAPP type. The order argument is the order id that
     * Budan checks against each purchase token.
     */
    public List<Purchase> queryPurchasesInApp(Activity activity, String order) {
        return queryPurchases(activity, BillingClient.SkuType.INAPP, order);
    }
    /**
     * 查询未处理的订单列表
     * @param activity
     * @param skuType
     */
    private List<Purchase> queryPurchases(final Activity activity, String skuType, final String order) {
        // Reads the owned purchases that the client has cached and resubmits each one to the
        // server through an OrderTask. It returns the list after starting the tasks, or null when
        // the client is missing, not ready, or gives a bad response. When the client is not ready
        // it only starts connecting, so the caller has to call again later.
        if(mBillingClient == null) {
            Loml_ControlCenter.getInstance().uploadLog("queryPurchases mBillingClient null");
            return null;
        }
        if(!mBillingClient.isReady()){
           startConnection();
           Loml_ControlCenter.getInstance().uploadLog("queryPurchases !mBillingClient.isReady()");
       }else{
           Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(skuType);
           if(purchasesResult != null) {
               Log.v(TAG,"purchasesResult !=null");
               if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                   List<Purchase> purchaseList = purchasesResult.getPurchasesList();
                   if(purchaseList != null && !purchaseList.isEmpty()){
                       for (Purchase purchase : purchaseList) {
                           String originalJson = purchase.getOriginalJson();
                           String signature = purchase.getSignature();
                           String transactionId = purchase.getOrderId();
                           String productId = purchase.getSku();
                           // A purchase with an empty order id goes down the pre-registration
                           // path. Its data is saved in shared preferences under oversea_prereg
                           // with flag "1", unless a saved record already has sLingqu "1" or "2".
                           if(TextUtils.isEmpty(transactionId)){
                               ResultOrderPreReg orderPreReg = ImageUtils.getStringKeyForResultOPR(activity, "oversea_prereg");
                               if (orderPreReg != null) {
                                   if (!orderPreReg.getsLingqu().equals("1") && !orderPreReg.getsLingqu().equals("2")) {
                                       ResultOrderPreReg resultOrder = new ResultOrderPreReg(Loml_UserInfo.getInstance().getUid(), "", originalJson, signature, purchase.getPurchaseToken(), productId, "1");
                                       ImageUtils.setSharePreferencesResultOPR(activity, "oversea_prereg", resultOrder);
                                       Loml_ControlCenter.getInstance().uploadLog("1orderPreReg 不存在 ，不执行制动发货，因为这个时候没有订单=signedData"
                                               + originalJson + "signature=" + signature);
                                       // Every branch for an empty order id returns at once, so
                                       // any purchases later in the list are not sent to the
                                       // server in this call.
                                       return null;
                                   } else {
                                       Loml_ControlCenter.getInstance().uploadLog("orderPreReg lingqu()=" + orderPreReg.getsLingqu() + "orderproductid=" + orderPreReg.getSku() + "orderPreReg.getPurchaseToken="
                                               + orderPreReg.getPurchaseToken() + "productId=" + productId + " signature=" + signature + " signedData=" + originalJson);
                                       return null;
                                   }
                               } else {
                                   ResultOrderPreReg resultOrder = new ResultOrderPreReg(Loml_UserInfo.getInstance().getUid(), "", originalJson, signature, purchase.getPurchaseToken(), productId, "1");
                                   ImageUtils.setSharePreferencesResultOPR(activity, "oversea_prereg", resultOrder);
                                   Loml_ControlCenter.getInstance().uploadLog("2orderPreReg 不存在 ，不执行制动发货，因为这个时候没有订单=signedData"
                                           + originalJson + "signature=" + signature);
                                   return null;
                               }
                           }
                           Log.i(TAG, "queryPurchases temporderid ="+ GooglePlay2.getInstance().mOrderID+"orderid="+transactionId
                                   +" "+purchase.getSku()+purchase.getOrderId());
                           Log.i(TAG, "queryPurchases signedData ="+purchase.getOriginalJson());
                           Log.i(TAG, "queryPurchases signature ="+signature);

                           // The order sent to the server is whatever
                           // Budan.isHaveSamePurchaseToken returns for the given order and this
                           // purchase's token, which is not necessarily the order argument itself.
                           String orderFinish =  Budan.getInstance().isHaveSamePurchaseToken(order,purchase.getPurchaseToken());
                           Loml_ControlCenter.getInstance().uploadLog("查询订单后 执行补单操作 点击生成的order=" + order + " orderFinish=" + orderFinish + " token=" + purchase.getPurchaseToken());
                           OrderTask orderTask = new OrderTask(orderFinish, originalJson,signature
                                   , purchase.getPurchaseToken());
                           // Each OrderTask runs on its own and posts its own request, so a list
                           // of three purchases starts three server calls.
                           orderTask.execute();
                       }
                       Loml_ControlCenter.getInstance().uploadLog("queryPurchases purchaseList.size=" + purchaseList.size());
                   }else{
                       Loml_ControlCenter.getInstance().uploadLog("queryPurchases purchaseList.size 0");
                   }
                   // The list is returned as soon as the tasks are started, before any server
                   // answer or consume has finished.
                   return purchaseList;
               }else{
                   Loml_ControlCenter.getInstance().uploadLog("purchasesResult.getResponseCode()!= BillingClient.BillingResponseCode.OK");
               }
           }else{
               Loml_ControlCenter.getInstance().uploadLog("queryPurchases purchasesResult null");
           }
       }
        return null;
    }

    /**
     * Only logs the purchase history records. Nothing is sent to the server or consumed.
     */
    public void history(){
        Log.v(TAG,"history ");
        if(!isReady()){
            Log.v(TAG,"history ！isReady()");
            return;
        }
        queryPurchaseHistoryAsyncInApp(new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult,
                                                  List<PurchaseHistoryRecord> purchasesList) {
                Log.v(TAG,"queryPurchaseHistoryAsyncInApp "+ billingResult.getResponseCode()+purchasesList.size());
                for (PurchaseHistoryRecord purchase : purchasesList) {
                    Log.v(TAG,"queryPurchaseHistoryAsyncInApp "+ purchase.getPurchaseToken()+" "+purchase.getSignature());
                }
            }
        });
    }

    /**
     * Returns true when the request was sent and false when the client is not ready; in the false
     * case the listener is never called.
     */
    public boolean queryPurchaseHistoryAsyncInApp(PurchaseHistoryResponseListener onPurchaseHistoryResponse) {
        if(isReady()) {
            mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, onPurchaseHistoryResponse);
            return true;
        }else{
            Log.v(TAG,"queryPurchaseHistoryAsyncInApp ！isReady()");
        }
       return false;
    }


    /**
     * Consuming a token lets the same product be bought again. The result is only uploaded as a
     * log entry, and when the client is not ready the token stays unconsumed with no retry from
     * this method.
     */
    public void consume(String purchaseToken){
        if(!isReady()){
            Loml_ControlCenter.getInstance().uploadLog("consume ！isReady()");
            return;
        }
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        Log.i(TAG, "consume  start");
        Loml_ControlCenter.getInstance().uploadLog("consumeAsync  start =  , purchaseToken = "+purchaseToken);
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Loml_ControlCenter.getInstance().uploadLog("consumeAsync  success code = "+billingResult.getResponseCode()+" , "
                            +" msg = "+billingResult.getDebugMessage()+" , purchaseToken = "+outToken);
                }else{
                    Loml_ControlCenter.getInstance().uploadLog("consumeAsync  fail code = "+billingResult.getResponseCode()+" , "
                            +" msg = "+billingResult.getDebugMessage()+" , purchaseToken = "+outToken);
                }
            }
        });
    }

    /**
     * 用于处理支付结果的监听
     * @param billingResult
     * @param purchases
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   @Nullable List<Purchase> purchases) {
        // The busy flag is cleared before the result is checked, so any outcome, including a user
        // cancel, lets the next purchase start.
        GooglePlay2.getInstance().isFinish = true;
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            //购买成功
           for (Purchase purchase : purchases) {
                String originalJson = purchase.getOriginalJson();
                String signature = purchase.getSignature();
                Log.i(TAG, "temporderid =" + GooglePlay2.getInstance().mOrderID+" " + purchase.getSku()+purchase.getOrderId());
                Log.i(TAG, "purchase =" + purchase.getPurchaseToken());
                Log.i(TAG,"signedData ="+purchase.getOriginalJson());
                Log.i(TAG,"signature ="+signature);
                Loml_ControlCenter.getInstance().uploadLog("onPurchasesUpdated temporderid:" + GooglePlay2.getInstance().mOrderID + "signature="
                        + signature + "signedData=" + originalJson);
                // Every purchase in this callback is sent under the current mOrderID, so the order
                // id must be set by buyInApp before the flow is launched.
                OrderTask orderTask = new OrderTask(GooglePlay2.getInstance().mOrderID, originalJson, signature, purchase.getPurchaseToken());
                orderTask.execute();
        }
        }else {
            //失败了。。。
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
                // A user cancel is silent. Every other failure code is uploaded as a log entry and
                // shown as a toast with its code and message.
                Loml_ControlCenter.getInstance().uploadLog("onPurchasesUpdated responseCode:" + billingResult.getResponseCode()
                        + ",msg:" + billingResult.getDebugMessage());
                ToastUtils.toastShowA(UtilCom.getInfo().getActivity(),"responseCode:"+billingResult.getResponseCode()+
                        ",msg:"+billingResult.getDebugMessage());
            }
            // When the item is already owned, the owned purchases are queried again through
            // GooglePlay2.consumeAsyncInApp. That resubmits them to the server, which consumes
            // them when it answers ret 1, after which the product can be bought again.
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                //消耗
                GooglePlay2.getInstance().consumeAsyncInApp(GooglePlay2.getInstance().mOrderID);
            }
            Log.i(TAG,"0购买失败,responseCode:"+billingResult.getResponseCode()
                    +",msg:"+billingResult.getDebugMessage());
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // On success this only logs; purchases are not started automatically once the connection
        // is up.
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.v(TAG,"初始化成功:onBillingSetupFinished");
        }else {
            Log.v(TAG,"初始化失败:onBillingSetupFinished");
            // A failed setup clears the busy flag. The user sees a toast only while an order id is
            // recorded, so a failure during plain start-up with no order yet stays silent.
            GooglePlay2.getInstance().isFinish = true;
            Log.v(TAG,"startConnection:onSetupFail:code="+billingResult.getResponseCode()+",msg= "
                    +billingResult.getDebugMessage());
            if(GooglePlay2.getInstance().isHaveOrder()) {
                String payError = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName(UtilCom.getInfo().getActivity(), "string", "google_pay_error"));
                Toast.makeText(UtilCom.getInfo().getActivity(),
                    payError ,Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // A lost connection is only logged. A reconnect happens on the next init call or when
        // queryPurchases finds the client not ready.
        Log.v(TAG,"初始化失败:onBillingServiceDisconnected");
    }

    /**
     * Clears the listener on the stored builder. The shared client itself is neither ended nor set
     * to null here.
     */
    public void onDestroy(final Activity activity) {
        if(builder != null) {
            builder.setListener(null);
        }
    }

    /**
     * Sends one purchase's signed data and signature to the payment server in the background,
     * keeping the purchase token so it can be consumed when the server answers ret 1.
     */
    static class OrderTask extends AsyncTask<String,Void,String> {

        private String order;
        private String signedData;
        private String signature;
        private String purchaseToken;

        public OrderTask(String order, String signedData, String signature,  String purchaseToken) {
            this.order = order;
            this.signedData = signedData;
            this.signature = signature;
            this.purchaseToken = purchaseToken;
        }


        /**
         * A field initializer, so the URL is read from BaseService.GOOGLE_PAY_URL each time a task
         * is constructed.
         */
        private String url = BaseService.GOOGLE_PAY_URL;
        private String TAG = "GooglePlay OrderTask";

        @Override
        protected String doInBackground(String... strings) {
            Log.i(TAG, "yanzhegn pay end,change paystute to end");
           // Sets the shared Loml_Platform.PAY_STUTE to 6 before the request is sent, whatever the
           // server later answers.
           Loml_Platform.PAY_STUTE = 6;
            try {
                PayService.getInstance().getGoogleResult(Loml_BaseInfo.gAppId  , Loml_BaseInfo.gAppKey, order, signedData, signature
                ,url, new HttpRequestCallBack() {
                    @Override
                    public void httpRequestCallBackListener(String response) {
                        JSONObject dataJson = null;
                        try {
                            dataJson = new JSONObject(response);
                            int ret = dataJson.getInt("ret");
                            // A ret of 1 consumes the token. Any other ret adds a ResultOrder
                            // holding the same order, data, signature and token to Budan's list
                            // and uploads a log entry.
                            if (ret==1){
                                Log.i(TAG, "pay shangbao success");
                                GoogleBillingUtil2.getInstance().consume(purchaseToken);
                            }else{
                                ResultOrder resultOrder = new ResultOrder(Loml_UserInfo.getInstance().getUid(), order, signedData, signature, purchaseToken);
                                Budan.getInstance().addListOrder(resultOrder);
                                Log.i(TAG, "pay shangbao fail msg=" + dataJson.getString("msg"));
                                Loml_ControlCenter.getInstance().uploadLog(" OrderTask=fail order=" +order+" msg="+purchaseToken);
                            }
                        }catch( Throwable e){
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns "-1", and onPostExecute does nothing with it; the real outcome is
            // handled only inside the HTTP callback.
            return "-1";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }


}
