package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone services' location client (see README). It connects to the platform's
 * LocationManager of the context it is built with; LocationServices.FusedLocationApi requests
 * updates through it.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(LocationServices api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Builder builder;
    private LocationManager locationManager;

    private GoogleApiClient(Builder builder) {
        this.builder = builder;
    }

    public LocationManager locationManager() {
        return locationManager;
    }

    /** Connects, then calls each callback's onConnected; does nothing when already connected. */
    public void connect() {
        if (isConnected()) {
            return;
        }
        locationManager = (LocationManager) builder.context.getSystemService(Context.LOCATION_SERVICE);
        for (ConnectionCallbacks callback : builder.callbacks) {
            callback.onConnected(null);
        }
    }

    /** Disconnects; the location updates requested through this client end with it. */
    public void disconnect() {
        if (isConnected()) {
            LocationServices.FusedLocationApi.removeAll(this);
            locationManager = null;
        }
    }

    public boolean isConnected() {
        return locationManager != null;
    }
}
