package app.video.player.cache

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource
import java.io.File

/**
 * The source of the player's videos, kept in a folder of the app's cache directory within the
 * given total and per-file sizes.
 */
class CacheDataSourceFactory(
    private val context: Context,
    private val maxCacheSize: Long,
    private val maxFileSize: Long,
    parentDir: String,
    dirName: String
) : DataSource.Factory {
    /**
     * mkdirs creates any missing parents and leaves an existing folder as it is.
     */
    private val cacheDir = File(parentDir, dirName).apply { mkdirs() }
}
