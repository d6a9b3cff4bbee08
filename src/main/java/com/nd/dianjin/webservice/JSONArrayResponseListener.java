/*
 * ResponseListener whose subclass receives the answer as a JSONArray; errors and cancel checks go
 * through the base class.
 */
package com.nd.dianjin.webservice;

import org.json.JSONArray;

public abstract class JSONArrayResponseListener extends ResponseListener
{
    public JSONArrayResponseListener(ErrorResponseListener errorListener,
            CancelRequestListener cancelListener)
    {
        super(errorListener, cancelListener);
    }

    public abstract void onResponse(JSONArray response);
}
