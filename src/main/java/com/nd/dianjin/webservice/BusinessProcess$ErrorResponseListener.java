package com.nd.dianjin.webservice;

/**
 * 错误监听
 */
public interface BusinessProcess$ErrorResponseListener
{
    void onError();
}
