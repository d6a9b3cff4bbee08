/*
 * Entry point that sends one request to the server. It builds a BusinessProcess that shows
 * nothing, using default error and cancel listeners built on the caller's Handler.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class DataModel
{
    public final static String TAG = "DataModel";


    public static DefaultCancelRequestListener cancelRequest = null;
    
    /**
     * 从服务端获取数据
     */
    public static void request(Context context, AbstractServiceRequest abstractServiceRequest, Handler handler)
    {
        Map<String, String> params = new HashMap<String, String>();
        BusinessProcess process = new BusinessProcess(false, false, "OfferWall",context,handler);
        process.requestJSONObject(params, new ParseResponseListener(new DefaultErrorListener(handler), new DefaultCancelRequestListener(handler), abstractServiceRequest, handler), abstractServiceRequest);
    }
    
    public static void cancelRequest()
    {
    }
    
}
