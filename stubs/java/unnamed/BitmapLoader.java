package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Stand-in for the image loader library's bitmap decoder: sizes the decode to the view, then
 * decodes the file.
 */
public final class BitmapLoader
{
    /** Reads the bounds and halves the size while it stays at least reqWidth x reqHeight (0 or less: no limit). */
    public BitmapFactory.Options prepareOptions(File file, int reqWidth, int reqHeight)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0)
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight)
                sample *= 2;
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return options;
    }

    public static Bitmap loadBitmap(File file, BitmapFactory.Options options)
    {
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
