/*
 * Shows "00" in the FPS text view on the main looper before the first value arrives.
 */
package com.prirario.fpsmeter;

final class ShowZeroRunnable implements Runnable {

    private FpsReader reader;

    ShowZeroRunnable(FpsReader reader) {
        this.reader = reader;
    }

    public final void run() {
        reader.fpsText.setText("00");
    }
}
