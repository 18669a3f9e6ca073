/*
 * Stand-in for the root-tools library (not served here): a shell command. The root shell
 * (com.a.a.b.d) hands each line of its output to a(int, String) and then marks it finished with
 * its exit code, waking the threads that wait on the command object.
 */
package com.a.a.b;

public class a {
    final int id;
    final String[] commands;
    private boolean finished = false;
    private int exitCode = -1;

    public a(int id, boolean handlerEnabled, String... commands) {
        this.id = id;
        this.commands = commands;
    }

    /** Receives each output line; subclasses override it and call super. */
    public void a(int id, String line) {
    }

    /** True once the command has finished. */
    public final synchronized boolean d() {
        return finished;
    }

    final synchronized void finish(int exitCode) {
        this.exitCode = exitCode;
        finished = true;
        notifyAll();
    }

    final synchronized int waitForFinish() {
        try {
            while (!finished) {
                wait();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return exitCode;
    }
}
