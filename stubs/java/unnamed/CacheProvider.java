package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

/**
 * Stand-in for the image loader library's entry point: with(view) or load(view), then
 * placeholder(id), error(id) and load(url) download the picture through HttpImageLoader into
 * the CacheStore folder, decode it with ImageDecodeRunnable and set it on the view on the main
 * thread. A null or failed URL shows the error drawable. One per application.
 */
public final class CacheProvider
{
    private static CacheProvider instance;
    /** The loader's work runs as AsyncTasks on their thread pool. */
    private static final Executor executor = task -> new AsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(Void... params)
        {
            task.run();
            return null;
        }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    public final Context appContext;
    public final RequestDispatcher dispatcher;
    public final BitmapLoader bitmapDecoder = new BitmapLoader();
    private final CacheStore store;
    private final HttpImageLoader httpLoader = new HttpImageLoader();
    private final ImageStreamDecoder streamDecoder = new ImageStreamDecoder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The last request made for each view, so that late results for a reused view are dropped. */
    private final Map<ImageView, Builder> requests = new WeakHashMap<>();

    private CacheProvider(Context appContext)
    {
        this.appContext = appContext;
        this.store = new CacheStore(new File(appContext.getCacheDir(), "images"));
        this.dispatcher = new RequestDispatcher(getExecutor(), store);
    }

    public static synchronized CacheProvider getInstance(Context context)
    {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext)
            instance = new CacheProvider(appContext);
        return instance;
    }

    public static Executor getExecutor()
    {
        return executor;
    }

    public static Builder with(ImageView view)
    {
        return getInstance(view.getContext()).new Builder(view);
    }

    public static Builder load(ImageView view)
    {
        return with(view);
    }

    public CacheStore getStore()
    {
        return store;
    }

    /** One request for one view; it hears first the download's LoadInfo, then the decode's ImageResult. */
    public final class Builder implements ResultListener<Object>
    {
        private final ImageView view;
        private int placeholderId;
        private int errorId;
        private String url;
        private int width;
        private int height;
        private Loadable loading;

        Builder(ImageView view)
        {
            this.view = view;
        }

        public Builder placeholder(int id)
        {
            placeholderId = id;
            return this;
        }

        public Builder error(int id)
        {
            errorId = id;
            return this;
        }

        /** Call on the main thread. A download still waiting for this view is cancelled. */
        public Loadable load(String url)
        {
            this.url = url;
            Builder previous = requests.put(view, this);
            if (previous != null && previous.loading != null)
                previous.loading.cancel();
            view.setImageResource(placeholderId);
            DisplayMetrics screen = appContext.getResources().getDisplayMetrics();
            width = view.getWidth() > 0 ? view.getWidth() : screen.widthPixels;
            height = view.getHeight() > 0 ? view.getHeight() : screen.heightPixels;
            loading = TextUtils.isEmpty(url) ? null : httpLoader.load(CacheProvider.this, new ImageRequest(url), this);
            if (loading == null)
                view.setImageResource(errorId);
            return loading;
        }

        @Override
        public void onCompleted(Exception e, Object result)
        {
            if (e == null && result instanceof LoadInfo)
            {
                LoadFuture<Object> decoding = new LoadFuture<>();
                decoding.setCallback(this);
                String file = ((HttpResponse) ((LoadInfo) result).source).bodyFile.toURI().toString();
                getExecutor().execute(new ImageDecodeRunnable(streamDecoder, decoding, file, CacheProvider.this, width, height, false, url));
                return;
            }
            mainHandler.post(() -> {
                if (requests.get(view) != this)
                    return;
                if (e == null)
                    view.setImageBitmap(((ImageResult) result).bitmaps[0]);
                else
                    view.setImageResource(errorId);
            });
        }
    }
}
