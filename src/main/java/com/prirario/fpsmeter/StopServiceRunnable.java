package com.prirario.fpsmeter;

/**
 * Posted to the main thread so the service is stopped from its own thread.
 */
final class StopServiceRunnable implements Runnable {

    private FpsReader reader;

    StopServiceRunnable(FpsReader reader1) {
        reader = reader1;
    }

    public final void run() {
        reader.overlayService.stopSelf();
    }
}
