/*
 * Stand-in for com.mobile.lttc.push.model.PushNotification, a push-notification record from a
 * library that no Maven registry serves. Not its code: written from this app's call site
 * (MessageReceiver), with the setters it calls and their getters.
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

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public void setNotificationActionType(int notificationActionType) {
        this.notificationActionType = notificationActionType;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
