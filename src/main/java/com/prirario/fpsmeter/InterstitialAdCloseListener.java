/*
 * After an interstitial closes, asks the details fragment to load the next one.
 */
package com.prirario.fpsmeter;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdCloseListener extends AdListener {
    private AppDetailsFragment fragment;
    InterstitialAdCloseListener(AppDetailsFragment f){
        fragment = f;
    }
    @Override
    public final void onAdClosed(){
        fragment.loadInterstitialAd();
    }
}
