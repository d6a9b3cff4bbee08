/*
 * Stores an app version string through a getter and setter; getEncryptData builds no body and
 * returns null.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

/**
 * 请求最新版本信息
 */
public class GetNewestVersionRequest extends AbstractServiceRequest {

    private String appVersion;

    public String getAppVersion(){
        return this.appVersion;
    }

    public void setAppVersion(String appVersion){
        this.appVersion=appVersion;
    }

    public GetNewestVersionRequest(Context context) {
        super(context);
    }

    @Override
    public byte[] getEncryptData() {
        return null;
    }
}
