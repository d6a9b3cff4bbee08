/*
 * Base for listeners that can stop a network request; subclasses supply onCancel.
 */
package com.nd.dianjin.webservice;

public abstract class CancelRequestListener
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
