package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook interstitial ad: there is no ad service here, so a load reports an
 * error to the listener (posted, as the app sets its listener after loading), and nothing is
 * ever shown.
 */
public class h implements a_2 {
    private k listener;

    public h(Context context, String placementId) {
    }

    /** Loads the ad. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.a(h.this, new c());
            }
        });
    }

    /** Shows the ad: none is ever loaded. */
    public void b() {
    }

    public void a(k listener) {
        this.listener = listener;
    }
}
