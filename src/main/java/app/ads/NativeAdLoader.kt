package app.ads

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.obbetro.ibnekathir.english.R
import i3.d_2
import i3.k_2
import i3.r_2
import o3.d0_2
import o3.e2_2
import o3.e3_2
import o3.f2_2
import o3.h_2
import o3.l3_2
import o3.m_2
import o3.o_2
import o3.q2_2
import o3.r2_2
import r4.jw
import r4.p30
import r4.uo
import r4.up
import r4.uy
import r4.v30
import r4.vn
import r4.wy
import v3.b_2

class NativeAdLoader(val context: Context) {

    companion object {
        /**
         * Shared by every instance, so an ad loaded for one screen can be shown by the next loadAd
         * call on any screen. It holds one ad at most.
         */
        var pendingAd: b_2? = null
    }

    fun loadAd(
        nativeContainer: ConstraintLayout,
        adMobNativeContainer: FrameLayout,
        adStyle: Int,
        adUnitId: String?,
        currentAd: String,
        adClosePressed: () -> Unit
    ) {
        // A cached ad is shown at once and no new request is made. The slot is cleared after
        // showing, so the following call starts a fresh load.
        if (pendingAd == null) {
            Log.i("SingleAdsStatus", "Null")
            val applicationContext = context.applicationContext
            // A null adUnitId becomes the text "null" here instead of throwing.
            val adUnit = adUnitId.toString()
            com.google.android.gms.common.internal.d_2.i(applicationContext, "context cannot be null")
            val clientApi = m_2.f.b
            val builder = h_2(clientApi, applicationContext, adUnit, jw()).d(applicationContext, false) as d0_2

            // Each builder step has its own try, so a RemoteException in one does not skip the
            // later steps.
            try {
                // Keeps the loaded ad until it is shown
                builder.v3(wy { nativeAd -> pendingAd = nativeAd })
            } catch (e: RemoteException) {
                v30.h("Failed to add google native ad listener", e)
            }

            // The listener captures this call's containers, style and callback, so the load result
            // fills these same views.
            val adListener = NativeAdListener(nativeContainer, adClosePressed, this, adMobNativeContainer, adStyle, currentAd)
            try {
                builder.J0(e3_2(adListener))
            } catch (e: RemoteException) {
                v30.h("Failed to set AdListener.", e)
            }

            try {
                builder.M0(up(4, false, -1, false, 1, null, false, 0, 0, false))
            } catch (e: RemoteException) {
                v30.h("Failed to specify native ad options", e)
            }

            // If building throws, a fallback loader is still created, so the request code below
            // always has a loader to call.
            val adLoader = try {
                d_2(applicationContext, builder.b(), l3_2.a)
            } catch (e: RemoteException) {
                v30.e("Failed to build AdLoader.", e)
                d_2(applicationContext, q2_2(r2_2()), l3_2.a)
            }

            val requestBuilder = e2_2()
            requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB")
            val firstAdRequest = f2_2(requestBuilder)

            vn.c(adLoader.b)
            // Only when both checks are true is the load handed to the executor, and the method
            // returns. Otherwise it runs on the calling thread.
            if (uo.a.k() as Boolean) {
                if (o_2.d.c.a(vn.q8) as Boolean) {
                    p30.a.execute(r_2(adLoader, firstAdRequest))
                    return
                }
            }
            try {
                adLoader.c.y1(adLoader.a.a(adLoader.b, firstAdRequest))
            } catch (e: RemoteException) {
                v30.e("Failed to load ad.", e)
            }
        } else {
            Log.i("SingleAdsStatus", "not null")
            val ad = pendingAd
            nativeContainer.setVisibility(View.VISIBLE)
            adMobNativeContainer.setVisibility(View.VISIBLE)
            populateNativeAd(ad, nativeContainer, adMobNativeContainer, adStyle, currentAd, adClosePressed)
            pendingAd = null
        }
    }

