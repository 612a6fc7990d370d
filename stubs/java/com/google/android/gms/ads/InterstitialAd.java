package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the interstitial ad: there is no ad service here, so every load reports failure
 * to the listener, and nothing is ever shown.
 */
public class InterstitialAd {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null)
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
    }

    /** None is ever loaded, so none is shown. */
    public void show() {
    }
}
