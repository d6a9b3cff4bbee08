/*
 * Handles the server's reply to the install-complete report sent by
 * PackageChangedBroadcastReceiver. On code 0 it marks the app as installed from the wall but not
 * signed in, then chains an activation request whose reply goes to ActivationResponseListener. Any
 * other code shows a toast and, if a listener is set, reports an activation error to the static
 * listener on PackageChangedBroadcastReceiver. Only the success path forwards the receiver, names
 * and appInfo that the activation step needs.
 */
package com.nd.dianjin.broadcastreceiver;

import android.content.Context;
import android.widget.Toast;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.r.DianjinConst.App_Install_State;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.webservice.EarnMMoneyRequest;
import com.nd.dianjin.webservice.RequestHelper;
import com.nd.dianjin.webservice.WebServiceListener;

/**
 *  <安装成功监听>
 */
final class InstallCompleteResponseListener extends WebServiceListener
{

    /**
     * Forwarded unchanged to ActivationResponseListener, which needs them to launch the app.
     */
    private String packageName;

    private String activityName;

    private Context context;

    private PackageChangedBroadcastReceiver receiver;

    private AppInfo appInfo;

    public InstallCompleteResponseListener(PackageChangedBroadcastReceiver receiver, Context context,
            String uniquePackage, String starActivity, AppInfo appInfo)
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
        if (responseCode == 0)
        {
            EarnMMoneyRequest earnMMoneyRequest = new EarnMMoneyRequest(context);
            earnMMoneyRequest.setEncryptionMethod((byte) 2);
            earnMMoneyRequest.setAct((short) 4);
            earnMMoneyRequest.setUniquePackage(packageName);
            // The activating time is the package's install time as read by AppManager.
            earnMMoneyRequest.setActivatingTime(AppManager.obtainAppInstallTime(context, packageName));
            RequestHelper requestHelper = new RequestHelper();
            ActivationResponseListener activationListener =
                    new ActivationResponseListener(receiver, context, packageName, activityName, appInfo);
            // The state is set before the activation request goes out, so the row shows the app as
            // installed even if activation later fails.
            appInfo.setAppInstallState(App_Install_State.APP_INSTALLED_FROM_DIANJIN_NOT_SIGNIN);
            requestHelper.conditionalMonitor(context, earnMMoneyRequest, activationListener);
        }
        else if (responseCode == 3000)
        {
            // Code 3000 shows the same already-installed message that ActivationResponseListener
            // uses for 4000.
            Toast.makeText(context, "本手机已安装过该应用，不再奖励！", Toast.LENGTH_SHORT).show();
            if (PackageChangedBroadcastReceiver.activatedListener != null)
            {
                // Failures report APP_ACTIVATED_ERROR with zero reward, matching the activation failure path.
                PackageChangedBroadcastReceiver.activatedListener.onAppActivatedResponse(DianJinPlatform.APP_ACTIVATED_ERROR, 0);
            }
        }
        else if (responseCode == 3001)
        {
            // Code 3001 is the network failure case of this step.
            Toast.makeText(context, "由于网络原因，程序激活失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
            if (PackageChangedBroadcastReceiver.activatedListener != null)
            {
                PackageChangedBroadcastReceiver.activatedListener.onAppActivatedResponse(DianJinPlatform.APP_ACTIVATED_ERROR, 0);
            }
        }
        else
        {
            // Any other code is shown to the user with the raw code.
            Toast.makeText(context, "未知错误,错误码为：" + responseCode, Toast.LENGTH_SHORT).show();
            if (PackageChangedBroadcastReceiver.activatedListener != null)
            {
                PackageChangedBroadcastReceiver.activatedListener.onAppActivatedResponse(DianJinPlatform.APP_ACTIVATED_ERROR, 0);
            }
        }
    }

}
