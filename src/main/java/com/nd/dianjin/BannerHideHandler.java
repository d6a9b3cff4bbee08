/*
 * Hides the banner's overlay and restarts rotation, removing any pending rotate message first so
 * that only the newly delayed one stays queued.
 */
package com.nd.dianjin;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class BannerHideHandler extends Handler {
	
	private OfferBanner banner;

	BannerHideHandler(final OfferBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		OfferBanner.getOverlayView(banner).setVisibility(View.GONE);
		OfferBanner.getRotateHandler(banner).removeMessages(1);
		OfferBanner.getRotateHandler(banner).sendEmptyMessageDelayed(1, OfferBanner.getRotateInterval(banner));
	}
}
