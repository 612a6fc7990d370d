package com.google.android.gms.ads;

/**
 * Stand-in for an ad request: it carries nothing, as there is no ad service here.
 */
public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
