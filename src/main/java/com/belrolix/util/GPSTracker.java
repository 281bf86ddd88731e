/*
 * Returns a cached fix from the system LocationManager without asking for a new one, preferring
 * GPS over network; it never waits for a fix.
 */
package com.belrolix.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known location.
 */
public class GPSTracker {
    private final LocationManager locationManager;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The last GPS fix, else the last network fix, or null when the device has neither. */
    public Location getLocationObj() {
        // getLastKnownLocation needs location permission, and a SecurityException from it is not
        // caught here.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }
}
