/*
 * Starts app-list page requests and fans their results out to waiting listeners. Every call adds
 * its listener to the shared static list. getAppList sends only when the page index differs from
 * the last one recorded, so repeated calls for the same page just join the list. refreshAppList
 * always sends page 0 with the refresh flag set.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RequestAppListGateway {
    public static int recordPageIndex = -1; //记录当前的索引
    static List listeners = new ArrayList(); //监听集合

    /**
     * 根据pageIndex请求pageSize大小的AppList
     */
    public static void getAppList(Context context, int pageIndex, int pageSize, WebServiceListener listener) {
        listeners.add(listener);

        // For example, after getAppList for page 2, a second call for page 2 only adds its
        // listener, while a call for page 3 sends a new request.
        if (recordPageIndex != pageIndex) {  //捡查新的页数是否和上次的页数一样
            GetAppListRequest getAppListRequest = new GetAppListRequest(context);   //生成Request
            //设置ServiceRequest接口的字段
            getAppListRequest.setAct((short) 2);
            getAppListRequest.setEncryptionMethod((byte) 2);
            //设置GetAppListRequest特有字段
            getAppListRequest.setPageNum(pageIndex);
            getAppListRequest.setPageSize(pageSize);
            recordPageIndex = pageIndex;

            RequestHelper requestHelper = new RequestHelper();
            // The whole shared listener list goes to PendingListCallbackDispatcher, whereas the
            // refresh path below uses AppListCallbackDispatcher.
            requestHelper.conditionalMonitor(context, getAppListRequest, new PendingListCallbackDispatcher(listeners));
        }

    }

    /**
     * 通知服务器刷新
     * @param context
     */
    public static void refreshAppList(Context context, int pageSize, WebServiceListener listener) {
        listeners.add(listener);

        GetAppListRequest getAppListRequest = new GetAppListRequest(context);
        //设置ServiceRequest信息
        getAppListRequest.setAct((short) 2);
        getAppListRequest.setEncryptionMethod((byte) 2);
        getAppListRequest.setPageNum(0);
        getAppListRequest.setRefresh(true);
        getAppListRequest.setPageSize(pageSize);
        // Recording page 0 means a following getAppList for page 0 does not send again.
        recordPageIndex = 0;

        RequestHelper requestHelper = new RequestHelper();
        requestHelper.conditionalMonitor(context, getAppListRequest, new AppListCallbackDispatcher());

    }
}
