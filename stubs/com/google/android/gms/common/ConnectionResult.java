package com.google.android.gms.common;

/**
 * Stand-in for the location client's connection failure result (see README).
 */
public class ConnectionResult {
}
