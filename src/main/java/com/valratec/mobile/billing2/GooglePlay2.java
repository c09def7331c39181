/*
 * Front end for in-app purchases that holds the state shared with GoogleBillingUtil2. mOrderID
 * names the order in progress, and isFinish acts as a busy flag so that buyInApp starts only one
 * purchase flow at a time. Initialising, restoring, consuming, reading history and clean-up are
 * passed on to the billing utility.
 */
package com.valratec.mobile.billing2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.valratec.mobile.Loml_ControlCenter;
import com.valratec.mobile.net.model.Loml_PayParams;

import java.util.HashMap;
import java.util.Map;

public class GooglePlay2{
	private final String TAG = "GooglePlay2";

	private Activity mActivity;

	public String mOrderID = "";
	/**
	 * True means idle. buyInApp sets it to false, and the billing callbacks or failure paths set
	 * it back to true.
	 */
	public boolean isFinish = true;
    private String[] inAppSKUS;
	public Map<String, String> order_productMap = new HashMap<>();

	//單例
	private static GooglePlay2 mInstance;

	public static GooglePlay2 getInstance() {
		if (mInstance == null) {
			mInstance = new GooglePlay2();
		}
		return mInstance;
	}

	//初始化 Google 支付客户端
	public void initGoogle(Activity act){
		this.mActivity = act;
		if(act == null){
			return;
		}
		Log.v(TAG, "*initGoogle *");
		GoogleBillingUtil2.getInstance().init(act);
	}
	
	public void buyInApp(Activity act,String orderId,Loml_PayParams params){
		// A call made while another purchase is still in progress is logged and dropped rather
		// than queued.
		if(!isFinish){//pending
			Loml_ControlCenter.getInstance().uploadLog("buyInApp orderId="+orderId+"isFinish false");
			return ;
		}
		isFinish = false;

		// The order id is stored before params is checked, so it stays set even when the call then
		// stops because params is null.
		mOrderID = orderId;

		Log.v(TAG,"buyInApp productId="+orderId);

		if(params == null) {
			//异常处理...
			Loml_ControlCenter.getInstance().uploadLog("buyInApp productId= null");
			isFinish = true;
			return;
		}
		// When the client is not ready, this call only starts initialising and clears the busy
		// flag. No purchase is made, so the caller has to call buyInApp again once the client is
		// connected.
		if( GoogleBillingUtil2.isReady() && act != null ) {
			GoogleBillingUtil2.getInstance().queryInventory(act, params.getPruductId());
		}else {
			Loml_ControlCenter.getInstance().uploadLog("buyInApp googleBillingUtil || mActivity  null");
			initGoogle(act);//防止出现Google对象为空的情况
			isFinish = true;
		}
	}
	
	public void consumeAsyncInApp(String orderId) {
		// Uses the Activity saved by initGoogle, which is null if initGoogle was never called.
		GoogleBillingUtil2.getInstance().queryPurchasesInApp(this.mActivity, orderId);
	}

	public boolean isHaveOrder(){
		return !TextUtils.isEmpty(mOrderID);
	}

	public void consume(final String purchaseToken){
		GoogleBillingUtil2.getInstance().consume(purchaseToken);
	}

	public void history(){
		GoogleBillingUtil2.getInstance().history();
	}
	// 销毁的时候调用
	public void onDestroy(final Activity activity) {
		GoogleBillingUtil2.getInstance().onDestroy(activity);
	}

}
