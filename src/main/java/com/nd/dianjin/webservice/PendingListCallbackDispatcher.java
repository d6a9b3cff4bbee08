package com.nd.dianjin.webservice;

import com.nd.dianjin.utility.LogUtil;

import java.util.List;

final class PendingListCallbackDispatcher extends WebServiceListener {

	private final List listeners;
	
	/**
	 * The list is stored without copying; clearing it after dispatch also empties the caller's
	 * list.
	 */
	PendingListCallbackDispatcher(List listeners){
		this.listeners = listeners;
	}
	@Override
	public void onResponse(int errorCode, Object message) {
		
		LogUtil.d("RequestAppListGateway", "RequestAppListGateWay取到返回值了");

		// A failed request resets the shared page index to -1, which is the same rule as in
		// AppListCallbackDispatcher.
		if (errorCode != 0) {
			RequestAppListGateway.recordPageIndex = -1;
		}

		for (int i = 0; i < listeners.size(); i++) {
			WebServiceListener listener = (WebServiceListener) listeners.get(i);
			listener.onResponse(errorCode, message);
		}
		listeners.clear();
	}
}
