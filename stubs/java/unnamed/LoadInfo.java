package unnamed;

/**
 * Stand-in for the image loader library's load result: where the bytes are (an HttpResponse or
 * a FileSource). The length, origin, headers and request it is given are not kept.
 */
public final class LoadInfo
{
    public final Object source;

    public LoadInfo(Object source, long length, int loadedFrom, HttpHeaders headers, ImageRequest request)
    {
        this.source = source;
    }
}
