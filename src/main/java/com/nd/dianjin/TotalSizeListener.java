/*
 * Handles the server's answer about the total app count: on code 0 it stores the total, and for
 * any code it clears the banner's requesting flag and restarts rotation by replacing queued rotate
 * messages with an immediate one.
 */
package com.nd.dianjin;

import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.utility.LogUtil;
import com.nd.dianjin.webservice.WebServiceListener;

final class TotalSizeListener extends WebServiceListener {
	
	private OfferBanner banner;

	TotalSizeListener(final OfferBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void onResponse(final int code, final Object data) {
		final Integer totalSize = (Integer) data;
		if (code == 0) {
			DianjinConst.TOTAL_APP_NUM = totalSize;
			LogUtil.d(banner.TAG, "requestAppInfoFromNetwork从服务器取得返回值了TOTAL_SIZE="
					+ DianjinConst.TOTAL_APP_NUM);
		}
		OfferBanner.setRequesting(banner, false);
		OfferBanner.getRotateHandler(banner).removeMessages(1);
		OfferBanner.getRotateHandler(banner).sendEmptyMessage(1);
	}
}
