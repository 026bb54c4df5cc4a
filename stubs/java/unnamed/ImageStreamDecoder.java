package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.InputStream;

/**
 * Stand-in for the image loader library's stream decoder (its GIF path): decodes the first frame.
 */
public final class ImageStreamDecoder
{
    public ImageResult decodeStream(String key, Point size, InputStream in, BitmapFactory.Options options) throws Exception
    {
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        if (bitmap == null)
            throw new Exception("Bitmap failed to decode");
        return new ImageResult(key, options.outMimeType, new Bitmap[] { bitmap }, size);
    }
}
