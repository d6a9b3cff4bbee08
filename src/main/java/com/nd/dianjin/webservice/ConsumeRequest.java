/*
 * Request carrying an order serial and an amount. The common device parameters get order_serial,
 * amount and the action id added. The JSON text is then encrypted with Des3Helper and
 * Base64-encoded into the bytes that are sent.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.utility.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeRequest extends AbstractServiceRequest
{
    /** 开发者订单号 */
    private String orderSerial;
    /** 消费的数量 */
    private float amount;
    
    public String getOrder_serial()
    {
        return orderSerial;
    }
    
    public void setOrder_serial(String order_serial)
    {
        this.orderSerial = order_serial;
    }
    
    public float getAmount()
    {
        return amount;
    }
    
    public void setAmount(float amount)
    {
        this.amount = amount;
    }
    
    public ConsumeRequest(Context context)
    {
        super(context);
    }

    @Override
    public byte[] getEncryptData()
    {
        // setActId must be called before this, or action is sent as 0.
        String data = Base64Helper.encode(Des3Helper.Des3Encrypt(buildRequestBody(generateCommonParameters())));
        return data.getBytes();
    }
    
    /**
     * 构建请求参数
     */
    private byte[] buildRequestBody(JSONObject data)
    {
        try
        {
            // A null orderSerial makes JSONObject.put remove the key, so order_serial is then left
            // out of the body.
            data.put("order_serial", orderSerial);
            data.put("amount", amount);
            data.put("action", getActId());
            return data.toString().getBytes();
        }
        catch (JSONException e)
        {
            LogUtil.e("ConsumeRequest", e.toString());
            return null;
        }
    }

}
