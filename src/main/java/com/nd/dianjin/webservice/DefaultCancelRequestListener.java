/*
 * Cancel listener that reports a cancel by sending BusinessProcess.CANCELLED as an empty message
 * to its handler.
 */
package com.nd.dianjin.webservice;

import android.os.Handler;

/**
 * 默认取消监听
 */
public class DefaultCancelRequestListener extends CancelRequestListener
{
    private Handler mHandler;

    public DefaultCancelRequestListener(Handler handler)
    {
        this.mHandler = handler;
    }

    @Override
    public void onCancel()
    {
        mHandler.sendEmptyMessage(BusinessProcess.CANCELLED);
    }
}
