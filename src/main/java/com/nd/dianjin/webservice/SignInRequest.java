/*
 * Builds the sign-in body: the common parameters plus a key field holding the unique package name,
 * encrypted with Des3Helper and then Base64-encoded.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.utility.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInRequest extends AbstractServiceRequest {
    public SignInRequest(Context context) {
        super(context);
    }

    private String uniquePackage;

    private String logTag = "SignInRequest";

    public void setUniquePackage(String uniquePackage) {
        this.uniquePackage = uniquePackage;
    }

    @Override
    public byte[] getEncryptData() {
        byte[] body;
        body = Des3Helper.Des3Encrypt(addKey(generateCommonParameters()));
        body = Base64Helper.encode(body).getBytes();
        return body;
    }

    private byte[] addKey(JSONObject jsonParameters) {
        try {
            // If uniquePackage was never set, JSONObject.put with a null value removes the
            // mapping, so the body carries no key field at all.
            jsonParameters.put("key",uniquePackage);
            return jsonParameters.toString().getBytes();
        } catch (JSONException e) {
            LogUtil.e(logTag, e.toString());
            // Returns null when the field cannot be added.
            return null;
        }
    }
}
