/*
 * Positive-button handler of the install dialog that compares the app's size with free space in
 * the directory FileUtil.searchFile gives for "/files/", then starts an AppDownloader on the
 * download URL or toasts that storage is full.
 */
package com.nd.dianjin.activity;

import android.content.DialogInterface;
import android.os.StatFs;
import android.widget.Toast;

import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.FileUtil;

import java.io.File;

final class InstallClickListener implements DialogInterface.OnClickListener {
	private OfferAppAdapter adapter;
	private final AppInfo info;
	
	InstallClickListener(OfferAppAdapter adapter, AppInfo info){
		this.adapter = adapter;
		this.info = info;
	}
	

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Runs only while showDialog has left installEnabled false; it is set true afterwards, so
		// one confirm starts at most one download.
		if (!adapter.installEnabled) {

			File file = FileUtil.searchFile("/files/", adapter.context);
			StatFs stat = new StatFs(file.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Free bytes are available blocks times block size, e.g. 1,000 blocks of 4,096 bytes
			// give 4,096,000, so a 5,000,000-byte app is refused.
			if (info.getSize() < availableBlocks * blockSize) {
				
				// Records the id of the app being downloaded before the download task starts.
				OfferAppAdapter.installed_App_Id = info.getId();
				new AppDownloader(adapter.context, info.getName()).execute(info.getDownloadUrl());
			} else {
				Toast.makeText(adapter.context, "存储空间容量已满", Toast.LENGTH_SHORT).show();
			}
			adapter.installEnabled = true;
		}
	}

}
