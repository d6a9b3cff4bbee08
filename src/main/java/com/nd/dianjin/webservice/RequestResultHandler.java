/*
 * Receives a request's result messages and routes them into RequestHelper. A success with arg1 1
 * is a session id answer, and any other success goes on with its request and listener. Any other
 * message counts as a failure.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.utility.LogUtil;

final class RequestResultHandler extends Handler {

	private RequestHelper helper;
	private final Context context;
	private final AbstractServiceRequest request;
	private final WebServiceListener listener;

	RequestResultHandler(RequestHelper helper, Context context,
			AbstractServiceRequest request, WebServiceListener listener) {
		this.helper = helper;
		this.context = context;
		this.request = request;
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		final int requestCode = msg.arg1;
		switch (msg.what) {
		case BusinessProcess.SUCCESS:
			// The requesting flag is cleared before dispatch; for a session answer the
			// key-generated flag is also reset before handling.
			RequestHelper.requesting = false;
			if (requestCode == 1) {
				RequestHelper.resetKeyGenerated(false);
				RequestHelper.handleSessionIdResponse(helper, context, msg, request);
			} else {
				RequestHelper.handleResponse(helper, context, request, listener,
						msg);
			}
			break;
		default:
			// Any other message is reported to the listener as error -1 with no data; a failed session
			// request reports it to the requests waiting for the session.
			if (listener != null) {
				LogUtil.i("RequestHelper", "Unknown act");
				listener.onResponse(-1, null);
			} else if (request.getAct() == 1) {
				// arg2 -1 tells handleSessionIdResponse that the session request failed.
				msg.arg2 = -1;
				RequestHelper.handleSessionIdResponse(helper, context, msg, request);
			}
			RequestHelper.requesting = true;
			RequestHelper.resetKeyGenerated(false);
			break;
		}
	}
}
