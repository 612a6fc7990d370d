package com.google.android.gms.ads;

/**
 * Stand-in for the ad listener: the stand-in ads only ever report a failed load.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
