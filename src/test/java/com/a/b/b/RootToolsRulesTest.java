/*
 * Checks, under Robolectric, what single output lines do to the static values read back
 * afterwards. The lines are fed to objects built for an ls -l command or for a cp probe: listings
 * must give octal permission numbers, and a toolbox or busybox reply must show whether cp exists.
 */
package com.a.b.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RootToolsRulesTest {
    private static int permissionNumber(String listing) {
        new d(new c(), 0, false, "ls -l").a(1, listing);
        return a.c.b();
    }

    @Test
    public void listingsGivePermissionNumbersWithSpecialDigits() {
        // The expected numbers follow ls mode notation. In -rwsr-sr-t the s, s and t add setuid 4,
        // setgid 2 and sticky 1 for a leading 7, and each one also counts as x, giving 7755.
        assertEquals(7755, permissionNumber("-rwsr-sr-t 1 root root 2224 Dec 12 09:52 fpsdaemon"));
        assertEquals(755, permissionNumber("drwxr-xr-x 2 root root 4096 Dec 12 09:51 tmp"));
        assertEquals(602, permissionNumber("-rw-----w- 1 root root 0 Dec 12 09:51 notes"));

        // A line that is not a listing leaves the last permissions alone.
        new d(new c(), 0, false, "ls -l").a(1, "total 12");
        assertEquals(602, a.c.b());
    }

    private static boolean found(String box, String line) {
        a.a = false;
        new e(new c(), 0, false, new String[] {box + " cp"}, box, "cp").a(0, line);
        return a.a;
    }

    @Test
    public void toolboxAndBusyboxTellWhetherTheToolExists() {
        assertTrue(found("toolbox", "usage: cp [-f] SOURCE DEST"));
        assertFalse(found("toolbox", "cp: no such tool"));
        assertTrue(found("/system/xbin/busybox", "chmod, chown, cp, mv"));
        assertFalse(found("/system/xbin/busybox", "chmod, chown, mv"));
    }
}
