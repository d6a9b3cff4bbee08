package com.nd.dianjin.webservice;

import org.json.JSONObject;

public abstract class BusinessProcess$JSONObjectResponseListener extends BusinessProcess$ResponseListener
{
    public BusinessProcess$JSONObjectResponseListener(BusinessProcess$ErrorResponseListener errorListener,
            BusinessProcess$CancelRequestListener cancelListener)
    {
        super(errorListener, cancelListener);
    }

    public abstract void onResponse(JSONObject response);
}
