/*
 * Sends one service request as an HTTP POST on its own thread and posts the outcome to a handler
 * as a Message. The request is a fixed header followed by the encrypted body from the request. The
 * header is the version, the encryption method byte, the act, the body length, the shared session
 * id and the reserve bytes. A 200 reply yields arg1 0 with the open response stream. Any other
 * status or any exception yields arg1 1 with ErrorType.Network, which is the pair
 * ConnectionHandler reads.
 */
package com.nd.dianjin.webservice;

import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.utility.LogUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ConnectionThread extends Thread {
    private final String url;  //请求地址
    private final AbstractServiceRequest request;  //请求报文体
    private final Handler handler;

    /**
     * Posts the request to the given url and reports the result to the handler.
     */
    ConnectionThread(final String url, final AbstractServiceRequest request,
            final Handler handler) {
        super();
        this.url = url;
        this.request = request;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // A freshly obtained message has arg1 0, so each failure path below must set it to 1
        // explicitly.
        Message msg = Message.obtain();
        HttpURLConnection conn = null;
        DataOutputStream outputStream = null;
        InputStream inputStream = null;

        try {
            // start connection and send data
            URL serverUrl = new URL(this.url);
            conn = (HttpURLConnection) serverUrl.openConnection();

            // set http connection parameters
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // Both connect and read are limited to 30 seconds, so an unresponsive server ends in
            // the error path instead of blocking this thread indefinitely.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);

            // The body is built before anything is written so that its length can be sent in the
            // header ahead of it.
            byte[] body = this.request.getEncryptData();
            outputStream = new DataOutputStream(conn.getOutputStream());

            // send http content to server
            outputStream.write(FormatTransfer.toHH(this.request.getVersion()));

            outputStream.writeByte(this.request.getEncryptionMethod());
            outputStream.write(FormatTransfer.toHH(this.request.getAct()));
            LogUtil.d("length", "length--->" + body.length);
            LogUtil.d("length", "body--->" + body.toString());
            // The length sent here must match the bytes written after the reserve field, so the
            // body array must not change between building and writing.
            outputStream.write(FormatTransfer.toHH(body.length));
            // The session id comes from the static store on GetSessionIdRequest that RequestHelper
            // fills when a session reply arrives.
            outputStream.write(GetSessionIdRequest.getSessionId());
            outputStream.write(this.request.getReserve());

            outputStream.write(body);

            LogUtil.d("outputStream", "serviceRequest.getVersion()="+this.request.getVersion());
            LogUtil.d("outputStream", "serviceRequest.getEncryptionMethod()="+this.request.getEncryptionMethod());
            LogUtil.d("outputStream", "ServiceRequest.getSessionId()="+GetSessionIdRequest.getSessionId());
            LogUtil.d("outputStream", "serviceRequest.getReserve()="+this.request.getReserve());

            outputStream.flush();
            LogUtil.d("outputStream", "serviceRequest.getAct()="+request.getAct());

            // get response from server
            LogUtil.d("res",
                    "conn.getResponseCode()-->" + conn.getResponseCode());
            // Only status 200 counts as success; the response stream is handed on unread and the
            // connection stays open for the receiver.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();

                msg.arg1 = 0;
                msg.obj = inputStream;
                outputStream.close();
            } else {
                // handle error
                msg.arg1 = 1;
                msg.obj = ErrorType.Network;
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();

            // handle error
            msg.arg1 = 1;
            msg.obj = ErrorType.Network;
        }
        catch(Exception e){
            e.printStackTrace();
            msg.arg1=1;
            msg.obj=ErrorType.Network;
        }
        if (msg.arg1 == 1 && conn != null) {
            // a failed request hands nothing on, so its connection is released here
            conn.disconnect();
        }
        // Sent on every path, success or failure, so each run produces exactly one message for the
        // handler.
        this.handler.sendMessage(msg);
    }
}
