/*
 * Handles the daily sign-in tap on an offer row. An app installed from elsewhere gets an uninstall
 * dialog. Otherwise the app is launched and a sign-in request is sent. SignInResponseListener
 * reads this object's adapter and appInfo to update the row from the reply.
 */
package com.nd.dianjin.activity;

import android.view.View;

import com.nd.dianjin.r.DianjinConst.App_Install_State;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.webservice.RequestHelper;
import com.nd.dianjin.webservice.SignInRequest;

/**
 * 每日签到按钮点击事件
 */
final class SignInClickListener implements android.view.View.OnClickListener
{
    /**
     * Package-private so SignInResponseListener can reach the adapter's context and refresh it.
     */
    OfferAppAdapter adapter;

    AppInfo appInfo;

    public SignInClickListener(OfferAppAdapter offerAppAdapter, AppInfo appInfo)
    {
        this.adapter = offerAppAdapter;
        this.appInfo = appInfo;
    }

    public final void onClick(View v)
    {
        if (appInfo.getAppInstallState() == App_Install_State.APP_INSTALLED_NOT_FROM_DIANJIN)
        {
            String info = "您的应用不是从点金推广墙上下载，不能签到。您可以将该应用卸载后再从点金推广墙上下载该应用来签到";
            adapter.showUninstallDialog(appInfo.getPackageName(), info);
        }
        else
        {
            String packageName = appInfo.getPackageName();
            // The app starts before the request is sent, so it opens whatever the server replies.
            adapter.startApp(packageName);
            SignInRequest signInRequest = new SignInRequest(adapter.context);
            signInRequest.setAct((short) 7);
            signInRequest.setEncryptionMethod((byte) 2);
            signInRequest.setUniquePackage(packageName);
            RequestHelper requestHelper = new RequestHelper();
            // The reply arrives in SignInResponseListener, which changes appInfo's install state
            // and calls notifyDataSetChanged.
            requestHelper.conditionalMonitor(adapter.context, signInRequest, new SignInResponseListener(this));
        }

    }
}
