package unnamed;

import android.net.Uri;

/**
 * Stand-in for the image loader library's request: the picture's URL. Uri.parse keeps picture
 * file names that are appended to it unencoded.
 */
public final class ImageRequest
{
    private final Uri uri;

    ImageRequest(String url)
    {
        this.uri = Uri.parse(url);
    }

    public Uri getUri()
    {
        return uri;
    }
}
