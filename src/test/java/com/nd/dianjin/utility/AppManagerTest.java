/*
 * Checks the install state that AppManager.judgeAdListInstallState gives each AppInfo in the
 * static GetAppListRequest.allAppInfoList. Installed packages are registered with Robolectric's
 * package manager before the check. The listed helper both installs a package, when given an
 * installed version, and appends the app, so every entry is in place before the single judging
 * call. The cases pair each listed version with an installed one that is absent, older, equal or
 * newer, including multi-digit and shorter version strings.
 */
package com.nd.dianjin.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.nd.dianjin.r.DianjinConst.App_Install_State;
import com.nd.dianjin.webservice.GetAppListRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The install state each listed app gets from what the phone has installed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registers the package with the shadow package manager only when installedVersion is
     * non-null, so null leaves the app absent from the phone; the AppInfo is appended to the
     * static list either way and returned so its state can be read after judging.
     */
    private AppInfo listed(String packageName, String version, String installedVersion) {
        if (installedVersion != null) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = packageName;
            installed.versionName = installedVersion;
            shadowOf(context.getPackageManager()).installPackage(installed);
        }
        AppInfo info = new AppInfo();
        info.setPackageName(packageName);
        info.setVersion(version);
        GetAppListRequest.allAppInfoList.add(info);
        return info;
    }

    @Test
    public void statesFollowTheInstalledPackageAndItsVersion() {
        // Both are static, so they are reset here; this test does not call ServerHost.start, which
        // resets them for the other tests.
        GetAppListRequest.allAppInfoList.clear();
        AppManager.packageList = null;
        AppInfo absent = listed("app.absent", "1.0.0", null);
        // Listed 1.10.0 against installed 1.9.0 must count as an update: part by part 10 > 9,
        // while a plain string comparison would rank "1.9.0" above "1.10.0".
        AppInfo older = listed("app.older", "1.10.0", "1.9.0");
        AppInfo olderMajor = listed("app.oldermajor", "2.0.0", "1.12.0");
        AppInfo same = listed("App.Same", "1.2.0", "1.2.0");
        AppInfo newer = listed("app.newer", "1.2.0", "1.3.0");
        AppInfo olderPatch = listed("app.olderpatch", "1.0.2", "1.0.1");
        // The installed "2" has one part against three, yet must count as newer than 1.5.0, so the
        // comparison has to cope with versions of unequal length; here 2 against 1 in the first
        // part is enough.
        AppInfo newerShorter = listed("app.newershorter", "1.5.0", "2");

        AppManager.judgeAdListInstallState(context);
        assertEquals(App_Install_State.APP_NOT_INSTALLED, absent.getAppInstallState());
        assertEquals(App_Install_State.APP_CAN_UPDATE, older.getAppInstallState());
        assertEquals(App_Install_State.APP_CAN_UPDATE, olderMajor.getAppInstallState());
        // Equal versions (1.2.0 on both sides) give the same state as a newer installed one, so
        // across these cases only a strictly lower installed version yields APP_CAN_UPDATE.
        assertEquals(App_Install_State.APP_INSTALLED_NOT_FROM_DIANJIN, same.getAppInstallState());
        assertEquals(App_Install_State.APP_INSTALLED_NOT_FROM_DIANJIN, newer.getAppInstallState());
        assertEquals(App_Install_State.APP_CAN_UPDATE, olderPatch.getAppInstallState());
        assertEquals(App_Install_State.APP_INSTALLED_NOT_FROM_DIANJIN, newerShorter.getAppInstallState());
    }
}
