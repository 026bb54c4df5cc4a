package unnamed;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;

import java.net.URI;

/**
 * The Class PackageIconRunnable.
 */
final class PackageIconRunnable implements Runnable
{
    
    /** The package: URI. */
    private String    uri;
    
    /** The context. */
    private CacheProvider      context;
    
    /** The key. */
    private String    key;
    
    /** The future. */
    private LoadFuture future;
    
    /**
     * Instantiates a new package icon runnable.
     *
     * @param loader the loader
     * @param uri the package: URI
     * @param context the context
     * @param key the key
     * @param future the future
     */
    PackageIconRunnable(PackageIconLoader loader, String uri, CacheProvider context, String key, LoadFuture future)
    {
        this.uri = uri;
        this.context = context;
        this.key = key;
        this.future = future;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        try
        {
            String packageName = URI.create(uri).getHost();
            PackageManager pm = context.appContext.getPackageManager();
            // The icon must be a BitmapDrawable. Other drawable types throw ClassCastException and
            // an unknown package throws NameNotFoundException; both are caught below and complete
            // the future with the error.
            Bitmap b = ((BitmapDrawable)pm.getPackageInfo(packageName, 0)
                    .applicationInfo.loadIcon(pm)).getBitmap();
            if (b == null) {
                throw new Exception("package icon failed to load");
            }
            // No MIME type is recorded for icons, and the size is taken from the bitmap itself.
            ImageResult result = new ImageResult(key, null, new Bitmap[] { b }, new Point(b.getWidth(), b.getHeight()));
            // 1 is the same source code as a cache hit
            result.loadedFrom = 1;
            future.setComplete(null, result);
        }
        catch (Exception ex)
        {
            future.setComplete(ex, null);
        }
    }

}
