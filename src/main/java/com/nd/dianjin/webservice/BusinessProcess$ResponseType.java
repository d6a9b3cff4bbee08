package com.nd.dianjin.webservice;

public enum BusinessProcess$ResponseType
{
    JSONObject, JSONArray, Raw
}
