/*
 * Groups small static helpers for views, toasts, units, timers, store and URL intents, GIF loading
 * and wiping app data. clearAppCache does the most work: through deleteRecursive it deletes every
 * entry in the app's data folder except lib. It then clears the preference store and the saved
 * remotes and sets the remote-config fetch flag. The other helpers do not depend on each other.
 */
package app.tvremote;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

import app.remote.prefs.PrefsStore;
import app.remote.filter.RemoteRepository;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class UiUtils {


    public static int randomInt(int min, int max) {

        Random rand = new Random();

        // The bound is max + 1 - min so that both ends are included: min 3 and max 5 give
        // nextInt(3), which returns 0 to 2, plus 3, so 3 to 5; max below min gives a bound of zero
        // or less, which nextInt rejects with IllegalArgumentException.
        return rand.nextInt((max + 1 - min)) + min;
    }
    public static int getStatusBarHeight(Activity activity) {
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        // The result is the gap between the top of the visible frame and the top of the content
        // view, made positive by Math.abs; a frame top of 0 and a content top of 56 give 56.
        int titleBarHeight= contentViewTop - statusBarHeight;

        return Math.abs(titleBarHeight);
    }



    public static void clearAppCache(Context context) {

        // Deletes everything in the app data folder except the native libraries
        File cache = context.getCacheDir();
        // The parent of the cache directory is the app's data directory, so the cache's sibling
        // folders are deleted too.
        File appDir = new File(cache.getParent());
        if(appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteRecursive(new File(appDir, s));
                }
            }
        }

        PrefsStore.getInstance().clearPrefs();
        RemoteRepository.getInstance().clearSaved();
        // The flag is set after clearPrefs so that it survives the wipe.
        PrefsStore.getInstance().setFetchRemoteConfig(true);

    }


    public static float spToPx(float sp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float pxToSp(Context context, float px) {
        // Does the reverse of spToPx by dividing by scaledDensity; with a scaledDensity of 2, 32
        // px becomes 16 sp.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
    /**
     * Deletes the files and then the emptied directories. It returns false if any delete fails.
     */
    private static boolean deleteRecursive(File fileOrDirectory) {
        boolean deleted = true;
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                String[] children = fileOrDirectory.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                    if (!success) {
                        deleted = false;
                    }
                }
                // A directory is deleted after its children because a directory that is not empty
                // cannot be removed.
                if (!fileOrDirectory.delete()) {
                    deleted = false;
                }
            } else {
                deleted = fileOrDirectory.delete();
            }
        }
        return deleted;
    }

    public static void openStore(Activity context) {
        String url = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url)));
        } catch (ActivityNotFoundException anfe) {
            // When no app handles the market scheme, the same package id is opened as a web page
            // instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url)));
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, " " + text + " ", Toast.LENGTH_LONG).show();
    }

    public static void showToastResource(Context context, int text) {
        String message = context.getString(text);
        Toast.makeText(context, " " + message + " ", Toast.LENGTH_LONG).show();
    }


    public static void setVisible(View view, boolean isVisible) {
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        view.setVisibility(View.GONE);
    }

    public static CountDownTimer createCountdown(long ms, int interval, CountdownCallback callback) {
        // The timer comes back unstarted, so the caller must call start; ticks then arrive every
        // interval milliseconds with the time left.
        return new CountDownTimer(ms, interval) {
            @Override
            public void onTick(long l) {
               callback.onTick(l);

            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        };
    }

    public interface CountdownCallback {
        void onTick(long ms);

        void onFinish();
    }

    public static String formatTitle(@NotNull String title) {
        String words = title.replace('_', ' ').replace('-', ' ').toLowerCase();
        // Underscores and hyphens become spaces, and then only the first character is upper-cased:
        // "tv_remote-PRO" gives "Tv remote pro". The title must not be empty, because
        // substring(0,1) throws on an empty string.
        return words.substring(0,1).toUpperCase() + words.substring(1);
    }
    public static void openUrl(String url, Activity activity) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activity.startActivity(i);
    }

    public static void loadGif(String assestPath, GifImageView gifHolder, Activity context) {
        // A null holder makes this method do nothing, and a failed read leaves the holder's image
        // unchanged.
        if (gifHolder != null) {
            GifDrawable mAniDrawable;
            try {
                mAniDrawable = new GifDrawable(context.getAssets(), assestPath);
                gifHolder.setImageDrawable(mAniDrawable);
                mAniDrawable.start();
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
    }
}
