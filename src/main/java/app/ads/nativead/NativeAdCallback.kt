/*
 * Lets NativeAdLoader hand each loaded unified native ad onward.
 */
package app.ads.nativead

import com.google.android.gms.ads.formats.UnifiedNativeAd

interface NativeAdCallback {
    fun onNativeAdLoaded(ad: UnifiedNativeAd)
}
