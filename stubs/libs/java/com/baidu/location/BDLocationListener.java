/*
 * Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location), which no Maven
 * registry serves. Not the SDK's code: written from this app's call sites, with only what it uses.
 *
 * LocationClient calls onReceiveLocation on the main thread with each location fix.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
