package com.google.android.gms.location;

/**
 * Stand-in for the location client's request (see README): a priority and an interval.
 */
public class LocationRequest {

    /** The highest accuracy, served by the GPS provider. */
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int priority = PRIORITY_HIGH_ACCURACY;
    long interval = 3600000L;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
