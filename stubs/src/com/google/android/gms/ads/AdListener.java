// Stand-in for AdMob's com.google.android.gms.ads.AdListener: callbacks of an ad load; override what is needed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
