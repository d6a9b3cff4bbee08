/*
 * Handles a tap on an offer row's download button. It first clears cached files through the
 * adapter, then checks the adapter's installEnabled and busy flags and the network. With a network
 * it shows either a warning dialog for an app already downloaded from the wall or the normal
 * download dialog; without one it shows a toast and resets the button.
 */
package com.nd.dianjin.activity;

import android.view.View;
import android.widget.Toast;

import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.webservice.GetAppListRequest;

final class DownloadClickListener implements android.view.View.OnClickListener
{
    private OfferAppAdapter adapter;
    private AppInfo appInfo;

    public DownloadClickListener(OfferAppAdapter offerAppAdapter, AppInfo appInfo)
    {
        this.adapter = offerAppAdapter;
        this.appInfo = appInfo;
    }

    /**
     * 按钮点击事件，下载应用
     */
    public final void onClick(View v)
    {

        // 下载之前删除已存在的文件
        adapter.deleteFile(adapter.context);

        // The click is dropped only when install is disabled and the adapter is not busy. Cached
        // files have already been deleted above, so a dropped click still clears them.
        if (!adapter.installEnabled && !adapter.busy)
        {
            return;
        }
        if (OfferAppAdapter.isNetworkAvailable(adapter.context))
        {
            if (GetAppListRequest.isAppInstalledFromDianjin(adapter.context, appInfo))
            {
                String str = "您曾经从广告墙上下载过该款应用，重复下载将不能获得奖励，是否继续？";
                adapter.showDownloadDialog(str, appInfo);
            }
            else
            {
                adapter.showDialog(appInfo);
            }
            // After a dialog is shown, busy becomes the inverse of installEnabled: true if install
            // is disabled, false if enabled.
            adapter.busy = !adapter.installEnabled;
        }
        else
        {
            Toast.makeText(adapter.context, "网络可能有问题,请检查网络", Toast.LENGTH_SHORT).show();
            // The tapped view is cast to Button here, so this listener must only be attached to
            // Buttons.
            adapter.setInstallButtonState((android.widget.Button) v, true);
        }
    }

}
