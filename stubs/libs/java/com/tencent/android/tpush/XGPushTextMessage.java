/*
 * Stand-in for Tencent XG push's XGPushTextMessage (com.tencent.android.tpush), which no Maven
 * registry serves. Not the SDK's code: written from this app's call sites.
 *
 * A pass-through message (the PUSH_MESSAGE broadcast; see XGPushBaseReceiver): its title,
 * content and custom content (a JSON text, or null).
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    /**
     * The SDK's class also has getters for the title and content; this stub offers only the custom
     * content.
     */
    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + title + ", content=" + content
                + ", customContent=" + customContent + "]";
    }
}
