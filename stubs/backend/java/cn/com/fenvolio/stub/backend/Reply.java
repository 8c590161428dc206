// Part of the backend stand-in used for running and testing the app here (not shipped with the app).
package cn.com.fenvolio.stub.backend;

/** A success answer with its own msg instead of the default "请求成功". */
public class Reply {
    public final Object result;
    public final String msg;

    public Reply(Object result, String msg) {
        this.result = result;
        this.msg = msg;
    }
}
