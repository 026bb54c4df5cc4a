package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' location request: the priority and, in g (set by
 * setNumUpdates), how many updates to deliver before they stop.
 */
public final class LocationRequest
{
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    public int priority;
    public int g = Integer.MAX_VALUE;

    public LocationRequest setPriority(int priority)
    {
        this.priority = priority;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates)
    {
        this.g = numUpdates;
        return this;
    }
}