    @SuppressLint("InflateParams", "ClickableViewAccessibility")
    fun populateNativeAd(
        nativeAd: b_2?,
        nativeContainer: ConstraintLayout,
        adMobNativeContainer: FrameLayout,
        adStyle: Int,
        currentAd: String,
        adClosePressed: () -> Unit
    ) {
        if (nativeAd != null) {
            val text_ad = nativeContainer.findViewById<TextView>(R.id.loading_ad)
            if (text_ad != null) {
                text_ad.visibility = View.GONE
            }

            val adView: NativeAdView
            val inflater = LayoutInflater.from(context)
            // Ranges are inclusive. Values outside them fall back to the first layout, including
            // 270..279 and anything below 60. For example, 275 uses
            // admob_native_banner_real_seven_b.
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
            // Clearing first keeps at most one ad view in the container across repeated calls.
            adMobNativeContainer.removeAllViews()
            adMobNativeContainer.addView(adView)
            // The media view is registered only when the chosen layout contains one. The smaller
            // layouts may not.
            if (adView.findViewById<View>(R.id.ad_media) != null) {
                val mv = adView.findViewById<MediaView>(R.id.ad_media)
                adView.mediaView = mv
            }
            adView.headlineView = adView.findViewById(R.id.ad_headline)
            adView.bodyView = adView.findViewById(R.id.ad_body)
            adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
            adView.iconView = adView.findViewById(R.id.ad_app_icon)
            val callToActionBg = adView.findViewById<ImageFilterView>(R.id.call_to_action_bg)

            // The headline view is cast to TextView, so each layout's ad_headline must be a
            // TextView.
            if (adView.headlineView != null) {
                (adView.headlineView as TextView).text = nativeAd.d()
                adView.headlineView?.isSelected = true
            }

            // A missing body keeps its space (INVISIBLE), but a missing icon collapses (GONE).
            if (adView.bodyView != null) {
                if (nativeAd.b() == null) {
                    adView.bodyView?.visibility = View.INVISIBLE
                } else {
                    adView.bodyView?.visibility = View.VISIBLE
                    (adView.bodyView as TextView).text = nativeAd.b()
                }
            }

            if (adView.callToActionView != null) {
                if (nativeAd.c() == null) {
                    adView.callToActionView?.visibility = View.INVISIBLE
                } else {
                    adView.callToActionView?.visibility = View.VISIBLE
                    (adView.callToActionView as TextView).text = nativeAd.c()
                }
            }

            if (adView.iconView != null) {
                if ((nativeAd.e() == null)) {
                    if (adView.iconView != null) {
                        adView.iconView?.visibility = View.GONE
                    }
                } else {
                    (adView.iconView as ImageView)
                        .setImageDrawable((nativeAd.e()!! as uy).b)
                    adView.iconView?.visibility = View.VISIBLE
                }
            }

            if (adView.priceView != null) {
                if (nativeAd.f() == null) {
                    adView.priceView?.visibility = View.GONE
                } else {
                    adView.priceView?.visibility = View.GONE
                    (adView.priceView as TextView).text = nativeAd.f()
                }
            }

            if (adView.storeView != null) {
                if (nativeAd.i() == null) {
                    adView.storeView?.visibility = View.GONE
                } else {
                    adView.storeView?.visibility = View.GONE
                    (adView.storeView as TextView).text = nativeAd.i()
                }
            }

            if (adView.starRatingView != null) {
                if (nativeAd.h() != null) {
                    (adView.starRatingView as RatingBar).rating = nativeAd.h()!!.toFloat()
                }
                adView.starRatingView?.visibility = View.GONE
            }

            if (adView.advertiserView != null) {
                if (nativeAd.a() != null) {
                    (adView.advertiserView as TextView).text = nativeAd.a()
                }
                adView.advertiserView?.visibility = View.GONE
            }

            // Called after every asset view is assigned, so the ad is bound to the views set
            // above.
            adView.setNativeAd(nativeAd)
        } else {
            // A null ad hides the whole native container.
            nativeContainer.visibility = View.GONE
        }
    }

    class NativeAdListener(
        private val nativeContainer: ConstraintLayout,
        private val adClosePressed: () -> Unit,
        private val loader: NativeAdLoader,
        private val adMobNativeContainer: FrameLayout,
        private val adStyle: Int,
        private val currentAd: String
    ) : i3.b_2() {
        override fun e() {
            Log.i("SingleAdsStatus", "Loaded")
            // The context must be an Activity, or this cast throws. If the window is not shown,
            // the ad stays in pendingAd and the next loadAd call displays it.
            val scrollView = (loader.context as Activity).window.decorView.rootView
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
                // Cleared after populating so the same ad is never bound twice.
                pendingAd = null
            }
        }

        /**
         * A failed load hides the container and also invokes adClosePressed, so the caller is
         * notified on failure.
         */
        override fun c(error: k_2) {
            Log.i("SingleAdsStatus", "Failed; code: ${error.r}, message: ${error.s}")
            nativeContainer.visibility = View.GONE
            adClosePressed()
        }

        override fun u() {
            // For example, currentAd "home" gives "home_ad_clicked".
            val eventName = currentAd + "_ad_clicked"
            try {
                Bundle().putString(eventName, eventName)
            } catch (e: Exception) {
            }
        }
    }
}
