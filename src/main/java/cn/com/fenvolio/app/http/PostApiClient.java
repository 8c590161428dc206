/*
 * Overrides the three-argument POST request with a simpler flow: no network check, no responseType
 * parsing and no no-data toast. A success reply's result field is handed to onSuccess as plain
 * text with every double quote removed. A session-expired code triggers a relogin with the stored
 * credentials, then a resend through this same override, without reading LoginManager's shared
 * fields. The four-argument request, including ApiClient's own retries, is inherited unchanged.
 */
package cn.com.fenvolio.app.http;

import android.content.Context;
import android.content.Intent;

import cn.com.fenvolio.app.activity.LoginActivity;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.StringUtils;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.user.User;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Post请求类
 */
public class PostApiClient extends ApiClient {

    public PostApiClient(Context context) {
        super(context);
    }

    @Override
    public <T> Callback.Cancelable request(final String url, final BaseParam param, final ResponseCallback<T> callback) {
        // 设置参数
        RequestParams params = buildParams(param, url);
        // 接口请求回调.
        Callback.CommonCallback<String> apiCallback = new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable t, boolean requestInterceptor) {
                // A transport error becomes the generic FAILURE response.
                BaseResponse response = new BaseResponse();
                response.setCode(ResultCode.FAILURE.getCode());
                response.setMsg(ResultCode.FAILURE.getMessage());
                if (callback != null) {
                    callback.onFailure(response);
                }
            }

            @Override
            public void onSuccess(String responseResult) {
                LogUtil.e("string onSuccess ..{}  " + responseResult.toString());
                if (callback == null) {
                    return;
                }
                // The response starts out as FAILURE, so empty, code-less or unparseable replies
                // all report the same thing.
                BaseResponse<T> response = new BaseResponse();
                response.setCode(ResultCode.FAILURE.getCode());
                response.setMsg(ResultCode.FAILURE.getMessage());
                if (StringUtils.isNotEmpty(responseResult)) {
                    try {
                        JSONObject parser = new JSONObject(responseResult);
                        if (parser.has(KEY_CODE)) {// code必须存在
                            // 操作成功
                            if (parser.getString(KEY_CODE) != null && parser.getString(KEY_CODE).equals(ResultCode.SUCCESS.getCode())) {
                                // result字段的文本(去掉引号), 没有result时为空串
                                String result = parser.optString(KEY_RESULT).replace("\"", "");
                                // Always text, so T must be String. For example, a result of
                                // {"a":"b"} becomes {a:b}, and a missing result becomes an empty
                                // string.
                                response.setResult((T) result);
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                            } else {
                                final BaseResponse<T> apiResponse = new BaseResponse<>();
                                String code = parser.getString(KEY_CODE);
                                // getString throws when msg is absent, which lands in the catch
                                // below and reports the generic FAILURE.
                                String msg = parser.getString(KEY_MSG);
                                apiResponse.setCode(code);
                                apiResponse.setMsg(msg);
                                // Every expiry triggers a relogin here; there is no per-instance
                                // flag or time comparison as in ApiClient.
                                if (code.equals(ResultCode.SESSION_EXPIRE.getCode())) {
                                    try {
                                        final User user = DbHelper.getDb().findFirst(User.class);
                                        if (user != null) {
                                            LoginManager.relogin(context, new ResponseCallback<User>() {
                                                @Override
                                                public void onFinished() {
                                                }

                                                @Override
                                                public void onSuccess(BaseResponse<User> response) {
                                                    // Calls this override again with the same url, param
                                                    // and callback.
                                                    request(url, param, callback);
                                                }

                                                @Override
                                                public void onFailure(BaseResponse response) {
                                                    // When the relogin fails, the user is sent to
                                                    // LoginActivity, and the original callback is not
                                                    // told of the failure.
                                                    context.startActivity(new Intent(context, LoginActivity.class));
                                                }
                                            });
                                        } else {
                                            callback.onFailure(apiResponse);
                                        }
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                        callback.onFailure(apiResponse);
                                    }
                                } else {
                                    callback.onFailure(apiResponse);
                                }
                            }
                        } else {// 约定必须返回code字段
                            if (callback != null) {
                                callback.onFailure(response);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(response);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(response);
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Logs the description of the request's code, whatever the outcome.
                LogUtil.e("false onFinished ..{}  " + BaseParam.getCodeDesc(param.getCode()));
                if (callback != null) {
                    callback.onFinished();
                }
            }
        };

        // Always sent as POST, whatever the caller intended.
        return x.http().post(params, apiCallback);
    }
}
