/*
 * Base of the typed response listeners: it keeps the error and cancel listeners and forwards
 * onError and wasRequestCancelled to them.
 */
package com.nd.dianjin.webservice;

/**
 * 响应监听: holds the error and cancel listeners of a request.
 */
public abstract class ResponseListener
{
    private ErrorResponseListener errorListener;
    private CancelRequestListener cancelListener;

    /**
     * Both listeners must be non-null, because each call goes straight to them.
     */
    public ResponseListener(ErrorResponseListener errorListener,
            CancelRequestListener cancelListener)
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
