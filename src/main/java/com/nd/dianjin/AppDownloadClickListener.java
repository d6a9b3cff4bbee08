/*
 * Handles a dialog button by starting the offered app's download when the free space where the
 * app's files directory sits is larger than the app's package size, and otherwise shows a
 * storage-full toast.
 */
package com.nd.dianjin;

import android.content.Context;
import android.content.DialogInterface;
import android.os.StatFs;
import android.widget.Toast;

import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.FileUtil;

import java.io.File;

final class AppDownloadClickListener implements DialogInterface.OnClickListener {

	private final Context	context;
	private final AppInfo	appInfo;

	AppDownloadClickListener(final OfferBanner banner, final Context context, AppInfo appInfo) {
		this.context = context;
		this.appInfo = appInfo;

	}

	public final void onClick(final DialogInterface dialog, final int which) {
		File file = FileUtil.searchFile("/files/", this.context);
		StatFs stat = new StatFs(file.getPath());
		// Free space is blockSize times availableBlocks; for example, 4096-byte blocks with 1000
		// available give 4,096,000 bytes, so a 5,000,000-byte package is refused.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		long size = appInfo.getSize();
		// 如果剩余存储空间大于APP的安装包大小时,执行下载,否者提示存储空间存储已满.
		if (size < blockSize * availableBlocks) {
			// The chosen app's id is published through a static adapter field before the download
			// task starts.
			OfferAppAdapter.installed_App_Id = appInfo.getId();
			final AppDownloader appDownloader = new AppDownloader(context, appInfo.getName());
			appDownloader.execute(appInfo.getDownloadUrl());
			AppManager.packageList = null;
		} else {
			Toast.makeText(context, "存储空间容量已满", Toast.LENGTH_SHORT).show();
		}

	}
}
