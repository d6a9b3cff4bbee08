/*
 * Opens the service URL and reports the outcome to a ConnectionInterface. With a
 * ConnectivityManager it first refuses to start when no network is available. On a thread with a
 * Looper it hands the work to a ConnectionThread, whose results come back through a
 * ConnectionHandler. Otherwise it runs a blocking HTTP GET on the calling thread.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ConnectionWrapper
{
    
    private ConnectivityManager connectivityManager;

    public ConnectionWrapper(Context context)
    {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    
    public ConnectionWrapper()
    {
        // Without a manager the network check in openURL is skipped.
        connectivityManager = null;
    }
    
    @SuppressWarnings("deprecation")
    public boolean openURL(String urlString, ConnectionInterface connectionInterface,AbstractServiceRequest abstractServiceRequest)
    {
        if(connectivityManager!=null)
        {
	        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	        if (networkInfo == null || !networkInfo.isAvailable())
	        {
	            connectionInterface.onError(ErrorType.Network);
	            return false;
	        }
        }
        // 当前线程有Looper时在子线程中请求, 否则直接同步GET请求
        if (Looper.myLooper() != null)
        {
            ConnectionHandler handler = new ConnectionHandler(this, connectionInterface);
            // The request object goes only to the thread path; the blocking GET below sends the
            // URL alone.
            ConnectionThread connectionThread = new ConnectionThread(urlString, abstractServiceRequest,handler);
            connectionThread.start();
        }
        else
        {
            HttpClient httpClient = null;
            HttpGet httpGet = null;
            HttpResponse httpResponse = null;

            httpClient = new DefaultHttpClient();
            httpGet = new HttpGet(urlString);
            try
            {
                httpResponse = httpClient.execute(httpGet);
                // Only status 200 counts as a reply; any other status reports a server error.
                if (httpResponse.getStatusLine().getStatusCode() == 200)
                {
                    InputStream data = httpResponse.getEntity().getContent();
                    // onResponse runs synchronously here, so the stream is fully read before the
                    // finally shuts the client down.
                    connectionInterface.onResponse(data);
                }
                else
                {
                    connectionInterface.onError(ErrorType.Server);
                }
            }
            catch (IOException e)
            {
                connectionInterface.onError(ErrorType.Network);
            }
            finally
            {
                // Runs after every request, successful or not, releasing the client's connections.
                httpClient.getConnectionManager().shutdown();
            }
        }
        // true means the request was started or run, not that it succeeded.
        return true;
    }

}
