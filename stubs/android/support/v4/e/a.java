/*
 * Stand-in for the root-tools library (not served here): runs one command in the root shell and
 * waits for it.
 */
package android.support.v4.e;

public final class a {
    public static void a(String command) {
        com.a.a.b.d.b().runAndWait(new com.a.a.b.a(0, false, command));
    }
}
