/*
 * Runs DianJinDemo under Robolectric against an OfferWallServer started with balance 100 and sort
 * 1, with a fresh server and activity for each test. Tests click views by id and read the result
 * from the balance TextView or from the latest toast. clickAndWaitForToast resets the toast record
 * first, so an earlier toast can't end the wait. Other tests follow the lifecycle: the package
 * service is started on setup and stopped on destroy, and the back key opens a confirm dialog
 * before finishing.
 */
package com.norvania.dianjin.nomoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.service.PackageChangedService;
import com.nd.dianjin.webservice.ServerHost;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The demo screen: start, balance, consume, exit and shut down.
 */
@RunWith(RobolectricTestRunner.class)
public class DianJinDemoTest {
    private OfferWallServer server;
    private ActivityController<DianJinDemo> controller;
    private DianJinDemo demo;

    @Before
    public void setUp() throws Exception {
        server = ServerHost.start(100, 1);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and the service start has already been requested.
        controller = Robolectric.buildActivity(DianJinDemo.class).setup();
        demo = controller.get();
    }

    @After
    public void tearDown() {
        // Each test starts its own server on a new port, so the old one is stopped here.
        server.stop();
    }

    private String balanceText() {
        return ((TextView) demo.findViewById(R.id.balanceView)).getText().toString();
    }

    private void clickAndWaitForToast(int buttonId) throws InterruptedException {
        ShadowToast.reset();
        demo.findViewById(buttonId).performClick();
        ServerHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void startShowsTheScreenAndStartsThePackageService() {
        // Empty before any balance query.
        assertEquals("", balanceText());
        assertEquals("推广墙", ((Button) demo.findViewById(R.id.ShowOfferWall)).getText().toString());
        assertTrue(demo.findViewById(R.id.balanceQuery).isShown());
        assertTrue(demo.findViewById(R.id.amountInput) instanceof EditText);
        assertTrue(demo.findViewById(R.id.consume).isShown());
        // getNextStartedService reads the earliest start request recorded, which setup made.
        assertEquals(PackageChangedService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // started again, as on a turn of the phone
        controller.recreate();
        // After recreate, ACTION must be built from this app's package name; the message argument
        // shows its value on failure.
        assertTrue(DianJinPlatform.ACTION, DianJinPlatform.ACTION.endsWith(".action." + demo.getPackageName()));
    }

    @Test
    public void balanceShowsTheServersValueOnAPhoneWithNoImeiAndWifiOff() throws Exception {
        // A null IMEI and a null Wi-Fi MAC leave no id from either source, yet the query must
        // still return the server's 100.0.
        shadowOf((TelephonyManager) demo.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        WifiInfo wifiOff = ShadowWifiInfo.newInstance();
        shadowOf(wifiOff).setMacAddress(null);
        shadowOf((WifiManager) demo.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiOff);
        demo.findViewById(R.id.balanceQuery).performClick();
        ServerHost.waitFor(() -> !balanceText().isEmpty());
        assertEquals("当前余额：100.0", balanceText());
    }

    @Test
    public void balanceOutOfReachIsReported() throws Exception {
        // With the server stopped, the request fails on the network; the failure toast must appear
        // and the balance view must stay empty.
        server.stop();
        clickAndWaitForToast(R.id.balanceQuery);
        assertEquals("获取余额失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", balanceText());
    }

    @Test
    public void consumeSpendsFromTheBalanceAndRefusesMoreThanItHolds() throws Exception {
        ((EditText) demo.findViewById(R.id.amountInput)).setText("30");
        // 30 <= 100, so the server takes it and answers with action 10000; 70 remains.
        clickAndWaitForToast(R.id.consume);
        assertEquals("消费成功消费动作号为:10000", ShadowToast.getTextOfLatestToast());

        ((EditText) demo.findViewById(R.id.amountInput)).setText("71");
        // 71 > 70 left, so the server refuses it with code 6002, which the demo shows as this
        // toast.
        clickAndWaitForToast(R.id.consume);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        demo.findViewById(R.id.balanceQuery).performClick();
        ServerHost.waitFor(() -> !balanceText().isEmpty());
        // 100 - 30 = 70, so the refused 71 was not taken.
        assertEquals("当前余额：70.0", balanceText());
    }

    @Test
    public void emptyOrUnreadableAmountSendsNothing() {
        demo.findViewById(R.id.consume).performClick();
        // the toast comes at once, with no request to wait for
        assertEquals("消费金额或者消费act为空", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        ((EditText) demo.findViewById(R.id.amountInput)).setText(".");
        demo.findViewById(R.id.consume).performClick();
        assertEquals("消费金额或者消费act为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeExiting() {
        demo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认退出点金Demo?", shadowOf(dialog).getMessage().toString());
        // The negative button must close the dialog and leave the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // AlertDialog's buttons hand the click and the dismiss to a main-looper handler, so the
        // looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(demo.isFinishing());

        demo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A new dialog comes from the second back press; its positive button finishes the
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(demo.isFinishing());
    }

    @Test
    public void destroyStopsThePackageService() {
        // Nothing is stopped yet, so the stop found later comes from destroy alone.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        controller.pause().stop().destroy();
        assertEquals(PackageChangedService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
