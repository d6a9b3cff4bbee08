/*
 * Builds the balance request body from the common parameters alone: their JSON text is encrypted
 * with Des3Helper and then Base64-encoded.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;

/**
 * 返回用户账户余额
 */
public class GetBalanceRequest extends AbstractServiceRequest {
    public GetBalanceRequest(Context context) {
        super(context);
    }

    @Override
    public byte[] getEncryptData() {
        byte[] body;

        body = Des3Helper.Des3Encrypt(generateCommonParameters().toString().getBytes());
        body = Base64Helper.encode(body).getBytes();

        return body;
    }
}
