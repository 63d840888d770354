package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request; the ad service is not rebuilt. The builder takes the
 * test device name that MyActivity passes and builds a request that AdView accepts.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder c(String testDevice) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
