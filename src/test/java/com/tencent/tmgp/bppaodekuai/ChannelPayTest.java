/*
 * Runs channel_pay over real HTTP against a local MidasServer. It checks the query the server
 * receives, the buyGoods request YSDK gets and the pay callback, including paths that fail before
 * YSDK is reached.
 */
package com.tencent.tmgp.bppaodekuai;

import static org.cocos2dx.lib.Cocos2dxHandler.HANDLER_CHANNEL_PAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Cocos2dxChannelHandler;
import org.cocos2dx.lib.YSDKCallBack;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import payserver.MidasServer;

/** channel_pay against the stand-in pay server on 127.0.0.1. */
public class ChannelPayTest extends GameTestBase {
    private MidasServer mServer;

    @Before
    public void startPayServer() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back to build the address
        // before launch.
        mServer = new MidasServer(0);
        Cocos2dxChannelHandler.sstr_pay_server = "http://127.0.0.1:" + mServer.port();
        launch();
    }

    @After
    public void stopPayServer() {
        mServer.stop();
    }

    private void pay(String price) throws InterruptedException {
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("orderid", "order-7");
        order.put("product_id", "gold.6");
        order.put("product_name", "六 金币");
        order.put("price", price);
        // The answer may come after post returns, so this polls. Every 25 ms it runs queued
        // main-thread work, stopping at the first new callback or after 200 tries (about 5
        // seconds), and it never fails by itself.
        int answered = callbacks().size();
        post(HANDLER_CHANNEL_PAY, 0, order);
        for (int i = 0; i < 200 && callbacks().size() == answered; i++) {
            Thread.sleep(25);
            idle();
        }
    }

    @Test
    public void payAsksServerThenYsdk() throws Exception {
        // Sets the signed-in state directly instead of running a login.
        YSDKCallBack.mPlatformId = 1;
        YSDKCallBack.mOpenId = "qq-1";
        YSDKCallBack.mOpenKey = "key-1";
        pay("6");
        // The space in the product name is sent as '+', as in form encoding.
        assertEquals("appid=&platform=1&openid=qq-1&openkey=key-1&pf=&pfkey=&productid=gold.6&price=6"
                + "&productname=%E5%85%AD+%E9%87%91%E5%B8%81&orderid=order-7", mServer.mLastQuery);
        assertTrue(requests().contains("buyGoods 1 orderid=order-7&productid=gold.6&price=6 bookse"));
        // YSDK's buyGoods answers unpaid, so even the full path ends in fail.
        assertEquals(List.of("nativechannelpaycallback(fail)"), callbacks());
    }

    @Test
    public void payFailsWithoutServerOrLogin() throws Exception {
        // With no open id after the reset, the pay fails and YSDK never sees buyGoods.
        pay("6");
        assertEquals(List.of("nativechannelpaycallback(fail)"), callbacks());
        assertFalse(requests().stream().anyMatch(line -> line.startsWith("buyGoods")));

        mServer.stop();
        mServer.mLastQuery = null;
        pay("6");
        assertEquals(List.of("nativechannelpaycallback(fail)", "nativechannelpaycallback(fail)"), callbacks());
        // With the server stopped the connection fails, and no query is recorded.
        assertNull(mServer.mLastQuery);

        // A server that takes the connection and never answers fails the pay after the read timeout.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Cocos2dxChannelHandler.sstr_pay_server = "http://127.0.0.1:" + silent.getLocalPort();
            pay("6");
        }
        assertEquals(Collections.nCopies(3, "nativechannelpaycallback(fail)"), callbacks());

        // The price must parse as a number. The exception from handleMessage reaches the test
        // through the looper idle in post.
        assertThrows(NumberFormatException.class, () -> pay("six"));
    }
}
