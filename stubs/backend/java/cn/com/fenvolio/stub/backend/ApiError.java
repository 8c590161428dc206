// Part of the backend stand-in used for running and testing the app here (not shipped with the app).
package cn.com.fenvolio.stub.backend;

/** A failure answer: the backend replies {"code":code,"msg":msg}. */
public class ApiError extends Exception {
    public final String code;
    public final String msg;

    public ApiError(String code, String msg) {
        super(code + " " + msg);
        this.code = code;
        this.msg = msg;
    }
}
