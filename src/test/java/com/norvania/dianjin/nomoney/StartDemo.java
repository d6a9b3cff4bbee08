/*
 * Boots DianJinDemo on Robolectric and prints its screen as text instead of asserting anything.
 * start sets up the server and the activity. It then creates PackageChangedService from the intent
 * the activity sent, because Robolectric only records service starts. print walks the view tree
 * for visible text.
 */
package com.norvania.dianjin.nomoney;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.dianjin.service.PackageChangedService;
import com.nd.dianjin.webservice.ServerHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the demo on Robolectric against the server stand-in and prints what its screen shows.
 * Its name keeps it out of the test run: mvn -q test -Dtest=StartDemo
 */
@RunWith(RobolectricTestRunner.class)
public class StartDemo {

    @Test
    public void start() throws Exception {
        // The returned server is not kept, so it is never stopped here.
        ServerHost.start(100, 1);
        DianJinDemo demo = Robolectric.buildActivity(DianJinDemo.class).setup().get();
        // create the service the demo started, as Android would
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        Robolectric.buildService(PackageChangedService.class, started).create().startCommand(0, 1);
        // Idling lets anything the service or activity posted, such as a toast, run before
        // printing.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + demo.getTitle() + " ==");
        print(demo.getWindow().getDecorView());
        System.out.println("started service: " + started.getComponent().getClassName());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        // Buttons and EditTexts are TextViews, so they print under their own class name; hidden
        // ones print nothing, and a hint, when set, is added in parentheses.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText()
                    + (((TextView) view).getHint() != null ? " (" + ((TextView) view).getHint() + ")" : ""));
        } else if (view instanceof ViewGroup) {
            // Only ViewGroups are walked; a hidden group is still walked, but its children fail
            // isShown and print nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
