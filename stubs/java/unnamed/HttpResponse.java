package unnamed;

import java.io.File;

/**
 * Stand-in for the image loader library's HTTP response: the request, its headers and length,
 * and the body as downloaded into the cache folder.
 */
public final class HttpResponse
{
    public final HttpHeaders headers;
    public final long contentLength;
    final File bodyFile;
    private final ImageRequest request;

    HttpResponse(ImageRequest request, HttpHeaders headers, long contentLength, File bodyFile)
    {
        this.request = request;
        this.headers = headers;
        this.contentLength = contentLength;
        this.bodyFile = bodyFile;
    }

    public ImageRequest getRequest()
    {
        return request;
    }

    /** The raw response is this same object. */
    public HttpResponse getRawResponse()
    {
        return this;
    }
}
