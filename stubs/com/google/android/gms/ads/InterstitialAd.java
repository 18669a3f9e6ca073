/*
 * Stand-in for the ads SDK's InterstitialAd (play-services-ads, not served here), with no network:
 * an ad counts as loaded once loadAd is called, and show() closes it at once, so the listener's
 * onAdClosed runs.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * onAdClosed runs inside show() here; the SDK calls it later, once the ad is dismissed.
     */
    public void show() {
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
