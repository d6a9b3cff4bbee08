package com.nd.dianjin.webservice;

/**
 * 响应监听: holds the error and cancel listeners of a request.
 */
public abstract class BusinessProcess$ResponseListener
{
    private BusinessProcess$ErrorResponseListener errorListener;
    private BusinessProcess$CancelRequestListener cancelListener;

    public BusinessProcess$ResponseListener(BusinessProcess$ErrorResponseListener errorListener,
            BusinessProcess$CancelRequestListener cancelListener)
    {
        this.errorListener = errorListener;
        this.cancelListener = cancelListener;
    }

    public void onError()
    {
        errorListener.onError();
    }

    public boolean wasRequestCancelled()
    {
        return cancelListener.wasRequestCancelled();
    }
}
