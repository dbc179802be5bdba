// Stand-in for AdMob's com.google.android.gms.ads.formats.UnifiedNativeAd: a native ad; the stand-in never makes one.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
