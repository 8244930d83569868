package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.c;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the location client's services (see README). g.a is the API handed to the client's
 * builder; g.b requests and removes updates, handing on to the platform's LocationManager.
 */
public final class g {

    public static final g a = new g();
    public static final FusedLocationApi b = new FusedLocationApi();

    private g() {
    }

    /** Updates for a listener; a new request for the same listener replaces the one before. */
    public static final class FusedLocationApi {

        private final Map<f, Registration> registrations = new HashMap<>();

        private FusedLocationApi() {
        }

        public void a(c client, LocationRequest request, f listener) {
            Registration registration = registrations.get(listener);
            if (registration == null) {
                registration = new Registration(listener);
                registrations.put(listener, registration);
            } else {
                registration.client.locationManager().removeUpdates(registration);
            }
            registration.client = client;
            String provider = request.priority == 100
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            client.locationManager().requestLocationUpdates(provider, request.interval, 0f,
                    registration, Looper.getMainLooper());
        }

        public void a(c client, f listener) {
            Registration registration = registrations.remove(listener);
            if (registration != null) {
                registration.client.locationManager().removeUpdates(registration);
            }
        }

        /** Removes every request made through the client, as it disconnects. */
        public void removeAll(c client) {
            for (Iterator<Registration> it = registrations.values().iterator(); it.hasNext(); ) {
                Registration registration = it.next();
                if (registration.client == client) {
                    client.locationManager().removeUpdates(registration);
                    it.remove();
                }
            }
        }
    }

    private static final class Registration implements LocationListener {
        private final f listener;
        private c client;

        Registration(f listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.a(location);
        }
    }
}
