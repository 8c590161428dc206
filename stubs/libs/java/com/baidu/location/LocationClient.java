/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no Maven
 * registry serves. Not the SDK's code: written from this app's call sites, with only the members
 * it calls.
 *
 * What it does here: once started, it asks Android's LocationManager for the device's location,
 * from the network provider and, when the option opens GPS, the GPS provider too. The newest last
 * known location of those providers is handed over first, then each update (at most one per
 * scanSpan milliseconds per provider). Each fix becomes a BDLocation whose address comes from
 * android.location.Geocoder (on a worker thread) when the option asks for the address and a
 * geocoder is present. The registered listeners get every fix on the main thread, until stop().
 * Without the location permission, LocationManager's SecurityException is caught and logged, and
 * no fix comes.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LocationClient {
    private static final String TAG = "LocationClient";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private ExecutorService geocodeExecutor;
    private volatile boolean started;

    private final LocationListener updateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            handle(location);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        geocodeExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "LocationClient-geocoder");
                thread.setDaemon(true);
                return thread;
            }
        });
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            // Here a missing location service means no fix is ever delivered, while the Baidu SDK
            // reports failed fixes to the listener through a location type code.
            return;
        }
        List<String> providers = new ArrayList<>();
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);

        Location last = null;
        for (String provider : providers) {
            try {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w(TAG, "no last known location from " + provider + ": " + e);
            }
        }
        if (last != null) {
            handle(last);
        }
        for (String provider : providers) {
            try {
                // Unlike the Baidu SDK, where a scan span under 1000 ms asks for a single fix, a
                // span of 0 here keeps updates coming as often as the providers give them.
                manager.requestLocationUpdates(provider, Math.max(0, option.scanSpan), 0f,
                        updateListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w(TAG, "no location updates from " + provider + ": " + e);
            }
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(updateListener);
        }
        geocodeExecutor.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void handle(final Location location) {
        if (!started) {
            return;
        }
        if (option.isNeedAddress && Geocoder.isPresent()) {
            geocodeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    deliver(location, addressOf(location));
                }
            });
        } else {
            deliver(location, null);
        }
    }

    @SuppressWarnings("deprecation")
    private String addressOf(Location location) {
        try {
            List<Address> found = new Geocoder(context)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                return found.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            Log.w(TAG, "no address: " + e);
        }
        return null;
    }

    private void deliver(Location location, String address) {
        final BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(), address);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }
}
