package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.a_2;
import com.google.android.gms.location.g;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone services' location client (see README). It connects to the platform's
 * LocationManager of the context it is built with; g.b requests updates through it.
 */
public class c {

    /** Connection callbacks: a(Bundle) once connected, a(int) when the connection is suspended. */
    public interface b {
        void a(Bundle connectionHint);

        void a(int cause);
    }

    /** Called when the client cannot connect. */
    public interface c_2 {
        void a(a_2 result);
    }

    /** Builder of the client. */
    public static class a {
        private final Context context;
        private final List<b> callbacks = new ArrayList<>();

        public a(Context context) {
            this.context = context;
        }

        /** Adds the location API; it is the only one this client serves. */
        public a a(g api) {
            return this;
        }

        public a a(b callback) {
            callbacks.add(callback);
            return this;
        }

        /** The platform's location service does not fail to connect. */
        public a a(c_2 listener) {
            return this;
        }

        public c b() {
            return new c(this);
        }
    }

    private final a builder;
    private LocationManager locationManager;

    private c(a builder) {
        this.builder = builder;
    }

    /** The platform location service, while connected. */
    public LocationManager locationManager() {
        return locationManager;
    }

    /** Connects, then calls each callback's a(Bundle); does nothing when already connected. */
    public void e() {
        if (i()) {
            return;
        }
        locationManager = (LocationManager) builder.context.getSystemService(Context.LOCATION_SERVICE);
        for (b callback : builder.callbacks) {
            callback.a((Bundle) null);
        }
    }

    /** Disconnects; the location updates requested through this client end with it. */
    public void g() {
        if (i()) {
            g.b.removeAll(this);
            locationManager = null;
        }
    }

    public boolean i() {
        return locationManager != null;
    }
}
