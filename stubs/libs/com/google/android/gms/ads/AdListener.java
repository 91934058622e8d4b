// Stand-in for Google Mobile Ads (not the real library): native ad load events.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
