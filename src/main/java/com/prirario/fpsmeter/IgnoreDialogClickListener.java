/*
 * Empty handler for Cancel in the overlay permission dialog, so pressing it only closes the
 * dialog.
 */
package com.prirario.fpsmeter;

import android.content.DialogInterface;

final class IgnoreDialogClickListener implements DialogInterface.OnClickListener {
    IgnoreDialogClickListener(AppDetailsFragment f){
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
