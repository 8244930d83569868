package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for the location client's listener (see README): a(Location) for each update.
 */
public interface f {
    void a(Location location);
}
