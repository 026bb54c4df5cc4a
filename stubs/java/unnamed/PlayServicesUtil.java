package unnamed;

import android.content.Context;

/**
 * Stand-in for Google Play services' availability check: the stand-ins (GcmClient, the location
 * client) are always there, so it answers 0, "available".
 */
public final class PlayServicesUtil
{
    public static int checkAvailability(Context context)
    {
        // Google Play services answers nonzero when the services are missing or outdated, but this
        // stub always answers 0.
        return 0;
    }
}
