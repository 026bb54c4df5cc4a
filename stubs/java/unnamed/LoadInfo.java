package unnamed;

/**
 * Stand-in for the image loader library's load result: where the bytes are (an HttpResponse or
 * a FileSource), their length, where they came from (1 cache, 2 conditional cache, 3 network),
 * and the response headers and request.
 */
public final class LoadInfo
{
    public final Object source;
    public final long length;
    public final int loadedFrom;
    public final HttpHeaders headers;
    public final ImageRequest request;

    public LoadInfo(Object source, long length, int loadedFrom, HttpHeaders headers, ImageRequest request)
    {
        this.source = source;
        this.length = length;
        this.loadedFrom = loadedFrom;
        this.headers = headers;
        this.request = request;
    }
}
