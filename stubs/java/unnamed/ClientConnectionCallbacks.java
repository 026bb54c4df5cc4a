package unnamed;

import android.os.Bundle;

/**
 * Stand-in for Google Play services' client connection callbacks (see ApiClientImpl).
 */
public interface ClientConnectionCallbacks
{
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
}
