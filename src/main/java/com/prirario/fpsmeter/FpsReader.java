/*
 * Streams FPS values from the local service on port 17117 after sending request byte 2. Every UI
 * update is posted to the main looper through small Runnables that read the fps and fpsText
 * fields. Each byte read is one FPS value; every byte after the first is also fed to FpsAverager,
 * weighted by the nanoseconds since the previous byte. The caller's running flag is checked before
 * each read, and if the loop ends with the flag still set, the service is stopped.
 */
package com.prirario.fpsmeter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

final class FpsReader implements Runnable {

    final OverlayService overlayService;
    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Written by the read loop and read later by ShowFpsRunnable on the main thread.
     */
    int fps;
    private Handler handler;
    TextView fpsText;
    private AtomicBoolean running;

    FpsReader(OverlayService overlayService, TextView fpsText, byte packageBytes[], AtomicBoolean running) {
        this.overlayService = overlayService;
        this.fpsText = fpsText;
        this.running = running;
    }

    public final void run() {
        handler = new Handler(Looper.getMainLooper());
        FpsAverager.reset();

        try {
            socket = new Socket(InetAddress.getLocalHost(), 17117);
            Log.v("fps", "connected to server");
            inputStream = socket.getInputStream();
            Log.v("fps", "input stream received");
            outputStream = socket.getOutputStream();

            //Requesting Server to provide FPS data
            outputStream.write(2);
            long prevTime = System.nanoTime();

            //Fixing width 0, N/A
            handler.post(new ShowZeroRunnable(this));
            long curTime = 0L;

            // The loop ends when running is false before a read or when read() returns -1 at end
            // of stream. Because read() blocks, a cleared flag is seen only after the next byte
            // arrives.
            while (running.get() && (fps = inputStream.read()) >= 0) {
                // curTime is 0 only before the first byte, so the first byte gives no sample. For
                // example, bytes 60 then 58 arriving 16 ms apart give addSample(58, 16000000).
                if (curTime != 0L) {
                    curTime = System.nanoTime();
                    FpsAverager.addSample(fps, curTime - prevTime);
                } else {
                    curTime = System.nanoTime();
                    handler.post(new WidthAdjustRunnable(this));
                }

                handler.post(new ShowFpsRunnable(this));
                prevTime = curTime;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A connection or read failure opens MainActivity with EXTRA_CANNOT_OPEN_SOCKET set.
            handler.post(new OpenMainActivityRunnable(this));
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

            if (socket != null) {
                try {
                    socket.close();
                    Log.v("fps", "localSocket closed");
                } catch (IOException ex) {
                    Log.v("fps", "Cannot close localSocket");
                    ex.printStackTrace();
                }
            }

            // A flag that is still set means the loop ended on end of stream or an error, not on
            // the flag being cleared, so the service stops itself.
            if (running.get()) {
                handler.post(new StopServiceRunnable(this));
            }
        }
    }
}
