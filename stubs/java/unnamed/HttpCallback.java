package unnamed;

/**
 * Stand-in for the image loader library's HTTP completion callback.
 */
public interface HttpCallback
{
    void onResult(Exception e, HttpResponse response);
}
