/*
 * Runs PayNetUtil.querySubsStatus against a local PayServer and checks which callback fires.
 * Before each test the server is started and its base URL is written to the "pay_base_url"
 * preference, and the query reads that preference. The query helper polls until a callback lands.
 * The cases are a decoded success, a server error code, a stopped server, and a plain-text reply
 * that cannot be decrypted. The server must be started before its URL can be stored, which fixes
 * the order of the setUp steps.
 */
package com.common.ad.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.common.common.utils.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PayNetUtilTest {
    private PayServer server;

    /**
     * Records whichever callback arrives: result on success, or the code and message joined by one
     * space on failure.
     */
    private static class Answer implements NetCallback<QuerySubsResponse> {
        QuerySubsResponse result;
        String failure;

        @Override
        public void onSuccess(QuerySubsResponse result) {
            this.result = result;
        }

        @Override
        public void onFailed(String code, String msg) {
            failure = code + " " + msg;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = PayServer.start();
        SharedPreferencesUtil.getInstance().putString("pay_base_url", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Answer query(List<QuerySubsRequest.QueryItem> items) throws InterruptedException {
        Answer answer = new Answer();
        PayNetUtil.querySubsStatus(items, answer);
        // Polls for up to 500 rounds of 20 ms, about 10 seconds in all. Each round idles the main
        // looper so callbacks posted there can run. It stops early once either field is set, and
        // on timeout it returns the answer with both fields null.
        for (int i = 0; i < 500 && answer.result == null && answer.failure == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return answer;
    }

    @Test
    public void subscriptionStatusComesFromThePayServer() throws Exception {
        Answer answer = query(Arrays.asList(new QuerySubsRequest.QueryItem("vip_month", "token1")));
        // Passing failure as the message shows the failure text if no result arrived.
        assertNotNull(answer.failure, answer.result);
        assertEquals("0", answer.result.getCode());
        assertEquals(1, answer.result.getSpList().size());
        assertEquals("vip_month", answer.result.getSpList().get(0).getProductId());
        assertFalse(answer.result.getSpList().get(0).isActive());
    }

    @Test
    public void serverErrorCodeReachesOnFailed() throws Exception {
        // An empty item list gets code 1 from the server, and that code reaches onFailed rather
        // than onSuccess.
        assertEquals("1 no subscription to query", query(Collections.emptyList()).failure);
    }

    @Test
    public void unreachableServerGivesNetworkError() throws Exception {
        // With the server stopped nothing answers at the stored URL, so the request ends in
        // NET_ERR.
        server.stop();
        assertEquals(ErrorCode.NET_ERR.code + " " + ErrorCode.NET_ERR.msg, query(Collections.emptyList()).failure);
    }

    @Test
    public void answerThatDoesNotDecryptGivesServerError() throws Exception {
        // Port 0 lets the system pick a free port. The handler replies with unencrypted JSON that
        // the client cannot decrypt, which ends in SERVER_ERR.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", exchange -> {
            byte[] body = "{\"code\":\"0\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        plain.start();
        SharedPreferencesUtil.getInstance().putString("pay_base_url", "http://127.0.0.1:" + plain.getAddress().getPort());
        try {
            assertEquals(ErrorCode.SERVER_ERR.code + " " + ErrorCode.SERVER_ERR.msg, query(Collections.emptyList()).failure);
        } finally {
            plain.stop(0);
        }
    }
}
