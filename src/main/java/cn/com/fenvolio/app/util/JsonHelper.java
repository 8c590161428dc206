/*
 * Shares one Gson, created once with the enum, for all JSON.
 */
package cn.com.fenvolio.app.util;

import com.google.gson.Gson;

/**
 * The app's one Gson. Plain: field names go on the wire as they are.
 */
public enum JsonHelper {
    SingleTon;

    private final Gson gson = new Gson();

    public Gson getInstance() {
        return gson;
    }
}
