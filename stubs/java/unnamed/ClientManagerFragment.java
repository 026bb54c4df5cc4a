package unnamed;

import android.app.Activity;
import android.util.SparseArray;

/**
 * Stand-in for Google Play services' holder of auto-managed clients, which connect while it is
 * started. The app never asks for auto-management (ClientBuilder.autoManageId stays -1).
 */
public final class ClientManagerFragment
{
    public final SparseArray<ManagedClient> managedClients = new SparseArray<>();
    public boolean started;
    public boolean stopped;

    public static ClientManagerFragment obtain(Activity activity)
    {
        return new ClientManagerFragment();
    }
}
