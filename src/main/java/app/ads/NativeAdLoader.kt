/*
 * Loads one native ad through the mobile ads SDK and renders it into a NativeAdView that is
 * inflated into a caller-supplied FrameLayout. loadAd either renders an ad already held in the
 * companion's pendingAd straight away or starts a network request. For a request, the SDK's
 * native-ad callback stores the result in pendingAd, and NativeAdListener.onAdLoaded renders it
 * through populateNativeAd and clears the slot, but only while the activity's root view is shown.
 * Because pendingAd lives in the companion object, every loader instance shares it. An ad that
 * arrives while the screen is hidden therefore waits there for the next loadAd call.
 */
package app.ads

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.obbetro.ibnekathir.english.R

/**
 * The context must be an Activity, because NativeAdListener casts it to read the window;
 * populateNativeAd also inflates ad layouts with it.
 */
class NativeAdLoader(val context: Context) {

    companion object {
        /**
         * This slot holds at most one ad at a time. The forNativeAd callback writes it, and every
         * render path sets it back to null afterwards.
         */
        var pendingAd: NativeAd? = null
    }

    /**
     * adStyle picks the layout in populateNativeAd, and currentAd builds the click event name.
     * adClosePressed is only invoked when the request fails.
     */
    fun loadAd(
        nativeContainer: ConstraintLayout,
        adMobNativeContainer: FrameLayout,
        adStyle: Int,
        adUnitId: String?,
        currentAd: String,
        adClosePressed: () -> Unit
    ) {
        // An empty slot means a network request is made. A held ad is shown at once, without
        // waiting for a callback.
        if (pendingAd == null) {
            Log.i("SingleAdsStatus", "Null")
            val applicationContext = context.applicationContext
            val adUnit = adUnitId.toString()
            val builder = AdLoader.Builder(applicationContext, adUnit)

            // Keeps the loaded ad until it is shown
            builder.forNativeAd { nativeAd -> pendingAd = nativeAd }

            // The listener gets the same views, style and callbacks, so it can render the ad
            // later, after the request completes.
            val adListener = NativeAdListener(nativeContainer, adClosePressed, this, adMobNativeContainer, adStyle, currentAd)
            builder.withAdListener(adListener)

            builder.withNativeAdOptions(NativeAdOptions.Builder().build())

            val adLoader = builder.build()

            // The load is asynchronous and this method returns at once. onAdLoaded later reads
            // whatever pendingAd holds at that moment.
            adLoader.loadAd(AdRequest.Builder().build())
        } else {
            Log.i("SingleAdsStatus", "not null")
            val ad = pendingAd
            nativeContainer.setVisibility(View.VISIBLE)
            adMobNativeContainer.setVisibility(View.VISIBLE)
            populateNativeAd(ad, nativeContainer, adMobNativeContainer, adStyle, currentAd, adClosePressed)
            // Clearing the slot after rendering means the same ad is not bound twice, and the next
            // call issues a fresh request.
            pendingAd = null
        }
    }

