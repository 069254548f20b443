/*
 * Reads the app's bundled assets. listAssetNames returns the entries of an asset folder with their
 * last extension removed, and openThumbnail opens a brand's PNG under remotes only when the stream
 * reports readable bytes.
 */
package app.tvremote;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class AssetUtils {


    public static ArrayList<String> listAssetNames(Context context, String path) {
        String[] files = null;
        try {
            files = context.getAssets().list(path);

            for (int i = 0; i < files.length; i++) {
                // Only the last extension is removed, so "a.b.png" becomes "a.b".
                files[i] = stripExtension(files[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed listing gives null, not an empty list.
            return null;
        }

        return new ArrayList<>(Arrays.asList(files));
    }

    /**
     * A name without a dot (a subfolder, say) is kept as it is.
     */
    private static String stripExtension(String file) {
        int dot = file.lastIndexOf(".");
        return dot < 0 ? file : file.substring(0, dot);
    }

    public static InputStream openThumbnail(Activity context, String brand) {
        AssetManager assets = context.getAssets();
        InputStream ims = null;
        try {
            ims = assets.open("remotes/" + brand + ".png");
            // A stream with zero available bytes is closed, and null is returned.
            if (ims.available() > 0) {
                return ims;
            }
            ims.close();
        } catch (IOException ex) {
            // A missing asset gives null as an empty one does.
            ex.printStackTrace();
        }
        return null;
    }
}
