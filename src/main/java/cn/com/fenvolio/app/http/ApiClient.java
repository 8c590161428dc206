/*
 * Sends API requests through xUtils and turns each JSON reply into a call on the given
 * ResponseCallback. A BaseParam is serialized to JSON and flattened into form body parameters, and
 * the request goes out as POST or GET. handleResponse then reads the code, msg and result envelope
 * and calls onSuccess or onFailure. The result payload is parsed into the type set by
 * setResponseType, or handed over as raw text when none is set, so setResponseType must run before
 * request. On the session-expired code it reads and writes LoginManager's static fields to decide
 * whether to resend, give up, or log in again automatically and then resend.
 */
package cn.com.fenvolio.app.http;

import android.content.Context;
import android.content.Intent;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.LoginActivity;
import cn.com.fenvolio.app.crypto.AesUtils;
import cn.com.fenvolio.app.util.AppInfo;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.CommonUtils;
import cn.com.fenvolio.app.util.JsonHelper;
import cn.com.fenvolio.app.util.StringUtils;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.user.User;

import java.lang.reflect.Type;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * HTTP请求封装类<br>
 * 基本的返回数据{@link BaseResponse}, 其中包含code、msg, code为"0000"表示请求成功<br>
 * 返回数据的异常情况全部在{@link ApiClient}中进行处理。
 * 请求异常、数据无法解析或者缺少code字段时, 传递给{@link ResponseCallback#onFailure(BaseResponse)}的是
 * {@link ResultCode#FAILURE}<br>
 * <li>如果<code>result</code>为空,则表示接口未返回数据,此时可以调用{@link ApiClient#setShowNoDataToast(boolean)}
 * 控制是否弹出Toast提示用户.</li>
 * <li>服务器返回的其它code(比如登录时用户名或者密码错误)同样传递给{@link ResponseCallback#onFailure(BaseResponse)}</li>
 */
public class ApiClient {

    /**
     * 约定字段
     */
    protected final static String KEY_CODE = "code";
    protected final static String KEY_MSG = "msg";
    /**
     * Name of the payload field; its value is turned into text and then either parsed with
     * responseType or passed on as that text.
     */
    protected final static String KEY_RESULT = "result";

    /**
     * Only SUCCESS and SESSION_EXPIRE are compared with the server's code here; FAILURE,
     * NETWORK_NOT_AVAILABLE and CANCEL are built locally by this class to report transport, parse
     * and connectivity problems.
     */
    public enum ResultCode {
        SUCCESS("0000", "请求成功"),
        SESSION_EXPIRE("0030", "失败，未登录或者登陆状态失效！"),
        NETWORK_NOT_AVAILABLE("3838", "网络不可用！"),
        FAILURE("7777", "抱歉！请求异常，请稍后重试！"),
        CANCEL("8888", "已经取消了操作！"),
        BE_LATE("0007", "请输入迟到原因！"),
        LEAVE_EARLY("0008", "请输入早退原因！");
        private String code;
        private String message;

        ResultCode(String code, String message) {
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

    /**
     * 上下文
     */
    protected Context context;

    /**
     * 数据类型
     */
    private Type responseType;

    /**
     * 上次请求的时间
     */
    private long lastRequestTime;
    /**
     * session过期时是否需要重试
     */
    private boolean retryOnSessionExpired = true;
    /**
     * When true, a success reply with no usable result shows the no_data toast, but onSuccess is
     * still called, with a null result.
     */
    private boolean showNoDataToast = true;

    /**
     * The context is used for the network check, toasts, relogin and starting LoginActivity, so it
     * must stay valid until the reply arrives.
     */
    public ApiClient(Context context) {
        this.context = context;
    }

    /**
     * 处理响应码
     *
     * @param url      被请求的URL
     * @param param    请求参数
     * @param post     是否使用POST, 重试时沿用
     * @param result   返回数据
     * @param callback 自定义数据回调
     * @param <T>      自定义数据类型
     */
    private <T> void handleResponse(final String url, final BaseParam param, final boolean post, final String result, final ResponseCallback<T> callback) {
        // The response starts out as FAILURE, so every early exit (empty body, missing code field,
        // parse exception) reports the same code and message without more setup.
        BaseResponse<T> response = new BaseResponse<>();
        response.setCode(ResultCode.FAILURE.getCode());
        response.setMsg(ResultCode.FAILURE.getMessage());

        if (StringUtils.isEmpty(result)) {
            callback.onFailure(response);
        } else if (result == null) {
            callback.onFailure(response);
        } else {
            try {
                // The JSONObject constructor throws on malformed text, and the outer catch turns
                // that into the default FAILURE response.
                JSONObject parser = new JSONObject(result);
                if (parser.has(KEY_CODE)) {// code必须存在
                    if (parser.getString(KEY_CODE) != null && parser.getString(KEY_CODE).equals(ResultCode.SUCCESS.getCode())) {// 操作成功
                        // The msg field is optional on success and falls back to the default
                        // message when absent.
                        response.setMsg(parser.optString(KEY_MSG, response.getMsg()));
                        // String concatenation turns a missing value into the text "null", so the
                        // has() check below is what really detects an absent field. For example,
                        // {"code":"0000","result":""} leaves apiData null and takes the no-data
                        // path, while {"code":"0000","result":{"id":1}} gives apiData the text
                        // {"id":1}.
                        String apiData = "" + parser.opt(KEY_RESULT);
                        if (!parser.has(KEY_RESULT) || !StringUtils.isNotEmpty(apiData)) {// 接口返回数据
                            apiData = null;
                        }
                        if (apiData != null) {
                            // With no responseType, the raw text is cast to T, so callers that
                            // skip setResponseType must use String as T.
                            if (responseType == null) {
                                response.setResult((T) apiData);
                            } else {
                                response.setResult((T) JsonHelper.SingleTon.getInstance().fromJson(apiData, responseType));
                            }
                        } else {
                            if (showNoDataToast) {
                                ToastUtil.show(context, context.getString(R.string.no_data));
                            }
                        }
                        // Reached both with and without data, so onSuccess handlers must accept a
                        // null result.
                        callback.onSuccess(response);
                    } else {
                        // A separate response carries the server's own code and msg. getString
                        // throws when msg is missing, which sends the reply to the catch and
                        // reports the generic FAILURE instead.
                        BaseResponse<T> apiResponse = new BaseResponse<>();
                        String code = parser.getString(KEY_CODE);
                        String msg = parser.getString(KEY_MSG);
                        apiResponse.setCode(code);
                        apiResponse.setMsg(msg);
                        // The flag is set to false and never set back, so each ApiClient instance
                        // tries at most one recovery; a second expiry, including one on the
                        // resend, goes straight to onFailure.
                        if (code.equals(ResultCode.SESSION_EXPIRE.getCode()) && retryOnSessionExpired) {
                            retryOnSessionExpired = false;
                            // lastRequestTime is stamped when the request is sent. A later
                            // successful login, for example a request at t=100 and a login at
                            // t=150, means the session is probably renewed, so the same request is
                            // simply sent again.
                            if (lastRequestTime < LoginManager.lastLoginTime && LoginManager.lastLoginSucceeded) {
                                LogUtil.d("========== handleResponse: 上次请求时间小于最近登录时间，并且最近登录成功，则再发送一次请求");
                                request(url, param, post, callback);
                            } else if (lastRequestTime < LoginManager.lastLoginTime && !LoginManager.lastLoginSucceeded) {
                                LogUtil.d("========== handleResponse: 上次请求时间小于最近登录时间，但最近登录失败，不再重试");
                                callback.onFailure(apiResponse);
                            } else if (lastRequestTime > LoginManager.lastLoginTime && !LoginManager.isLoggingIn) {
                                LogUtil.d("========== handleResponse: 上次请求时间大于最近登录时间，并且当前没有其它线程正在登录，执行重新登录");
                                LoginManager.isLoggingIn = true;
                                // Cleared until the relogin reports success, so other clients'
                                // requests cannot read an older success as current.
                                LoginManager.lastLoginSucceeded = false;
                                try {
                                    // A stored user is required because relogin reads its saved
                                    // credentials from the same table.
                                    User user = DbHelper.getDb().findFirst(User.class);
                                    if (user != null) {
                                        LoginManager.relogin(context, new ResponseCallback<User>() {
                                            @Override
                                            public void onFinished() {
                                                LogUtil.d("========== onFinished: 自动重登录结束，isLoggingIn=false");
                                                LoginManager.isLoggingIn = false;
                                            }

                                            @Override
                                            public void onSuccess(BaseResponse<User> response) {
                                                LogUtil.d("========== onSuccess: 自动重登录成功，记录最近登录成功时间");
                                                // Stamping the login time lets other clients whose
                                                // requests were sent before now resend instead of
                                                // logging in again.
                                                LoginManager.lastLoginTime = System.currentTimeMillis();
                                                LoginManager.lastLoginSucceeded = true;
                                                // Resends with the same url, param and method, which
                                                // also re-stamps lastRequestTime.
                                                request(url, param, post, callback);
                                            }

                                            @Override
                                            public void onFailure(BaseResponse response) {
                                                LogUtil.d("========== onFailure: 自动重登录失败，记录最近登录失败时间");
                                                // The time is recorded while lastLoginSucceeded
                                                // stays false, so older requests give up. The user
                                                // is sent to LoginActivity, and the original
                                                // callback receives no onFailure on this path.
                                                LoginManager.lastLoginTime = System.currentTimeMillis();
                                                context.startActivity(new Intent(context, LoginActivity.class));
                                            }
                                        });
                                    } else {
                                        // With no stored user there is nothing to log in with, so
                                        // the flag is released here because relogin was never
                                        // started.
                                        LoginManager.isLoggingIn = false;
                                        callback.onFailure(apiResponse);
                                    }
                                } catch (DbException e) {
                                    LoginManager.isLoggingIn = false;
                                    e.printStackTrace();
                                    callback.onFailure(apiResponse);
                                }
                            } else {// 其它线程正在登录, 或时间相同: 不再重试
                                callback.onFailure(apiResponse);
                            }
                        } else {
                            // Any other server code, such as a wrong password, goes to onFailure
                            // with the server's code and msg.
                            callback.onFailure(apiResponse);
                        }
                    }
                } else {// 约定必须返回code字段
                    callback.onFailure(response);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(response);
            }
        }
    }

    /**
     * 失败情况
     *
     * @param errCode  错误代码
     * @param errMsg   错误信息
     * @param callback 自定义数据回调
     */
    private void notifyFailure(String errCode, String errMsg, ResponseCallback callback) {
        // Builds a response from a locally chosen code and message, for failures detected before
        // or outside reply parsing.
        BaseResponse response = new BaseResponse<>();
        response.setCode(errCode);
        response.setMsg(errMsg);
        callback.onFailure(response);
    }

    /**
     * 使用POST请求一个Api接口.
     *
     * @param callback 读者自定义的数据回调
     * @param <T>      自定义数据回调类型，调用<code>{@link #setResponseType(Type)}</code>设定类型之后使用
     */
    public <T> Callback.Cancelable request(final String url, final BaseParam param, final ResponseCallback<T> callback) {
        // Defaults to POST. PostApiClient overrides this three-argument form, but the
        // four-argument form below, which retries use, is not overridden.
        return request(url, param, true, callback);
    }

    /**
     * 使用POST或者GET请求一个Api接口.
     *
     * @param callback 读者自定义的数据回调
     * @param <T>      自定义数据回调类型，调用<code>{@link #setResponseType(Type)}</code>设定类型之后使用
     */
    public <T> Callback.Cancelable request(final String url, final BaseParam param, final boolean post, final ResponseCallback<T> callback) {
        // Parameters are built before the network check, so the "code" encryption and the user
        // lookup run even when nothing is sent.
        RequestParams params = buildParams(param, url);
        Callback.Cancelable cancelable = null;
        // 判断网络是否可用.
        if (!CommonUtils.INSTANCE.isNetworkAvailable(context)) {
            // The transport is never started here, so onFinished is called directly after the
            // failure, and the returned Cancelable stays null.
            if (callback != null) {
                notifyFailure(ResultCode.NETWORK_NOT_AVAILABLE.getCode(), ResultCode.NETWORK_NOT_AVAILABLE.getMessage(), callback);
                callback.onFinished();
            }
        } else {
            // handleResponse compares this timestamp with LoginManager.lastLoginTime to decide how
            // to recover from an expired session.
            lastRequestTime = System.currentTimeMillis();
            // 请求的结果回调.
            Callback.CommonCallback<String> apiCallback = new Callback.CommonCallback<String>() {
                @Override
                public void onError(Throwable t, boolean requestInterceptor) {
                    // A null callback is allowed: the request still runs and every outcome is
                    // dropped.
                    if (callback == null) {
                        return;
                    }
                    notifyFailure(ResultCode.FAILURE.getCode(), ResultCode.FAILURE.getMessage(), callback);
                }

                @Override
                public void onSuccess(String responseResult) {
                    if (callback == null) {
                        return;
                    }
                    // A transport success only means a body arrived; handleResponse decides
                    // success from the code field.
                    handleResponse(url, param, post, responseResult, callback);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    if (callback == null) {
                        return;
                    }
                    // A cancellation is reported as a CANCEL failure, and the transport still
                    // delivers onFinished afterwards.
                    notifyFailure(ResultCode.CANCEL.getCode(), ResultCode.CANCEL.getMessage(), callback);
                }

                @Override
                public void onFinished() {
                    if (callback == null) {
                        return;
                    }
                    callback.onFinished();
                }
            };

            cancelable = x.http().request(post ? HttpMethod.POST : HttpMethod.GET, params, apiCallback);
        }

        // Null when the network was unavailable, so callers must check before cancelling.
        return cancelable;
    }

    /**
     * 创建请求参数.
     */
    protected RequestParams buildParams(final BaseParam param, final String url) {
        // The param is serialized to JSON, and each top-level key becomes a form body field.
        // getString turns numbers and nested objects into their text, so nested data arrives as a
        // JSON string.
        RequestParams params = new RequestParams(url);
        String jsonStr = JsonHelper.SingleTon.getInstance().toJson(param);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                String value = jsonObject.getString(key);
                // The "code" field is sent encrypted with AesUtils.
                if (key.equals("code")) {
                    value = AesUtils.encrypt(value);
                }
                // The param's own "key" value is discarded and replaced with the processed key of
                // the first stored user, or of an empty string when no user is stored.
                if (key.equals("key")) {
                    User user = DbHelper.getDb().findFirst(User.class);
                    value = CommonUtils.INSTANCE.processUserKey(user != null ? user.getUserKey() : "");
                }
                params.addBodyParameter(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Always appended, even when building the other fields failed.
        params.addBodyParameter("client_version_code", "" + AppInfo.getInstance().getVersionCode());
        return params;
    }

    /**
     * 设置返回数据的类型, 调用{@link ApiClient#request(String, BaseParam, ResponseCallback)}之前调用才有效
     *
     * @param messageType 返回数据类型
     */
    public void setResponseType(Type messageType) {
        // Stored on the instance and applied to every later reply, which is why LoginManager and
        // UpdateChecker create a new client for each call.
        this.responseType = messageType;
    }

    public void setShowNoDataToast(boolean show) {
        this.showNoDataToast = show;
    }
}
