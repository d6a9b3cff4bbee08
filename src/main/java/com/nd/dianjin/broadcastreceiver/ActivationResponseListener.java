/*
 * Handles the server's reply to the activation (reward) request that
 * InstallCompleteResponseListener sends after a successful install report. Each reply code gets
 * its own toast. On success the installed app's launcher activity is started and the reward from
 * appInfo is passed to the static listener on PackageChangedBroadcastReceiver. On failure that
 * listener gets an error result with zero reward. That listener is shared process-wide and may be
 * null, so each branch checks it first.
 */
package com.nd.dianjin.broadcastreceiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.LogUtil;
import com.nd.dianjin.webservice.WebServiceListener;

/**
 * <app激活状态监听>
 */
final class ActivationResponseListener extends WebServiceListener
{
    /**
     * Package name and activity name together build the ComponentName used to launch the app on
     * success.
     */
    private String packageName;

    private String activityName;

    /**
     * Used both for toasts and for startActivity.
     */
    private Context context;

    private PackageChangedBroadcastReceiver receiver;

    /**
     * Supplies the reward amount reported on success.
     */
    private AppInfo appInfo;

    public ActivationResponseListener(PackageChangedBroadcastReceiver receiver, Context context, String uniquePackage,
            String starActivity, AppInfo appInfo)
    {
        this.receiver = receiver;
        this.context = context;
        this.packageName = uniquePackage;
        this.activityName = starActivity;
        this.appInfo = appInfo;
    }

    @Override
    public final void onResponse(int responseCode, Object object)
    {
        // 广告墙激活
        LogUtil.d("PackagedChangedBroadcastReceiver", "EarnMoneyServiceListener方法responseCode=" + responseCode);
        // Only code 0 launches the app and reports the reward amount; every other code reports
        // APP_ACTIVATED_ERROR with zero reward.
        if (responseCode == 0)
        {
            Toast.makeText(context, "获取奖励成功", Toast.LENGTH_SHORT).show();
            // 安装完毕，获取奖励后直接启动应用
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName componentName = new ComponentName(packageName, activityName);
            mainIntent.setComponent(componentName);
            // NEW_TASK is needed because the context may not be an Activity (here it comes from a
            // broadcast receiver), and starting an activity from such a context without this flag
            // fails.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
            // The listener is null until PackageChangedBroadcastReceiver.setListener is called;
            // the null check keeps the launch from failing when no one listens.
            if (PackageChangedBroadcastReceiver.activatedListener != null)
            {
                PackageChangedBroadcastReceiver.activatedListener.onAppActivatedResponse(DianJinPlatform.APP_ACTIVATED_SUCESS, appInfo.getMoney());
            }
        }
        else if (responseCode == 4000)
        {
            // Code 4000, going by its toast, means this phone already installed the app, so no
            // reward is given.
            Toast.makeText(context, "本手机已安装过该应用，不再奖励！", Toast.LENGTH_SHORT).show();
            if (PackageChangedBroadcastReceiver.activatedListener != null)
            {
                PackageChangedBroadcastReceiver.activatedListener.onAppActivatedResponse(DianJinPlatform.APP_ACTIVATED_ERROR, 0);
            }
        }
        else if (responseCode == 4001)
        {
            // 4001 is a network failure during activation; the listener still gets the generic
            // failure result APP_ACTIVATED_ERROR.
            Toast.makeText(context, "由于网络原因，程序激活失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
            if (PackageChangedBroadcastReceiver.activatedListener != null)
            {
                PackageChangedBroadcastReceiver.activatedListener.onAppActivatedResponse(DianJinPlatform.APP_ACTIVATED_ERROR, 0);
            }
        }
        else
        {
            // Any other code is shown to the user together with the raw code.
            Toast.makeText(context, "未知错误,错误码为：" + responseCode, Toast.LENGTH_SHORT).show();
            if (PackageChangedBroadcastReceiver.activatedListener != null)
            {
                PackageChangedBroadcastReceiver.activatedListener.onAppActivatedResponse(DianJinPlatform.APP_ACTIVATED_ERROR, 0);
            }
        }
    }

}
