package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * Stand-in for the image loader library's decoded image.
 */
public final class ImageResult
{
    public final Bitmap[] bitmaps;
    public int loadedFrom;

    public ImageResult(String key, String mimeType, Bitmap[] bitmaps, Point originalSize)
    {
        this.bitmaps = bitmaps;
    }
}
