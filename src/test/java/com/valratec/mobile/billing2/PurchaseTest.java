/*
 * Robolectric tests of the purchase path through GooglePlay2 and GoogleBillingUtil2, where
 * BillingClient never completes a payment. A buy ends unpaid or, for a product registered with
 * putOwnedPurchase, as already owned. Paid purchases are fed in directly through
 * onPurchasesUpdated. Outcomes are read from what the local server received: check requests on
 * /api/notify/3.php, log lines posted to /user/point.php, and the orders Budan keeps for a later
 * retry.
 */
package com.valratec.mobile.billing2;

import static com.melvonix.game.AppHarness.*;
import static org.junit.Assert.*;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.melvonix.game.UnityPlayerPlugin;
import com.valratec.mobile.net.model.Loml_PayParams;
import com.valratec.mobile.net.service.BaseService;
import com.valratec.mobile.orderSyn.Budan;
import com.valratec.mobile.orderSyn.ResultOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private UnityPlayerPlugin activity;

    @Before
    public void setUp() throws Exception {
        startServer();
        reset();
        activity = launch();
    }

    /**
     * Builds a Purchase from JSON holding only orderId, productId and purchaseToken, with a fixed
     * signature.
     */
    private static Purchase purchase(String orderId, String sku, String token) throws Exception {
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}", "signature");
    }

    private static Loml_PayParams product(String sku) {
        Loml_PayParams params = new Loml_PayParams();
        params.setPruductId(sku);
        return params;
    }

    /**
     * The code under test reports its log lines to /user/point.php; this searches every recorded
     * body for the text.
     */
    private static boolean logged(String text) {
        return serverGot("/user/point.php").stream().anyMatch(body -> body.contains(text));
    }

    private static boolean consumed(String token) {
        // Consumption is detected by exact log text, e.g. token t1 gives "success code = 0 ,  msg
        // =  , purchaseToken = t1", double spaces included.
        return logged("success code = 0 ,  msg =  , purchaseToken = " + token);
    }

    @Test
    public void buyInAppStartsTheBillingFlowAndTheUnpaidAnswerFreesIt() {
        GooglePlay2.getInstance().buyInApp(activity, "order-1", product("coins_100"));
        // isFinish stays false while a flow is pending, so the second buyInApp is dropped and
        // mOrderID stays order-1.
        assertFalse(GooglePlay2.getInstance().isFinish);
        // a second purchase while one is pending is dropped
        GooglePlay2.getInstance().buyInApp(activity, "order-other", product("coins_100"));
        await(() -> GooglePlay2.getInstance().isFinish);
        assertEquals("order-1", GooglePlay2.getInstance().mOrderID);
        // Both log lines must arrive: the SKU query of the first buy, and the refusal of the
        // second, written with no space between the order id and isFinish.
        await(() -> logged("queryInventory onSkuDetailsResponse size=1") && logged("buyInApp orderId=order-otherisFinish false"));
        assertTrue(logged("buyInApp orderId=order-otherisFinish false"));
        // The flow ended without a purchase, so no check request may go out.
        assertTrue(serverGot("/api/notify/3.php").isEmpty());
    }

    @Test
    public void purchaseCheckConsumesOnRetOneAndKeepsAnyOtherRetInBudan() throws Exception {
        // mOrderID is set first because it is the order sent with the check, as the
        // order=order-paid assertion shows.
        GooglePlay2.getInstance().mOrderID = "order-paid";
        GoogleBillingUtil2.getInstance().onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""),
                Collections.singletonList(purchase("GPA.1", "coins_100", "token-paid")));
        await(() -> consumed("token-paid"));
        assertTrue(serverGot("/api/notify/3.php").get(0).contains("order=order-paid"));
        assertTrue(Budan.getInstance().getList().isEmpty());

        // the same token again: the server refuses it, the order is kept for a retry
        GoogleBillingUtil2.getInstance().onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""),
                Collections.singletonList(purchase("GPA.1", "coins_100", "token-paid")));
        // The server refuses the same token a second time, so instead of consuming it the code
        // stores order and token in Budan.
        await(() -> !Budan.getInstance().getList().isEmpty());
        ResultOrder kept = Budan.getInstance().getList().get(0);
        assertEquals("order-paid", kept.getOrder());
        assertEquals("token-paid", kept.getPurchaseToken());

        // an answer without ret neither consumes nor keeps
        BaseService.GOOGLE_PAY_URL = cannedUrl();
        // An answer without ret must neither consume nor store: Budan still holds only the
        // order-paid entry and no log mentions token-busy.
        cannedAnswer = "{\"msg\":\"busy\"}";
        GooglePlay2.getInstance().mOrderID = "order-busy";
        GoogleBillingUtil2.getInstance().onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""),
                Collections.singletonList(purchase("GPA.3", "coins_100", "token-busy")));
        idleFor(500);
        assertEquals(1, Budan.getInstance().getList().size());
        assertFalse(logged("purchaseToken = token-busy"));
    }

    @Test
    public void anItemOwnedAlreadyIsCheckedAgainAndConsumed() throws Exception {
        // For an owned product the flow reports it as owned; the code must then check that
        // purchase under order-owned and consume it.
        BillingClient.putOwnedPurchase(purchase("GPA.2", "gems_10", "token-owned"));
        GooglePlay2.getInstance().buyInApp(activity, "order-owned", product("gems_10"));
        await(() -> consumed("token-owned"));
        assertTrue(serverGot("/api/notify/3.php").get(0).contains("order=order-owned"));
        // Consumption removed the only owned purchase, so the in-app query comes back empty.
        assertTrue(GoogleBillingUtil2.getInstance().queryPurchasesInApp(activity, "order-none").isEmpty());
    }
}
