/*
 * Base for requests to the offer service. Each request holds its own header fields: encryption
 * method, act, checksum start, package length, version and reserved bytes. The session id, app id,
 * app key and modulus are static, so all requests share them. Subclasses take the JSON from
 * generateCommonParameters, add their own fields and turn it into bytes in getEncryptData. The
 * common parameters come from the Context given to the constructor: a telephony id or a Wi-Fi MAC
 * fallback, the network type, and a random 32-character filler.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.utility.LogUtil;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractServiceRequest
{
    /**
     * 安装应用id
     */
    protected int installedAppId;
    /**
     * 加密方式
     */
    private byte encryptionMethod = 0;
    /**
     * 请求方法
     */
    private short act = 1;
    /**
     * 校验起始字节
     */
    private byte checksumStartBit = 0;
    /**
     * 签名
     */
    public String checksum;
    /**
     * 包体的长度
     */
    private int packageLength;
    /**
     * SESSION_ID
     */
    private static byte[] sessionId = new byte[32];
    /**
     * 版本
     */
    private short version = 1;
    /**
     * 包头保留字节
     */
    private byte[] reserve = new byte[23];

    /**
     * Subclasses such as ConsumeRequest send this as the body's action value. It is kept apart
     * from the short act field.
     */
    private int actId;
    
    public static String modulus;
    /**
     * 应用id
     */
    protected static int appId;

    protected static String appKey;

    /**
     * Used only for system-service lookups in the device helpers, so it must not be null when
     * generateCommonParameters runs.
     */
    protected Context context;
    static{
        // Runs once when the class loads, so this Des3Helper call happens before any subclass can
        // call getEncryptData.
        Des3Helper.generateKey(24);
        // The session id starts as the bytes of a fixed 32-character string, which matches the
        // 32-byte size given to the field above.
        String sessionIdString = "00000000000000000000000000000000";
        sessionId = sessionIdString.getBytes();
    }
    /*
     * 构造函数
     */
    public AbstractServiceRequest(Context context)
    {
        this.context = context;
    }
    
    public int getInstalledAppId()
    {
        return installedAppId;
    }

    public void setInstalledAppId(int installedAppId)
    {
        this.installedAppId = installedAppId;
    }
    /*
     * 获取加密方式
     */
    public byte getEncryptionMethod()
    {
        return encryptionMethod;
    }
    /*
     * 设置加密方式
     */
    public void setEncryptionMethod(byte encryptionMethod)
    {
        this.encryptionMethod = encryptionMethod;
    }
    /*
     * 获取校验起始位
     */
    public byte getChecksumStartBit()
    {
        return checksumStartBit;
    }
    /*
     * 设置校验起始位
     */
    public void setChecksumStartBit(byte checksumStartBit)
    {
        this.checksumStartBit = checksumStartBit;
    }
    /*
     * 获取签名
     */
    public String getChecksum()
    {
        return checksum;
    }
    /*
     * 设置签名
     */
    public void setChecksum(String checksum)
    {
        this.checksum = checksum;
    }
    /*
     * 获取包长度
     */
    public int getPackageLength()
    {
        return packageLength;
    }
    
    /*
     * 设置包长度
     */
    public void setPackageLength(int packageLength)
    {
        this.packageLength = packageLength;
    }
    
    /**
     * Returns the shared array itself, so writing into it changes the id for every request.
     */
    public static byte[] getSessionId()
    {
        return sessionId;
    }
    /*
     * 设置sessionId
     */
    public static void setSessionId(byte[] sessionId)
    {
        LogUtil.d("AbstractServiceRequest","setSessionId调用了"+sessionId.toString());
        // The caller's array is stored as given and shared by every request from then on.
        AbstractServiceRequest.sessionId = sessionId;
    }
    public byte[] getReserve()
    {
        return reserve;
    }
    /*
     * 设置包头保留字节
     */
    public void setReserve(byte[] reserve)
    {
        this.reserve = reserve;
    }
    /**
     * 设置应用id
     * @param appId 应用id
     */
    public static void setAppId(int appId)
    {
        AbstractServiceRequest.appId = appId;
    }
    
    public static int getAppId()
    {
        return appId;
    }

    public static void setAppKey(String appKey)
    {
        AbstractServiceRequest.appKey = appKey;
    }
    
    public static String getAppKey()
    {
        return appKey;
    }
    
    public void setVersion(short version)
    {
        this.version = version;
    }
    
    public short getVersion()
    {
        return version;
    }
    
    public void setAct(short act)
    {
        this.act = act;
    }
    
    public short getAct()
    {
        return act;
    }
    
    public void setActId(int actId)
    {
        this.actId = actId;
    }
    
    public int getActId()
    {
        return actId;
    }
    /**
     * 生成公共参数
     * 
     * @return 含有公共参数的json对象
     */
    protected JSONObject generateCommonParameters()
    {
        JSONObject json = new JSONObject();

        try
        {
            // The value comes from the static field, so it stays 0 until setAppId has been called.
            json.put("appid", appId);
            json.put("imei", getImei());
            json.put("os", 4);
            json.put("model", android.os.Build.MODEL);
            json.put("version", android.os.Build.VERSION.RELEASE);
            json.put("network", getNetworkType());
            // simulator is 1 only when Build.MODEL is exactly "sdk"; a phone reporting any other
            // model gets 2.
            json.put("simulator", android.os.Build.MODEL.equals("sdk") ? 1 : 2);
            // A fresh random string on each call means two bodies built from identical fields
            // still differ.
            json.put("interference", generateRandomString(32));
        }
        catch (JSONException e)
        {
            LogUtil.e("AbstractServiceRequest", e.toString());
            // A JSONException drops the whole object and returns null rather than a partly filled
            // one.
            return null;
        }

        return json;
    }
    /**
     * 得到手机imei
     */
    protected String getImei()
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;

        try
        {
            // getDeviceId may return null or throw a SecurityException without permission. Both
            // end with imei still null, which leads to the MAC fallback below.
            imei = tm.getDeviceId().toLowerCase();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // An empty or null id falls back to the MAC-based string, so this method never returns
        // null.
        if (TextUtils.isEmpty(imei))
        {
            return getLocalMacAddress();
        }
        else
        {
            LogUtil.d("imei", "imei--->"+imei);
            return imei;
        }
    }
    /**
     * 得到手机imsi
     */
    protected String getImsi()
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = null;

        try
        {
            imsi = tm.getSubscriberId();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Same fallback as getImei, but the subscriber id keeps its original case.
        if (imsi == null || imsi.equals(""))
        {
            return getLocalMacAddress();
        }
        else
        {
            return imsi;
        }
    }
    /**
     * 得到手机的 Mac Address
     */
    protected String getLocalMacAddress()
    {
        StringBuffer sbMacAddress = new StringBuffer(15);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // with wifi off there may be no address, which leaves only the suffix
        String macAddress = info.getMacAddress() == null ? "" : info.getMacAddress();
        // Splitting on colons and joining the parts drops the separators, and 000 is appended. For
        // example aa:bb:cc:dd:ee:ff becomes aabbccddeeff000.
        String[] strMacArray = macAddress.split(":");

        for (int i = 0; i < strMacArray.length; i++)
        {
            sbMacAddress.append(strMacArray[i]);
        }

        return sbMacAddress.toString() + "000";
    }
    /**
     * 得到网络连接类型
     */
    protected int getNetworkType()
    {
        // Any state other than an active Wi-Fi connection reports 2, including no connection or a
        // null ConnectivityManager. Only Wi-Fi reports 1.
        int networkType = 2;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null && cm.getActiveNetworkInfo() != null)
        {
            if (cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI)
            {
                networkType = 1;
            }
        }

        return networkType;
    }
    /**
     * 生成指定长度的随机字符串
     * 
     * @param length 生成字符串的长度
     * @return 随机字符串
     */
    public static String generateRandomString(int length)
    {
        String allChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuffer randomString = new StringBuffer();
        // Each character is drawn from the 26 capital letters and 10 digits, so a length of 0
        // gives an empty string.
        Random random = new Random();

        for (int i = 0; i < length; i++)
        {
            int index = random.nextInt(allChars.length());
            randomString.append(allChars.substring(index, index + 1));
        }

        return randomString.toString();
    }
    /**
     * 得到加密后的数据 
     * @return 返回加密后的二进制数据
     */
    public abstract byte[] getEncryptData();
    /**
     * 解析复杂的数据体
     * @param bodyJSON 数据体json
     */
    public void parseComplexData(JSONObject bodyJSON,Handler handler){}
}
