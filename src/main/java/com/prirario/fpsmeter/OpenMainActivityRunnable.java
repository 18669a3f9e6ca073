/*
 * Posted to the main looper by FpsReader when the socket fails. It opens MainActivity from the
 * overlay service's application context with EXTRA_CANNOT_OPEN_SOCKET set to true.
 */
package com.prirario.fpsmeter;

import android.content.Intent;

/**
 * Started from the service, so the intent needs the new-task flag.
 */
final class OpenMainActivityRunnable implements Runnable {

    private FpsReader reader;

    OpenMainActivityRunnable(FpsReader reader) {
        this.reader = reader;
    }

    public final void run() {
        Intent mainIntent = new Intent(reader.overlayService.getApplicationContext(), MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra(OverlayService.EXTRA_CANNOT_OPEN_SOCKET, true);
        reader.overlayService.startActivity(mainIntent);
    }
}
