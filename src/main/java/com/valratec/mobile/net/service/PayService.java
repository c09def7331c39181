package com.valratec.mobile.net.service;

import com.valratec.mobile.HttpRequestCallBack;
import com.valratec.mobile.net.net.HttpCallResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Google purchase check with the SDK server; synchronous, for doInBackground.
 */
public class PayService extends BaseService {
    private static PayService mInstance;

    public static PayService getInstance() {
        if (mInstance == null) {
            mInstance = new PayService();
        }
        return mInstance;
    }

    /**
     * Posts the order with Play's signed data and signature; a status other than 200 throws, else
     * the body goes to the callback.
     */
    public void getGoogleResult(String appId, String appKey, String order, String signedData, String signature,
                                String url, HttpRequestCallBack callBack) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appid", appId);
        params.put("appkey", appKey);
        params.put("order", order);
        params.put("signedData", signedData);
        params.put("signature", signature);
        HttpCallResult result = doPost(url, params);
        transformsException(result);
        callBack.httpRequestCallBackListener(result.result);
    }
}
