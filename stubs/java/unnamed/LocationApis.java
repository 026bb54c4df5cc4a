package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.google.android.gms.location.LocationRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' location API, over the platform LocationManager of the
 * client (ApiClientImpl). Updates arrive on the client's looper.
 */
public final class LocationApis
{
    public static final ApiDefinition api = new ApiDefinition();
    public static final FusedLocationApi fusedLocationApi = new FusedLocationApi();

    public static final class FusedLocationApi
    {
        private final Map<LocationChangeListener, LocationListener> listeners = new HashMap<>();

        /** The newest last known fix of the network and GPS providers, or null. */
        public Location getLastLocation(ApiClient client)
        {
            LocationManager manager = ((ApiClientImpl) client).locationManager;
            Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // The newer fix wins here even when it is less accurate, whereas Google Play services
            // chooses its fused location itself.
            return network == null || (gps != null && gps.getTime() > network.getTime()) ? gps : network;
        }

        /** Updates stop after request.getNumUpdates() of them. */
        public synchronized void requestLocationUpdates(final ApiClient client, LocationRequest request, final LocationChangeListener listener)
        {
            ApiClientImpl impl = (ApiClientImpl) client;
            // No-power requests still get a provider of their own here, whereas Google Play
            // services gives them only fixes that other clients asked for.
            String provider = impl.provider(request.getPriority() == LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            if (provider == null)
                return;
            removeLocationUpdates(client, listener);
            final int updates = request.getNumUpdates();
            LocationListener platformListener = new LocationListener() {
                private int delivered;

                @Override
                public void onLocationChanged(Location location)
                {
                    if (++delivered >= updates)
                        removeLocationUpdates(client, listener);
                    listener.onLocationChanged(location);
                }
            };
            listeners.put(listener, platformListener);
            // Zero time and zero distance ignore the request's interval, which Google Play
            // services honours.
            impl.locationManager.requestLocationUpdates(provider, 0L, 0f, platformListener, impl.looper);
        }

        public synchronized void removeLocationUpdates(ApiClient client, LocationChangeListener listener)
        {
            LocationListener platformListener = listeners.remove(listener);
            if (platformListener != null)
                ((ApiClientImpl) client).locationManager.removeUpdates(platformListener);
        }
    }
}
