/*
 * Builds the install-complete report body: the common parameters plus app_id, encrypted with
 * Des3Helper and then Base64-encoded.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.utility.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务器发起上报应用安装完成请求
 */
public class ReportInstallCompleteRequest extends AbstractServiceRequest {
    public ReportInstallCompleteRequest(Context context) {
        super(context);
    }

    /**
     * 返回值为：Base64
     */
    @Override
    public byte[] getEncryptData() {
        byte[] body;

        body = Des3Helper.Des3Encrypt(addAppId(generateCommonParameters()));
        body = Base64Helper.encode(body).getBytes();

        return body;
    }

    private byte[] addAppId(JSONObject jsonParameters) {
        try {
            // Whatever the inherited installedAppId holds when the body is built is what gets
            // sent.
            jsonParameters.put("app_id", installedAppId);

            return jsonParameters.toString().getBytes();
        } catch (JSONException e) {
            LogUtil.e("ReportInstallCompleteRequest", e.toString());

            // Returns null when the field cannot be added.
            return null;
        }
    }
}
