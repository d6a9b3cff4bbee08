/*
 * Handles the reply to a pull-to-refresh request like LoadListener does, where resData is the
 * total app count, and also stamps the refresh time. Loading stops for every code; 0 updates the
 * view counts and adapter from GetAppListRequest.allAppInfoList, -1 toasts a network problem.
 */
package com.nd.dianjin.activity;

import android.widget.Toast;

import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.webservice.GetAppListRequest;
import com.nd.dianjin.webservice.WebServiceListener;

import java.text.SimpleDateFormat;
import java.util.Date;

final class RefreshListener extends WebServiceListener {
	private OfferAppActivity activity;
	
	RefreshListener(OfferAppActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onResponse(int resCode, Object resData) {
		Integer totalCount = (Integer) resData;

		OfferAppActivity.stopListLoading(activity);
		if (resCode == 0) {

			// The time label is set only while displayedCount is still 0, that is, before this
			// reply's list size is copied in below.
			if (activity.displayedCount == 0) {
				Date date = new Date();
				// Chinese text is not a pattern letter and is copied as is, so 14:05:09 shows as
				// "上次刷新：14:05:09" (last refresh).
				SimpleDateFormat format = new SimpleDateFormat("上次刷新：HH:mm:ss");

				activity.appListView.setRefreshTime(format.format(date));
			}

			DianjinConst.TOTAL_APP_NUM = totalCount;
			activity.appListView.setmTotalItemCount(DianjinConst.TOTAL_APP_NUM);
			activity.displayedCount = GetAppListRequest.allAppInfoList.size();
			activity.mListAppAdapter.setCount(activity.displayedCount);

			activity.appListView.setmCurrentItemCount(activity.displayedCount);
			// Pull-to-load is turned off once the fetched count reaches the total, e.g. 25 of 25.
			if (activity.displayedCount == DianjinConst.TOTAL_APP_NUM) {
				activity.appListView.setPullLoadEnable(false);
			} else {
				activity.appListView.setPullLoadEnable(true);
			}
			activity.mListAppAdapter.notifyDataSetChanged();

		} else if (resCode == -1) {
			Toast.makeText(activity, "网络可能有问题,请检查网络", Toast.LENGTH_SHORT).show();
		}
	}
}
