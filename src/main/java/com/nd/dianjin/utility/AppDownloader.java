/*
 * Downloads the file at the URL given as the first execute() argument into the directory
 * FileUtil.searchFile("/files/", ...) returns, saves it under appName, and opens the package
 * installer on it when the download ends. onPreExecute shows the progress dialog and stores it in
 * the static progressDialog field. doInBackground streams the bytes, sizes the dialog and
 * publishes the running byte count, which onProgressUpdate passes on to the dialog. onPostExecute
 * then dismisses the dialog and starts the install. The cancelled flag is shared by the cancel
 * button, the dialog's key handler, the read loop and the error path, and any set value skips the
 * install.
 */
package com.nd.dianjin.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/***
 * 应用下载类
 */
public class AppDownloader extends AsyncTask<String, Integer, Boolean> {

	// 下载对话框
	public static DownloadProgressDailog progressDialog;
	// 活动
	Context context;
	// HTTP连接
	private HttpURLConnection connection;
	// 记录下载任务是否被取消或出错
	boolean cancelled = false;
	// 应用保存名字
	private String appName;
	// 应用保存路径
	private String saveDir;

	/**
	 * 构造函数
	 */
	public AppDownloader(Context mContext, String appName) {
		super();
		this.context = mContext;
		this.appName = appName;
		// The trailing "/" lets onPostExecute build the path as saveDir + appName, which names the
		// same file as new File(saveDir, appName).
		this.saveDir = FileUtil.searchFile("/files/", mContext).getAbsolutePath() + "/";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// doInBackground and onProgressUpdate reach the dialog only through this static field, so
		// it always refers to the dialog of the most recently started downloader.
		progressDialog = new DownloadProgressDailog(this, this.context);
		progressDialog.setIcon(0);
		progressDialog.setTitle(appName);
		progressDialog.setButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				progressDialog.dismiss();
				// the download may not have opened its connection yet; the flag stops it then
				cancelled = true;
				if (connection != null) {
					connection.disconnect();
				}
			}
		});
		// Any dismissal, by the button or by onPostExecute, calls cancel(true). That interrupts a
		// running download, and AsyncTask then calls onCancelled instead of onPostExecute.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				cancel(true);
			}
		});
		// The back key does not dismiss the dialog; DownloadProgressDailog.onKeyDown sets
		// cancelled instead, and the read loop stops on that.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Both streams start as null so the finally block closes only those that were opened.
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(params[0]);
			// 打开HTTP连接
			connection = (HttpURLConnection) url.openConnection();
			// 设置最大下载进度
			progressDialog.setProgressMax(connection.getContentLength());
			// Stream获取HTTP流
			is = connection.getInputStream();
			// 文件保存
			File file = new File(saveDir);
			// 文件夹不存在则创建
			if (!file.exists()) {
				// mkdir creates only the last directory level, so the parent must already exist.
				file.mkdir();
			}
			File SaveFile = new File(file, appName);
			// 下载文件输出流
			fos = new FileOutputStream(SaveFile);
			// 缓冲
			byte[] buf = new byte[8192];
			int count = 0;
			int downloadedSize = 0;
			// 将数据读到buf中
			while (!cancelled && (count = is.read(buf)) != -1) {
				fos.write(buf, 0, count);
				downloadedSize += count;
				// 更新进度条
				publishProgress(downloadedSize);
			}
			is.close();
			fos.close();

		} catch (Exception e) {
			LogUtil.e("AppDownloader", e.toString());
			// A failure counts as a cancel, so onPostExecute will not try to install the file.
			cancelled = true;
			// a part of the apk is no apk
			new File(saveDir, appName).delete();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				LogUtil.e("AppDownloader", e.toString());
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		// true means cancelled or failed; onPostExecute reads the field, which holds this same
		// value.
		return cancelled;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// 更新进度条
		progressDialog.setReceivedSize(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean cancelled) {
		// 隐藏进度条
		progressDialog.dismiss();
		// 如果是取消操作
		if (this.cancelled) {
			return;
		} else {
			File apkFile = new File(saveDir + appName);
			// 文件存在则开始安装
			if (apkFile.exists()) {
				// 位于data/data/下的文件先修改权限
				if(apkFile.getAbsolutePath().contains("data/data/")){
					// Mode 604 gives other users read access, so the installer, running as another
					// process, can open a file inside the app's private data directory.
					CmdUtil.exec(" chmod 604 " + apkFile.getAbsolutePath());
				}
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");

				context.startActivity(intent);
			}
		}
	}
}
