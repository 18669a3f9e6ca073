/*
 * Stand-in for the ads SDK's AdListener (play-services-ads, not served here).
 */
package com.google.android.gms.ads;

/**
 * Only onAdClosed; the SDK's listener has further callbacks, such as onAdLoaded.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
