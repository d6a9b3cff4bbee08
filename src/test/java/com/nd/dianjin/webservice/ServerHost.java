/*
 * start must run before anything in a test touches the SDK. It clears the SDK's static fields,
 * sets the device id, and starts an OfferWallServer, which it returns for the caller to stop.
 * waitFor lets answers from background threads be delivered on the main looper. Because the proxy
 * properties are process-wide, only the most recently started server is reached.
 */
package com.nd.dianjin.webservice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import offerwall.OfferWallServer;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for tests and the start: the server stand-in on a free loopback port, reached
 * through the JVM's proxy settings, and the SDK's process-wide state as a new process has it.
 */
public class ServerHost {

    public static OfferWallServer start(float balance, int sort) throws Exception {
        // Static fields outlive a single test in the same JVM, so each is put back here; a field
        // left out would carry one test's state into the next.
        RequestHelper.keyGenerated = false;
        RequestHelper.sessionReady = true;
        RequestHelper.requesting = false;
        RequestHelper.pendingRequests.clear();
        RequestAppListGateway.recordPageIndex = -1;
        RequestAppListGateway.listeners.clear();
        GetAppListRequest.allAppInfoList.clear();
        GetAppListRequest.installedAppInfos.clear();
        GetAppListRequest.cachedAppInfos.clear();
        DianjinConst.TOTAL_APP_NUM = -1;
        AppManager.packageList = null;
        OfferAppAdapter.installed_App_Id = -1;
        AppDownloader.progressDialog = null;
        DianJinPlatform.setAppActivatedListener(null);
        OfferAppActivity.setActivityListener(null);
        // The contains check keeps act 2 listed once in this static list, however many tests call
        // start.
        if (!DianjinConst.notNeedSessionInterfaceList.contains((short) 2)) {
            DianjinConst.notNeedSessionInterfaceList.add((short) 2);
        }
        // the phone's IMEI
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // The data file path is relative, so tests must run with the project root as the working
        // directory.
        OfferWallServer server = new OfferWallServer("stubs/offerwall/apps.json", balance, sort);
        // Port 0 lets the OS pick a free port; the chosen one is read back for the proxy settings.
        int port = server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return server;
    }

    /** Runs the main looper, as Android would, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds. Each round idles the main looper for 20 ms of shadow time, then
        // sleeps 20 ms of real time so background threads can progress: about 10 s of real sleep
        // before fail.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked right after idling, so an answer already posted to the looper counts before
            // any sleep.
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
