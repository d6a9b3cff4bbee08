/*
 * Builds the app-list request body and holds static state shared by app-list loading. The body is
 * the common parameters plus start and len paging fields, encrypted with Des3Helper and then
 * Base64-encoded. A parsed response is handed to an AppListParseTask on a new thread together with
 * this request and the handler. The lists, total count and cancel flag are static and shared
 * across all instances. parseAppInfo and resetRefresh are static helpers that take the request as
 * an argument.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.Handler;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppListRequest extends AbstractServiceRequest {
    public GetAppListRequest(Context context) {
        super(context);
        // a new request is not cancelled by an earlier one's cancel
        cancelled = false;
    }

    /**
     * Static and public, so every request and any reader share one list.
     */
    public static List<AppInfo> allAppInfoList = new ArrayList<AppInfo>();   //所有已经返回的AppInfo
    /**
     * Raw lists, so their element types are not checked; they are shared with other classes of
     * this package.
     */
    static List installedAppInfos = new ArrayList<AppInfo>();     //已安装应用的AppInfo
    static List cachedAppInfos = new ArrayList(); //缓存的AppInfo

    public static int totalCount = 0;    //AppInfo总数量

    /**
     * 判断应用是否通过点金安装
     */
    public static boolean isAppInstalledFromDianjin(Context context, AppInfo appInfo) {
        // Installed through this service exactly when activation time is non-zero. For example, a
        // missing active_time in parseAppInfo gives 0 and so false; context is not consulted.
        if (appInfo.getActivationTime() != 0)
            return true;
        else
            return false;
    }

    /**
     * Static, so one cancelRequest affects every app-list request until the next constructor
     * resets it to false.
     */
    private static boolean cancelled = false;
    /**
     * 判断当前的HttpRequest是否被取消
     */
    public static boolean isCancel() {
        return cancelled;
    }
     /**
     * 使HttpRequest失效
     */
    public static void cancelRequest(){
        cancelled = true;
    }

    /**
     * Package-visible; refreshAppList sets it through setRefresh and resetRefresh clears it.
     */
    boolean refresh = false;    //是否向服务器请求了刷新页面

    /**
     * 通知服务器是向服务器请求了刷新页面
     */
    public void setRefresh(boolean value) {
        refresh = value;
    }

    private int pageNum;    //当前页码
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
    public int getPageNum() {
        return this.pageNum;
    }

    private int pageSize;   //页码大小
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    public int getPageSize() { return this.pageSize; }

    /**
     * 形成AppList移动终端的请求体
     * 返回值为：Base64
     */
    @Override
    public byte[] getEncryptData() {
        byte[] body;
        // Order matters: paging fields are added to the JSON, the text is encrypted, then the
        // cipher bytes are Base64-encoded and turned into bytes with the platform charset.
        body = Des3Helper.Des3Encrypt(addPagingParameters(generateCommonParameters()));
        body = Base64Helper.encode(body).getBytes();

        return body;
    }

    private byte[] addPagingParameters(JSONObject jsonParameters) {
        try {
            // The page number is sent as start and the page size as len; refreshAppList sends
            // start 0.
            jsonParameters.put("start", getPageNum());
            jsonParameters.put("len", getPageSize());

            return jsonParameters.toString().getBytes();
        } catch (JSONException e) {
            LogUtil.e("getAppListRequest", e.toString());
            // Returns null when a field cannot be added.
            return null;
        }
    }

    @Override
    public void parseComplexData(JSONObject jsonObject, Handler handler) {
        // Parsing runs off the caller's thread; the task receives this request, the JSON object
        // and the handler.
        Thread appListParse = new Thread(new AppListParseTask(this, jsonObject, handler));
        appListParse.start();
    }

    // Always clears the refresh flag of the request; the given value is not used.
    static void resetRefresh(GetAppListRequest request, boolean value) {
        request.refresh = false;
    }

    /**
     * Fills the AppInfo from one app entry of the server response.
     */
    static void parseAppInfo(GetAppListRequest request, AppInfo appInfo, JSONObject jsonObject) {
        // Missing keys do not throw: optInt and optLong give 0, optString gives an empty string,
        // and optDouble gives NaN.
        appInfo.setId(jsonObject.optInt("app_id"));
        appInfo.setPackageName(jsonObject.optString("app_key"));
        appInfo.setName(jsonObject.optString("app_name").trim());
        appInfo.setVersion(jsonObject.optString("app_version"));
        appInfo.setUpdateTime(jsonObject.optString("app_time"));
        appInfo.setDesc(jsonObject.optString("app_desc"));
        appInfo.setDetail(jsonObject.optString("app_detail"));
        appInfo.setDownloadUrl(jsonObject.optString("app_package"));
        appInfo.setIconUrl(jsonObject.optString("app_icon"));
        appInfo.setSize(jsonObject.optInt("app_size"));
        appInfo.setMoneyName(jsonObject.optString("dev_money_name"));
        appInfo.setMoneyUnit(jsonObject.optString("dev_money_unit"));
        appInfo.setOperate(jsonObject.optString("operate"));
        appInfo.setMoney((float) jsonObject.optDouble("app_money"));
        appInfo.setGrade(jsonObject.optInt("app_grade"));
        appInfo.setActivationTime(jsonObject.optLong("active_time"));
        // Sign-in is allowed only when adv_signin is exactly 1; any other value or a missing key
        // gives false.
        appInfo.setCanSignIn(jsonObject.optInt("adv_signin") == 1);
        appInfo.setSigninMoney(jsonObject.optLong("adv_signin_money"));
        appInfo.setSigninTime(jsonObject.optLong("signin_time"));
        LogUtil.d("getAppListRequest", "signintime--->" + appInfo.getSigninTime());
    }
}
