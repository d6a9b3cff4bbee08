/*
 * Builds the plain JSON body of the session id request, which is not Base64-encoded as a whole. It
 * holds the public key modulus and a sign field, which is the Des3Helper key encrypted under that
 * RSA key and Base64-encoded. It also holds a body field of app and device details, encrypted with
 * Des3Helper and Base64-encoded. RequestHelper sends it with act 1 and encryption method 0. The
 * modulus read here is the one RequestHelper stores when the server answers with code 1001.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.secret.RsaHelper;
import com.nd.dianjin.utility.LogUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSessionIdRequest extends AbstractServiceRequest {
    public GetSessionIdRequest(Context context) {
        super(context);
    }

    @Override
    public byte[] getEncryptData() {
        // 封装Body数据并返回字节数组
        return buildSessionIdBody();


    }

    /**
     * 返回Body字节数组
     */
    private byte[] buildSessionIdBody() {
        byte[] body;

        // use the stored public key modulus, or the built-in one if none was stored
        SharedPreferences s = context.getSharedPreferences("publickey", Context.MODE_PRIVATE);
        modulus = s.getString("key",
                       "B60D4628BF8F98B4E85FA949DEDC393DD155F9115B59D4910E37116F4AB426F51E686701BD8B1509453A8485C40962AF05E5EECF11854675210432CA1ABBC305");
        String exponent = "010001";

        JSONObject sessionObject = new JSONObject();
        try {
            sessionObject.put("publickey", modulus);
            // RequestHelper calls Des3Helper.generateKey just before sending a session request, so
            // the key encrypted here is that newly generated one.
            sessionObject.put("sign", Base64Helper.encode(RsaHelper.encryptByPublicKey(
                    Des3Helper.key.getBytes(), exponent, modulus)));

            // 获取移动终端信息
            JSONObject phoneInfo = new JSONObject();
            phoneInfo.put("appid", appId);
            phoneInfo.put("appkey", appKey); 
            phoneInfo.put("sdk_version", "1.08");
            phoneInfo.put("imsi", getImsi());
            phoneInfo.put("imei", getImei());
            phoneInfo.put("os", 4);
            phoneInfo.put("model", android.os.Build.MODEL);
            phoneInfo.put("version", android.os.Build.VERSION.RELEASE);
            phoneInfo.put("country", Locale.getDefault().getCountry());
            phoneInfo.put("language", Locale.getDefault().getLanguage());
            // The network type is sent as its decimal text rather than as a JSON number.
            phoneInfo.put("network", String.valueOf(getNetworkType()));
            sessionObject.put("body", Base64Helper.encode(Des3Helper.Des3Encrypt(phoneInfo.toString().getBytes())));
            body = sessionObject.toString().getBytes();

            return body;
        } catch (JSONException e) {
            // On a JSON error null is returned instead of a body.
            LogUtil.e("GetSessionIdServiceRequest", e.toString());
            return null;
        }

    }
}
