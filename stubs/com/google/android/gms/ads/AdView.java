/*
 * Stand-in for the ads SDK's AdView (play-services-ads, not served here), with no network: a view
 * that shows a solid grey placeholder where the banner would be.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFBDBDBD);
    }

    /**
     * Ignores the request, unlike the SDK, which fetches a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
