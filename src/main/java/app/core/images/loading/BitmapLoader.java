package app.core.images.loading;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.core.io.StreamUtils;

import java.io.InputStream;

/**
 * Decodes images. load(stream).start() decodes a picture now, so a broken or missing one shows up
 * (as a NullPointerException) before it is needed.
 */
public class BitmapLoader
{
    private final InputStream stream;
    private Bitmap bitmap;

    private BitmapLoader(InputStream stream)
    {
        this.stream = stream;
    }

    /**
     * Gives null when the bytes are not a decodable image.
     */
    public static Bitmap decode(byte[] data)
    {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static BitmapLoader load(InputStream stream)
    {
        return new BitmapLoader(stream);
    }

    public Bitmap start()
    {
        // A failed read also ends here, since StreamUtils.read returns null then.
        bitmap = decode(StreamUtils.read(stream));
        if (bitmap == null) throw new NullPointerException("not an image");
        return bitmap;
    }
}
