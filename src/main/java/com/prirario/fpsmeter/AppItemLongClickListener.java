/*
 * Removes the long-pressed app from the list fragment by position; returning true consumes the
 * press so no item click follows.
 */
package com.prirario.fpsmeter;

import android.view.View;
import android.widget.AdapterView;

final class AppItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private AppListFragment fragment;
    AppItemLongClickListener(AppListFragment f){
        fragment = f;
    }
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.removeApp(position);
        return true;
    }
}
