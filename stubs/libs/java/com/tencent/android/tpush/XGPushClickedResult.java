/*
 * Stand-in for Tencent XG push's XGPushClickedResult (com.tencent.android.tpush), which no Maven
 * registry serves. Not the SDK's code: written from this app's call sites.
 *
 * A notification that was opened (action type 0) or cleared (action type 2): from the FEEDBACK
 * broadcast with type 6 (see XGPushBaseReceiver), or from the extras of the intent that opened
 * an activity (XGPushManager.onActivityStarted). The custom content is a JSON text, or null.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final long msgId;
    private final String title;
    private final String content;
    private final String customContent;
    private final String activity;
    private final long actionType;

    XGPushClickedResult(long msgId, String title, String content, String customContent,
                        String activity, long actionType) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.activity = activity;
        this.actionType = actionType;
    }

    /**
     * The SDK's class also exposes the message id, title and content; this stub offers only the
     * custom content and the action type.
     */
    public String getCustomContent() {
        return customContent;
    }

    public long getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + ", activity=" + activity
                + ", actionType=" + actionType + "]";
    }
}
