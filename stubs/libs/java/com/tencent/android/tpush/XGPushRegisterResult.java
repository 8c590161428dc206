/*
 * Stand-in for Tencent XG push's XGPushRegisterResult (com.tencent.android.tpush), which no Maven
 * registry serves. Not the SDK's code: written from this app's call sites.
 *
 * The result of a registration, as XGPushBaseReceiver.onRegisterResult gets it: the device token
 * (the FEEDBACK broadcast's "token" extra; see XGPushBaseReceiver).
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + "]";
    }
}
