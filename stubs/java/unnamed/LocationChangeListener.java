package unnamed;

import android.location.Location;

/**
 * Stand-in for Google Play services' location listener (see LocationApis).
 */
public interface LocationChangeListener
{
    void onLocationChanged(Location location);
}
