/*
 * Stand-in for the ads SDK's AdRequest (play-services-ads, not served here): a plain ad stand-in
 * with no network.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
