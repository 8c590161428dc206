/*
 * Stand-in for Umeng's UmengUpdateAgent (com.umeng.update), which no Maven registry serves. Not
 * the SDK's code: written from this app's call site (UpdateChecker), with only the three methods
 * it calls.
 *
 * Umeng's update service can't be reached here, so update() always reports status 3 (time-out)
 * with a null UpdateResponse to the listener, posted on the main thread. The app then asks its
 * own backend (the CHECK_VERSION request), as its code does on a time-out.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    /** Umeng's status for a check that timed out. */
    private static final int STATUS_TIMEOUT = 3;

    private static UmengUpdateListener updateListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** Nothing to do: no check goes out here, on Wi-Fi or otherwise. */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    /**
     * The context is ignored; the real agent uses it to reach Umeng's server, and with no listener
     * set it still runs its check.
     */
    public static void update(Context context) {
        final UmengUpdateListener listener = updateListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_TIMEOUT, null);
            }
        });
    }
}
