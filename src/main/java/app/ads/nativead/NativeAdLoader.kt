/*
 * Requests Google native ads and passes each loaded ad to the NativeAdCallback given at
 * construction. Callers go through loadAdIfStale, which throttles requests by the time of the last
 * one. The AdLoader is built on the first request and reused afterwards.
 */
package app.ads.nativead

import android.content.Context
import appinfo.AppInfo
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd

class NativeAdLoader(private val callback: NativeAdCallback) {

    private var adLoader: AdLoader? = null

    /**
     * Holds the milliseconds of the last request; starting at 0 makes the first loadAdIfStale call
     * load.
     */
    private var lastLoadTime: Long = 0


    private fun loadAd(context: Context) {
        if (adLoader == null) {
            buildAdLoader(context)
        }
        adLoader!!.loadAd(AdRequest.Builder().build())
        // The time is stamped when the request is sent, not when an ad arrives, so a failed
        // request still delays the next one.
        lastLoadTime = System.currentTimeMillis()
    }

    fun loadAdIfStale(context: Context, seconds: Int) {
        // Loads only when more than the given seconds have passed. With seconds = 30 and a last
        // load at 100000 ms, a call at 125000 skips (95000 is not greater) and one at 131000
        // loads.
        if (System.currentTimeMillis() - 1000 * seconds > lastLoadTime) {
            loadAd(context)
        }
    }


    private fun buildAdLoader(context: Context) {
        // The ad unit id comes from the string resource AppInfo.nativeAdId.
        val adBuilder = AdLoader.Builder(context, context.resources.getString(AppInfo.nativeAdId))
        adBuilder
            .forUnifiedNativeAd { ad ->
                println("native content ad loaded")
                callback.onNativeAdLoaded(ad)
            }
            .withAdListener(NativeAdListener())
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setRequestMultipleImages(false)
                    .setImageOrientation(1).build()
            )
        adLoader = adBuilder.build()
    }
}
