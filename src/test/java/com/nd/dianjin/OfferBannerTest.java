/*
 * Robolectric tests of OfferBanner against a local offer-wall server that is started before each
 * test and stopped after it. showBanner initializes the platform, puts a banner on the activity,
 * reports the window as shown and waits until an app is loaded. The helpers shown, nextName and
 * touch then read the flipper's current BannerView, step the rotation and press the banner. The
 * tests cover rotation order and fetching more apps, the overlay's two button modes, dropping an
 * app installed meanwhile, and pausing rotation while the screen is off.
 */
package com.nd.dianjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.utility.FileUtil;
import com.nd.dianjin.webservice.GetAppListRequest;
import com.nd.dianjin.webservice.ServerHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import offerwall.OfferWallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The banner control another app puts on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferBannerTest {
    private OfferWallServer server;
    private ActivityController<Activity> controller;
    private Activity activity;
    private OfferBanner banner;

    @Before
    public void setUp() throws Exception {
        server = ServerHost.start(100, 0);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void showBanner() throws Exception {
        DianJinPlatform.initialize(activity, 0, "YOUR_APP_KEY");
        banner = new OfferBanner(activity, 5000, OfferBanner.AnimationType.ANIMATION_FADE, new BannerColorConfig());
        activity.setContentView(banner);
        showWindow(true);
        // Polls until the flipper's current view holds an app, since the list comes from the
        // server.
        ServerHost.waitFor(() -> shown().getAppInfo() != null);
    }

    /** The window manager's part: the activity's window is shown or hidden. */
    private void showWindow(boolean visible) {
        // Tells the view root that the window became visible or hidden; idling the main looper
        // then runs whatever the banner posts in response.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(visible);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BannerView shown() {
        return (BannerView) OfferBanner.getFlipper(banner).getCurrentView();
    }

    private String nextName() throws Exception {
        String name = shown().nameTextView.getText().toString();
        // Moves the main looper's clock by 5000 ms, the figure also passed to the banner's
        // constructor, then waits for a different name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        ServerHost.waitFor(() -> !shown().nameTextView.getText().toString().equals(name));
        return shown().nameTextView.getText().toString();
    }

    private void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, and the tests expect it alone to act on the banner.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void rotatesTheUninstalledAppsAndAsksForMore() throws Exception {
        PackageInfo weather = new PackageInfo();
        weather.packageName = "com.example.weather";
        // The weather package is installed before the banner loads.
        shadowOf(activity.getPackageManager()).installPackage(weather);
        showBanner();
        assertEquals("随手记事", shown().nameTextView.getText().toString());
        assertEquals("激活获得10.0个金币", shown().rewardTextView.getText().toString());
        assertEquals("一款简单好用的记事本", shown().detailTextView.getText().toString());
        // The first server page holds ten apps.
        assertEquals(10, GetAppListRequest.allAppInfoList.size());

        List<String> names = new ArrayList<String>();
        for (int i = 0; i < 11; i++) {
            names.add(nextName());
        }
        // With weather installed, the second name is expected to be 掌上阅读, where the last test sees
        // 天气预报 after 随手记事.
        assertEquals("掌上阅读", names.get(0));
        // Stepping through the rotation has fetched two more apps, for twelve.
        assertEquals(12, GetAppListRequest.allAppInfoList.size());
        assertEquals("闹钟助手", names.get(9));
        // The eleventh step is expected to come back to the first app.
        assertEquals("随手记事", names.get(10));
    }

    @Test
    public void touchOffersMoreAppsUntilAnAppIsShownThenItsInstall() throws Exception {
        DianJinPlatform.initialize(activity, 0, "YOUR_APP_KEY");
        banner = new OfferBanner(activity, 5000, OfferBanner.AnimationType.ANIMATION_HYPERSPACE, new BannerColorConfig());
        activity.setContentView(banner);
        View overlay = OfferBanner.getOverlayView(banner);
        Button install = (Button) ((ViewGroup) overlay).getChildAt(0);
        // No app is loaded before the window is shown, so a touch is expected to open the overlay
        // in its 更多应用 mode, which starts a browser view intent.
        touch(banner);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("更多应用", install.getText().toString());
        touch(install);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://apps.example/", browser.getDataString());

        // Once an app is loaded, the overlay starts hidden and the same button reads 立刻赚取.
        showWindow(true);
        ServerHost.waitFor(() -> shown().getAppInfo() != null);
        assertEquals(View.GONE, overlay.getVisibility());
        touch(banner);
        assertEquals("立刻赚取", install.getText().toString());
        // Registers ample storage for the download folder so the space check passes.
        ShadowStatFs.registerStats(FileUtil.searchFile("/files/", activity), 100000, 100000, 100000);
        touch(install);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("安装随手记事", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the downloaded package to be handed to the installer.
        ServerHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void anAppInstalledMeanwhileLeavesTheBannerWhenItIsShownAgain() throws Exception {
        showBanner();
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        // Installed after the banner has loaded, while it shows 随手记事.
        shadowOf(activity.getPackageManager()).installPackage(notes);
        // Hiding and then showing the window is expected to drop the now-installed app and show
        // 天气预报.
        showWindow(false);
        showWindow(true);
        assertEquals("天气预报", shown().nameTextView.getText().toString());
    }

    @Test
    public void screenOffPausesTheRotationAndUnlockResumesIt() throws Exception {
        showBanner();
        // taken off the screen and put back
        activity.setContentView(new View(activity));
        activity.setContentView(banner);
        // With the screen off, 20 seconds of looper time are expected to leave the first app on
        // show.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20000));
        assertEquals("随手记事", shown().nameTextView.getText().toString());

        // Unlocking is expected to resume the rotation, moving on to 天气预报.
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ServerHost.waitFor(() -> !shown().nameTextView.getText().toString().equals("随手记事"));
        assertEquals("天气预报", shown().nameTextView.getText().toString());
        activity.setContentView(new View(activity));
    }
}
