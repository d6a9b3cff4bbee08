/*
 * Decides whether a request is sent now or held until a session id exists, and routes the server
 * answers back. Act 1 marks a session id request. Any other request is queued in pendingRequests
 * while sessionReady and requesting are both false, and otherwise goes out through DataModel with
 * a RequestResultHandler. The flags and the queue are static, so all helpers share one session
 * state, while failureCount belongs to each instance. handleSessionIdResponse stores the id and
 * replays the queue, or reports the error to it. handleResponse turns an ordinary answer into a
 * listener call, and code 2 starts a new session request.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.utility.LogUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Decide if an actual request should be triggered.
 */
public class RequestHelper {
	/**
	 * Counts session retries after code 1001 for this instance; it is reset to 0 once three
	 * retries are used up.
	 */
	byte failureCount = 0;
	/**
	 * keyGenerated starts false so the first session request generates the key; sessionReady
	 * starts true so requests go out directly until a code 2 answer.
	 */
	static boolean keyGenerated = false, sessionReady = true, requesting = false;

    /**
     * A LinkedHashMap, so queued requests are replayed in queue order; putting the same request
     * again keeps its first position and replaces its listener.
     */
    static HashMap pendingRequests = new LinkedHashMap<AbstractServiceRequest, WebServiceListener>();

	public void conditionalMonitor(final Context context,
			final AbstractServiceRequest request, final WebServiceListener listener) {

        if (request.getAct() != 1 && !requesting && !sessionReady){        //非sessionID请求，sessionID未准备好的情况下，把请求暂存
            LogUtil.d("RequestHelper","终于知道什么时候运行到这个else啦啦啦");
            pendingRequests.put(request, listener);
        }else{
            if (request.getAct() != 1) {
                LogUtil.d("threadid", "conditionalMonitor--threadid--->" + Thread.currentThread().getId() + "act=" + request.getAct());
                requestServer(context, request, listener);   //直接向服务器发出请求
            } else if (!keyGenerated )//keyGenerated(内部公开钥匙),sessionID都没有准备好
            {
                // Session requests are sent only while keyGenerated is false; it is set after
                // sending and cleared by resetKeyGenerated, so a new session request needs that
                // reset first.
                Des3Helper.generateKey(24);
                requestServer(context, request, listener);     //直接向服务器请求sessionID
                keyGenerated = true;    //此处设置为true
            }
        }
	}


	void requestServer(final Context context,
			final AbstractServiceRequest request, final WebServiceListener listener) {
        LogUtil.d("threadid", "requestServer--threadid--->" + Thread.currentThread().getId() + "act=" + request.getAct());
        // The RequestResultHandler keeps this helper, so retries started from its answer count on
        // the same failureCount.
        DataModel.request(context, request, new RequestResultHandler(this, context, request, listener));       //此处为httprequest请求
	}

	void requestSessionId(final Context context) {
        GetSessionIdRequest sessionIdServiceRequest = new GetSessionIdRequest(context);     //生成GetSession请求
        sessionIdServiceRequest.setAct((short) 1);
        sessionIdServiceRequest.setEncryptionMethod((byte) 0);
		// Goes through conditionalMonitor, so it is only sent while keyGenerated is false.
		conditionalMonitor(context, sessionIdServiceRequest, null);
	}

    // Always clears the key flag; the given value is not used.
	static void resetKeyGenerated(boolean value) {
        keyGenerated = false;
	}

