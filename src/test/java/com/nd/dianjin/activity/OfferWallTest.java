/*
 * Robolectric tests of OfferAppActivity, opened from the DianJinDemo activity against a local
 * offer-wall server. openWall builds the wall from the intent the demo started and waits until its
 * first row is laid out. row, button, find and scrollTo locate rows and texts in the XListView,
 * whose header takes list position 0. installRow, registerFreeStorage and installPackage set up
 * storage, the install dialog and a launchable package. The tests cover listing and closing,
 * paging and pull refresh, paging from the held app list with no server, downloads and their
 * cancel, install warnings, the install reward and daily sign-in.
 */
package com.nd.dianjin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.r.DianjinConst.App_Install_State;
import com.nd.dianjin.service.PackageChangedService;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.FileUtil;
import com.nd.dianjin.webservice.GetAppListRequest;
import com.nd.dianjin.webservice.ServerHost;
import com.norvania.dianjin.nomoney.DianJinDemo;
import com.norvania.dianjin.nomoney.R;

import java.io.File;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The offer wall opened from the demo: its list, paging, installs, rewards and sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
    private OfferWallServer server;
    private DianJinDemo demo;
    private ActivityController<OfferAppActivity> wallController;
    private OfferAppActivity wall;

    @Before
    public void setUp() throws Exception {
        server = ServerHost.start(100, 1);
        demo = Robolectric.buildActivity(DianJinDemo.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void openWall() throws Exception {
        // getNextStartedActivity consumes the intent the demo just started, so each openWall needs
        // a fresh start from the demo.
        wallController = Robolectric.buildActivity(OfferAppActivity.class, shadowOf(demo).getNextStartedActivity())
                .setup();
        wall = wallController.get();
        // The adapter can fill before the list lays out its children, so the wait covers both.
        ServerHost.waitFor(() -> wall.mListAppAdapter.getCount() > 0 && row(0) != null);
    }

    /** The shown row of the adapter's position; the list's header stands before it. */
    private View row(int position) {
        // The child index is the adapter position plus one for the header, minus the first visible
        // list position; position 2 with the list at 0 is child 3.
        return wall.appListView.getChildAt(position + 1 - wall.appListView.getFirstVisiblePosition());
    }

    private Button button(int position) {
        // The row must be on screen, because row returns null otherwise.
        return (Button) row(position).findViewById(10009);
    }

    private static View find(View view, String textStart) {
        // Depth-first search; Buttons match too, since they are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(textStart)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), textStart);
            if (found != null) {
                return found;
            }
        }
        // Null when no view's text starts with the prefix.
        return null;
    }

    /** Scrolls the list until a view whose text starts so is shown. */
    private TextView scrollTo(int step, String textStart) throws Exception {
        // The condition scrolls by step before it searches, so each check moves the list further;
        // a negative step scrolls up.
        ServerHost.waitFor(() -> {
            wall.appListView.scrollListBy(step);
            return find(wall.appListView, textStart) != null;
        });
        return (TextView) find(wall.appListView, textStart);
    }

    /** The load-more footer at the list's end. */
    private TextView footer() throws Exception {
        // Positive steps scroll down to the footer, whose text starts with 查看更多 while it is not
        // loading.
        return scrollTo(200, "查看更多");
    }

    private void registerFreeStorage(int freeBlocks) {
        // StatFs figures for the SDK's working folder: 100000 blocks in total, with freeBlocks
        // both free and available.
        ShadowStatFs.registerStats(FileUtil.searchFile("/files/", wall), 100000, freeBlocks, freeBlocks);
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idles the main looper so the work the click posts runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the install dialog of a row and waits for the installer to be asked. */
    private Intent installRow(int position, String name) throws Exception {
        // Ample free space so the install passes its storage check.
        registerFreeStorage(100000);
        button(position).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("安装" + name, shadowOf(dialog).getTitle().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The wait ends once an activity start has been recorded.
        ServerHost.waitFor(() -> shadowOf(wall).peekNextStartedActivity() != null);
        return shadowOf(wall).getNextStartedActivity();
    }

    private static void installPackage(String packageName, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // A launcher activity named <package>.Main, so a launch intent can resolve; the reward and
        // sign-in tests expect this component to start.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            // addIntentFilterForActivity declares a checked exception, which is rethrown as a test
            // failure.
            throw new AssertionError(e);
        }
    }

    @Test
    public void wallShowsTheServersAppsAndClosesWithBack() throws Exception {
        demo.findViewById(R.id.ShowOfferWall).performClick();
        openWall();
        // Opening the wall shows the 推广墙开始 toast.
        assertTrue(ShadowToast.showedToast("推广墙开始"));
        assertEquals(10, wall.mListAppAdapter.getCount());
        assertEquals("随手记事", ((TextView) row(0).findViewById(10001)).getText().toString());
        // 0.50M matches the 524288-byte package that the install test downloads: 524288 / 1048576
        // = 0.5.
        assertEquals("版本1.1.0 | 0.50M\n安装激活赚取10.0个金币",
                ((TextView) ((ViewGroup) row(0)).getChildAt(2)).getText().toString());
        assertEquals("安装", button(0).getText().toString());
        assertTrue(button(0).isEnabled());
        // The row's icon is cached as 1.png in the cache folder, where ImageLoader keeps icons by
        // file name.
        ServerHost.waitFor(() -> new File(wall.getCacheDir(), "1.png").exists());

        // find searches the whole window, so it also reaches the back control outside the list.
        find(wall.getWindow().getDecorView(), "返回").performClick();
        assertTrue(wall.isFinishing());
        // Taking the activity through destroy is expected to bring the 推广墙结束 toast.
        wallController.pause().stop().destroy();
        assertEquals("推广墙结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void footerLoadsTheNextPageAndPullReloadsPageOne() throws Exception {
        // Opened through showOfferWall rather than the demo's button, with portrait orientation.
        DianJinPlatform.showOfferWall(demo, DianJinPlatform.Oriention.PORTRAIT, DianJinPlatform.TitleStyle.GREEN);
        openWall();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, wall.getRequestedOrientation());
        TextView footer = footer();
        // 10 apps shown of 12, in updateFooter's 查看更多 (current/total) format.
        assertEquals("查看更多 (10/12)", footer.getText().toString());

        footer.performClick();
        ServerHost.waitFor(() -> wall.mListAppAdapter.getCount() == 12);
        // Once every app is loaded, the footer is hidden.
        assertEquals(View.GONE, footer.getVisibility());

        // Scrolls back up to the header and keeps its text to compare after the refresh.
        String header = scrollTo(-200, "下拉刷新").getText().toString();
        long now = SystemClock.uptimeMillis();
        // A down at y 10, then moves to 200 and 400. XListView halves the travel, so the pull is
        // 190/2 = 95, then 95 + 200/2 = 195 px, which is past 60 dp at any density below 3.25.
        for (float y : new float[] { 10, 200, 400 }) {
            wall.appListView.dispatchTouchEvent(MotionEvent.obtain(now, now,
                    y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        // Releasing while ready switches the header to 正在加载... and calls onRefresh.
        wall.appListView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 400, 0));
        assertTrue(find(wall.appListView, "正在加载...") != null);
        // The refresh reloads page one, so ten apps remain and the footer comes back.
        ServerHost.waitFor(() -> wall.mListAppAdapter.getCount() == 10);
        assertEquals(View.VISIBLE, footer.getVisibility());
        String refreshed = ((TextView) find(wall.appListView, "下拉刷新")).getText().toString();
        assertTrue(refreshed.contains("上次刷新："));
        // The refresh time line has changed.
        assertNotEquals(header, refreshed);
    }

    @Test
    public void aSecondWallPagesFromTheListItHolds() throws Exception {
        demo.findViewById(R.id.ShowOfferWall).performClick();
        openWall();
        footer().performClick();
        ServerHost.waitFor(() -> wall.mListAppAdapter.getCount() == 12);
        // Closes the first wall once it holds all twelve apps.
        wallController.pause().stop().destroy();

        // with the server gone, only the apps held already can be shown
        server.stop();
        // Clears toasts so the network-error check below sees only this wall's.
        ShadowToast.reset();
        demo.findViewById(R.id.ShowOfferWall).performClick();
        openWall();
        // The reopened wall still starts from ten apps.
        assertEquals(10, wall.mListAppAdapter.getCount());
        TextView footer = footer();
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        // The next page is expected from the twelve apps held in GetAppListRequest.allAppInfoList,
        // with no network-error toast.
        ServerHost.waitFor(() -> wall.mListAppAdapter.getCount() == 12);
        assertEquals(View.GONE, footer.getVisibility());
        assertFalse(ShadowToast.showedToast("网络可能有问题,请检查网络"));
    }

    @Test
    public void installDownloadsTheApkAndOpensTheInstaller() throws Exception {
        demo.findViewById(R.id.ShowOfferWall).performClick();
        openWall();
        Intent install = installRow(0, "随手记事");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The package is saved in the SDK's working folder, named after the app.
        assertEquals(new File(FileUtil.searchFile("/files/", wall), "随手记事"), apk);
        assertEquals(524288, apk.length());
        // The progress dialog is closed once the download ends.
        assertFalse(AppDownloader.progressDialog.isShowing());
    }

    @Test
    public void cancelBeforeTheDownloadConnectsClosesItsDialog() throws Exception {
        demo.findViewById(R.id.ShowOfferWall).performClick();
        openWall();
        registerFreeStorage(100000);
        // the download waits for its turn
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        button(0).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The progress dialog's positive button cancels, and it is expected to close the dialog
        // even though no connection was made.
        click(AppDownloader.progressDialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(AppDownloader.progressDialog.isShowing());
    }

    @Test
    public void installWarnsOfShortStorageEarlierDownloadsAndNoNetwork() throws Exception {
        demo.findViewById(R.id.ShowOfferWall).performClick();
        openWall();
        // Ten free blocks of 100000 is too little, so confirming is expected to end in the
        // 存储空间容量已满 toast with no installer started.
        registerFreeStorage(10);
        button(0).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("存储空间容量已满", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(wall).peekNextStartedActivity());

        // 音乐盒子 was activated on this phone before
        button(3).performClick();
        // An app activated on the phone before first gets this prompt; confirming it leads to the
        // usual install dialog, which is dismissed here with its negative button.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("您曾经从广告墙上下载过该款应用"));
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals("安装音乐盒子", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);

        // With no active network, a tap is expected to show the network toast before any dialog.
        shadowOf((ConnectivityManager) wall.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Clears the recorded dialogs so the null check below proves that no new one opened.
        ShadowAlertDialog.reset();
        button(0).performClick();
        assertEquals("网络可能有问题,请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void installedAppIsReportedAndRewardedOnce() throws Exception {
        // The demo started PackageChangedService; creating it registers its package-added
        // receiver.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(PackageChangedService.class, service).create();
        List<String> results = new ArrayList<String>();
        // Records each callback as result/reward.
        DianJinPlatform.setAppActivatedListener((result, reward) -> results.add(result + "/" + reward));
        demo.findViewById(R.id.ShowOfferWall).performClick();
        openWall();
        // Downloads 随手记事 through the wall first.
        installRow(0, "随手记事");

        // Installs the notes package at the row's version 1.1.0, with a launcher activity, then
        // broadcasts its arrival.
        installPackage("com.example.notes", "1.1.0");
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes"));
        RuntimeEnvironment.getApplication().sendBroadcast(added);
        ServerHost.waitFor(() -> results.size() == 1);
        // Result 7 with the 10.0 reward, as AppActivatedListener documents, and the app is
        // launched.
        assertEquals("7/10.0", results.get(0));
        assertEquals("获取奖励成功", ShadowToast.getTextOfLatestToast());
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"),
                shadowOf(wall).getNextStartedActivity().getComponent());
        // Rewarded, but not yet signed in.
        assertEquals(App_Install_State.APP_INSTALLED_FROM_DIANJIN_NOT_SIGNIN,
                GetAppListRequest.allAppInfoList.get(0).getAppInstallState());

        RuntimeEnvironment.getApplication().sendBroadcast(added);
        ServerHost.waitFor(() -> results.size() == 2);
        // A second report of the same package gets result 8 with a reward of 0.
        assertEquals("8/0.0", results.get(1));
        assertEquals("本手机已安装过该应用，不再奖励！", ShadowToast.getTextOfLatestToast());

        demo.findViewById(R.id.balanceQuery).performClick();
        ServerHost.waitFor(() -> ((TextView) demo.findViewById(R.id.balanceView)).length() > 0);
        // The demo's balance query is expected to include the 10.0 reward.
        assertEquals("当前余额：110.0", ((TextView) demo.findViewById(R.id.balanceView)).getText().toString());
    }

    @Test
    public void signInLaunchesTheAppAndOnlyCountsOnceADay() throws Exception {
        demo.findViewById(R.id.ShowOfferWall).performClick();
        openWall();
        // Installs the reader at 1.3.0 with a launcher activity.
        installPackage("com.example.reader", "1.3.0");
        // the state an install reward leaves the app in
        AppInfo reader = GetAppListRequest.allAppInfoList.get(2);
        reader.setAppInstallState(App_Install_State.APP_INSTALLED_FROM_DIANJIN_NOT_SIGNIN);
        // notifyDataSetChanged rebinds the rows so the button picks up the new state.
        wall.mListAppAdapter.notifyDataSetChanged();
        ServerHost.waitFor(() -> button(2).getText().toString().equals("签到"));

        // Signing in launches the app; the button then reads 已签到 and is disabled.
        button(2).performClick();
        assertEquals(new ComponentName("com.example.reader", "com.example.reader.Main"),
                shadowOf(wall).getNextStartedActivity().getComponent());
        ServerHost.waitFor(() -> button(2).getText().toString().equals("已签到"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertFalse(button(2).isEnabled());

        // Setting the state back re-enables the button, but a second sign-in that day is expected
        // to be refused with 今日已签到.
        reader.setAppInstallState(App_Install_State.APP_INSTALLED_FROM_DIANJIN_NOT_SIGNIN);
        wall.mListAppAdapter.notifyDataSetChanged();
        ServerHost.waitFor(() -> button(2).isEnabled());
        button(2).performClick();
        ServerHost.waitFor(() -> ShadowToast.showedToast("今日已签到"));
        // The state still ends as signed in after the refusal.
        assertEquals(App_Install_State.APP_INSTALLED_FROM_DIANJIN_SIGNINED, reader.getAppInstallState());
    }
}
