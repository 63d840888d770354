package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request; the ad service is not rebuilt. The builder takes the
 * request agent that MyActivity passes and builds a request that AdView accepts.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
