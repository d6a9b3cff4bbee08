/*
 * ResponseListener whose subclass receives the answer as a raw InputStream; errors and cancel
 * checks go through the base class.
 */
package com.nd.dianjin.webservice;

import java.io.InputStream;

public abstract class RawResponseListener extends ResponseListener
{
    public RawResponseListener(ErrorResponseListener errorListener,
            CancelRequestListener cancelListener)
    {
        super(errorListener, cancelListener);
    }

    public abstract void onResponse(InputStream response);
}
