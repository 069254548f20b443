/*
 * Holds one bitmap between load and into. into only calls setImageBitmap, without decoding,
 * caching or scaling, and one loader can fill several views.
 */
package app.core.images.loading;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a decoded bitmap into an image view: ImageLoader.load(bitmap).into(view).
 */
public class ImageLoader
{
    private final Bitmap bitmap;

    private ImageLoader(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public static ImageLoader load(Bitmap bitmap)
    {
        return new ImageLoader(bitmap);
    }

    public void into(ImageView view)
    {
        view.setImageBitmap(bitmap);
    }
}
