/*
 * Toggles the overlay from the details screen's button. It starts the overlay when permission
 * holds and the service is not running, otherwise stops a running service, and it keeps the button
 * label in step.
 */
package com.prirario.fpsmeter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

final class LaunchButtonListener implements View.OnClickListener{
    private AppDetailsFragment fragment;
    private Button button;
    LaunchButtonListener(AppDetailsFragment f, Button button){
        fragment = f;
        this.button = button;
    }
    @Override
    public final void onClick(View v) {
        // checkOverlayPermission runs first, so a missing permission shows its dialog even while
        // the service runs, and the stop branch still runs after it. Missing permission with
        // nothing running changes nothing here.
        if(fragment.checkOverlayPermission() && !OverlayService.isRunning()) {
            fragment.launchOverlay(fragment.selectedApp, fragment.positionSpinner, fragment.fontSizeSpinner, fragment.colorSpinner, fragment.transparentSwitch);
            button.setText(fragment.getString(R.string.fps_stop));
        }else if(OverlayService.isRunning()) {
            Intent intent = new Intent(fragment.getActivity(), OverlayService.class);
            fragment.getActivity().stopService(intent);
            button.setText(fragment.getString(R.string.fps_launch));
            // The interstitial shows only once it has loaded; a stop made before then skips it.
            if(fragment.interstitialAd.isLoaded()) {
                fragment.interstitialAd.show();
            }
        }
    }
}
