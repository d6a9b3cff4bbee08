/*
 * Drives RequestHelper and RequestAppListGateway against the local OfferWallServer that setUp
 * starts with balance 100 and sort 1. Some tests also call their response handlers directly with
 * hand-built Messages. Recorder appends each answer as "code:data" to the shared results list,
 * which the assertions read. answer packs an act into arg1, an error code into arg2 and the body
 * into obj, the layout these handlers are fed. Network tests wait with ServerHost.waitFor, which
 * runs the main looper until the condition holds.
 */
package com.nd.dianjin.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.nd.dianjin.DianJinPlatform;

import java.util.ArrayList;
import java.util.List;

import offerwall.OfferWallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How RequestHelper keeps requests through a session renewal and decodes answers by act, and how
 * the app list gateway answers the pages asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {
    private OfferWallServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<String>();

    @SuppressWarnings("rawtypes")
    private class Recorder extends WebServiceListener {
        @Override
        public void onResponse(int code, Object data) {
            results.add(code + ":" + data);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = ServerHost.start(100, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Message answer(int act, int code, Object body) {
        Message message = Message.obtain();
        message.arg1 = act;
        message.arg2 = code;
        message.obj = body;
        return message;
    }

    @Test
    public void requestsRefusedForTheirSessionAreSentAgainAfterTheHandshake() throws Exception {
        // The server keeps keys only for ids its handshake issued, so this id finds no key,
        // decryption fails, and the server answers code 2 to each request.
        AbstractServiceRequest.setSessionId("UNKNOWNSESSION000000000000000000".getBytes());
        // both go out at once, and both are refused (2) by a server that has no such session
        DianJinPlatform.getBalance(context, new Recorder());
        DianJinPlatform.consume(context, 0, new Recorder());
        // Two entries mean each of the two requests got exactly one final answer.
        ServerHost.waitFor(() -> results.size() == 2);

        // contains is used rather than order because the two answers may arrive either way round;
        // 100.0 is the start balance, and 10000 is the action the server returns for a consume of
        // 0, which 0 <= 100 allows.
        assertTrue(results.toString(), results.contains("0:100.0"));
        assertTrue(results.toString(), results.contains("0:10000"));
        assertTrue(RequestHelper.sessionReady);
        assertTrue(RequestHelper.pendingRequests.isEmpty());
        // the server's key (1001) was stored in place of the built-in one
        String key = context.getSharedPreferences("publickey", 0).getString("key", "");
        // A 1024-bit RSA modulus in hex: 1024 / 4 = 256 digits.
        assertEquals(256, key.length());
        // The session id must have changed after the handshake; the server's ids begin with the
        // digits of a random 160-bit number in base 36, not a run of zeros.
        assertNotEquals("0000", new String(AbstractServiceRequest.getSessionId()).substring(0, 4));
    }

    @Test
    public void aFailedHandshakeReportsItsCodeToTheWaitingRequestsAndTheNextRequestGoesOut() throws Exception {
        // No server round trip for the handshake here: handleSessionIdResponse is fed answers
        // directly, with a fresh helper whose failureCount the test sets.
        RequestHelper helper = new RequestHelper();
        // a renewal is under way
        RequestHelper.sessionReady = false;
        // sessionReady false with a queued request mirrors a renewal in progress, which
        // handleSessionIdResponse is then given to settle.
        RequestHelper.pendingRequests.put(new GetBalanceRequest(context), new Recorder());
        // Code 1 on act 1 must reach the queued listener as "1:null".
        RequestHelper.handleSessionIdResponse(helper, context, answer(1, 1, "1"), null);
        // the server's key refused a third time
        RequestHelper.pendingRequests.put(new GetBalanceRequest(context), new Recorder());
        // With failureCount at 3, a 1001 answer carrying a key is reported to the listener as
        // "1001:null" instead of being retried.
        helper.failureCount = 3;
        RequestHelper.handleSessionIdResponse(helper, context, answer(1, 1001, "{}"), null);
        assertEquals("[1:null, 1001:null]", results.toString());
        assertTrue(RequestHelper.pendingRequests.isEmpty());

        // After both failures a new request must still go out and succeed, as the third result
        // "0:100.0" shows.
        DianJinPlatform.getBalance(context, new Recorder());
        ServerHost.waitFor(() -> results.size() == 3);
        assertEquals("0:100.0", results.get(2));

        // the session request lost on the network
        RequestHelper.pendingRequests.put(new GetBalanceRequest(context), new Recorder());
        Message lost = Message.obtain();
        lost.what = BusinessProcess.ERROR;
        lost.arg1 = 500;
        // A transport error (what ERROR, arg1 500) on the session request reaches the waiting
        // listener as code -1, not 500, and empties the queue.
        new RequestResultHandler(helper, context, new GetSessionIdRequest(context), null).handleMessage(lost);
        assertEquals("-1:null", results.get(3));
        assertTrue(RequestHelper.pendingRequests.isEmpty());
    }

    @Test
    public void aPageAskedForFromAnAnswerOrAgainGetsItsOwnAnswer() throws Exception {
        List<Integer> sizes = new ArrayList<Integer>();
        // Records the shared list's size at each answer, so the sizes show how far each page grew
        // the list.
        WebServiceListener<Integer> size = new WebServiceListener<Integer>() {
            @Override
            public void onResponse(int code, Integer count) {
                sizes.add(GetAppListRequest.allAppInfoList.size());
            }
        };
        RequestAppListGateway.getAppList(context, 0, 10, new WebServiceListener<Integer>() {
            @Override
            public void onResponse(int code, Integer count) {
                size.onResponse(code, count);
                // Asked for from inside the first page's callback, while that answer is still
                // being delivered; it must still get its own answer.
                RequestAppListGateway.getAppList(context, 10, 10, size);
            }
        });
        ServerHost.waitFor(() -> sizes.size() == 2);
        // 10 after the first page; 12 after the second means the data file lists 12 apps, since
        // the server cuts the page at 10 to min(12, 20).
        assertEquals("[10, 12]", sizes.toString());

        RequestAppListGateway.getAppList(context, 10, 10, size);
        // The repeated page 10 must reach its listener again; waitFor fails the test if this third
        // answer never comes.
        ServerHost.waitFor(() -> sizes.size() == 3);
    }

    @Test
    public void answersAreDecodedByAct() {
        RequestHelper helper = new RequestHelper();
        Recorder listener = new Recorder();
        // A null request: these acts are decoded from the message alone. The act 5 and 6 bodies
        // end in a newline, which decoding must tolerate to give 12.5 and 10000.
        RequestHelper.handleResponse(helper, context, null, listener, answer(2, 0, 12));
        RequestHelper.handleResponse(helper, context, null, listener, answer(3, 0, "0"));
        RequestHelper.handleResponse(helper, context, null, listener, answer(4, 0, "0"));
        RequestHelper.handleResponse(helper, context, null, listener, answer(5, 0, "{\"balance\":\"12.5\"}\n"));
        RequestHelper.handleResponse(helper, context, null, listener, answer(6, 0, "{\"action\":\"10000\"}\n"));
        RequestHelper.handleResponse(helper, context, null, listener, answer(7, 0, "0"));
        // An empty body on act 6 gives null data, and code 6002 gives null data though its body is
        // "6002".
        RequestHelper.handleResponse(helper, context, null, listener, answer(6, 0, ""));
        RequestHelper.handleResponse(helper, context, null, listener, answer(6, 6002, "6002"));
        assertEquals("[0:12, 0:0, 0:0, 0:12.5, 0:10000, 0:0, 0:null, 6002:null]", results.toString());
    }
}
