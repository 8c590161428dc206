package cn.com.fenvolio.app.http;

import cn.com.fenvolio.app.results.BaseResponse;

/**
 * Http结果回调
 */
public interface ResultCallback<T> {

    /**
     * 请求成功
     */
    void onSuccess(BaseResponse<T> response);

    /**
     * 请求失败
     */
    void onFailure(BaseResponse response);
}
