package com.nd.dianjin.webservice;

import android.os.Handler;

/**
 * 默认取消监听
 */
public class BusinessProcess$DefaultCancelRequestListener extends BusinessProcess$CancelRequestListener
{
    private Handler mHandler;

    public BusinessProcess$DefaultCancelRequestListener(Handler handler)
    {
        this.mHandler = handler;
    }

    @Override
    public void onCancel()
    {
        mHandler.sendEmptyMessage(BusinessProcess.CANCELLED);
    }
}
