package unnamed;

/**
 * Stand-in for Google Play services' loader-managed client entry (see ClientLoaderFragment).
 */
public final class ClientInfo
{
    public final ApiClient client;

    public ClientInfo(ApiClient client, ClientConnectionFailedListener listener)
    {
        this.client = client;
    }
}
