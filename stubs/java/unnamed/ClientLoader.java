package unnamed;

import android.content.Context;
import android.support.v4.content.Loader;

/**
 * Stand-in for Google Play services' loader that keeps a client across configuration changes
 * and connects it when started (see ClientLoaderFragment).
 */
public final class ClientLoader extends Loader<ApiClient>
{
    public final ApiClient client;

    public ClientLoader(Context context, ApiClient client)
    {
        super(context);
        this.client = client;
    }

    @Override
    protected void onStartLoading()
    {
        client.connect();
        deliverResult(client);
    }
}
