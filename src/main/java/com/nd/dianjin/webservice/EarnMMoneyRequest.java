/*
 * Request that reports an app's package key and activation time. The common device parameters get
 * key, activetime and a fixed action of 1. The JSON text is then encrypted with Des3Helper and
 * Base64-encoded into the bytes sent.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.utility.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EarnMMoneyRequest extends AbstractServiceRequest
{
    /** 活化时间 */
    private long activatingTime;
    /** 唯一包名 */
    private String uniquePackage;
    

    public long getActivatingTime()
    {
        return activatingTime;
    }
    /**
     * 设置活化时间
     * @param activatingTime 活化时间
     */
    public void setActivatingTime(long activatingTime)
    {
        this.activatingTime = activatingTime;
        LogUtil.d("EarnMMoneyRequest", "activatingTime="+activatingTime);
    }
    
    
    public String getUniquePackage()
    {
        return uniquePackage;
    }
    
    /**
     * 设置唯一包名
     * @param appIdentifer 唯一包名
     */
    public void setUniquePackage(String appIdentifer)
    {
        this.uniquePackage = appIdentifer;
    }
    
    
    public EarnMMoneyRequest(Context context)
    {
        super(context);
    }

    @Override
    public byte[] getEncryptData()
    {
        // Built fresh on each call, so the random interference field differs between calls even
        // with the same settings.
        byte[] data = Des3Helper.Des3Encrypt(buildRequestBody(generateCommonParameters()));
        String dateStr = Base64Helper.encode(data);
        return dateStr.getBytes();
    }
    
    /**
     * 构建请求参数
     */
    private byte[] buildRequestBody(JSONObject data)
    {
        try
        {
            // A null uniquePackage makes put remove the entry, so key is then missing from the
            // body.
            data.put("key", uniquePackage);
            data.put("activetime", activatingTime);
            // Unlike ConsumeRequest, action is always 1 here and getActId is not consulted.
            data.put("action", 1);
            return data.toString().getBytes();
        }
        catch (JSONException e)
        {
            LogUtil.e("EarnMMoneyRequest", e.toString());
            return null;
        }
    }
}
