/*
 * Drives one ExoPlayer instance bound to a weakly held PlayerView, plus an optional poster image
 * and a progress spinner placed beside it in the view's parent. Callers run attachToView first,
 * which builds the player and the media cache, then setSize, then addOverlays, which sizes the
 * overlays from setSize, and then playVideo. playVideo shows the hidden overlays and prepares a
 * cached media source. When the player reaches the ready state, a main-thread step delayed by
 * readyDelayMs hands the player to the view, removes the overlays once and notifies the callback.
 * detachAndRelease ends the cycle.
 */
package app.video.player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import app.video.player.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.squareup.picasso.Picasso
import java.lang.ref.WeakReference

class PlayerController(private val context: Context, private val callback: PlayerCallback) {

    ///////////////////////////////////////////////////////////////////////////
    // Vars
    ///////////////////////////////////////////////////////////////////////////

    // general
    lateinit var player: SimpleExoPlayer
    private var repeatPending = false
    private var posterPending = false
    /**
     * True while the overlays exist but no ready step has removed them yet; addOverlays sets it
     * and the first ready step clears it.
     */
    private var spinnerHidden = false
    /**
     * Held weakly so the controller does not keep the view alive; only attachToView sets it, so
     * any read before that throws UninitializedPropertyAccessException.
     */
    lateinit var playerViewWR: WeakReference<PlayerView?>
    /**
     * Player view size in pixels, set by setSize and used to centre the overlays; zero until then.
     */
    private var width = 0
    private var height = 0
    private var posterWidth = 0
    private var posterHeight = 0
    /**
     * Delay between reaching STATE_READY and the step that shows the view and calls onReady.
     */
    private var readyDelayMs = 300L
    /**
     * Bound to the main looper, so the delayed ready step runs on the UI thread.
     */
    private var handler = Handler(Looper.getMainLooper())

    // ids
    private var spinnerViewId: Int? = null
    /**
     * Generated when the poster is created; stays null when addOverlays got no poster, which the
     * play and ready steps check first.
     */
    private var posterViewId: Int? = null
    private var loadingViewId: Int? = null
    private var frameViewId: Int? = null

    /**
     * Built by initCache; playVideo needs it, and attachToView calls initCache so it exists before
     * any video plays.
     */
    private lateinit var cacheDataSourceFactory: CacheDataSourceFactory


    ///////////////////////////////////////////////////////////////////////////
    // Init
    ///////////////////////////////////////////////////////////////////////////

    private fun createSpinner(): View {
        // A square spinner of side width/6 centred in the player area: for width 600 and height
        // 400 it is 100 px wide at x = 300 - 50 = 250, y = 200 - 50 = 150.
        val pb = ProgressBar(context)
        pb.layoutParams =
                ViewGroup.LayoutParams(
                        width / 6,
                        width / 6
                )
        pb.x = (width / 2).toFloat() - width / 12
        pb.y = (height / 2).toFloat() - width / 12

        // Later steps find this view in the parent by the generated id, to show it or remove it.
        spinnerViewId = ViewCompat.generateViewId()
        pb.id = spinnerViewId!!

        return pb
    }

    private fun createPosterView(posterResId: Int?, posterUrl: String?): View {
        val iv = ImageView(context)
        iv.alpha = 0.75f
        // A resource id wins over a URL when both are given; Picasso fills the image
        // asynchronously.
        if (posterResId != null) {
            Picasso.get().load(posterResId).into(iv)
        } else if (posterUrl != null) {
            Picasso.get().load(posterUrl).into(iv)
        }
        iv.layoutParams = ViewGroup.LayoutParams(posterWidth, posterHeight)
        // Centres the poster using integer halves: with width 600, height 400 and a 200x100
        // poster, x = 300 - 100 = 200 and y = 200 - 50 = 150.
        iv.x = (width / 2).toFloat() - posterWidth / 2
        iv.y = (height / 2).toFloat() - posterHeight / 2

        posterViewId = ViewCompat.generateViewId()
        iv.id = posterViewId!!
        return iv
    }


    ///////////////////////////////////////////////////////////////////////////
    // Api
    ///////////////////////////////////////////////////////////////////////////

    fun detachAndRelease() {
        // Detaches the view first so it does not keep drawing a player about to be released, and
        // drops a pending ready step, which would attach it again.
        handler.removeCallbacksAndMessages(null)
        playerViewWR.get()?.player = null
        stopPlayer()
        // After release this player cannot be used again; attachToView must run to create a new
        // one.
        releasePlayer()
    }

    fun releasePlayer(){
        player.release()
    }

    fun stopPlayer() {
        player.stop()
    }

