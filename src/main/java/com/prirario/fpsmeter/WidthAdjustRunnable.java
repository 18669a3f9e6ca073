package com.prirario.fpsmeter;

/**
 * Fixes the text width after the first reading so the overlay does not resize as digits change.
 */
final class WidthAdjustRunnable implements Runnable {

    private FpsReader reader;

    WidthAdjustRunnable(FpsReader reader) {
        this.reader = reader;
    }

    public final void run() {
        // The measured width already holds the padding.
        reader.fpsText.setWidth(reader.fpsText.getWidth());
    }
}
