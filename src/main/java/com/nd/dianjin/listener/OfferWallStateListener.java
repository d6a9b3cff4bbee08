package com.nd.dianjin.listener;

/**
 * 推广墙状态监听: 1 when the wall opens, 0 when it closes.
 */
public interface OfferWallStateListener {
	/**
	 * Only 1 (opened) and 0 (closed) are sent.
	 */
	void onOfferWallState(int state);
}
