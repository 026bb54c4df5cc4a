package unnamed;

/**
 * Stand-in for the image loader library's future: completes once, unless cancelled first, and
 * then tells its callback.
 */
public class LoadFuture<T> implements Loadable
{
    private boolean cancelled;
    private boolean done;
    private ResultListener<T> callback;

    public synchronized boolean cancel()
    {
        if (done)
            return false;
        cancelled = true;
        return true;
    }

    public synchronized boolean isCancelled()
    {
        return cancelled;
    }

    /** Set before the work starts. */
    public void setCallback(ResultListener<T> callback)
    {
        this.callback = callback;
    }

    public boolean setComplete(Exception e, T result)
    {
        synchronized (this)
        {
            if (done || cancelled)
                return false;
            done = true;
        }
        if (callback != null)
            callback.onCompleted(e, result);
        return true;
    }
}
