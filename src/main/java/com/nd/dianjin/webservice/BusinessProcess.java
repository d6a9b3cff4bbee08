/*
 * Drives one request. The constructor checks that a context, title and handler exist when progress
 * or errors are to be shown. requestJSONObject then hands the request to a ConnectionWrapper with
 * a ConnectionCallback bound to the handler. Afterwards convertStreamToString parses the fixed
 * reply header into a ServiceResponse and returns the body as text, inflating it first when the
 * header says it is GZIP. The remaining static helpers post SUCCESS or ERROR messages to a
 * Handler. showProgress and showErrors are static, so each new process overwrites them for all
 * others.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.utility.LogUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 类名：BusinessProcess  描述：业务流程控制
 */
public class BusinessProcess
{
    /**
     * These go into Message.what, and the receiving Handler tells success from failure by
     * comparing against them.
     */
    public static final int SUCCESS = 0;
    public static int ERROR = 1;
    public static int CANCELLED = 2;

    /** 上下文. */
    private Context context = null;

    private Handler handler = null;
    /**
     * 是否显示进度
     */
    private static boolean showProgress;
    /**
     * 是否显示错误
     */
    private static boolean showErrors;

    public BusinessProcess(boolean showProgress, boolean showErrors, final String title, Context context, Handler handler)
    {
        BusinessProcess.showProgress = showProgress;
        BusinessProcess.showErrors = showErrors;
        // A context is needed only when something is to be shown. With both flags false a null
        // context is accepted, and the wrapper then skips its network check.
        if ((showProgress || showErrors) && (context == null))
        {
            throw new RuntimeException("有错误, 上下文不能为空必须定义上下文来显示错误信息或者进度提示");
        }
        else
        {
            this.context = context;
            // Showing errors needs both a title and a handler. The title is only checked here,
            // never stored.
            if (showErrors && title == null)
            {
                throw new RuntimeException("有错误，必须定义错误信息标题");
            }
            else if (showErrors && handler == null)
            {
                throw new RuntimeException("有错误，必须定义uiHandler来显示错误信息");
            }
            else
            {
                this.handler = handler;
            }
        }
    }
    public static void sendSuccessMessage(Handler handler,Message successMsg)
    {
        // a process built with no handler wants no answers
        if (handler != null)
        {
            handler.sendMessage(successMsg);
        }
    }

    public boolean requestJSONObject(final Map<String,String> parameters, final JSONObjectResponseListener listener, AbstractServiceRequest abstractServiceRequest)
    {
        final String url = "http://api.offerwall.example/index.php/server";
        // The type is fixed to JSONObject, so on success the callback always casts the listener to
        // JSONObjectResponseListener.
        ResponseType responseType = ResponseType.JSONObject;
        ConnectionWrapper con = null;
        if(context!=null)
        {
            con = new ConnectionWrapper(context);
        }
        else
        {
            con = new ConnectionWrapper();
        }
        // Returns false only when the network check fails at once. Later failures reach the
        // listener instead.
        return con.openURL(url, new ConnectionCallback(responseType, listener,handler), abstractServiceRequest);
    }

    public static String convertStreamToString(InputStream is,ServiceResponse responseHead)
    {
        if (is == null)
        {
            return null;
        }
        // The header is read in order: a 1-byte encryption method, a 2-byte act, a 4-byte error
        // code and a 4-byte body length. Then 21 bytes are skipped, for 32 in all, with big-endian
        // numbers as DataInputStream reads them.
        DataInputStream dis = new DataInputStream(is);
        BufferedReader br = null;
        byte encryptionMethod;
        try
        {
            encryptionMethod = dis.readByte();
            responseHead.setEncryptionMethod(encryptionMethod);
            responseHead.setAct(dis.readShort());
            responseHead.setResponErrorCode(dis.readInt());
            responseHead.setPackageBodyLength(dis.readInt());
            dis.skipBytes(21);
        }
        catch (IOException e)
        {
            // A header cut short closes the stream and returns null, which the callback treats as
            // a server error.
            e.printStackTrace();
            closeStream(is);
            return null;
        }
        // A zero body length means the reply is only a code. For example, code 1001 with length 0
        // returns the text "1001".
        if (responseHead.getPackageBodyLength() == 0)
        {
            closeStream(is);
            return String.valueOf(responseHead.getResponErrorCode());
        }
        else
        {

            // Method 1 marks a GZIP body; any other value is read as plain text.
            if (responseHead.getEncryptionMethod() == 1)
            {

                GZIPInputStream gzip = null;
                try
                {
                    // The GZIP constructor reads the GZIP header at once, so malformed data fails
                    // here and yields null.
                    gzip = new GZIPInputStream(is);
                }
                catch (IOException e1)
                {
                    LogUtil.e("BusinessProcess", "read GZIPInputStream error");
                }

                if (gzip == null)
                {
                    closeStream(is);
                    return null;
                }
                else
                {
                    br = new BufferedReader(new InputStreamReader(gzip));
                }
            }
            else
            {
                // Decoded with the platform's default charset.
                br = new BufferedReader(new InputStreamReader(is));
            }
            StringBuilder sb = new StringBuilder();

            String line = null;
            try
            {
                while ((line = br.readLine()) != null)
                {
                    // Each line gets a newline appended, so the text always ends in one and any
                    // CRLF becomes a plain newline.
                    sb.append(line + "\n");
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // a body cut short is no reply
                return null;
            }
            finally
            {
                // Closes the raw stream on every path through the read loop, including the early
                // null return.
                closeStream(is);
            }
            return sb.toString();
        }

    }

    /**
     * Close failures are only printed, so any path can call this without handling IOException.
     */
    private static void closeStream(InputStream is)
    {
        try
        {
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 发送错误码为500的错误消息
     */
    static void sendServerErrorMessage(Handler handler)
    {
        // arg1 of 500 marks a server error. Unlike sendSuccessMessage, the handler must not be
        // null here.
        Message errorMsg = Message.obtain();
        errorMsg.what = ERROR;
        errorMsg.arg1 = 500;
        handler.sendMessage(errorMsg);
    }

    /**
     * 发送错误码为-1的错误消息
     */
    static void sendErrorMessage(Handler handler)
    {
        // arg1 of -1 keeps this apart from the 500 server error.
        Message errorMsg = Message.obtain();
        errorMsg.what = ERROR;
        errorMsg.arg1 = -1;
        handler.sendMessage(errorMsg);
    }
}
