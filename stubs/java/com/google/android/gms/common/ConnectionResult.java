package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services' connection failure: hasResolution() tells whether a
 * resolution can be started, startResolutionForResult(activity, requestCode) starts it.
 */
public final class ConnectionResult
{
    private final PendingIntent resolution;

    public ConnectionResult(PendingIntent resolution)
    {
        this.resolution = resolution;
    }

    public boolean hasResolution()
    {
        return resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException
    {
        if (hasResolution())
            activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
