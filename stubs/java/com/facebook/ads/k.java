package com.facebook.ads;

/**
 * Stand-in for the Facebook interstitial listener: the stand-in only reports errors.
 */
public interface k {
    void a(a_2 ad, c error);
}
