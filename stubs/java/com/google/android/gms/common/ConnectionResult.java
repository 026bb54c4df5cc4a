package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services' connection failure (members under the names the app
 * calls): a() tells whether a resolution can be started, a(activity, requestCode) starts it.
 */
public final class ConnectionResult
{
    private final PendingIntent resolution;

    public ConnectionResult(PendingIntent resolution)
    {
        this.resolution = resolution;
    }

    public boolean a()
    {
        return resolution != null;
    }

    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException
    {
        if (a())
            activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
