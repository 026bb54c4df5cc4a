package unnamed;

import android.content.Context;

/**
 * Stand-in for the image loader library's request handler: the base of the loaders that turn a
 * request into a running load. Each default declines with null.
 */
public class RequestHandler
{
    public Loadable load(CacheProvider context, ImageRequest request, ResultListener listener)
    {
        return null;
    }

    public Loadable loadBitmap(Context processContext, CacheProvider context, String key, String uri, int reqWidth, int reqHeight, boolean allowGif)
    {
        return null;
    }
}
