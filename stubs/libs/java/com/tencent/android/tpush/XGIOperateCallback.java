/*
 * Stand-in for Tencent XG push's XGIOperateCallback (com.tencent.android.tpush), which no Maven
 * registry serves. Not the SDK's code: written from this app's call sites.
 *
 * XGPushManager.registerPush answers through it: onSuccess(token, 0) on the main thread.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
