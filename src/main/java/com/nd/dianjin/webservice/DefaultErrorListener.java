/*
 * Reports every failure to its Handler as an ERROR message with code 500; the Handler must not be
 * null.
 */
package com.nd.dianjin.webservice;

import android.os.Handler;

/**
 * 默认错误监听
 */
public class DefaultErrorListener implements ErrorResponseListener
{
    private Handler mHandler = null;

    public DefaultErrorListener(Handler handler)
    {
        this.mHandler = handler;
    }

    @Override
    public void onError()
    {
        BusinessProcess.sendServerErrorMessage(mHandler);
    }
}
