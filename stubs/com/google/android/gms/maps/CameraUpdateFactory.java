package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Google Maps camera factory, which is not served.
 */
public class CameraUpdateFactory {

    /**
     * Needs no Maps initialization, unlike the real factory.
     */
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
