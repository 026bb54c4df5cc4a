package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Stand-in for the image loader library's disk cache: the downloaded pictures are the files of
 * cacheDir, the least recently used (oldest lastModified) going first when over the size limit.
 */
public final class CacheStore
{
    public final File cacheDir;
    public final SizeLimiter sizeLimiter = new SizeLimiter();

    CacheStore(File cacheDir)
    {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    /** Deletes each file; null is allowed. */
    public static void clearFiles(File[] files)
    {
        if (files == null)
            return;
        for (File file : files)
            file.delete();
    }

    /** Deletes the oldest files until the total is at most sizeLimiter.maxSize. */
    public void trim()
    {
        sizeLimiter.setMaxBytes(sizeLimiter.maxSize);
    }

    public final class SizeLimiter
    {
        /** No limit until the app sets one. */
        public long maxSize = Long.MAX_VALUE;

        /** Deletes the oldest files until the total is at most maxBytes; -1 deletes every one. */
        public synchronized void setMaxBytes(long maxBytes)
        {
            File[] files = cacheDir.listFiles();
            if (files == null)
                return;
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            long total = 0;
            for (File file : files)
                total += file.length();
            for (int i = 0; i < files.length && total > maxBytes; i++)
            {
                total -= files[i].length();
                files[i].delete();
            }
        }
    }
}
