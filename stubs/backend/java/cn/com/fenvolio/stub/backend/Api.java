// Part of the backend stand-in used for running and testing the app here (not shipped with the app).
package cn.com.fenvolio.stub.backend;

/**
 * One request code's handler. The return value becomes "result" (a JsonElement as is, anything else through Gson,
 * null as null); a {@link Reply} also sets the success msg. Throw {@link ApiError} to answer a failure code.
 */
public interface Api {
    Object call(Request r) throws ApiError;
}