	/**
	 * Handles the server answer to a session id request.
	 */
	static void handleSessionIdResponse(RequestHelper helper, Context context, Message message,
			AbstractServiceRequest request) {
        try {
            if (message.arg2 == 1001) {
                // store the public key sent by the server and ask for the session id again, at most three times;
                // after that the code is reported to the waiting requests below
                if (helper.failureCount < 3) {
                    try {
                        // The 1001 answer carries JSON whose publickey field replaces the modulus
                        // read by GetSessionIdRequest; a parse failure is only logged and the
                        // retry still happens with the old value.
                        JSONObject jsonObject = new JSONObject((String) message.obj);
                        SharedPreferences sharedPreferences = context.getSharedPreferences("publickey", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("key", jsonObject.optString("publickey"));
                        editor.commit();
                    } catch (Exception e) {
                        LogUtil.e("RequestHelper", "savePublicKey JSON Parse Error");
                    }
                    helper.requestSessionId(context);
                    // Raised after the retry is sent: counts 0, 1 and 2 each retry, so the fourth
                    // consecutive 1001 falls through.
                    helper.failureCount++;
                    return;
                }
                // A 1001 that falls through skips the success branch and reaches the loop below,
                // which reports 1001 to every waiting request.
                helper.failureCount = 0;
            }
            if (message.arg2 == 0) {
                // Set before the replay, so requests arriving through conditionalMonitor from now
                // on are sent directly.
                sessionReady = true;
                JSONObject jsonObject = new JSONObject((String) message.obj);
                // The id is copied into a fixed 32-byte buffer and zero-padded, so a 20-byte id
                // leaves 12 zero bytes. Text longer than 32 bytes makes arraycopy throw, which the
                // outer catch only logs, leaving the queue untouched.
                byte[] sessionId = new byte[32];
                String sessionIdText = jsonObject.optString("sessionid");
                System.arraycopy(sessionIdText.getBytes(), 0, sessionId, 0, sessionIdText.getBytes().length);
                GetSessionIdRequest.setSessionId(sessionId);
                // send the requests that waited for the session id
                for (Map.Entry entry : (Set<Map.Entry>) pendingRequests.entrySet()) {
                    helper.requestServer(context, (AbstractServiceRequest) entry.getKey(),
                            (WebServiceListener) entry.getValue());
                }
                // Cleared after the loop so the replayed requests are not sent again on a later
                // session reply.
                pendingRequests.clear();
                return;
            }
            // report the error to every waiting request; the next request goes out and renews the session
            for (Map.Entry entry : (Set<Map.Entry>) pendingRequests.entrySet()) {
                WebServiceListener pendingListener = (WebServiceListener) entry.getValue();
                // Each waiting listener gets the server code with a null result, such as 1001
                // after the retries run out.
                pendingListener.onResponse(message.arg2, null);
            }
            pendingRequests.clear();
            sessionReady = true;
        } catch (Exception e) {
            LogUtil.e("RequestHelper", "handleSessionIdResponse Exception");
        }
	}

	/**
	 * Passes the server answer of an ordinary request to its listener.
	 */
	static void handleResponse(RequestHelper helper, Context context, AbstractServiceRequest request,
			WebServiceListener listener, Message message) {
        // Code 0 is success, and arg1 selects how message.obj is converted.
        if (message.arg2 == 0) {
            // An empty or missing body is reported as success with a null result before any
            // conversion.
            if (message.obj == null || message.obj.equals("")) {
                listener.onResponse(0, null);
                return;
            }
            switch (message.arg1) {
                case 2:
                    listener.onResponse(0, message.obj);
                    return;
                case 3: {
                    // Cases 3, 4 and 7 parse the whole text as a decimal int, so "15" gives 15;
                    // non-numeric text throws out of this method.
                    int value = Integer.valueOf((String) message.obj);
                    listener.onResponse(0, new Integer(value));
                    return;
                }
                case 4: {
                    int value = Integer.valueOf((String) message.obj);
                    listener.onResponse(0, new Integer(value));
                    return;
                }
                case 5: {
                    Float balance = null;
                    try {
                        JSONObject jsonObject = new JSONObject((String) message.obj);
                        String balanceText = jsonObject.optString("balance");
                        balance = new Float(balanceText);
                    } catch (Exception e) {
                        LogUtil.e("RequestHelper", "getBalance JSON Parse Error");
                    }
                    // A missing or unparsable balance gives code -1 with a null result. optString
                    // turns a missing key into an empty string, which new Float rejects. A balance
                    // of "12.5" gives code 0 and 12.5.
                    listener.onResponse(balance == null ? -1 : 0, balance);
                    return;
                }
                case 6: {
                    Integer action = null;
                    try {
                        JSONObject jsonObject = new JSONObject((String) message.obj);
                        String actionText = jsonObject.optString("action");
                        action = new Integer(actionText);
                    } catch (Exception e) {
                        LogUtil.e("RequestHelper", "Consumption JSON Parse Error");
                    }
                    // Same pattern as the balance case, with the action field parsed as an
                    // Integer.
                    listener.onResponse(action == null ? -1 : 0, action);
                    return;
                }
                case 7: {
                    int value = Integer.valueOf((String) message.obj);
                    listener.onResponse(0, new Integer(value));
                    break;
                }
                // Any other arg1 value produces no listener call.
                default:
                    break;
            }
            return;
        }
        if (message.arg2 == 2) {
            // the session is no longer valid: keep the request and get a new session id
            sessionReady = false;
            pendingRequests.put(request, listener);
            helper.requestSessionId(context);
            return;
        }
        // Any other code goes to the listener as an Integer with a null result; with a null
        // listener, as for session requests, only a log line is written.
        if (listener != null) {
            listener.onResponse(new Integer(message.arg2), null);
            return;
        }
        LogUtil.e("RequestHelper", "Except GET_SESSIONID handle");
	}
}
