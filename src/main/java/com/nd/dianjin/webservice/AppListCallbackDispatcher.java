package com.nd.dianjin.webservice;

// 将结果分发给所有等待中的监听器
final class AppListCallbackDispatcher extends WebServiceListener {

	@Override
	public void onResponse(int errorCode, Object message) {

		// Any answer resets the recorded page index to -1, so the page can be asked for again.
		RequestAppListGateway.recordPageIndex = -1;

		// Every waiting listener gets the same result, and they are taken from the list first so
		// that no listener is called twice and those added meanwhile wait for their own answer.
		Object[] waiting = RequestAppListGateway.listeners.toArray();
		RequestAppListGateway.listeners.clear();
		for (int i = 0; i < waiting.length; i++) {
			WebServiceListener listener = (WebServiceListener) waiting[i];
			listener.onResponse(errorCode, message);
		}
	}
}
