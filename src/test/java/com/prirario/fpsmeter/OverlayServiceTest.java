/*
 * Runs OverlayService end to end under Robolectric against the daemon process that
 * Device.startDaemon runs. Each test launches from the details screen and builds the service from
 * the intent that the launch queued. It then watches the overlay window, the FpsReader thread, and
 * what the service starts or stops. tearDown destroys any service still running, waits for the
 * reader thread to end and lets the start-up check finish, so no thread or daemon state carries
 * into the next test.
 */
package com.prirario.fpsmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {
    private AppDetailsActivity details;
    private ServiceController<OverlayService> service;

    @Before
    public void setUp() {
        Device.installApps();
        // With overlay permission granted, the launch button starts the service rather than
        // opening the permission dialog.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() throws InterruptedException {
        if (OverlayService.isRunning()) {
            service.destroy();
        }
        awaitReaderEnded();
        Device.finishStartupCheck();
    }

    /** Launches Bottom Left, Large, Red, transparent from the details screen, then starts the service. */
    private OverlayService startOverlay() {
        details = AppDetailsTest.startDetails();
        AppDetailsFragment fragment = AppDetailsTest.details(details);
        fragment.positionSpinner.setSelection(3);
        fragment.fontSizeSpinner.setSelection(2);
        fragment.colorSpinner.setSelection(2);
        fragment.transparentSwitch.setChecked(true);
        details.findViewById(R.id.launch_fps_button).performClick();
        // The queued start is not run by itself, so the service is built from it and given
        // startCommand with flags 0 and start id 1.
        service = Robolectric.buildService(OverlayService.class, shadowOf(details).getNextStartedService()).create().startCommand(0, 1);
        return service.get();
    }

    private static List<View> overlayWindows(OverlayService overlay) {
        List<View> overlays = new ArrayList<>();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(overlay.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // Only views added with TYPE_SYSTEM_OVERLAY count as overlay windows.
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY) {
                overlays.add(window);
            }
        }
        return overlays;
    }

    private static boolean readerRunning() {
        // A thread counts as the reader when any frame of its stack belongs to FpsReader, so this
        // works whatever the thread is named.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(FpsReader.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean awaitReaderEnded() throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s, then idles the main looper so results the
        // reader posted run before the caller asserts.
        for (int tries = 0; tries < 100 && readerRunning(); tries++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return !readerRunning();
    }

    @Test
    public void overlayShowsStreamedValuesAndStopsWhenStreamCloses() throws Exception {
        // The daemon is told to send 24, 30 and 60. The values must differ because the loop below
        // records only changes of the text.
        Process daemon = Device.startDaemon("24", "30", "60");
        try {
            OverlayService overlay = startOverlay();

            List<View> windows = overlayWindows(overlay);
            assertEquals(1, windows.size());
            assertEquals(Gravity.BOTTOM | Gravity.LEFT, ((WindowManager.LayoutParams) windows.get(0).getLayoutParams()).gravity);
            TextView fps = (TextView) ((ViewGroup) windows.get(0)).getChildAt(0);
            // The Large setting arrives as 36 sp, but the view reports its size in pixels, so the
            // expected size is converted with the service's display metrics.
            float large = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 36, overlay.getResources().getDisplayMetrics());
            assertEquals(large, fps.getTextSize(), 0.01f);
            assertEquals(Color.argb(150, 255, 0, 0), fps.getCurrentTextColor());
            assertTrue(shadowOf(overlay).getLastForegroundNotification() != null);

            List<String> shown = new ArrayList<>();
            // The service starts the text at "00"; the first value may already show by now.
            String last = "00";
            // Makes up to 500 polls of 20 ms, about 10 s, idling the main looper each time so
            // posted text updates apply. It stops once the service has stopped itself after the
            // stream closed.
            for (int tries = 0; tries < 500 && !shadowOf(overlay).isStoppedBySelf(); tries++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                String now = fps.getText().toString();
                if (!now.equals(last)) {
                    shown.add(now);
                    last = now;
                }
            }
            assertEquals(List.of("24", "30", "60"), shown);
            assertTrue(shadowOf(overlay).isStoppedBySelf());
        } finally {
            daemon.destroy();
        }
    }

    @Test
    public void stopButtonRemovesOverlayAndEndsReader() throws Exception {
        // Ten values keep the stream open long enough to press stop while the reader is still
        // connected.
        Process daemon = Device.startDaemon("60", "60", "60", "60", "60", "60", "60", "60", "60", "60");
        try {
            OverlayService overlay = startOverlay();
            TextView fps = (TextView) ((ViewGroup) overlayWindows(overlay).get(0)).getChildAt(0);
            // Waits up to 250 times 20 ms for the first value, so the reader is known to be
            // connected before stopping.
            for (int tries = 0; tries < 250 && !fps.getText().toString().equals("60"); tries++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(readerRunning());
            Button button = (Button) details.findViewById(R.id.launch_fps_button);

            // The button now reads stop. Its click is only recorded as a stopService call, so the
            // test destroys the service through the controller.
            button.performClick();
            Intent stopped = shadowOf(details).getNextStoppedService();
            assertEquals(OverlayService.class.getName(), stopped.getComponent().getClassName());
            service.destroy();

            assertTrue(overlayWindows(overlay).isEmpty());
            assertTrue(awaitReaderEnded());
            // The service has not stopped itself, which shows the end came from the stop button
            // and not from the stream closing.
            assertFalse(shadowOf(overlay).isStoppedBySelf());
            assertEquals(details.getString(R.string.fps_launch), button.getText().toString());
        } finally {
            daemon.destroy();
        }
    }

    @Test
    public void noDaemonOpensMainActivityWithNoServiceDialog() throws Exception {
        // With nothing listening on the port, the reader's connection attempt fails.
        Device.awaitPortFree();
        OverlayService overlay = startOverlay();
        assertTrue(awaitReaderEnded());

        // That failure shows up on the application's started-activity queue as a MainActivity
        // intent with EXTRA_CANNOT_OPEN_SOCKET set, and the service stops itself.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra(OverlayService.EXTRA_CANNOT_OPEN_SOCKET, false));
        assertTrue(shadowOf(overlay).isStoppedBySelf());

        // Delivering that intent to a MainActivity makes it show the no-service dialog.
        Robolectric.buildActivity(MainActivity.class).setup().newIntent(opened);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(overlay.getString(R.string.dialog_noservice_title), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void notificationOpensDetailsOfItsPackage() throws Exception {
        // The first overlay only supplies the details activity as a context. A second service is
        // then started for the notes package with start id 2.
        startOverlay();
        service.destroy();
        Intent other = new Intent(details, OverlayService.class).putExtra("package", Device.PLAIN.getBytes());
        service = Robolectric.buildService(OverlayService.class, other).create().startCommand(0, 2);
        PendingIntent tap = shadowOf(service.get()).getLastForegroundNotification().contentIntent;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // Handing the notification's tap intent to MainActivity as a new intent must open the
        // details of the package the service was started for.
        main.newIntent(shadowOf(tap).getSavedIntent());

        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Device.PLAIN, ((AppInfo) opened.getSerializableExtra("item_id")).getPackageName());
    }
}
