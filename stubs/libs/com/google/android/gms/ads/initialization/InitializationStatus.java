// Stand-in for Google Mobile Ads (not the real library): the state handed back by MobileAds.initialize.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
