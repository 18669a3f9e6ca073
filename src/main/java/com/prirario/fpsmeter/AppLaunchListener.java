package com.prirario.fpsmeter;

/**
 * A callback interface that all activities containing this fragment must
 * implement. This mechanism allows activities to be notified of item
 * selections.
 */
public interface AppLaunchListener {
    /**
     * Callback for when an item has been selected.
     */
    public void onAppSelected(AppInfo appInfo);
}
