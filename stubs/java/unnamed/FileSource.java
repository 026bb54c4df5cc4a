package unnamed;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Stand-in for the image loader library's local file source.
 */
public final class FileSource
{
    public final File file;

    public FileSource(Executor server, File file)
    {
        this.file = file;
    }
}
