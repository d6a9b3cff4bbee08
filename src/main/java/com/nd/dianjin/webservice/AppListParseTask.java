/*
 * Turns one JSON page of the app list into AppInfo entries held in GetAppListRequest's static
 * lists, then posts a success message to the handler. With sort 1, entries are split by install
 * state and allAppInfoList is rebuilt with uninstalled apps first.
 */
package com.nd.dianjin.webservice;

import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 列表解析任务
 */
final class AppListParseTask implements Runnable {
	private GetAppListRequest request;
	private final JSONObject response;
	private final Handler handler;

	AppListParseTask(GetAppListRequest parentReq, JSONObject response,
			Handler handler) {
		this.request = parentReq;
		this.response = response;
		this.handler = handler;
	}

	@Override
	public void run() {

		GetAppListRequest.totalCount = response.optInt("count");

		int sort = response.optInt("sort");
		// A refresh empties every list kept from earlier pages, and the refresh flag goes back to
		// false so later pages append.
		if (request.refresh) {
			GetAppListRequest.resetRefresh(request, false);
			GetAppListRequest.installedAppInfos.clear();
			GetAppListRequest.cachedAppInfos.clear();
			GetAppListRequest.allAppInfoList.clear();
		}

		LogUtil.i("sort=", String.valueOf(sort));
		try {
			JSONArray listReponse = response.optJSONArray("list");
			// A missing "list" gives null, so length() throws into the catch below; a bad entry
			// stops the loop there too, keeping entries already added.
			for (int i = 0; i < listReponse.length(); i++) {
				AppInfo appInfo = new AppInfo();
				JSONObject obj = listReponse.getJSONObject(i);
				GetAppListRequest.parseAppInfo(request, appInfo, obj);

				if (sort != 1) {
					GetAppListRequest.allAppInfoList.add(appInfo);
				} else {
					if (AppManager.isAppInstalled(request.context,
							appInfo.getPackageName())) {
						GetAppListRequest.installedAppInfos.add(appInfo);
					} else {
						GetAppListRequest.cachedAppInfos.add(appInfo);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e("getAppListRequest", "appList JSON Parse Error");
		}

		// Example: A installed, B and C not, gives B, C, A; the two split lists keep earlier pages
		// until a refresh, so the rebuild covers all pages so far.
		if (sort == 1) {
			// 如果是未安装应用排序优先，则将缓冲起来的服务器列表放在 allAppInfoLis列表中。
			GetAppListRequest.allAppInfoList.clear();
			GetAppListRequest.allAppInfoList
					.addAll(GetAppListRequest.cachedAppInfos);
			GetAppListRequest.allAppInfoList
					.addAll(GetAppListRequest.installedAppInfos);
		}

		AppManager.judgeAdListInstallState(request.context);

		final Message message = Message.obtain();
		message.what = BusinessProcess.SUCCESS;
		message.arg1 = 2;
		message.arg2 = 0;
		// The total from "count" is passed on, 0 when the field is absent.
		message.obj = GetAppListRequest.totalCount;
		BusinessProcess.sendSuccessMessage(handler, message);
	}
}
