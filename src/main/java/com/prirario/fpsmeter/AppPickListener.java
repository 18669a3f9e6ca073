/*
 * Receives the app picked in AppPickerDialog when the hosting activity implements it.
 */
package com.prirario.fpsmeter;

public interface AppPickListener {
    public void onAppPicked(AppInfo app);
}
