/*
 * Loads native ads through the Google Mobile Ads loader classes and binds a loaded ad into a
 * NativeAdView layout. loadAd returns early when the AdsApplication reports ads switched off, and
 * otherwise passes the request to the inherited loadScenarioAd. The three key getters get ad unit
 * ids through getAdsKey. requestAd builds a loader, stores it in the adLoader field and starts the
 * load. The nested LoadCallback reads that field to decide when to report unreturned ads through
 * loadFinish. attachAd is the separate display step: it takes an AdResult whose ad is a c_2 and
 * fills the layout's asset views.
 */
package ads

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import belbenor.cutout.backgroundchanger.R
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.nativead.NativeAdView
import config.AdLoadCallback
import config.AdsApplication
import d9.f0_2
import d9.f2_2
import d9.g2_2
import d9.i_2
import d9.m3_2
import d9.o
import d9.o3_2
import d9.w2_2
import d9.w3_2
import d9.x2_2
import app.core.l80
import app.core.n20
import app.core.os
import app.core.yz
import k9.b_2
import k9.c_2
import app.ads2.ScenarioViewAdLoader
import result.AdResult
import w8.d_2
import w8.j_2
import w8.q_2

class AdMobNativeProvider : ScenarioViewAdLoader() {
    /**
     * Set by requestAd before loading starts and read by LoadCallback.e. Each new request replaces
     * it, so a callback checks whichever loader was stored last.
     */
    @JvmField var adLoader: d_2? = null
    override fun loadAd(
        context: Context,
        scene: Int,
        type: Int,
        scenario: String
        ,count: Int
        ,listener: AdsHelper.AdLoadListener?
    ) {
        val application = context.applicationContext
        // Loading is skipped only for an AdsApplication that reports ads disabled; an application
        // of any other type still loads.
        if (application is Application && application is AdsApplication && !application.isAdsEnabled()) {
            return
        }
        loadScenarioAd(scene, type, count, 0, context, null, listener ,scenario)
    }

