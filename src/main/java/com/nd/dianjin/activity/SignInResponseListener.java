package com.nd.dianjin.activity;

import android.widget.Toast;

import com.nd.dianjin.r.DianjinConst.App_Install_State;
import com.nd.dianjin.webservice.WebServiceListener;

/**
 * 处理签到请求返回的responsecode
 */
final class SignInResponseListener extends WebServiceListener
{
    private SignInClickListener clickListener;

    SignInResponseListener(SignInClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public final void onResponse(int responseCode, Object object)
    {
        switch (responseCode)
        {
        // Only success and "already signed in" mark the app as signed in; a plain failure leaves
        // the state unchanged.
        case 0:
            Toast.makeText(clickListener.adapter.context, "签到成功", Toast.LENGTH_SHORT).show();
            clickListener.appInfo.setAppInstallState(App_Install_State.APP_INSTALLED_FROM_DIANJIN_SIGNINED);
            clickListener.adapter.notifyDataSetChanged();
            break;
        case 7002:
            Toast.makeText(clickListener.adapter.context, "签到失败", Toast.LENGTH_SHORT).show();
            break;
        // Already signed in today is treated as signed in so the row stops offering sign-in.
        case 7001:
            Toast.makeText(clickListener.adapter.context, "今日已签到", Toast.LENGTH_SHORT).show();
            clickListener.appInfo.setAppInstallState(App_Install_State.APP_INSTALLED_FROM_DIANJIN_SIGNINED);
            clickListener.adapter.notifyDataSetChanged();
            break;
        case 7003:
            // 提示信息,安装第一天不能签到
            Toast.makeText(clickListener.adapter.context, "安装第一天不能签到", Toast.LENGTH_SHORT).show();
            // The first-day refusal leaves the app installed from the wall and not signed in, so it
            // can sign in on a later day.
            clickListener.appInfo.setAppInstallState(App_Install_State.APP_INSTALLED_FROM_DIANJIN_NOT_SIGNIN);
            clickListener.adapter.notifyDataSetChanged();
            break;
        default:
            Toast.makeText(clickListener.adapter.context, "未知错误，错误码" + responseCode, Toast.LENGTH_SHORT).show();
            break;
        }
    }

}
