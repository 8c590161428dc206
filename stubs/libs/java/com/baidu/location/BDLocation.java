/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which no Maven registry
 * serves. Not the SDK's code: written from this app's call sites, with only the getters it calls.
 *
 * One location fix made by LocationClient from an android.location.Location: latitude and
 * longitude in degrees as Android reports them (WGS84, whatever coordinate type was asked for),
 * and the address from android.location.Geocoder, or null when there is no geocoder, no address
 * was asked for or none was found.
 */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String addrStr;

    BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
