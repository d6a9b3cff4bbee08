package com.nd.dianjin.webservice;

public abstract class BusinessProcess$CancelRequestListener
{
    private boolean cancelled = false;

    public boolean wasRequestCancelled()
    {
        return false;
    }

    /**
     * 取消网络请求
     */
    public abstract void onCancel();
}
