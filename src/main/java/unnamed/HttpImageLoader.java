package unnamed;

/**
 * The Class HttpImageLoader.
 */
public final class HttpImageLoader extends RequestHandler
{
    
    /* (non-Javadoc)
     * @see unnamed.RequestHandler#load(unnamed.CacheProvider, unnamed.ImageRequest, unnamed.ResultListener)
     */
    @Override
    public final Loadable load(CacheProvider context, ImageRequest request, ResultListener listener)
    {
        // Any scheme starting with "http" (http, https) is handled. Others get null, meaning this
        // loader declines the request.
        if (!request.getUri().getScheme().startsWith("http")) {
            return null;
        }
        RequestDispatcher service = context.dispatcher;
        HttpResponseCallback cb = new HttpResponseCallback(this, listener);
        HttpJob callback = new HttpJob(service, (byte) 0);
        service.execute(request, 0, callback, cb);
        return callback;
    }

}
