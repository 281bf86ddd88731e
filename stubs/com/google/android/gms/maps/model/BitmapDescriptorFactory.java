package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps icon factory, which is not served.
 */
public class BitmapDescriptorFactory {

    /**
     * Needs no Maps initialization, unlike the real one.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
