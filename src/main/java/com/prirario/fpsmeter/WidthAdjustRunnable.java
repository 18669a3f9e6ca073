package com.prirario.fpsmeter;

/**
 * Fixes the text width after the first reading so the overlay does not resize as digits change.
 */
final class WidthAdjustRunnable implements Runnable {

    private FpsReader reader;

    WidthAdjustRunnable(FpsReader reader1) {
        reader = reader1;
    }

    public final void run() {
        float width = reader.fpsText.getWidth();

        // The measured width already holds the padding.
        reader.fpsText.setWidth((int) width);
    }
}
