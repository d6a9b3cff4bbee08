/*
 * Forwards a successfully parsed JSON response to the request's own parseComplexData, together
 * with the handler given at construction. The error and cancel listeners are only passed up to the
 * JSONObjectResponseListener superclass.
 */
package com.nd.dianjin.webservice;

import android.os.Handler;

import com.nd.dianjin.utility.LogUtil;

import org.json.JSONObject;

final class ParseResponseListener extends JSONObjectResponseListener {

    private final AbstractServiceRequest request;
    private final Handler handler;

    ParseResponseListener(final ErrorResponseListener errorListener,
            final CancelRequestListener cancelListener,
            final AbstractServiceRequest request, final Handler handler) {
        super(errorListener, cancelListener);
        this.request = request;
        this.handler = handler;
    }
    @Override
    public final void onResponse(final JSONObject response) {
    	LogUtil.d("RequestAppListGateway", "parseComplexData执行了");
        this.request.parseComplexData(response, this.handler);
    }
}