    /**
     * Returns false without touching the layout when adView is not a NativeAdView or the ad is not
     * a c_2; otherwise it fills the views and returns true.
     */
    override fun attachAd(adInfo: AdResult, adView: ViewGroup): Boolean {
        if (adView !is NativeAdView) {
            return false
        }
        val nativeAd = adInfo.getAd()
        if (nativeAd !is c_2) {
            return false
        }
        // Set the media view.
        val mediaView = adView.findViewById<FrameLayout>(R.id.ads_media_view_layout)
        // A new b_2 replaces whatever the media frame held and fills it both ways (-1 is
        // MATCH_PARENT), so a reused layout never keeps an earlier ad's media view.
        if (mediaView != null) {
            val nativeMediaView = b_2(adView.context)
            nativeMediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            mediaView.removeAllViews()
            mediaView.addView(nativeMediaView, ViewGroup.LayoutParams(-1, -1))
            adView.setMediaView(nativeMediaView)
        }

        // Register the remaining asset views.
        adView.setHeadlineView(adView.findViewById(R.id.ads_headline_text_view))
        adView.setBodyView(adView.findViewById(R.id.ads_body_text_view))
        adView.setCallToActionView(adView.findViewById(R.id.ads_call_to_action_button))
        adView.setIconView(adView.findViewById(R.id.ads_app_icon_image_view))
        adView.setAdvertiserView(adView.findViewById(R.id.ads_advertiser_text_view))
        // Each asset view found by id shows the ad's value when the matching getter is non-null
        // and is hidden otherwise. The casts require TextView, ImageView and RatingBar for these
        // ids, or a ClassCastException is thrown.
        val headlineView = adView.headlineView
        if (headlineView != null) {
            if (nativeAd.e() == null) {
                headlineView.visibility = View.GONE
            } else {
                headlineView.visibility = View.VISIBLE
                (headlineView as TextView).text = nativeAd.e()
            }
        }
        // Visibility here is set on the FrameLayout container, not the media view; INVISIBLE keeps
        // the container's space when g() is null.
        val nativeMediaView = adView.mediaView
        if (nativeMediaView != null) {
            if (nativeAd.g() != null) {
                if (mediaView != null) {
                    mediaView.setVisibility(View.VISIBLE)
                }
                nativeMediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                nativeMediaView.setMediaContent(nativeAd.g()!!)
            } else {
                if (mediaView != null) {
                    mediaView.setVisibility(View.INVISIBLE)
                }
            }
        }
        val bodyView = adView.bodyView
        if (bodyView != null) {
            if (nativeAd.c() == null) {
                bodyView.visibility = View.GONE
            } else {
                bodyView.visibility = View.VISIBLE
                (bodyView as TextView).text = nativeAd.c()
            }
        }
        val callToActionView = adView.callToActionView
        if (callToActionView != null) {
            // Call-to-action and advertiser hide with INVISIBLE and keep their space, while
            // headline, body, icon and rating use GONE and collapse.
            if (nativeAd.d() == null) {
                callToActionView.visibility = View.INVISIBLE
            } else {
                callToActionView.visibility = View.VISIBLE
                (callToActionView as TextView).text = nativeAd.d()
            }
        }
        val iconView = adView.iconView
        if (iconView != null) {
            val icon = nativeAd.f()
            val drawable = icon?.b
            // An icon object whose b field is null counts as missing, the same as a null f()
            // result.
            if (icon == null || drawable == null) {
                iconView.visibility = View.GONE
            } else {
                iconView.visibility = View.VISIBLE
                (iconView as ImageView).setImageDrawable(drawable)
            }
        }
        // No rating view is registered in this method, so this branch runs only if one was set on
        // adView before attachAd.
        val starRatingView = adView.starRatingView
        if (starRatingView != null) {
            if (nativeAd.i() == null) {
                starRatingView.visibility = View.GONE
            } else {
                starRatingView.visibility = View.VISIBLE
                (starRatingView as RatingBar).rating = nativeAd.i()!!.toFloat()
            }
        }
        val adChannelView = adView.advertiserView
        if (adChannelView != null) {
            if (nativeAd.b() == null) {
                adChannelView.visibility = View.INVISIBLE
            } else {
                adChannelView.visibility = View.VISIBLE
                (adChannelView as TextView).text = nativeAd.b()
            }
        }
        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd)
        return true
    }

    /**
     * The three tiers pass 6319, 6320 and 6318 as adType. ExitAdType and both MediumAdType classes
     * use the same triple.
     */
    override fun getPrimaryAdKey(context: Context, s: Int): String {
        return getAdsKey(context, s, 6319)
    }

    override fun getSecondaryAdKey(context: Context, s: Int): String {
        return getAdsKey(context, s, 6320)
    }

    override fun getTertiaryAdKey(context: Context, s: Int): String {
        return getAdsKey(context, s, 6318)
    }

    override fun clearContainer(layout: FrameLayout) {
    }

    override fun showAd(
        context: Context, scene: Int, viewGroup: ViewGroup,
        scenario: String, type: Int, count: Int, listener: AdsHelper.AdShowListener?
    ) {
    }

    override fun getTag(): String {
        return TAG
    }

    @JvmField val TAG: String = AdMobNativeProvider::class.java.simpleName
    /**
     * Asks the AdsApplication for the key of scene and adType. Returns an empty string when the
     * application context does not implement AdsApplication.
     */
    fun getAdsKey(context: Context, scene: Int, adType: Int): String {
        if (context.applicationContext is Application) {
            val application = context.applicationContext as Application
            if (application is AdsApplication) {
                return (application as AdsApplication).getAdsKey(scene, adType)
            }
        }
        return ""
    }


    /**
     * The listener is wrapped in NativeAdListenerWrapper and handed to the builder. loadFinish is
     * called only from LoadCallback.
     */
    override fun requestAd(
        context: Context, adContainer: ViewGroup?,
        adUnitId: String, adsCount: Int, scenario: String, flag: Int, requestCode: Int,
        listener: AdLoadCallback?, loadFinish: (String, Int) -> Unit
    ) {
        // A count of zero or less returns before any loader is built, so neither listener nor
        // loadFinish is ever called.
        if (adsCount <= 0) {
            return
        }
        // Counters shared with LoadCallback: index 0 counts e() calls, and index 1 holds the
        // remainder last passed by c(). A fresh array per request keeps counts from different
        // requests apart.
        val objects = arrayOf(0, 0)
        val videoOptionsBuilder = q_2.a_2()
        videoOptionsBuilder.a = true
        val videoOptions = q_2(videoOptionsBuilder)
        val clientFactory = o.f.b
        val adapterCreator = yz()
        val adLoaderBuilder = i_2(clientFactory, context, adUnitId, adapterCreator).d(context, false) as f0_2
        // Configure ad options here
        try {
            // Each builder step catches RemoteException and only logs it. A failed step leaves
            // that setting out, but the request still goes ahead.
            adLoaderBuilder.w0(os(4, false, -1, false, flag, m3_2(videoOptions), false, 2))
        } catch (e: RemoteException) {
            l80.h("Failed to specify native ad options", e)
        }
        val loadCallback = LoadCallback(objects, this, adsCount, loadFinish)
        try {
            adLoaderBuilder.E0(o3_2(loadCallback))
        } catch (e: RemoteException) {
            l80.h("Failed to set AdListener.", e)
        }
        val listenerWrapper = NativeAdListenerWrapper(listener)
        try {
            adLoaderBuilder.z3(n20(listenerWrapper))
        } catch (e: RemoteException) {
            l80.h("Failed to add google native ad listener", e)
        }
        // If building throws RemoteException, a d_2 made from w2_2(x2_2()) takes its place, so the
        // code below still has a loader to call.
        val adLoader: d_2 = try {
            d_2(context, adLoaderBuilder.a())
        } catch (e: RemoteException) {
            l80.e("Failed to build AdLoader.", e)
            d_2(context, w2_2(x2_2()))
        }
        // Stored before the load starts, because LoadCallback reads provider.adLoader rather than
        // a local reference.
        this.adLoader = adLoader
        val requestBuilder = f2_2()
        requestBuilder.d.add("YOUR_TEST_DEVICE_ID")
        val extras = Bundle()
        extras.putString("npa", "1")
        requestBuilder.b.putBundle(AdMobAdapter::class.java.name, extras)

        // Drop the test device when the extras ask for live ads on an emulator.
        if (AdMobAdapter::class.java == AdMobAdapter::class.java
            && extras.getBoolean("_emulatorLiveAds")
        ) {
            requestBuilder.d.remove("YOUR_TEST_DEVICE_ID")
        }
        val adRequest = g2_2(requestBuilder)
        val currentLoader = this.adLoader!!
        try {
            // A RemoteException here is only logged, so loadFinish is never called to report this
            // failure.
            currentLoader.c.b3(w3_2.a(currentLoader.b, adRequest), adsCount)
        } catch (e: RemoteException) {
            l80.e("Failed to load ads.", e)
        }
    }

    /**
     * Reports how many of adsCount ads were not returned, either once loading stops or on error.
     * The objects array is the only state it keeps across calls.
     */
    class LoadCallback(
        private val objects: Array<Int>,
        private val provider: AdMobNativeProvider,
        private val adsCount: Int,
        private val loadFinish: (String, Int) -> Unit
    ) :
        w8.c_2() {
        override fun e() {
            // Each call adds one to objects[0]. When f() is false, throws or there is no loader, a
            // positive adsCount - objects[0] is sent with an empty message. For example, with
            // adsCount 3, a first call with f() false sends loadFinish("", 2); by the third call
            // the remainder is 0 and nothing is sent.
            objects[0] = objects[0] + 1
            val adLoader = provider.adLoader
            var isLoading = false
            if (adLoader != null) {
                try {
                    isLoading = adLoader.c.f()
                } catch (e: RemoteException) {
                    l80.h("Failed to check if ad is loading.", e)
                    isLoading = false
                }
            }
            if (!isLoading) {
                // Once loading has stopped, report how many requested ads were not returned.
                val leastLoadCount = adsCount - objects[0]
                if (leastLoadCount > 0) {
                    loadFinish("", leastLoadCount)
                }
            }
        }

        /**
         * Does not add to objects[0]. It passes the error text with the remainder, so adsCount 3
         * after one e() call sends 2. Unlike e(), it calls loadFinish even when the remainder is
         * zero or negative.
         */
        override fun c(adError: j_2) {
            val leastLoadCount = adsCount - objects[0]
            objects[1] = leastLoadCount
            loadFinish(adError.toString(), objects[1])
        }

    }


}
