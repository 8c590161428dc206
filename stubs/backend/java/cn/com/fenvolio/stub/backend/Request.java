// Part of the backend stand-in used for running and testing the app here (not shipped with the app).
package cn.com.fenvolio.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;

/** One POSTed request, with its code decrypted and the employee its key belongs to. */
public class Request {
    public final String code;
    /** The jsonData form field as sent (JSON text, a plain string or digits), null when absent. */
    public final String jsonData;
    /** The logged-in employee record from data "employees"; null when the key is unknown. */
    public final JsonObject user;
    public final String userKey;
    public final Backend backend;
    /** The path it came in on: /api/service or /api/service-lan. */
    public final String path;

    public Request(String code, String jsonData, JsonObject user, String userKey, Backend backend, String path) {
        this.code = code;
        this.jsonData = jsonData;
        this.user = user;
        this.userKey = userKey;
        this.backend = backend;
        this.path = path;
    }

    /** jsonData as a JSON object; anything else answers "0004". */
    public JsonObject params() throws ApiError {
        try {
            JsonElement e = JsonParser.parseString(jsonData == null ? "" : jsonData);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (JsonParseException ignored) {
        }
        throw new ApiError("0004", "请求参数有误！");
    }
}
