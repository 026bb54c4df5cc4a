package unnamed;

/**
 * Stand-in for the image loader library's completion callback: an error or a result.
 */
public interface ResultListener<T>
{
    void onCompleted(Exception e, T result);
}
