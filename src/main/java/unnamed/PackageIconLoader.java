/*
 * Loads application icons for package: URIs by queueing a PackageIconRunnable on the shared
 * executor.
 */
package unnamed;

import android.content.Context;

/**
 * The Class PackageIconLoader.
 */
public final class PackageIconLoader extends RequestHandler
{

    /* (non-Javadoc)
     * @see unnamed.RequestHandler#loadBitmap(android.content.Context, unnamed.CacheProvider, java.lang.String, java.lang.String, int, int, boolean)
     */
    @Override
    public final Loadable loadBitmap(Context processContext, CacheProvider context, String key, String uri, int reqWidth, int reqHeight, boolean allowGif)
    {
        // Null or non-package: URIs return null, so this loader declines them.
        if (uri == null || !uri.startsWith("package:")) {
            return null;
        }
        // The future is returned at once and completed later by the runnable with either the icon
        // or an error.
        LoadFuture future = new LoadFuture();
        CacheProvider.getExecutor().execute(new PackageIconRunnable(this, uri, context, key, future));
        return future;
    }

}
