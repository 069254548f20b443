/*
 * Builds an intent that opens an installed app by package name. If the package has no launch
 * intent, the intent opens the store page for that package instead.
 */
package app.tvremote

import android.content.Context
import android.content.Intent
import android.net.Uri

class IntentUtils {
    companion object{
        fun buildOpenAppIntent(context: Context, packageName: String): Intent? {
            var openAppIntent: Intent? = context.packageManager.getLaunchIntentForPackage(packageName)
            if (openAppIntent == null) {
                openAppIntent = Intent(Intent.ACTION_VIEW)
                openAppIntent.data = Uri.parse("market://details?id=$packageName")
            }
            // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity context.
            openAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return openAppIntent
        }
    }
}