    @SuppressLint("InflateParams", "ClickableViewAccessibility")
    fun populateNativeAd(
        nativeAd: NativeAd?,
        nativeContainer: ConstraintLayout,
        adMobNativeContainer: FrameLayout,
        adStyle: Int,
        currentAd: String,
        adClosePressed: () -> Unit
    ) {
        // With no ad to show, the whole outer container is collapsed instead.
        if (nativeAd != null) {
            val text_ad = nativeContainer.findViewById<TextView>(R.id.loading_ad)
            if (text_ad != null) {
                text_ad.visibility = View.GONE
            }

            val adView: NativeAdView
            val inflater = LayoutInflater.from(context)
            // Style ranges choose the layout. For example, 75 gives banner seven_b, 120 gives
            // seven_c, 200 gives the full-size action-down layout, and 300 gives the full-size
            // up-action layout. Any other value, such as 50, 275 or 400, falls back to seven_b.
            when (adStyle) {
                in 60..89 -> adView = inflater.inflate(
                    R.layout.admob_native_banner_real_seven_b,
                    null
                ) as NativeAdView
                in 90..179 -> adView = inflater.inflate(
                    R.layout.admob_native_banner_seven_c,
                    null
                ) as NativeAdView
                in 180..269 -> adView = inflater.inflate(
                    R.layout.full_size_native_ad_action_down_one_a,
                    null
                ) as NativeAdView
                in 280..349 -> adView = inflater.inflate(
                    R.layout.full_size_native_ad_up_action_one_b,
                    null
                ) as NativeAdView
                else -> adView = inflater.inflate(
                    R.layout.admob_native_banner_real_seven_b,
                    null
                ) as NativeAdView
            }

            adMobNativeContainer.visibility = View.VISIBLE
            // Clearing first keeps only one ad view in the container when this runs again for the
            // same container.
            adMobNativeContainer.removeAllViews()
            adMobNativeContainer.addView(adView)
            // Not every layout contains a media view, so one is registered only when the inflated
            // layout has it.
            if (adView.findViewById<View>(R.id.ad_media) != null) {
                val mv = adView.findViewById<MediaView>(R.id.ad_media)
                adView.mediaView = mv
            }
            // Each lookup is null when the chosen layout lacks that id, which is why every asset
            // block below checks for null first.
            adView.headlineView = adView.findViewById(R.id.ad_headline)
            adView.bodyView = adView.findViewById(R.id.ad_body)
            adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
            adView.iconView = adView.findViewById(R.id.ad_app_icon)
            val callToActionBg = adView.findViewById<ImageFilterView>(R.id.call_to_action_bg)

            if (adView.headlineView != null) {
                (adView.headlineView as TextView).text = nativeAd.headline
                // Selecting the headline lets a marquee-ellipsized TextView scroll its text.
                adView.headlineView?.isSelected = true
            }

            if (adView.bodyView != null) {
                if (nativeAd.body == null) {
                    // INVISIBLE keeps the body's space in the layout, so neighbouring views do not
                    // shift when an ad has no body text.
                    adView.bodyView?.visibility = View.INVISIBLE
                } else {
                    adView.bodyView?.visibility = View.VISIBLE
                    (adView.bodyView as TextView).text = nativeAd.body
                }
            }

            if (adView.callToActionView != null) {
                if (nativeAd.callToAction == null) {
                    adView.callToActionView?.visibility = View.INVISIBLE
                } else {
                    adView.callToActionView?.visibility = View.VISIBLE
                    (adView.callToActionView as TextView).text = nativeAd.callToAction
                }
            }

            if (adView.iconView != null) {
                // GONE collapses the icon's space, unlike the INVISIBLE used for body and call to
                // action.
                if (nativeAd.icon == null) {
                    if (adView.iconView != null) {
                        adView.iconView?.visibility = View.GONE
                    }
                } else {
                    (adView.iconView as ImageView)
                        .setImageDrawable(nativeAd.icon!!.drawable)
                    adView.iconView?.visibility = View.VISIBLE
                }
            }

            // Price, store, rating and advertiser views receive their values where the ad supplies
            // them, but every branch leaves them hidden.
            if (adView.priceView != null) {
                if (nativeAd.price == null) {
                    adView.priceView?.visibility = View.GONE
                } else {
                    adView.priceView?.visibility = View.GONE
                    (adView.priceView as TextView).text = nativeAd.price
                }
            }

            if (adView.storeView != null) {
                if (nativeAd.store == null) {
                    adView.storeView?.visibility = View.GONE
                } else {
                    adView.storeView?.visibility = View.GONE
                    (adView.storeView as TextView).text = nativeAd.store
                }
            }

            if (adView.starRatingView != null) {
                if (nativeAd.starRating != null) {
                    (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
                }
                adView.starRatingView?.visibility = View.GONE
            }

            if (adView.advertiserView != null) {
                if (nativeAd.advertiser != null) {
                    (adView.advertiserView as TextView).text = nativeAd.advertiser
                }
                adView.advertiserView?.visibility = View.GONE
            }

            // Binding happens last, after all asset views are assigned, so the view is registered
            // with the fully filled-in ad.
            adView.setNativeAd(nativeAd)
        } else {
            nativeContainer.visibility = View.GONE
        }
    }

    /**
     * The listener holds the target views and style from loadAd, so it can render the ad once the
     * request succeeds.
     */
    class NativeAdListener(
        private val nativeContainer: ConstraintLayout,
        private val adClosePressed: () -> Unit,
        private val loader: NativeAdLoader,
        private val adMobNativeContainer: FrameLayout,
        private val adStyle: Int,
        private val currentAd: String
    ) : AdListener() {
        override fun onAdLoaded() {
            Log.i("SingleAdsStatus", "Loaded")
            // The decor view's root tells whether the activity's window content is currently on
            // screen.
            val scrollView = (loader.context as Activity).window.decorView.rootView
            // If the screen is not visible, nothing is rendered and the ad stays in pendingAd for
            // the next loadAd call.
            if (scrollView.isShown) {
                Log.i("SingleAdsStatus", "Screen Visible")
                val nativeAd = pendingAd
                nativeContainer.visibility = View.VISIBLE
                adMobNativeContainer.visibility = View.VISIBLE
                loader.populateNativeAd(
                    nativeAd,
                    nativeContainer,
                    adMobNativeContainer,
                    adStyle,
                    currentAd,
                    adClosePressed
                )
                // Clearing the slot here matches the immediate-render path in loadAd.
                pendingAd = null
            }
        }

        /**
         * On failure the container is hidden, and then the caller's callback runs so it can
         * continue without an ad.
         */
        override fun onAdFailedToLoad(error: LoadAdError) {
            Log.i("SingleAdsStatus", "Failed; code: ${error.code}, message: ${error.message}")
            nativeContainer.visibility = View.GONE
            adClosePressed()
        }

        override fun onAdClicked() {
            // For example, a currentAd of "home" gives the event name "home_ad_clicked".
            val eventName = currentAd + "_ad_clicked"
            try {
                Bundle().putString(eventName, eventName)
            } catch (e: Exception) {
            }
        }
    }
}
