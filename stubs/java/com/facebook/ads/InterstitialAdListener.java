package com.facebook.ads;

/**
 * Stand-in for the Facebook interstitial listener: the stand-in only reports errors.
 */
public interface InterstitialAdListener {
    void onError(Ad ad, AdError error);
}
