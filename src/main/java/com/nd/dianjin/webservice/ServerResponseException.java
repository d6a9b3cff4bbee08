package com.nd.dianjin.webservice;

/**
 * 服务器响应异常
 */
public class ServerResponseException extends RuntimeException
{
}
