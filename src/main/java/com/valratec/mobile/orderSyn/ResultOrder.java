/*
 * Holds the five values of one purchase as a Serializable record, compared by content so a stored
 * copy can be matched against a live one.
 */
package com.valratec.mobile.orderSyn;

import java.io.Serializable;
import java.util.Objects;

/**
 * A Google purchase waiting for the server's check; stored by ImageUtils.
 */
public class ResultOrder implements Serializable {
    /**
     * Package-private so ResultOrderPreReg in the same package shares them; uid has no getter and
     * is read only by equals and hashCode.
     */
    String uid;
    String order;
    String signedData;
    String signature;
    String purchaseToken;

    public ResultOrder(String uid, String order, String signedData, String signature, String purchaseToken) {
        this.uid = uid;
        this.order = order;
        this.signedData = signedData;
        this.signature = signature;
        this.purchaseToken = purchaseToken;
    }

    public String getOrder() {
        return order;
    }

    public String getSignedData() {
        return signedData;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Equal by content, so an order read back from storage matches the one kept in memory.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof also admits subclasses, so a ResultOrderPreReg equals a ResultOrder with the
        // same five values; its sku and sLingqu take no part in the comparison.
        if (!(o instanceof ResultOrder)) {
            return false;
        }
        ResultOrder r = (ResultOrder) o;
        return Objects.equals(uid, r.uid) && Objects.equals(order, r.order) && Objects.equals(signedData, r.signedData)
                && Objects.equals(signature, r.signature) && Objects.equals(purchaseToken, r.purchaseToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, order, signedData, signature, purchaseToken);
    }
}
