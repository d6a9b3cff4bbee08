package com.nd.dianjin.webservice;

import android.os.Handler;

/**
 * 默认错误监听
 */
public class BusinessProcess$DefaultErrorListener implements BusinessProcess$ErrorResponseListener
{
    private Handler mHandler = null;

    public BusinessProcess$DefaultErrorListener(Handler handler)
    {
        this.mHandler = handler;
    }

    @Override
    public void onError()
    {
        BusinessProcess.sendServerErrorMessage(mHandler);
    }
}
