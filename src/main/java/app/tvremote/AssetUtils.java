package app.tvremote;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class AssetUtils {


    /**
     * Returns asset names with their extensions stripped. If listing fails it returns null, so
     * callers must check for null.
     */
    public static ArrayList<String> listAssetNames(Context context, String path) {
        String[] files = null;
        try {
            files = context.getAssets().list(path);

            for (int i = 0; i < files.length; i++) {
                files[i] = stripExtension(files[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return new ArrayList<>(Arrays.asList(files));
    }

    /**
     * Throws StringIndexOutOfBoundsException for a name without a dot, because lastIndexOf returns
     * -1.
     */
    private static String stripExtension(String file) {
        return file.substring(0, file.lastIndexOf("."));
    }

    /**
     * Returns the PNG stream when it reports available bytes, and null when it is empty.
     */
    public static InputStream openThumbnail(Activity context, String brand) {
        AssetManager assets = context.getAssets();
        InputStream ims = null;
        try {
            ims = assets.open("remotes/" + brand + ".png");
            int y = ims.available();

            if (y > 0) {
                return ims;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // If open itself failed, ims is still null here.
            return new BufferedInputStream(ims);
        }
        return null;
    }
}
