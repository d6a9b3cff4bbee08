/*
 * Builds a request body with a start index, album id and page size on top of the common
 * parameters. Unlike the other requests here, the JSON text is only Base64-encoded and is not
 * passed through Des3Helper.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.utility.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCompilationRequest extends AbstractServiceRequest {
    public GetCompilationRequest(Context context) {
        super(context);
    }

    private int startIndex;
    private int albumId;
    private int pageSize;

    public void setStartIndex(int startIndex){
        this.startIndex=startIndex;
    }

    public void setAlbumId(int albumId){
        this.albumId=albumId;
    }

    public void setPageSize(int pageSize){
        this.pageSize=pageSize;
    }

    private String logTag="GetCompilationRequest";
    @Override
    public byte[] getEncryptData() {
        byte[] body;
        body=encodeParameters(generateCommonParameters());

        return body;
    }

    private byte[] encodeParameters(JSONObject jsonParameters) {
        byte [] body=null;
         try {
             // Keys are capitalised here, unlike the lower-case keys of the other requests; any
             // field not set is sent as 0.
             jsonParameters.put("StartIndex",startIndex);
             jsonParameters.put("AlbumId",albumId);
             jsonParameters.put("PageSize",pageSize);
             LogUtil.d(logTag,jsonParameters.toString());
             body=jsonParameters.toString().getBytes();
             body = Base64Helper.encode(body).getBytes();
         } catch (JSONException e) {
             LogUtil.e(logTag,e.toString());
         }
         // Null is returned when a field cannot be added.
         return body;
    }
}
