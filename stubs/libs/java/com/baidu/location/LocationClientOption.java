/*
 * Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location), which no Maven
 * registry serves. Not the SDK's code: written from this app's call sites, with only the setters
 * it calls.
 *
 * How LocationClient uses the settings here:
 * - openGps: also ask the GPS provider (the network provider is always asked).
 * - coorType: not used; coordinates are what Android reports (WGS84).
 * - scanSpan: the interval in milliseconds between location updates (0 = as often as they come).
 * - isNeedAddress: look up each fix's address with android.location.Geocoder.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;
    boolean isNeedAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * The argument is ignored here, unlike the Baidu SDK, where a type such as "bd09ll" or "gcj02"
     * converts the returned coordinates.
     */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
