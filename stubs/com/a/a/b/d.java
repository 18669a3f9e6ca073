/*
 * Stand-in for the root-tools library (not served here): the root shell. Each command runs as
 * root through `su -c`, errors merged into its output, which a background thread hands to the
 * command line by line before marking it finished.
 */
package com.a.a.b;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class d {
    private static d shell;

    public static synchronized d b() {
        if (shell == null) {
            shell = new d();
        }
        return shell;
    }

    /** Starts the command and returns at once; a long-running command does not block the caller. */
    public final void a(a command) {
        Process process;
        try {
            process = new ProcessBuilder("su", "-c", String.join("\n", command.commands))
                    .redirectErrorStream(true).start();
        } catch (IOException e) {
            command.finish(-1);
            return;
        }
        Thread reader = new Thread(() -> command.finish(readOutput(command, process)));
        reader.setDaemon(true);
        reader.start();
    }

    /** Runs the command and waits for it; gives its exit code. */
    public final int runAndWait(a command) {
        a(command);
        return command.waitForFinish();
    }

    private static int readOutput(a command, Process process) {
        try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = output.readLine()) != null) {
                command.a(command.id, line);
            }
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            return -1;
        }
    }
}
