package com.nd.dianjin.webservice;

// 将结果分发给所有等待中的监听器
final class AppListCallbackDispatcher extends WebServiceListener {

	@Override
	public void onResponse(int errorCode, Object message) {

		// A failed request resets the recorded page index to -1.
		if (errorCode != 0) {
			RequestAppListGateway.recordPageIndex = -1;
		}

		// Every waiting listener gets the same result, and the list is emptied afterwards so that
		// no listener is called twice.
		for (int i = 0; i < RequestAppListGateway.listeners.size(); i++) {
			WebServiceListener listener = (WebServiceListener) RequestAppListGateway.listeners
					.get(i);
			listener.onResponse(errorCode, message);
		}
		RequestAppListGateway.listeners.clear();
	}
}
