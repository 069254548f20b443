/*
 * Picks a random width and height for a remote, with the bounds read from MainActivityController's
 * settings on every call. On tablets the tv width and height ranges are used. On other devices the
 * ac ranges are used when remoteType equals the simple class name of ACRemoteObj, and the general
 * width and height ranges are used otherwise. The result is wrapped in the inner Size class, which
 * only stores the two numbers.
 */
package a.d.a.q.d.ads

import app.main.MainActivityController
import app.tvremote.UiUtils.randomInt
import com.welvazo.generalremotelib.remotes.types.ACRemoteObj
import com.welvazo.generalremotelib.remotes.types.TVRemoteObj

class RemoteSizeResolver {

    /**
     * remoteType is compared with a simple class name, so callers must pass a string such as
     * "ACRemoteObj", not a fully qualified name. On phones, any other string falls into the
     * general branch.
     */
    fun getSizeForRemote(remoteType: String, isTablet: Boolean): Size {
        return if (isTablet) {
            if (TVRemoteObj::class.java.simpleName == remoteType)
                Size(
                    randomInt(MainActivityController.getSettings().tvWidthMin(), MainActivityController.getSettings().tvWidthMax()),
                    randomInt(
                        MainActivityController.getSettings().tvHeightMin(),
                        MainActivityController.getSettings().tvHeightMax()
                    )

                ) else
                Size(
                    randomInt(MainActivityController.getSettings().tvWidthMin(), MainActivityController.getSettings().tvWidthMax()),
                    randomInt(
                        MainActivityController.getSettings().tvHeightMin(),
                        MainActivityController.getSettings().tvHeightMax()
                    )
                )
        } else {
            if (ACRemoteObj::class.java.simpleName == remoteType)
                Size(
                    randomInt(MainActivityController.getSettings().acWidthMin(), MainActivityController.getSettings().acWidthMax()),
                    randomInt(
                        MainActivityController.getSettings().acHeightMin(),
                        MainActivityController.getSettings().acHeightMax()
                    )

                ) else
                Size(
                    randomInt(MainActivityController.getSettings().widthMin(), MainActivityController.getSettings().widthMax()),
                    randomInt(
                        MainActivityController.getSettings().heightMin(),
                        MainActivityController.getSettings().heightMax()
                    )
                )
        }
    }

    /**
     * As an inner class, a Size can only be created through a RemoteSizeResolver instance; both
     * values are fixed at construction.
     */
    inner class Size(private val width: Int, private val height: Int) {
        fun getHeight(): Int {
            return height
        }

        fun getWidth(): Int {
            return width
        }

    }
}
