package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook interstitial ad: there is no ad service here, so a load reports an
 * error to the listener (posted, as the app sets its listener after loading), and nothing is
 * ever shown.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onError(InterstitialAd.this, new AdError());
            }
        });
    }

    /** None is ever loaded, so none is shown. */
    public boolean show() {
        return false;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }
}
