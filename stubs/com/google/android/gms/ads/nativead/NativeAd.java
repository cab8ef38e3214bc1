// Stand-in for Google Mobile Ads' NativeAd: no ad service here, a plain holder of the ad's assets.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public class NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final Image icon;
    private final String price;
    private final String store;
    private final Double starRating;
    private final String advertiser;

    /**
     * This stub is built directly from its assets. In Google Mobile Ads, NativeAd is abstract and
     * comes only from a load.
     */
    public NativeAd(String headline, String body, String callToAction, Image icon, String price,
                    String store, Double starRating, String advertiser) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.price = price;
        this.store = store;
        this.starRating = starRating;
        this.advertiser = advertiser;
    }

    public String getHeadline() { return headline; }

    public String getBody() { return body; }

    public String getCallToAction() { return callToAction; }

    public Image getIcon() { return icon; }

    public String getPrice() { return price; }

    public String getStore() { return store; }

    public Double getStarRating() { return starRating; }

    public String getAdvertiser() { return advertiser; }

    public static class Image {
        private Drawable drawable;

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
