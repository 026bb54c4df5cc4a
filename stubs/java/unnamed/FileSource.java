package unnamed;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Stand-in for the image loader library's local file source. Only file:// loads make one, and
 * the app makes none, so nothing is kept.
 */
public final class FileSource
{
    public FileSource(Executor server, File file)
    {
    }
}
