package com.nd.dianjin.webservice;

// 将结果分发给所有等待中的监听器
final class AppListCallbackDispatcher extends PendingListCallbackDispatcher {

	// the gateway's shared listeners, answered by the same rule as a page request's
	AppListCallbackDispatcher() {
		super(RequestAppListGateway.listeners);
	}
}
