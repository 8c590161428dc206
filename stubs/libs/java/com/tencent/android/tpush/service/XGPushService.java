/*
 * Stand-in for Tencent XG push's XGPushService (com.tencent.android.tpush.service), which no Maven
 * registry serves. Not the SDK's code: written from this app's call sites.
 *
 * A plain started service that stays alive (START_STICKY) and allows no binding. There is no push
 * server here: messages reach the app as the broadcasts XGPushBaseReceiver describes.
 */
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starting the service does no work here, unlike the real service, which keeps the
        // connection to the push server.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
