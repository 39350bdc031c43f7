/* Stand-in for Google Mobile Ads, which no registry here serves: a load reports a loaded ad. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
