package com.valratec.mobile.orderSyn;

/**
 * A pre-registration purchase (no order id) and whether its reward is taken (sLingqu).
 */
public class ResultOrderPreReg extends ResultOrder {
    String sku;
    String sLingqu;

    public ResultOrderPreReg(String uid, String order, String signedData, String signature, String purchaseToken,
                             String sku, String sLingqu) {
        super(uid, order, signedData, signature, purchaseToken);
        this.sku = sku;
        this.sLingqu = sLingqu;
    }

    public String getSku() {
        return sku;
    }

    public String getsLingqu() {
        return sLingqu;
    }
}
