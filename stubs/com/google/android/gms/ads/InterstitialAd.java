// Stand-in for the ad service (not served by Maven Central): an interstitial that never loads, so it
// is never shown and never calls its listener.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoading() {
        return false;
    }

    /**
     * Always false here, unlike the real ad.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
