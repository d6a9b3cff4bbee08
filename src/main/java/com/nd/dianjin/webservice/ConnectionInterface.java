/*
 * Connection callbacks: the response stream, or the kind of error.
 */
package com.nd.dianjin.webservice;

import java.io.InputStream;

/**
 * 连接结果回调
 */
public interface ConnectionInterface
{
    void onResponse(InputStream data);

    void onError(ErrorType errorType);
}
