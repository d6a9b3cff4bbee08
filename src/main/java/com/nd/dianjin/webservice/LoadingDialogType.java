/*
 * Kinds of loading dialog; Generic is the only one.
 */
package com.nd.dianjin.webservice;

public enum LoadingDialogType
{
    Generic
}
