/*
 * Hands the tapped row's AppInfo, taken from the dialog's apps list at the same position, to the
 * dialog's listener.
 */
package com.prirario.fpsmeter;

import android.view.View;
import android.widget.AdapterView;

final class AppPickerItemClickListener implements AdapterView.OnItemClickListener {
    private AppPickerDialog picker;
    AppPickerItemClickListener(AppPickerDialog ref){
        picker = ref;
    }
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        picker.listener.onAppPicked(picker.apps.get(position));
    }
}
