/*
 * Probes on a worker thread whether a local service answers on port 17117, then, on the UI thread,
 * acts only if it does not. When a_2.b() returns false it shows a dialog whose retry button starts
 * a fresh task. Otherwise it copies the daemon asset matching the Android release into the cache
 * directory, passes it to a_2.a with /data/local/tmp/fpsdaemon, and on success makes that path
 * executable and runs it. Assets and strings come from activity; the cache directory and the
 * dialog come from context.
 */
package com.prirario.fpsmeter;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.widget.TextView;

import com.a.b.a_2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

final class DaemonInstallTask extends AsyncTask {

    final MainActivity activity;
    Context context;

    DaemonInstallTask(MainActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Returns true only if the connection opens, request byte 1 is written and read() returns
     * without an IOException. read() blocks until a byte or end of stream arrives, and the byte is
     * only logged. Each close has its own try, so one failed close does not skip the rest.
     */
    private static Boolean isDaemonRunning() {
        Socket localSocket = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        Boolean isRunning = false;

        try {
            localSocket = new Socket(InetAddress.getLocalHost(), 17117);
            inputStream = localSocket.getInputStream();
            Log.v("fps", "input stream received");

            outputStream = localSocket.getOutputStream();
            Log.v("fps", "output received");

            //Request for Version of Server
            outputStream.write(1);

            isRunning = true;
            Log.v("fps", "background service version = " + inputStream.read());

        } catch (IOException e) {
            e.printStackTrace();
            isRunning = false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                    Log.v("fps", "inputStream closed");
                } catch (IOException ex) {
                    Log.v("fps", "Cannot close inputStream");
                    ex.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                    Log.v("fps", "outputStream closed");
                } catch (IOException ex) {
                    Log.v("fps", "Cannot close outputStream");
                    ex.printStackTrace();
                }
            }

            if (localSocket != null) {
                try {
                    localSocket.close();
                    Log.v("fps", "localSocket closed");
                } catch (IOException ex) {
                    Log.v("fps", "Cannot close localSocket");
                    ex.printStackTrace();
                }
            }
        }

        return isRunning;
    }

    private File extractDaemon() {
        InputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        File daemonFile = null;
        // Keeps only digits and dots, then pads with ".0" to at least five characters: "9" gives
        // "9.0.0", "10" gives "10.0.0", and "7.1.2" is unchanged; the result names the asset
        // folder under daemons.
        String sVersion = Build.VERSION.RELEASE.replaceAll("[^0-9.]", "");
        StringBuilder sb = new StringBuilder(sVersion);

        while (sb.length() < 5) {
            sb.append(".0");
        }

        File tempDir = context.getCacheDir();
        try {
            // createTempFile gives a unique name in the cache directory; onPostExecute deletes the
            // file only after a_2.a returns true.
            daemonFile = File.createTempFile("fpsdaemon", null, tempDir);
            fileOutputStream = new FileOutputStream(daemonFile);
            fileInputStream = new BufferedInputStream(activity.getAssets().open("daemons" + File.separator + sb.toString() + File.separator + "fpsdaemon"));
            byte buffer[] = new byte[255];
            int count;

            while ((count = fileInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, count);
            }

            fileOutputStream.flush();

        } catch (IOException e) {

            e.printStackTrace();
            // A missing asset or a copy that fails partway leaves no file to install.
            if (daemonFile != null) {
                daemonFile.delete();
                daemonFile = null;
            }

        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                    Log.v("fps", "file inputStream closed");
                } catch (IOException ex) {
                    Log.v("fps", "Cannot close file inputStream");
                    ex.printStackTrace();
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                    Log.v("fps", "file outputStream closed");
                } catch (IOException ex) {
                    Log.v("fps", "Cannot close file outputStream");
                    ex.printStackTrace();
                }
            }
        }

        // Null when the temp file could not be created or the copy failed.
        return daemonFile;
    }

    /**
     * Runs on the AsyncTask worker thread, so the blocking socket probe stays off the UI thread.
     */
    protected final Object doInBackground(Object params[]) {
        return isDaemonRunning();
    }

    /**
     * Runs on the UI thread; if the daemon is already running, nothing more is done.
     */
    protected final void onPostExecute(Object obj) {
        Boolean daemonRunning = (Boolean) obj;
        if (daemonRunning)
            return;

        // The dialog cannot be cancelled, so the retry button is the only way to close it.
        if (!a_2.b()) {
            Log.v("app", "No Root access");

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            SpannableString s = new SpannableString(activity.getString(R.string.dialog_nobgservice_desc));

            Linkify.addLinks(s, Linkify.WEB_URLS);

            builder.setTitle(activity.getString(R.string.dialog_nobgservice_title));
            builder.setMessage(s);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.dialog_nobgservice_refresh, new RetryClickListener(this));
            Dialog dialog = builder.create();
            // The message view is looked up after show(), once the dialog has built its views, and
            // is given LinkMovementMethod so the linkified URLs respond to taps.
            dialog.show();
            ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            Log.v("app", "Root access given");
            Log.v("app", "extracting binary");
            File daemonFile = extractDaemon();
            Log.v("app", "installing binary");

            // extractDaemon returns null on any copy failure; without a file and a true result
            // from a_2.a, only a log line is written.
            if (daemonFile != null && a_2.a(daemonFile.getAbsolutePath(), "/data/local/tmp/fpsdaemon", false, false)) {
                if (daemonFile.delete()) {
                    Log.v("app", "temp file deleted");
                }
                Log.v("app", "setting permissions for binary");
                // Mode 755 is set before ShellCommandThread runs the binary; the thread is not
                // joined, so the UI thread does not wait for it.
                android.support.v4.e.a.a("chmod 755 /data/local/tmp/fpsdaemon");
                Log.v("app", "running binary /data/local/tmp/fpsdaemon");
                new ShellCommandThread("/data/local/tmp/fpsdaemon").start();
            } else {
                Log.v("app", "cannot copy binary");
            }
        }
    }

    protected final void onPreExecute() {
    }
}
