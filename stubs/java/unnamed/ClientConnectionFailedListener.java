package unnamed;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' connection failure listener (see ApiClientImpl).
 */
public interface ClientConnectionFailedListener
{
    void onConnectionFailed(ConnectionResult result);
}
