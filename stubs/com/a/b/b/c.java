/*
 * Stand-in for the root-tools library's internals (not served here): permission digits and the
 * copy as root.
 */
package com.a.b.b;

public final class c {
    /** One permission triple as its digit: r 4, w 2, x s or t 1, so "rwx" is 7 and "r-s" 5. */
    static int a(String triple) {
        int digit = 0;
        if (triple.charAt(0) == 'r') {
            digit += 4;
        }
        if (triple.charAt(1) == 'w') {
            digit += 2;
        }
        if ("xst".indexOf(triple.charAt(2)) >= 0) {
            digit += 1;
        }
        return digit;
    }

    /**
     * Copies with cp when toolbox or busybox has it, else with cat; with preserveFileAttributes the
     * source's permissions, read through d, are given to the destination.
     */
    public boolean copyFile(String source, String destination, boolean preserveFileAttributes) {
        com.a.b.a.b permissions = null;
        if (preserveFileAttributes) {
            a.c = null;
            run(new d(this, 0, false, "ls -l " + source));
            permissions = a.c;
        }
        String copy = hasUtil("cp") ? "cp -f " + source + " " + destination : "cat " + source + " > " + destination;
        boolean copied = run(new com.a.a.b.a(0, false, copy)) == 0;
        if (copied && permissions != null) {
            run(new com.a.a.b.a(0, false, "chmod " + permissions.b() + " " + destination));
        }
        return copied;
    }

    private boolean hasUtil(String util) {
        a.a = false;
        run(new e(this, 0, false, new String[] {"toolbox " + util}, "toolbox", util));
        if (!a.a) {
            run(new e(this, 0, false, new String[] {"busybox --list"}, "busybox", util));
        }
        return a.a;
    }

    private static int run(com.a.a.b.a command) {
        return com.a.a.b.d.b().runAndWait(command);
    }
}
