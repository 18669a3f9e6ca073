/*
 * Forwards a tapped row to the fragment's callbacks as the AppInfo at that position in the
 * fragment's items list.
 */
package com.prirario.fpsmeter;

import android.view.View;
import android.widget.AdapterView;

final class AppItemClickListener implements AdapterView.OnItemClickListener{
    private AppListFragment fragment;
    AppItemClickListener(AppListFragment f){
        fragment = f;
    }
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.callbacks.onAppSelected(fragment.items.get(position));
    }
}
