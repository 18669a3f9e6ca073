/*
 * Copies FpsReader's latest fps value into its text view on the main looper.
 */
package com.prirario.fpsmeter;

final class ShowFpsRunnable implements Runnable {

    private FpsReader reader;

    ShowFpsRunnable(FpsReader reader) {
        this.reader = reader;
    }

    public final void run() {
        reader.fpsText.setText(String.valueOf(reader.fps));
    }
}
