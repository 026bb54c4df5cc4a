/*
 * Handles http and https image requests by running an HttpJob on the cache provider's dispatcher
 * and returning that job as the Loadable.
 */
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
        // Any scheme not starting with http, such as file or content, gets null and is not loaded
        // here.
        if (!request.getUri().getScheme().startsWith("http")) {
            return null;
        }
        RequestDispatcher dispatcher = context.dispatcher;
        HttpResponseCallback callback = new HttpResponseCallback(this, listener);
        HttpJob job = new HttpJob(dispatcher);
        dispatcher.execute(request, 0, job, callback);
        return job;
    }

}
