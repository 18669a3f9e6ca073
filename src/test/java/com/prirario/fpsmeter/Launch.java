package com.prirario.fpsmeter;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does the host's part (two device apps, MainActivity started, the start-up daemon
 * check let finish) and prints each row of the app list and the title of any dialog shown.
 * Run it with `mvn -B -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws InterruptedException {
        Device.installApps();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The check must finish first so any dialog it shows is included in the output.
        Device.finishStartupCheck();
        ListAdapter rows = ((ListView) activity.findViewById(R.id.applist)).getAdapter();
        for (int position = 0; position < rows.getCount(); position++) {
            AppInfo app = (AppInfo) rows.getItem(position);
            System.out.println("App list row: " + app.getTitle() + " (" + app.getPackageName() + ")");
        }
        // Only AlertDialog has a title the shadow can read.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                // The title is printed as the shadow returns it.
                System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getTitle());
            }
        }
        // The device keeps running after the start; here the JVM ends, so give an installed
        // daemon the time to come up first.
        System.out.println("FPS daemon " + (Device.awaitDaemonAnswering() ? "answering" : "not answering")
                + " on port " + Device.PORT);
    }
}
