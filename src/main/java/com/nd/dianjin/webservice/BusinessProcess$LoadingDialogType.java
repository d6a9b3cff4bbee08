package com.nd.dianjin.webservice;

public enum BusinessProcess$LoadingDialogType
{
    Generic
}
