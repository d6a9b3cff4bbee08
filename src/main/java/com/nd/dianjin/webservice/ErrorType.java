/*
 * The two failure kinds a connection reports: network or server.
 */
package com.nd.dianjin.webservice;

public enum ErrorType
{
    Network, Server
}
