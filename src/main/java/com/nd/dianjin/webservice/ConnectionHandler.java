/*
 * Delivers a connection result on the handler's thread. A message with arg1 0 carries the response
 * stream to the listener's onResponse, and any other arg1 carries an ErrorType to onError.
 */
package com.nd.dianjin.webservice;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

final class ConnectionHandler extends Handler {
	private final ConnectionInterface listener;

	ConnectionHandler(final ConnectionWrapper connectionWrapper,
			final ConnectionInterface connectionListener) {
		super();

		this.listener = connectionListener;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (0 == msg.arg1) {
			this.listener.onResponse((InputStream) msg.obj);
		} else {
			this.listener.onError((ErrorType) msg.obj);
		}
	}
}
