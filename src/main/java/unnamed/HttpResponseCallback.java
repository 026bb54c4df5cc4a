/*
 * Turns an HTTP result into a LoadInfo for the wrapped ResultListener, recording where the
 * response was served from.
 */
package unnamed;

import android.text.TextUtils;

/**
 * The Class HttpResponseCallback.
 */
final class HttpResponseCallback implements HttpCallback
{
    
    /** The callback. */
    private ResultListener callback;
    
    /**
     * Instantiates a new http response callback.
     *
     * @param loader the loader
     * @param callback the callback
     */
    HttpResponseCallback(HttpImageLoader loader, ResultListener callback){
        this.callback = callback;
    }

    /* (non-Javadoc)
     * @see unnamed.HttpCallback#onResult(java.lang.Exception, unnamed.HttpResponse)
     */
    @Override
    public final void onResult(Exception e, HttpResponse response)
    {
        ImageRequest request = null;
        HttpHeaders headers = null;
        // Without a response, the length stays -1, the request and headers stay null and the
        // source stays network.
        long length = -1L;
        // 1 = cache, 2 = conditional cache, 3 = network
        int loadSource = 3;
        if (response != null)
        {
            request = response.getRequest();
            headers = response.getRawResponse().headers;
            length = response.getRawResponse().contentLength;
            // A header value of cache maps to 1 and conditional-cache to 2; any other value, or no
            // header, keeps 3.
            String servedFrom = response.getRawResponse().headers.get("X-Served-From");
            if (TextUtils.equals(servedFrom, "cache"))
            {
                loadSource = 1;
            }
            else if (TextUtils.equals(servedFrom, "conditional-cache"))
            {
                loadSource = 2;
            }
        }
        // The exception is passed on unchanged, even when a response is also present.
        callback.onCompleted(e, new LoadInfo(response, length, loadSource, headers, request));
    }
}
