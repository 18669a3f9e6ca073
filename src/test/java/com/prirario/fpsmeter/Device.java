package com.prirario.fpsmeter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The device's side for the start and the tests: installed apps, the end of the start-up daemon
 * check, and the daemon stand-in on port 17117.
 */
final class Device {
    static final String GAME = "com.example.spacegame";
    static final String PLAIN = "com.example.notes";
    static final int PORT = 17117;

    /** A game that declares a GL ES version (a required feature without a name) and a plain app. */
    static void installApps() {
        installApp(GAME, "Space Game", true);
        installApp(PLAIN, "Notes", false);
    }

    private static void installApp(String packageName, String label, boolean declaresGlEsVersion) {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        if (declaresGlEsVersion) {
            FeatureInfo glEs = new FeatureInfo();
            // The upper 16 bits hold the major version and the lower 16 the minor, so this is GL
            // ES 3.0. A FeatureInfo made this way has no name.
            glEs.reqGlEsVersion = 0x30000;
            packageInfo.reqFeatures = new FeatureInfo[] {glEs};
        }
        shadowOf(packageManager).installPackage(packageInfo);
        // A launcher activity with a MAIN/LAUNCHER filter is what makes the app show up in
        // launcher queries.
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(packageManager).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(packageManager).addIntentFilterForActivity(launcher, filter);
    }

    /** Waits for the daemon checks already started, then runs their results on the main thread. */
    static void finishStartupCheck() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this count-down runs only after
        // every task queued before it. The idle that follows then runs their results posted to the
        // main thread.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        if (!done.await(20, TimeUnit.SECONDS)) {
            fail("the daemon check did not finish");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The version byte of the daemon on the port, or -1 when none answers. */
    static int daemonVersion() {
        try (Socket socket = new Socket(InetAddress.getLocalHost(), PORT)) {
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();
            // One byte is sent and one is read back. A daemon that closes without answering also
            // yields -1, so it counts as none.
            out.write(1);
            return in.read();
        } catch (IOException e) {
            return -1;
        }
    }

    static boolean awaitDaemonAnswering() throws InterruptedException {
        // 100 tries of 200 ms give up after about 20 s.
        for (int tries = 0; tries < 100; tries++) {
            if (daemonVersion() >= 0) {
                return true;
            }
            Thread.sleep(200);
        }
        return false;
    }

    /** Waits until no daemon holds the port; one left running ends 30 s after its last connection. */
    static void awaitPortFree() throws InterruptedException {
        for (int tries = 0; tries < 100; tries++) {
            // Binding succeeds only while nothing listens on the port, and try-with-resources
            // frees it again at once. 100 tries of 500 ms allow about 50 s.
            try (ServerSocket probe = new ServerSocket(PORT, 1, InetAddress.getLocalHost())) {
                return;
            } catch (IOException e) {
                Thread.sleep(500);
            }
        }
        fail("port " + PORT + " stayed taken");
    }

    /**
     * Starts the daemon stand-in with its own values once the port is free, again if another
     * daemon took the port first; destroy it after.
     */
    static Process startDaemon(String... values) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(Arrays.asList("stubs/fpsdaemon"));
        command.addAll(Arrays.asList(values));
        // Another daemon can take the port between the wait and the start, hence up to three
        // attempts.
        for (int tries = 0; tries < 3; tries++) {
            awaitPortFree();
            // Its stderr goes to the test output so start-up errors are visible.
            Process daemon = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            // Its first line says that it listens; one that could not take the port ends without it.
            if (new BufferedReader(new InputStreamReader(daemon.getInputStream())).readLine() != null) {
                return daemon;
            }
            daemon.destroy();
        }
        throw new AssertionError("the daemon stand-in did not start");
    }
}
