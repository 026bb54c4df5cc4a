package unnamed;

/**
 * Stand-in for the image loader library's running HTTP request; RequestDispatcher skips it once
 * cancelled.
 */
public final class HttpJob extends LoadFuture<HttpResponse>
{
    public HttpJob(RequestDispatcher dispatcher)
    {
    }
}
