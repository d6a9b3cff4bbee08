package com.nd.dianjin.listener;

/**
 * 应用激活监听: 7 with the app's reward when activated, 8 with 0 when not.
 */
public interface AppActivatedListener {
	/**
	 * result 7 comes with the app's reward; result 8 comes with a reward of 0.
	 */
	void onAppActivatedResponse(int result, float reward);
}