    fun attachToView(view: PlayerView?, repeatMode: Int = Player.REPEAT_MODE_ALL) {
        playerViewWR = WeakReference(view)

        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

            player = ExoPlayerFactory.newSimpleInstance(context, trackSelector)
        player.repeatMode = repeatMode
            // Fires on every move into STATE_READY, including after rebuffering or a playWhenReady
            // change, so the ready step and onReady can run more than once.
            player.addListener(object : Player.DefaultEventListener() {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

                    when (playbackState) {
                        Player.STATE_READY -> {
                            handler.postDelayed({
                                // The view receives the player only here, after the delay; the !!
                                // throws if the view has been collected.
                                playerViewWR.get()!!.player = player
                                if (!player.playWhenReady) {
                                    if (repeatPending) {
                                        setViewVisibility(loadingViewId!!, View.VISIBLE)
                                    }
                                    if (posterPending) {
                                        setViewVisibility(frameViewId!!, View.VISIBLE)
                                    }
                                }

                                // Only the first ready step after addOverlays removes the spinner
                                // and poster; clearing the flag stops playVideo from later trying
                                // to show views that are gone.
                                if (spinnerHidden) {
                                    removeViewById(spinnerViewId!!)
                                    if (posterViewId != null) {
                                        removeViewById(posterViewId!!)
                                    }
                                    playerViewWR.get()!!.visibility = View.VISIBLE
                                    spinnerHidden = false
                                }
                                // Runs even when no overlays were added, so the view is still made
                                // visible in that case.
                                playerViewWR.get()!!.visibility = View.VISIBLE
                                callback.onReady()
                            }, readyDelayMs)
                        }
                    }
                }
            })

        DefaultDataSourceFactory(
            context,
            Util.getUserAgent(context, context.packageName),
            bandwidthMeter
        )

        // Sets up the cache with its defaults; to use other limits, call initCache again before
        // playVideo.
        initCache()
    }

    fun setSize(width: Int,
                height: Int,
                posterWidth: Int,
                posterHeight: Int ){
        // The fields are stored before the view is read, so an early call still keeps the sizes;
        // the missing lateinit from skipping attachToView is rethrown as a RuntimeException.
        try {
            this.width = width
            this.height = height
            this.posterWidth = posterWidth
            this.posterHeight = posterHeight

            playerViewWR.get()!!.layoutParams.width = width
            playerViewWR.get()!!.layoutParams.height = height
        } catch (e:UninitializedPropertyAccessException){
            throw RuntimeException("Call setPlayer() first!: ${e.message}")
        }

    }

    fun addOverlays(posterResId: Int? = null, posterUrl: String? = null) {
        // The overlays go into the player view's parent, so that parent must be a ViewGroup; they
        // start GONE until playVideo shows them.
        val parent = playerViewWR.get()!!.parent as ViewGroup
        if (posterResId != null || posterUrl != null) {
            parent.addView(createPosterView(posterResId, posterUrl))
            setViewVisibility(posterViewId!!, View.GONE)
        }
        parent.addView(createSpinner())
        setViewVisibility(spinnerViewId!!, View.GONE)
        // Marks the overlays as added but hidden, which both playVideo and the ready step check.
        spinnerHidden = true
    }

    fun playVideo(videoSrc: String, secondSrc: String? = null, playWhenReady: Boolean = true) {
        // Shows the overlays only if they were added and no ready step has removed them yet.
        if (spinnerHidden) {
            setViewVisibility(spinnerViewId!!, View.VISIBLE)
            if (posterViewId != null) {
                setViewVisibility(posterViewId!!, View.VISIBLE)
            }
        }
        // When false, the player still prepares and reaches READY but does not start playback.
        player.playWhenReady = playWhenReady
        val videoSource =
                ExtractorMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.parse(videoSrc))
        if (secondSrc != null) {
            val videoSource2 =
                    ExtractorMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.parse(secondSrc))
            // MergingMediaSource plays both sources together and combines their tracks, for
            // example video from one and audio from the other.
            val mergedSource = MergingMediaSource(videoSource, videoSource2)
            player.prepare(mergedSource)
        } else {
            player.prepare(videoSource)
        }
    }

    /**
     * Defaults give 100 * 1024 * 1024 = 104,857,600 bytes for both cacheMaxSize and
     * cacheMaxFileSize, with directory name media under context.cacheDir.
     */
    fun initCache(
            cacheMaxSize: Long = 100 * 1024 * 1024,
            cacheMaxFileSize: Long = 100 * 1024 * 1024,
            cacheDirName: String = "media"
    ) {
        // cache
        val cacheFileParent = context.cacheDir.toString()
        // Replaces any earlier factory; only media sources created after this call use the new
        // one.
        cacheDataSourceFactory = CacheDataSourceFactory(
                context,
                cacheMaxSize,
                cacheMaxFileSize,
                cacheFileParent,
                cacheDirName
        )
    }


    ///////////////////////////////////////////////////////////////////////////
    // Misc
    ///////////////////////////////////////////////////////////////////////////

    private fun setViewVisibility(viewId: Int, visibility: Int) {
        // Does nothing once the weak view is cleared; the !! throws if no view with this id is in
        // the parent.
        playerViewWR.get()?.let {
            val parent = it.parent as ViewGroup
            val view = parent.findViewById<View>(viewId)!!
            view.visibility = visibility
        }
    }

    private fun removeViewById(viewId: Int) {
        // Also does nothing when the weak view is gone; the target is looked up in, and removed
        // from, the player view's parent.
        playerViewWR.get()?.let {
            val parent = it.parent as ViewGroup
            parent.removeView(parent.findViewById(viewId))
        }
    }
}
