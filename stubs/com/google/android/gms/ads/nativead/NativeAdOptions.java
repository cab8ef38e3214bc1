// Stand-in for Google Mobile Ads' NativeAdOptions: no ad service here.
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    NativeAdOptions() {}

    public static class Builder {
        public Builder() {}

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
