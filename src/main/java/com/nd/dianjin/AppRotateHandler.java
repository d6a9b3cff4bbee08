/*
 * Drives banner rotation through the shared app list: each message either shows the next
 * uninstalled app, skips an installed one at once, or, past the end of the list, requests more
 * apps or wraps back to index 0. The app index lives in OfferBanner and is read and advanced
 * through its static accessors, and the handler reschedules itself with message 1.
 */
package com.nd.dianjin;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.LogUtil;
import com.nd.dianjin.webservice.GetAppListRequest;

final class AppRotateHandler extends Handler {
	
	private OfferBanner banner;

	AppRotateHandler(final OfferBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		if (OfferBanner.getAppIndex(banner) >= GetAppListRequest.allAppInfoList.size()) {
			// 当服务器上的APP总数大于请求的总数时,才进行请求
			if (GetAppListRequest.allAppInfoList.size() < DianjinConst.TOTAL_APP_NUM
					|| DianjinConst.TOTAL_APP_NUM == -1) {
				// A total of -1 also triggers a request; no message is posted here, so rotation
				// waits for something else to send message 1.
				LogUtil.d(banner.TAG, "sendRequestOnlyOnce");
				OfferBanner.requestMoreApps(banner);
				return;
			}

			OfferBanner.setAppIndex(banner, 0);
			this.sendEmptyMessageDelayed(1, OfferBanner.getRotateInterval(banner));
			return;
		}

		final boolean isShowDownLoadDialog = AppDownloader.progressDialog == null ? false
				: AppDownloader.progressDialog.isShowing();

		final AppInfo info = GetAppListRequest.allAppInfoList.get(OfferBanner.getAppIndex(banner));
		if (AppManager.isAppInstalled(banner.getContext(), info.getPackageName())) {

			OfferBanner.setAppIndex(banner, OfferBanner.getAppIndex(banner) + 1);
			// A zero delay passes over installed apps without waiting a full interval.
			sendEmptyMessageDelayed(1, 0);
		} else {
			// While the overlay or a download dialog is showing, the index stays put and the same
			// app is tried again after the interval.
			if (OfferBanner.getOverlayView(banner).getVisibility() != View.VISIBLE && !isShowDownLoadDialog) {
				final BannerView temp;
				// 取当前未显示的那个BannerView来显示下一个应用
				if (OfferBanner.getFlipper(banner).getCurrentView() == OfferBanner.getFirstBannerView(banner)) {
					temp = OfferBanner.getSecondBannerView(banner);
				} else {
					temp = OfferBanner.getFirstBannerView(banner);
				}

				temp.setAppInfo(info, OfferBanner.getColorConfig(banner));
				OfferBanner.getFlipper(banner).showNext();

				LogUtil.d(banner.TAG, "showNext方法调用");

				OfferBanner.setAppIndex(banner, OfferBanner.getAppIndex(banner) + 1);
			}

			this.sendEmptyMessageDelayed(1, OfferBanner.getRotateInterval(banner));
		}
	}
}
