/*
 * An immutable pair of latitude and longitude in degrees, both final and set once by the
 * constructor.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * A location fix in degrees.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
