/*
 * Routes location requests to the platform LocationManager, keeping one registration per listener
 * until it is removed or its client disconnects.
 */
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the location client's services (see README). API is handed to the client's
 * builder; FusedLocationApi requests and removes updates, handing on to the platform's LocationManager.
 */
public final class LocationServices {

    public static final LocationServices API = new LocationServices();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    /** Updates for a listener; a new request for the same listener replaces the one before. */
    public static final class FusedLocationProviderApi {

        private final Map<LocationListener, Registration> registrations = new HashMap<>();

        private FusedLocationProviderApi() {
        }

        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                LocationListener listener) {
            Registration registration = registrations.get(listener);
            if (registration == null) {
                registration = new Registration(listener);
                registrations.put(listener, registration);
            } else {
                registration.client.locationManager().removeUpdates(registration);
            }
            registration.client = client;
            // Priority picks one platform provider here: high accuracy means GPS and any other
            // value means network, unlike the real fused provider, which combines location
            // sources.
            String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            client.locationManager().requestLocationUpdates(provider, request.interval, 0f,
                    registration, Looper.getMainLooper());
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            Registration registration = registrations.remove(listener);
            if (registration != null) {
                registration.client.locationManager().removeUpdates(registration);
            }
        }

        /** Removes every request made through the client, as it disconnects. */
        public void removeAll(GoogleApiClient client) {
            for (Iterator<Registration> it = registrations.values().iterator(); it.hasNext(); ) {
                Registration registration = it.next();
                if (registration.client == client) {
                    client.locationManager().removeUpdates(registration);
                    it.remove();
                }
            }
        }
    }

    private static final class Registration implements android.location.LocationListener {
        private final LocationListener listener;
        private GoogleApiClient client;

        Registration(LocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChanged(location);
        }
    }
}
