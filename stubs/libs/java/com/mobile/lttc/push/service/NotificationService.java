/*
 * Stand-in for com.mobile.lttc.push.service.NotificationService, a notification store from a
 * library that no Maven registry serves. Not its code: written from this app's call site
 * (MessageReceiver), with only getInstance and save.
 *
 * One instance per process keeps, in memory and in order, every notification it is given. (The
 * app keeps its own copy of each message in its database; nothing reads this list back.)
 */
package com.mobile.lttc.push.service;

import android.content.Context;

import com.mobile.lttc.push.model.PushNotification;

import java.util.ArrayList;
import java.util.List;

public class NotificationService {
    private static NotificationService instance;

    private final List<PushNotification> notifications = new ArrayList<>();

    private NotificationService() {
    }

    public static synchronized NotificationService getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationService();
        }
        return instance;
    }

    public synchronized void save(PushNotification notification) {
        notifications.add(notification);
    }
}
