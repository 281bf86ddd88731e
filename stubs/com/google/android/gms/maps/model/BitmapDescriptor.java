package com.google.android.gms.maps.model;

/**
 * Stand-in for a Google Maps icon, which is not served: the drawable it was made from.
 */
public class BitmapDescriptor {
    /**
     * Real descriptors expose no resourceId.
     */
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
