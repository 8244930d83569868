package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for the location client's listener (see README): onLocationChanged for each update.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
