package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;

/**
 * The Class ImageDecodeRunnable.
 */
final class ImageDecodeRunnable implements Runnable
{
    
    /** The loader. */
    private ImageStreamDecoder loader;
    
    /** The future. */
    private LoadFuture        future;
    
    /** The uri. */
    private String            uri;
    
    /** The context. */
    private CacheProvider      context;
    
    /** The req width. */
    private int               reqWidth;
    
    /** The req height. */
    private int               reqHeight;
    
    /** The allow gif. */
    private boolean           allowGif;
    
    /** The key. */
    private String            key;
    
    /**
     * Instantiates a new image decode runnable.
     *
     * @param loader the loader
     * @param future the future
     * @param uri the uri
     * @param context the context
     * @param reqWidth the req width
     * @param reqHeight the req height
     * @param allowGif the allow gif
     * @param key the key
     */
    ImageDecodeRunnable(ImageStreamDecoder loader, LoadFuture future, String uri, CacheProvider context, int reqWidth, int reqHeight, boolean allowGif, String key){
        this.loader = loader;
        this.future = future;
        this.uri = uri;
        this.context = context;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.allowGif = allowGif;
        this.key = key;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        // A future cancelled before the work starts is returned from without being completed.
        if (future.isCancelled())
            return;
        try
        {
            // The uri must be an absolute file URI. Bad syntax or another scheme throws here, and
            // the catch below completes the future with that error.
            File file = new File(URI.create(uri));
            BitmapFactory.Options options = context.bitmapDecoder.prepareOptions(file, reqWidth, reqHeight);
            // The size comes from the bounds prepareOptions filled in, not from the decoded
            // bitmap.
            Point size = new Point(options.outWidth, options.outHeight);
            ImageResult result;
            // The GIF path is taken only when GIFs are allowed and the MIME type is exactly
            // "image/gif". The stream is closed in finally even if decoding throws.
            if (allowGif && TextUtils.equals("image/gif", options.outMimeType))
            {
                FileInputStream fin = new FileInputStream(file);
                try
                {
                    result = loader.decodeStream(key, size, fin, options);
                }
                finally
                {
                    NetworkUtils.closeQuietly(fin);
                }
            }
            else
            {
                Bitmap bitmap = BitmapLoader.loadBitmap(file, options);
                // A null bitmap is turned into an exception so the future completes with an error
                // rather than an empty result.
                if (bitmap == null)
                    throw new Exception("Bitmap failed to load");
                result = new ImageResult(key, options.outMimeType, new Bitmap[] { bitmap }, size);
            }
            // 1 is the same source code as a cache hit
            result.loadedFrom = 1;
            future.setComplete(null, result);
        }
        catch (OutOfMemoryError e)
        {
            // OutOfMemoryError is not an Exception, so it needs its own catch. It is wrapped so
            // the future still completes.
            future.setComplete(new Exception(e), null);
        }
        catch (Exception ex)
        {
            future.setComplete(ex, null);
        }
    }
}
