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

        // Adds the padding to the measured width to keep the text from being clipped.
        reader.fpsText.setWidth((int) width + reader.fpsText.getPaddingLeft() + reader.fpsText.getPaddingRight());
    }
}
