/*
 * Reacts to a package broadcast by reading the package name from the intent data and passing it to
 * runApplication. That method finds the package's launcher activity and matches the package
 * against the offer list. For each match it clears the cached download folder. If the match's id
 * equals the id last installed through the adapter, it sends an install-complete report, whose
 * reply chains to activation and launching. A single static listener set here receives activation
 * results from both response listeners.
 */
package com.nd.dianjin.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.FileUtil;
import com.nd.dianjin.utility.LogUtil;
import com.nd.dianjin.webservice.GetAppListRequest;
import com.nd.dianjin.webservice.ReportInstallCompleteRequest;
import com.nd.dianjin.webservice.RequestHelper;

import java.io.File;
import java.util.List;

 /**
  * <下载应用是否自动打开>
  */
public class PackageChangedBroadcastReceiver extends BroadcastReceiver
{
    /**
     * Static, so there is one listener per process; setListener replaces any earlier one, and null
     * means results are not reported.
     */
    static AppActivatedListener activatedListener = null;

    public void onReceive(Context context, Intent intent)
    {
        LogUtil.i("PackagedChangedBroadcastReceiver", "onReceive()>>");
        // The scheme-specific part of the data URI is the package name in package broadcasts.
        String packageName = intent.getData().getSchemeSpecificPart();
        // 安装完毕后，自动打开刚安装的应用
        runApplication(context, packageName);
    }

    /**
     * 增加应用激活的接口
     *@param listener
     */
    public static void setListener(AppActivatedListener listener)
    {
        activatedListener = listener;
    }

    /**
     * 运行指定的包名
     *@param appPackageName
     */
    public boolean runApplication(Context context, String appPackageName)
    {
        // Despite the name, nothing is started here; launching happens in
        // ActivationResponseListener after a successful reward. The result is true when the
        // package has a launcher activity, whether or not a report was sent.
        PackageManager manager = context.getPackageManager();
        try
        {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // All launcher activities on the device are queried and then filtered by package; the
            // return inside the loop means only the first matching activity is used.
            List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
            for (ResolveInfo info : apps)
            {
                if (appPackageName.equals((info.activityInfo.applicationInfo.packageName)))
                {
                    String startActivityName = info.activityInfo.name;
                    List<AppInfo> appList = GetAppListRequest.allAppInfoList;
                    // The scan covers the whole list, with a case-insensitive package match, so
                    // each matching entry is handled, not just the first.
                    for (AppInfo appInfo : appList)
                    {
                        if (appInfo.getPackageName().equalsIgnoreCase(appPackageName))
                        {
                            // Cached files are cleared for any matching entry, even when its id is
                            // not the tracked one.
                            deleteFile(context);
                            // The report is sent only for the app whose download the adapter last
                            // started, so installs of other offer apps send nothing.
                            if (appInfo.getId() == OfferAppAdapter.installed_App_Id)
                            {
                                // 手机安装完毕，向服务器发送报告
                                ReportInstallCompleteRequest reportInstallCompleteRequest = new ReportInstallCompleteRequest(context);
                                reportInstallCompleteRequest.setInstalledAppId(OfferAppAdapter.installed_App_Id);
                                reportInstallCompleteRequest.setEncryptionMethod((byte) 2);
                                reportInstallCompleteRequest.setAct((short) 3);
                                RequestHelper requestHelper = new RequestHelper();
                                requestHelper.conditionalMonitor(context, reportInstallCompleteRequest,
                                        new InstallCompleteResponseListener(PackageChangedBroadcastReceiver.this,
                                                context, appPackageName, startActivityName, appInfo));
                            }
                        }
                    }
                    return true;
                }
            }
            return false;
        }
        catch (Exception ex)
        {
            LogUtil.e("PackagedChangedBroadcastReceiver", "自动打开失败");
            return false;
        }
    }

    /**
     * 删除手机上缓存的广告墙文件夹中的文件
     *@param context
     */
    public static void deleteFile(Context context)
    {
        // Only entries directly inside the folder are deleted; File.delete does not remove a
        // subdirectory that still has contents.
        File file = FileUtil.searchFile("/files/", context);
        if (file.exists())
        {
            File[] files = file.listFiles();
            for (File f : files)
            {
                f.delete();
            }
        }
    }
}
