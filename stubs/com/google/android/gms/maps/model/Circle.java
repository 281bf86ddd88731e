package com.google.android.gms.maps.model;

/**
 * Stand-in for a Google Maps circle, which is not served: its centre and radius in meters.
 */
public class Circle {
    public final LatLng center;
    public double radius;

    /**
     * Real circles come only from addCircle.
     */
    public Circle(LatLng center, double radius) {
        this.center = center;
        this.radius = radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
