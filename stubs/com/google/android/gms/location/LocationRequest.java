package com.google.android.gms.location;

/**
 * Stand-in for the location client's request (see README): a priority and an interval.
 */
public class LocationRequest {

    /** 100 is the highest accuracy, served by the GPS provider. */
    int priority = 100;
    long interval = 3600000L;

    public static LocationRequest a() {
        return new LocationRequest();
    }

    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest a(long interval) {
        this.interval = interval;
        return this;
    }
}
