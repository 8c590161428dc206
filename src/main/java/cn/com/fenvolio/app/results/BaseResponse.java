/*
 * A generic envelope for server answers: callers check code first and read result, typed as T,
 * only on success.
 */
package cn.com.fenvolio.app.results;

/**
 * One server answer: code ("0000" = success), msg and the result parsed to T.
 */
public class BaseResponse<T> {
    /**
     * With the plain Gson these names must match the answer's JSON keys exactly.
     */
    private String code;
    private String msg;
    private T result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
