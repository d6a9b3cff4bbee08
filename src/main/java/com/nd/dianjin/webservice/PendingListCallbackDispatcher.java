package com.nd.dianjin.webservice;

import com.nd.dianjin.utility.LogUtil;

import java.util.List;

class PendingListCallbackDispatcher extends WebServiceListener {

	private final List listeners;
	
	/**
	 * The list is stored without copying: the listeners waiting at the answer are taken from the
	 * caller's list, and those added meanwhile stay for their own answer.
	 */
	PendingListCallbackDispatcher(List listeners){
		this.listeners = listeners;
	}
	@Override
	public void onResponse(int errorCode, Object message) {
		
		LogUtil.d("RequestAppListGateway", "RequestAppListGateWay取到返回值了");

		// Any answer resets the shared page index to -1, so the page can be asked for again.
		RequestAppListGateway.recordPageIndex = -1;

		Object[] waiting = listeners.toArray();
		listeners.clear();
		for (int i = 0; i < waiting.length; i++) {
			WebServiceListener listener = (WebServiceListener) waiting[i];
			listener.onResponse(errorCode, message);
		}
	}
}
