/*
 * Feeds AppListParseTask pages of app JSON built in the test and checks how each page is merged
 * into the static GetAppListRequest.allAppInfoList. parse builds a page, runs the task
 * synchronously on the test thread, and checks that the request's refresh flag is cleared
 * afterwards; names reads the merged order back. The setup installs app.one at the version every
 * listed app carries, so under sort 1 it is the one installed entry, and its position shows where
 * installed apps go.
 */
package com.nd.dianjin.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.nd.dianjin.r.DianjinConst.App_Install_State;
import com.nd.dianjin.utility.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How a page of the app list joins the list the wall and the banner share.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListParseTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server is started and stopped at once only for start's reset of the SDK's static
        // state and device id; these tests call the parse task directly and never wait on the
        // server.
        ServerHost.start(100, 1).stop();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "app.one";
        installed.versionName = "1.0";
        shadowOf(context.getPackageManager()).installPackage(installed);
    }

    private void parse(boolean refresh, int sort, String... packages) throws Exception {
        JSONArray list = new JSONArray();
        for (String pkg : packages) {
            // app_name is set to the package so that names() shows packages; every app lists
            // version 1.0, equal to the installed app.one.
            list.put(new JSONObject().put("app_key", pkg).put("app_name", pkg).put("app_version", "1.0"));
        }
        GetAppListRequest request = new GetAppListRequest(context);
        request.setRefresh(refresh);
        // count 9 differs from every page's length, so totalCount equal to 9 shows it is taken
        // from count, not from the list.
        new AppListParseTask(request, new JSONObject().put("count", 9).put("sort", sort).put("list", list),
                new Handler(Looper.getMainLooper())).run();
        // Every parse must leave request.refresh false afterwards, whatever it was set to.
        assertFalse(request.refresh);
    }

    private static String names() {
        List<String> names = new ArrayList<String>();
        for (AppInfo info : GetAppListRequest.allAppInfoList) {
            names.add(info.getName());
        }
        return names.toString();
    }

    @Test
    public void sortOnePutsUninstalledAppsFirstAcrossPagesUntilARefresh() throws Exception {
        parse(false, 1, "app.one", "app.two", "app.three");
        // app.one is installed, so sort 1 moves it behind app.two and app.three, which keep their
        // server order.
        assertEquals("[app.two, app.three, app.one]", names());
        assertEquals(App_Install_State.APP_INSTALLED_NOT_FROM_DIANJIN,
                GetAppListRequest.allAppInfoList.get(2).getAppInstallState());
        assertEquals(9, GetAppListRequest.totalCount);

        parse(false, 1, "app.four");
        // The next page's uninstalled app.four goes in before app.one, so installed apps stay at
        // the end of the whole list, not of each page.
        assertEquals("[app.two, app.three, app.four, app.one]", names());

        parse(true, 1, "app.five", "app.one");
        // A refresh replaces the list: earlier pages are gone, and the installed app.one again
        // sorts after app.five.
        assertEquals("[app.five, app.one]", names());
    }

    @Test
    public void otherSortsKeepTheServersOrder() throws Exception {
        parse(false, 0, "app.one", "app.two");
        parse(false, 0, "app.three");
        // With sort 0 the installed app.one stays first, and pages are appended in arrival order.
        assertEquals("[app.one, app.two, app.three]", names());
    }
}
