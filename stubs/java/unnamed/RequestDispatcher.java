/*
 * Each request blocks an executor thread on an HttpURLConnection, which follows same-protocol
 * redirects itself, so redirectCount is unused; a cached file comes back with a made-up
 * X-Served-From header and no network call.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Stand-in for the image loader library's HTTP client: on its executor, it serves a URL from
 * the cache folder when its file is there, else downloads it into that folder (to the address
 * of server.url when set, as HttpClient does).
 */
public final class RequestDispatcher
{
    public final Executor server;
    private final CacheStore store;

    RequestDispatcher(Executor server, CacheStore store)
    {
        this.server = server;
        this.store = store;
    }

    /** Redirects are followed by the connection itself. */
    public void execute(final ImageRequest request, int redirectCount, final HttpJob job, final HttpCallback cb)
    {
        server.execute(() -> {
            if (job.isCancelled())
                return;
            HttpResponse response = null;
            Exception error = null;
            try
            {
                response = fetch(request);
            }
            catch (Exception e)
            {
                error = e;
            }
            job.setComplete(error, response);
            cb.onResult(error, response);
        });
    }

    private HttpResponse fetch(ImageRequest request) throws Exception
    {
        String url = request.getUri().toString();
        File file = new File(store.cacheDir, new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16));
        if (file.exists())
        {
            file.setLastModified(System.currentTimeMillis());
            Map<String, List<String>> fields = Collections.singletonMap("X-Served-From", Collections.singletonList("cache"));
            return new HttpResponse(request, new HttpHeaders(fields), file.length(), file);
        }
        HttpURLConnection conn = (HttpURLConnection) HttpClient.toServerUrl(url).openConnection();
        try
        {
            // Any status but 200 fails the request, with no retry or redirect counting of its own.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            File tmp = File.createTempFile("download", null, store.cacheDir);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp))
            {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            }
            if (!tmp.renameTo(file))
                throw new IOException("Could not store " + url);
            store.trim();
            return new HttpResponse(request, new HttpHeaders(conn.getHeaderFields()), file.length(), file);
        }
        finally
        {
            conn.disconnect();
        }
    }
}
