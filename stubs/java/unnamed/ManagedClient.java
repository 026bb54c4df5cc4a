package unnamed;

/**
 * Stand-in for Google Play services' auto-managed client entry (see ClientManagerFragment).
 */
public final class ManagedClient
{
    public ManagedClient(ClientManagerFragment manager, int clientId, ApiClient client, ClientConnectionFailedListener listener)
    {
    }
}
