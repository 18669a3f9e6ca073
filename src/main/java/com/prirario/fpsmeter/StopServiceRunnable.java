/*
 * Stops the overlay service on the main looper when FpsReader's loop ends with its running flag
 * still set.
 */
package com.prirario.fpsmeter;

final class StopServiceRunnable implements Runnable {

    private FpsReader reader;

    StopServiceRunnable(FpsReader reader) {
        this.reader = reader;
    }

    public final void run() {
        reader.overlayService.stopSelf();
    }
}
