/*
 * Opens a new app picker dialog on the list fragment's fragment manager when the bound view is
 * clicked, tagged with the dialog's class name.
 */
package com.prirario.fpsmeter;

import android.view.View;

final class AddAppClickListener implements View.OnClickListener {
    private AppListFragment fragment;
    AddAppClickListener(AppListFragment f){
        fragment = f;
    }
    @Override
    public final void onClick(View v) {
        final AppPickerDialog appDialog = AppPickerDialog.newInstance();
        appDialog.show(fragment.getFragmentManager(), appDialog.getClass().getName());
    }
}
