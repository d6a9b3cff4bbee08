/*
 * Receives the outcome of a connection and routes it. onResponse reads the reply through
 * BusinessProcess.convertStreamToString. Replies whose act is in
 * DianjinConst.notNeedSessionInterfaceList, apart from codes 1001 and 2, go to the typed listener
 * on code 0 and to onError otherwise. Every other reply, whatever its code, is posted as raw text
 * to the Handler as a SUCCESS message. onError stays silent once the listener reports its request
 * cancelled.
 */
package com.nd.dianjin.webservice;

import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.utility.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionCallback implements ConnectionInterface
{
    private ResponseListener responseListener;
    private ResponseType responseType;
    private Handler handler;
    

    ConnectionCallback(ResponseType responseType, ResponseListener responseListener,Handler handler)
    {
        this.responseListener = responseListener;
        this.responseType = responseType;
        this.handler = handler;
    }

    /**
     * A linear scan that stops at the first match; an empty list gives false.
     */
    private static boolean containsAct(List<Short> actList,short act)
    {
        boolean isContains = false;
        for(Short action:actList)
        {
            LogUtil.d("BusinessProcess", "action.shortValue() ="+action.shortValue()+"||act="+act);
            if(action.shortValue()==act)
            {
                isContains = true;
                break;
            }
        }
        LogUtil.d("BusinessProcess", "isContains="+isContains);
        return isContains;
    }

    @Override
    public void onResponse(InputStream data)
    {
        ServiceResponse responseHead = new ServiceResponse();
        // The header fields are written into responseHead as a side effect, so it is read only
        // after this call.
        String responseStr = BusinessProcess.convertStreamToString(data, responseHead);
        if (responseStr == null)
        {
            // the reply could not be read whole
            onError(ErrorType.Server);
            return;
        }
        LogUtil.d("BusinessProcess", "responseText-->"+responseStr);
        LogUtil.d("BusinessProcess", "responseHead.getResponErrorCode() ="+responseHead.getResponErrorCode());
        // For example, a listed act with code 0 parses the body, and the same act with code 5 goes
        // to onError. Code 1001 or 2 skips both and posts the text to the Handler, even for a
        // listed act.
        if(containsAct(DianjinConst.notNeedSessionInterfaceList, responseHead.getAct())&&responseHead.getResponErrorCode() != 1001&& responseHead.getResponErrorCode() != 2)
        {
            if (responseHead.getResponErrorCode() == 0)
            {
                LogUtil.d("BusinessProcess", "另外一条路");
                // 数据正常，处理返回的数据
                try
                {
                    // The listener must match responseType, since each branch casts it to that
                    // branch's listener type.
                    switch (responseType)
                    {
                        case JSONObject:
                            LogUtil.d("BusinessProcess", "responseHead.getResponErrorCode() == DianjinConst.ERROR_NONE");
                            JSONObjectResponseListener objectResponseListener = (JSONObjectResponseListener) responseListener;
                            // The text must be a JSON object; a parse failure falls through to
                            // onError below.
                            objectResponseListener.onResponse(new JSONObject(responseStr));
                            break;
                        case JSONArray:

                            JSONArrayResponseListener arrayResponseListener = (JSONArrayResponseListener) responseListener;
                             arrayResponseListener.onResponse(new JSONArray(responseStr));

                            break;
                        case Raw:

                            RawResponseListener rawResponseListener = (RawResponseListener) responseListener;
                            // the stream was read for the header, so the body read from it is handed on
                            rawResponseListener.onResponse(new ByteArrayInputStream(responseStr.getBytes()));
                            break;
                    }
                    // Returning here keeps a handled reply from also reaching onError.
                    return;
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                catch (ServerResponseException e)
                {
                    e.printStackTrace();
                }
            }
            // Reached for a non-zero code, or when parsing or the listener call threw.
            onError(ErrorType.Server);
            return;
        }
        LogUtil.d("BusinessProcess", "sendSuccessMessage这条路");
        Message successMsg = Message.obtain();
        successMsg.what = BusinessProcess.SUCCESS;
        // arg1 carries the act and arg2 the code so the Handler can tell replies apart. obj holds
        // the body text, or the code as text when the body was empty.
        successMsg.arg1 = responseHead.getAct();
        successMsg.arg2 = responseHead.getResponErrorCode();
        successMsg.obj = responseStr;
        // Dropped when no Handler was given.
        BusinessProcess.sendSuccessMessage(handler, successMsg);
    }

    @Override
    public void onError(ErrorType errorType)
    {
        
        // A cancelled request gets no error callback.
        if (responseListener.wasRequestCancelled())
        {
            return;
        }
        LogUtil.d("mShowErrors", "mShowErrors运行鸟");
        responseListener.onError();
            
    }
}
