package unnamed;

/**
 * Stand-in for Google Play services' API client, here a location client over the platform
 * LocationManager (ApiClientImpl).
 */
public interface ApiClient
{
    void connect();

    void disconnect();

    boolean isConnected();

    boolean isConnecting();
}
