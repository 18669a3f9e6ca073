package com.prirario.fpsmeter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * OK on the permission dialog opens the system's overlay permission screen for this app; its
 * return arrives in AppDetailsFragment.onActivityResult under request code 1.
 */
final class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
    private AppDetailsFragment fragment;
    OverlayPermissionClickListener(AppDetailsFragment f){
        fragment = f;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The "package:" URI opens the overlay setting for this app alone rather than the list of
        // all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + fragment.getActivity().getPackageName()));
        // Started from the fragment so the result comes back to the fragment; the request code 1
        // must match the one onActivityResult checks.
        fragment.startActivityForResult(intent, 1);
    }
}
