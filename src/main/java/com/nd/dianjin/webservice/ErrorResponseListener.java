/*
 * Error callback with no arguments; ResponseListener.onError forwards to it.
 */
package com.nd.dianjin.webservice;

/**
 * 错误监听
 */
public interface ErrorResponseListener
{
    void onError();
}
