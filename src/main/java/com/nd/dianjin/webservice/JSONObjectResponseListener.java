/*
 * ResponseListener whose subclass receives the answer as a JSONObject; errors and cancel checks go
 * through the base class.
 */
package com.nd.dianjin.webservice;

import org.json.JSONObject;

public abstract class JSONObjectResponseListener extends ResponseListener
{
    public JSONObjectResponseListener(ErrorResponseListener errorListener,
            CancelRequestListener cancelListener)
    {
        super(errorListener, cancelListener);
    }

    public abstract void onResponse(JSONObject response);
}
