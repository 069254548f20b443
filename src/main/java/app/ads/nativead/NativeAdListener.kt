package app.ads.nativead

import com.google.android.gms.ads.AdListener

/**
 * Hears how a native ad load ended; a loaded ad itself reaches the NativeAdCallback.
 */
class NativeAdListener : AdListener() {
    /**
     * Only failures are handled: the error code goes to standard output.
     */
    override fun onAdFailedToLoad(errorCode: Int) {
        println("native ad failed to load: $errorCode")
    }
}
