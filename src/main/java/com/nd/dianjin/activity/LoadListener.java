/*
 * Handles the server's reply to an app-list page request, where resData carries the total app
 * count. Loading is stopped for every result code. On 0 the total and the size of
 * GetAppListRequest.allAppInfoList are copied into the list view and adapter, so every fetched
 * entry becomes a row. On -1 a toast reports a network problem; other codes change nothing else.
 */
package com.nd.dianjin.activity;

import android.widget.Toast;

import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.webservice.GetAppListRequest;
import com.nd.dianjin.webservice.WebServiceListener;

final class LoadListener extends WebServiceListener {
	private OfferAppActivity activity;
	
	LoadListener(OfferAppActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onResponse(int resCode, Object resData) {
		Integer totalCount = (Integer) resData;

		OfferAppActivity.stopListLoading(activity);
		if (resCode == 0) {
			DianjinConst.TOTAL_APP_NUM = totalCount;
			activity.appListView.setmTotalItemCount(DianjinConst.TOTAL_APP_NUM);
			activity.displayedCount = GetAppListRequest.allAppInfoList.size();
			activity.mListAppAdapter.setCount(activity.displayedCount);
			activity.appListView.setmCurrentItemCount(activity.displayedCount);
			// Pull-to-load stays on until every app is fetched, e.g. 20 of 25 keeps it on and 25
			// of 25 turns it off.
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
