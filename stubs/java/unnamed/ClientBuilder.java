/*
 * Holds what an API client is built from; buildClientSettings gives only the scope set, not the
 * client settings object Play services builds.
 */
package unnamed;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play services' API client builder: what ApiClientImpl is built from.
 * Location is available through the platform LocationManager.
 */
public final class ClientBuilder
{
    public final Context context;
    public final Looper looper;
    public final LocationManager apiAvailability;
    public final List<ClientConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    public final List<ClientConnectionFailedListener> connectionFailedListeners = new ArrayList<>();
    public final Map<ApiDefinition, Object> apis = new HashMap<>();
    public final Set<String> scopes = new HashSet<>();
    public int autoManageId = -1;
    public int loaderId = -1;

    public ClientBuilder(Context context)
    {
        this.context = context;
        this.looper = context.getMainLooper();
        this.apiAvailability = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Set<String> buildClientSettings()
    {
        return scopes;
    }
}
