/*
 * Static helpers built on PackageManager: starting an app's launcher activity by package name,
 * checking whether a package is installed, comparing dotted version strings, and reading an
 * install time in seconds. judgeAdListInstallState ties these together by setting each AppInfo's
 * state in GetAppListRequest.allAppInfoList. isAppInstalled fills packageList with the installed
 * packages on its first call and reuses it afterwards. Packages installed or removed after that
 * are not seen until packageList is set back to null.
 */
package com.nd.dianjin.utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;

import com.nd.dianjin.r.DianjinConst.App_Install_State;
import com.nd.dianjin.webservice.GetAppListRequest;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/***
 * 应用管理类
 */
public class AppManager {

	/**
	 * Raw list of PackageInfo, shared by every caller of isAppInstalled.
	 */
	public static List packageList = null;

	/***
	 * 运行应用
	 * 
	 * @param context
	 *            上下文
	 * @param packageName
	 *            应用包名
	 * @return boolean 运行是否成功
	 */
	public static boolean runApp(Context context, String packageName) {
		// Lists every launcher activity on the device and starts the first one whose package
		// matches case-insensitively. It returns false if none matches or anything throws.
		PackageManager packageManager = context.getPackageManager();
		try {
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List launches = packageManager.queryIntentActivities(resolveIntent, 0);
			// 遍历activity
			Iterator iterator = launches.iterator();
			while (iterator.hasNext()) {
				ResolveInfo info = (ResolveInfo) iterator.next();
				// 如果找到包名，就可以启动
				if (packageName.equalsIgnoreCase(info.activityInfo.applicationInfo.packageName)) {
					resolveIntent.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName,
							info.activityInfo.name));
					// Required when context is not an Activity, which startActivity otherwise
					// rejects.
					resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(resolveIntent);
					return true;
				}
			}
		} catch (Exception e) {
			LogUtil.e("AppManager", e.toString());
		}
		return false;
	}

	/***
	 * 判断应用是否已安装
	 * 
	 * @param context
	 *            上下文
	 * @param packageName
	 *            应用包名
	 * @return boolean 是否已安装
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		// The list is loaded once and then kept.
		if (packageList == null) {
			PackageManager pm = context.getPackageManager();
			packageList = pm.getInstalledPackages(0);
		}

		for (Iterator iterator = packageList.iterator(); iterator.hasNext();) {
			PackageInfo packInfo = (PackageInfo) iterator.next();
			if (packageName.equalsIgnoreCase(packInfo.packageName)) {
				return true;
			}
		}
		return false;
	}

	/***
	 * 判断列表应用安装状态
	 */
	public static void judgeAdListInstallState(Context context) {

		// Installed and offered with a higher version gives APP_CAN_UPDATE; installed otherwise
		// gives APP_INSTALLED_NOT_FROM_DIANJIN; not installed gives APP_NOT_INSTALLED.
		for (AppInfo appInfo : GetAppListRequest.allAppInfoList) {

			boolean isAppInstalled = AppManager.isAppInstalled(context, appInfo.getPackageName());
			if (isAppInstalled) {
				boolean canUpdate = judgeAppCanUpdateOrNot(context, appInfo);
				if (canUpdate) {
					appInfo.setAppInstallState(App_Install_State.APP_CAN_UPDATE);
				} else {
					appInfo.setAppInstallState(App_Install_State.APP_INSTALLED_NOT_FROM_DIANJIN);
				}
			} else {
				appInfo.setAppInstallState(App_Install_State.APP_NOT_INSTALLED);
			}
		}

	}

	/***
	 * 判断应用版本是否可升级
	 */
	public static boolean judgeAppCanUpdateOrNot(Context context, AppInfo appInfo) {

		boolean canUpdate = false;
		PackageManager pm = context.getPackageManager();
		PackageInfo pkgInfo = null;
		// 获取包信息
		try {
			pkgInfo = pm.getPackageInfo(appInfo.getPackageName(), 0);
			LogUtil.d("AppManager", "appInfo.getVersion()=" + appInfo.getVersion() + "----pkgInfo.versionName" + pkgInfo.versionName);
			// An unknown package, a null versionName, or a segment that is not a number throws, is
			// logged, and leaves canUpdate false.
			canUpdate = AppManager.isVersionLower(pkgInfo.versionName, appInfo.getVersion());
		} catch (Exception e) {
			LogUtil.d("AppManager", e.toString());
		}

		return canUpdate;
	}

	/**
	 * Compares the versions numerically segment by segment and returns true only when newVersion
	 * is higher. "1.2" vs "1.10": 1=1, then 2<10, so true. "1.2" vs "1.2.1": the missing third
	 * segment of old counts 0, and 0<1, so true. "1.0" vs "1" is equal, so false.
	 */
	private static boolean isVersionLower(String oldVersion, String newVersion) {
		int oldStart = 0, oldEnd = 0;
		int newStart = 0, newEnd = 0;
		boolean canUpdate = false;
		// every segment is compared, the last too; a version out of segments counts 0 for them
		while (oldStart <= oldVersion.length() || newStart <= newVersion.length()) {
			oldEnd = oldVersion.indexOf(".", oldStart);
			newEnd = newVersion.indexOf(".", newStart);
			if (newEnd == -1) {
				newEnd = newVersion.length();
			}
			if (oldEnd == -1) {
				oldEnd = oldVersion.length();
			}
			// An empty segment, including one past the end, counts 0; a non-numeric one makes
			// Integer.valueOf throw NumberFormatException.
			int oldTemp = oldStart < oldEnd ? Integer.valueOf(oldVersion.substring(oldStart, oldEnd)) : 0;
			int newTemp = newStart < newEnd ? Integer.valueOf(newVersion.substring(newStart, newEnd)) : 0;
			if (oldTemp < newTemp) {
				canUpdate = true;
				break;
			} else if (oldTemp > newTemp) {
				canUpdate = false;
				break;
			}
			oldStart = oldEnd + 1;
			newStart = newEnd + 1;
		}
		return canUpdate;
	}

	/***
	 * 获取应用安装时间
	 */
	public static long obtainAppInstallTime(Context context, String packageName) {
		// The result is in seconds. It stays 0 when the package is not found.
		long time = 0l;

		int sdk_version = android.os.Build.VERSION.SDK_INT;
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(packageName, 0);
			// From API 9, PackageInfo.lastUpdateTime gives the time in milliseconds; before that,
			// the APK file's modification time is used instead.
			if (sdk_version >= android.os.Build.VERSION_CODES.GINGERBREAD) {
				time = packInfo.lastUpdateTime / 1000;
				LogUtil.d("AppManager", "sdk_version > 9 && lastModifyTime--->" + time);
			} else {
				String sourceDir = packInfo.applicationInfo.publicSourceDir;
				File file = new File(sourceDir);
				time = file.lastModified() / 1000;

				LogUtil.d("AppManager", "sdk_version < 9 && lastModifyTime--->" + time);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return time;
	}
}
