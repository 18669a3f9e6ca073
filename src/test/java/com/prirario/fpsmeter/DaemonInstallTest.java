package com.prirario.fpsmeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DaemonInstallTest {
    private static final File INSTALLED = new File("/data/local/tmp/fpsdaemon");

    @Test
    public void startupCheckLeavesAnsweringDaemonAlone() throws Exception {
        // A daemon is started only when none answers, and only that one is destroyed afterwards.
        Process own = Device.daemonVersion() < 0 ? Device.startDaemon() : null;
        try {
            // Because the file is deleted first, its absence afterwards shows the check installed
            // nothing while a daemon answered.
            INSTALLED.delete();
            Robolectric.buildActivity(MainActivity.class).setup();
            Device.finishStartupCheck();

            assertNull(ShadowDialog.getLatestDialog());
            assertFalse(INSTALLED.exists());
        } finally {
            if (own != null) {
                own.destroy();
            }
        }
    }

    @Test
    public void startupCheckInstallsAndStartsMissingDaemonWithRoot() throws Exception {
        // The port must be free so the check finds no daemon and installs one.
        Device.awaitPortFree();
        INSTALLED.delete();
        String release = Build.VERSION.RELEASE;
        // A release with no daemon folder in the assets installs nothing.
        ShadowBuild.setVersionRelease("16");
        Robolectric.buildActivity(MainActivity.class).setup();
        Device.finishStartupCheck();
        assertFalse(INSTALLED.exists());

        // With the real release restored, the assets hold a daemon folder and the install goes
        // ahead.
        ShadowBuild.setVersionRelease(release);
        Robolectric.buildActivity(MainActivity.class).setup();
        Device.finishStartupCheck();

        // The installed file must match stubs/fpsdaemon byte for byte and be executable.
        assertArrayEquals(Files.readAllBytes(new File("stubs/fpsdaemon").toPath()), Files.readAllBytes(INSTALLED.toPath()));
        assertTrue(INSTALLED.canExecute());
        assertTrue(Device.awaitDaemonAnswering());
    }
}
