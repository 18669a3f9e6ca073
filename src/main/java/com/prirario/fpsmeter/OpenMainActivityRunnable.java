package com.prirario.fpsmeter;

import android.content.Intent;

/**
 * Started from the service, so the intent needs the new-task flag, set here as 0x10000000.
 */
final class OpenMainActivityRunnable implements Runnable {

    private FpsReader reader;

    OpenMainActivityRunnable(FpsReader reader1) {
        reader = reader1;
    }

    public final void run() {
        Intent mainIntent = new Intent(reader.overlayService.getApplicationContext(), MainActivity.class);
        mainIntent.setFlags(0x10000000);
        // Tells the main activity why it was opened.
        mainIntent.putExtra(OverlayService.EXTRA_CANNOT_OPEN_SOCKET, true);
        reader.overlayService.startActivity(mainIntent);
    }
}
