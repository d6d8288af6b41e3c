// Stand-in for Google Mobile Ads' ad request (the ad service is not part of this app).
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
