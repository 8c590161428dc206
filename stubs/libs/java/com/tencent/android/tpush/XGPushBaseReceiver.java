/*
 * Stand-in for Tencent XG push's XGPushBaseReceiver (com.tencent.android.tpush), which no Maven
 * registry serves. Not the SDK's code: written from this app's call sites (MessageReceiver).
 *
 * There is no push server here. The push service is played by broadcasts to the app's receiver
 * (declared in the manifest for the two actions below); this class turns them into the callbacks.
 *
 * Action "com.tencent.android.tpush.action.PUSH_MESSAGE", a pass-through message:
 *     onTextMessage, with String extras "title", "content", "customContent" (JSON text).
 * Action "com.tencent.android.tpush.action.FEEDBACK", the callback chosen by the int extra "type":
 *     1  onRegisterResult(context, errorCode, result)     String "token"
 *     2  onUnregisterResult(context, errorCode)
 *     3  onSetTagResult(context, errorCode, tagName)       String "tagName"
 *     4  onDeleteTagResult(context, errorCode, tagName)    String "tagName"
 *     5  onNotifactionShowedResult(context, result)        "msgId", "title", "content",
 *                                                          "actionType" (the notification's action
 *                                                          type), "activity"
 *     6  onNotifactionClickedResult(context, result)       "msgId", "title", "content",
 *                                                          "customContent", "activity",
 *                                                          "actionType" (0 opened, 2 cleared)
 *     Any other type is logged and ignored.
 * Extra types: "errorCode" int (absent = 0, success); "msgId" long; "actionType" int (an int or a
 * long is accepted for both; absent = 0); all others String (absent = null).
 * XGPushManager.registerPush sends the type 1 broadcast itself, and onActivityStarted reads the
 * type 6 extras from an activity's intent.
 *
 * Example (a test playing the push service):
 *     context.sendBroadcast(new Intent("com.tencent.android.tpush.action.FEEDBACK")
 *             .setPackage(context.getPackageName()).putExtra("type", 5).putExtra("msgId", 7L)
 *             .putExtra("title", "标题").putExtra("content", "内容").putExtra("actionType", 1));
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    static final int TYPE_REGISTER = 1;
    private static final int TYPE_UNREGISTER = 2;
    private static final int TYPE_SET_TAG = 3;
    private static final int TYPE_DELETE_TAG = 4;
    private static final int TYPE_SHOWED = 5;
    private static final int TYPE_CLICKED = 6;

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(extras.getString("title"),
                    extras.getString("content"), extras.getString("customContent")));
            return;
        }
        if (!ACTION_FEEDBACK.equals(intent.getAction())) {
            return;
        }
        int errorCode = extras.getInt("errorCode", 0);
        int type = extras.getInt("type", 0);
        switch (type) {
            case TYPE_REGISTER:
                onRegisterResult(context, errorCode, new XGPushRegisterResult(extras.getString("token")));
                break;
            case TYPE_UNREGISTER:
                onUnregisterResult(context, errorCode);
                break;
            case TYPE_SET_TAG:
                onSetTagResult(context, errorCode, extras.getString("tagName"));
                break;
            case TYPE_DELETE_TAG:
                onDeleteTagResult(context, errorCode, extras.getString("tagName"));
                break;
            case TYPE_SHOWED:
                onNotifactionShowedResult(context, new XGPushShowedResult(number(extras, "msgId"),
                        extras.getString("title"), extras.getString("content"),
                        (int) number(extras, "actionType"), extras.getString("activity")));
                break;
            case TYPE_CLICKED:
                onNotifactionClickedResult(context, clickedResult(extras));
                break;
            default:
                Log.w("XGPushBaseReceiver", "unknown feedback type " + type);
                break;
        }
    }

    /** A click result from the type 6 extras (also those of an activity opened from a notification). */
    static XGPushClickedResult clickedResult(Bundle extras) {
        return new XGPushClickedResult(number(extras, "msgId"), extras.getString("title"),
                extras.getString("content"), extras.getString("customContent"),
                extras.getString("activity"), number(extras, "actionType"));
    }

    /** An int or long extra as a long; 0 when absent or of another type. */
    @SuppressWarnings("deprecation")
    private static long number(Bundle extras, String key) {
        Object value = extras.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }
}
