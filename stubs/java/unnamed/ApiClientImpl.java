package unnamed;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play services' API client, over the platform LocationManager: connect()
 * reports onConnected on the looper when the network or GPS provider is enabled, else
 * onConnectionFailed with no resolution.
 */
public final class ApiClientImpl implements ApiClient
{
    final LocationManager locationManager;
    final Looper looper;
    private final List<ClientConnectionCallbacks> callbacks;
    private final List<ClientConnectionFailedListener> failedListeners;
    private boolean connecting;
    private boolean connected;

    public ApiClientImpl(Context context, Looper looper, Set<String> settings, LocationManager locationManager,
            Map<ApiDefinition, Object> apis, List<ClientConnectionCallbacks> callbacks,
            List<ClientConnectionFailedListener> failedListeners, int autoManageId, int loaderId)
    {
        this.locationManager = locationManager;
        this.looper = looper;
        this.callbacks = callbacks;
        this.failedListeners = failedListeners;
    }

    /** The enabled provider to use, the network first for balanced power, GPS first otherwise; null when none is. */
    String provider(boolean networkFirst)
    {
        String first = networkFirst ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        String second = networkFirst ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        return locationManager.isProviderEnabled(first) ? first
                : locationManager.isProviderEnabled(second) ? second : null;
    }

    /**
     * In this class, success depends only on whether the network or GPS location provider is
     * enabled when the posted task runs. The real Play services client instead connects to the
     * Google Play services app.
     */
    public void connect()
    {
        if (connecting || connected)
            return;
        connecting = true;
        new Handler(looper).post(() -> {
            if (!connecting)
                return;
            connecting = false;
            if (provider(true) == null)
            {
                for (ClientConnectionFailedListener listener : failedListeners)
                    listener.onConnectionFailed(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
                return;
            }
            connected = true;
            for (ClientConnectionCallbacks callback : callbacks)
                callback.onConnected(null);
        });
    }

    public void disconnect()
    {
        connecting = false;
        connected = false;
    }

    public boolean isConnected()
    {
        return connected;
    }

    public boolean isConnecting()
    {
        return connecting;
    }
}
