/*
 * Stand-in for com.mobile.lttc.push.model.PushNotification, a push-notification record from a
 * library that no Maven registry serves. Not its code: written from this app's call site
 * (MessageReceiver), with the setters it calls.
 *
 * One notification that was shown: message id, title, content, action type, the activity it
 * opens and when it was saved ("yyyy-MM-dd HH:mm:ss").
 */
package com.mobile.lttc.push.model;

public class PushNotification {
    private long msgId;
    private String title;
    private String content;
    private int notificationActionType;
    private String activity;
    private String updateTime;

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNotificationActionType(int notificationActionType) {
        this.notificationActionType = notificationActionType;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
