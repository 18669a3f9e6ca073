/*
 * Stand-in for the root-tools library's entry class (not served here): logging, the root check
 * and the copy as root.
 */
package com.a.b;

import android.util.Log;

public final class a_2 {
    public static void c(String message) {
        Log.d("RootTools", String.valueOf(message));
    }

    /** True when the root shell really runs as root: `id` there prints uid=0. */
    public static boolean b() {
        final boolean[] root = {false};
        com.a.a.b.a id = new com.a.a.b.a(0, false, "id") {
            @Override
            public void a(int i, String line) {
                if (line.contains("uid=0")) {
                    root[0] = true;
                }
                super.a(i, line);
            }
        };
        com.a.a.b.d.b().runAndWait(id);
        return root[0];
    }

    /** Copies a file as root and says whether it worked. */
    public static boolean a(String source, String destination, boolean remountAsRw, boolean preserveFileAttributes) {
        return new com.a.b.b.c().copyFile(source, destination, preserveFileAttributes);
    }
}
