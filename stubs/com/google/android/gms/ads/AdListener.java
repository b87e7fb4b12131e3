// Stand-in for the ad service (not served by Maven Central): the stand-in ads never call a listener.
package com.google.android.gms.ads;

/** Callbacks of an ad; both do nothing unless overridden. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
