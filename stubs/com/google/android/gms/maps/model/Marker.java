package com.google.android.gms.maps.model;

/**
 * Stand-in for a Google Maps marker, which is not served: where it stands and its icon.
 */
public class Marker {
    /**
     * Real markers expose no fields.
     */
    public final LatLng position;
    public final BitmapDescriptor icon;

    public Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }
}
