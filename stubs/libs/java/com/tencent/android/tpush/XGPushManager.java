/*
 * Stand-in for Tencent XG push's XGPushManager (com.tencent.android.tpush), which no Maven
 * registry serves. Not the SDK's code: written from this app's call sites, with only the two
 * methods it calls.
 *
 * registerPush: this device's token is made once (32 random hex digits) and kept in the app's
 * SharedPreferences (file "XGPush", key "token"). It is handed to callback.onSuccess(token, 0) on
 * the main thread, and then the registration result goes to the app's receiver as the FEEDBACK
 * broadcast of type 1 (see XGPushBaseReceiver).
 * onActivityStarted: when the activity was opened from a notification, its intent carries the
 * click extras of XGPushBaseReceiver's type 6 ("msgId", "title", "content", "customContent",
 * "activity", "actionType"); the presence of "msgId" marks such an intent. Returns the click
 * result built from them, or null for an activity opened otherwise.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
    private static final String PREFS_NAME = "XGPush";
    private static final String KEY_TOKEN = "token";

    /**
     * The real SDK answers through onFail when registration fails; this stub never calls onFail,
     * always reports success and always passes flag 0.
     */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final String token = getToken(app);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token, 0);
                }
                app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                        .setPackage(app.getPackageName())
                        .putExtra("type", XGPushBaseReceiver.TYPE_REGISTER)
                        .putExtra("errorCode", 0)
                        .putExtra("token", token));
            }
        });
    }

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity != null ? activity.getIntent() : null;
        if (intent == null || intent.getExtras() == null || !intent.hasExtra("msgId")) {
            return null;
        }
        return XGPushBaseReceiver.clickedResult(intent.getExtras());
    }

    private static synchronized String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            // In the real SDK the token comes from Tencent's push server; here it is a local
            // random value, reused until the app's data is cleared.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
