/*
 * Robolectric tests of Budan, which stores orders whose check did not go through and resends them
 * one at a time through startSynOrder. The first test follows the retry chain: each stored order
 * is posted to /api/notify/3.php in turn. A refused order stays and the chain moves on, an
 * accepted order is removed, and a second start while the chain runs does nothing. The second test
 * covers how addListOrder skips repeats and how isHaveSamePurchaseToken finds an order by its
 * token.
 */
package com.valratec.mobile.orderSyn;

import static com.melvonix.game.AppHarness.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BudanTest {

    @Before
    public void setUp() throws Exception {
        startServer();
        reset();
        launch();
    }

    private static ResultOrder order(String order, String signature, String token) {
        // The same token goes both into the purchase JSON and the last argument; an empty
        // signature is what makes the server refuse an order in the test below.
        return new ResultOrder("", order, "{\"purchaseToken\":\"" + token + "\"}", signature, token);
    }

    @Test
    public void startSynOrderRetriesEachStoredOrderAndMovesOnAfterAFailure() {
        Budan.getInstance().addListOrder(order("order-unsigned", "", "token-unsigned"));
        Budan.getInstance().addListOrder(order("order-signed", "signature", "token-signed"));
        Budan.getInstance().startSynOrder(1);
        // the unsigned one is refused; five seconds later the next one is accepted and removed
        await(() -> serverGot("/api/notify/3.php").size() == 2);
        assertTrue(serverGot("/api/notify/3.php").get(0).contains("order=order-unsigned"));
        assertTrue(serverGot("/api/notify/3.php").get(1).contains("order=order-signed"));
        await(() -> Budan.getInstance().getList().size() == 1);
        assertEquals("order-unsigned", Budan.getInstance().getList().get(0).getOrder());
        // curBudanindex reads 1: the chain has stepped past the refused first order, which stays
        // in the list.
        assertEquals(1, Budan.curBudanindex);
        // a second start while the chain runs is ignored
        Budan.getInstance().startSynOrder(1);
        // Still only two notify requests after idling, so the second start sent nothing.
        idleFor(300);
        assertEquals(2, serverGot("/api/notify/3.php").size());
        // the chain ends by itself five seconds after the last order
        await(() -> logs("tptw").stream().filter(line -> line.contains("type=2")).count() == 2);
    }

    @Test
    public void ordersAreKeptOnceAndFoundByToken() {
        // Three adds leave two entries, so one repeat was dropped.
        assertTrue(Budan.getInstance().getList().isEmpty());
        Budan.getInstance().addListOrder(order("order-1", "signature", "token-1"));
        Budan.getInstance().addListOrder(order("order-1", "signature", "token-other"));
        Budan.getInstance().addListOrder(new ResultOrder("", "", "{}", "signature", "token-2"));
        assertEquals(2, Budan.getInstance().getList().size());
        // A token held by a stored order returns that order's id, e.g. token-1 gives order-1; an
        // unknown token such as token-3 returns the order id passed in.
        assertEquals("order-1", Budan.getInstance().isHaveSamePurchaseToken("order-new", "token-1"));
        assertEquals("order-new", Budan.getInstance().isHaveSamePurchaseToken("order-new", "token-2"));
        assertEquals("order-new", Budan.getInstance().isHaveSamePurchaseToken("order-new", "token-3"));
    }
}
