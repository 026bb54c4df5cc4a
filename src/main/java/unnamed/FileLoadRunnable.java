package unnamed;

import java.io.File;
import java.net.URI;

/**
 * The Class FileLoadRunnable.
 */
final class FileLoadRunnable implements Runnable
{
    
    /** The request. */
    private ImageRequest             request;
    
    /** The context. */
    private CacheProvider            context;
    
    /** The future. */
    private ImageFutureImpl          future;
    
    /** The listener. */
    private ResultListener listener;

    /**
     * Instantiates a new file load runnable.
     *
     * @param loader the loader
     * @param request the request
     * @param context the context
     * @param future the future
     * @param listener the listener
     */
    FileLoadRunnable(ImageStreamDecoder loader, ImageRequest request, CacheProvider context, ImageFutureImpl future, ResultListener listener)
    {
        this.request = request;
        this.context = context;
        this.future = future;
        this.listener = listener;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        // The request URI must be an absolute file URI for the File constructor.
        File file = new File(URI.create(request.getUri().toString()));
        FileSource fileSource = new FileSource(context.dispatcher.server, file);
        future.setComplete(null, fileSource);
        // The future completes before the listener is told. Length is cast to int, so sizes above
        // Integer.MAX_VALUE wrap, and a missing file reports 0.
        listener.onCompleted(null, new LoadInfo(fileSource, (int)file.length(), 1, null, request));
    }
}
