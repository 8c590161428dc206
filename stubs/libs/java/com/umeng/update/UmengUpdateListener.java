/*
 * Stand-in for Umeng's update SDK listener (com.umeng.update), which no Maven registry serves.
 * Not the SDK's code: written from this app's call site (UpdateChecker).
 *
 * updateStatus: 1 = no new version, 3 = time-out (the only one this stand-in reports).
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
