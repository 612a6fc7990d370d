package com.google.android.gms.ads;

/**
 * Stand-in for an ad request: it carries nothing, as there is no ad service here.
 */
public class AdRequest {
    public static class Builder {
        /** Adds a test device. */
        public Builder b(String deviceId) {
            return this;
        }

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
