/*
 * Stand-in for Tencent XG push's XGPushShowedResult (com.tencent.android.tpush), which no Maven
 * registry serves. Not the SDK's code: written from this app's call sites.
 *
 * A notification that was shown (the FEEDBACK broadcast with type 5; see XGPushBaseReceiver):
 * message id, title, content, the notification's action type and the activity it opens.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final long msgId;
    private final String title;
    private final String content;
    private final int notificationActionType;
    private final String activity;

    XGPushShowedResult(long msgId, String title, String content, int notificationActionType,
                       String activity) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.notificationActionType = notificationActionType;
        this.activity = activity;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public String getActivity() {
        return activity;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", notificationActionType=" + notificationActionType + ", activity=" + activity + "]";
    }
}
