/*
 * Dialog button handler with an empty body, so pressing its button just closes the dialog.
 */
package com.prirario.fpsmeter;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    CancelDialogClickListener(MainActivity main){
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
