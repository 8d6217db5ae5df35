/*
 * Immutable coordinate pair whose two final fields are set once, in constructor argument order.
 */
package com.bravitor.pengdi.bean.localbean;

/**
 * A GCJ-02 position, latitude first.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
