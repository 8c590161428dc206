/*
 * Callback contract shared by ApiClient, PostApiClient and LoginManager. onSuccess receives the
 * typed response, onFailure receives a response carrying a code and message, and onFinished marks
 * the end of the request.
 */
package cn.com.fenvolio.app.http;

import cn.com.fenvolio.app.results.BaseResponse;

/**
 * Http请求回调
 */
public interface ResponseCallback<T> {

    /**
     * 请求成功
     */
    void onSuccess(BaseResponse<T> response);

    /**
     * 请求失败
     */
    void onFailure(BaseResponse response);

    /**
     * 请求结束时回调
     */
    void onFinished();

    /**
     * Code and message pairs like those in ApiClient.ResultCode, plus an entry for a parse error.
     */
    enum ResponseStatus {
        SUCCESS("0000", "请求成功"),
        FAILURE("7777", "对不起,请求异常,请稍后重试!"),
        CANCEL("8888", "已经取消了操作!"),
        PARSER_ERROR("9999", "对不起,解析出错!");
        private String code;
        private String message;

        ResponseStatus(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
