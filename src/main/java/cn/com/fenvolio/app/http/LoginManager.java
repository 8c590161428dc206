/*
 * Logs in by sending the AES-encrypted username and password plus the device ID through ApiClient
 * and parsing the reply into a User. On success it replaces the stored User with the returned one,
 * adds the plain credentials for later relogins, and saves the home menu items. relogin repeats
 * this with the stored credentials. The three static fields are read and written by ApiClient to
 * coordinate session-expiry retries; login itself never writes them.
 */
package cn.com.fenvolio.app.http;

import android.content.Context;

import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.crypto.AesUtils;
import cn.com.fenvolio.app.util.AppSettings;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.CommonUtils;
import cn.com.fenvolio.app.util.JsonHelper;
import cn.com.fenvolio.app.util.StringUtils;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.params.LoginParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.user.HomeItemEntity;
import cn.com.fenvolio.app.results.user.User;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.ex.DbException;

public class LoginManager {

	public static boolean isLoggingIn = false; // 正在登录
	public static long lastLoginTime = 0; // 记录最近登录的时间
	public static boolean lastLoginSucceeded = false; // 最近登录是否成功

	/**
	 * Reads the credentials that a previous successful login stored on the first User record; a
	 * database error is only logged.
	 */
	public static void relogin(final Context context, final ResponseCallback listener) {
		try {
			User user = DbHelper.getDb().findFirst(User.class);
			login(context, user.getLocalUserName(), user.getLocalPassword(), listener);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录
	 * @param context
	 * @param listener
	 */
	public static void login(final Context context, final String username, final String password,
							 final ResponseCallback listener) {

		// Only the encrypted forms are sent, and the plain values are kept for storage in the
		// success callback.
		final String encryptUsername = AesUtils.encrypt(username);
		final String encryptPassword = AesUtils.encrypt(password);
		ApiClient client = new ApiClient(context);
		Type responseType = new TypeToken<User>() {}.getType();
		client.setResponseType(responseType);
		BaseParam param = new BaseParam<>(
				BaseParam.ResponseCode.LOGIN.getCode(), "");
		LoginParam loginParam = new LoginParam(encryptUsername, encryptPassword, AppSettings.getInstance().getDeviceId());
		param.setJsonData(JsonHelper.SingleTon.getInstance().toJson(loginParam));
		client.request(ServerConfig.serviceUrl, param, new
				ResponseCallback<User>() {
			@Override
			public void onSuccess(BaseResponse<User> r) {
				// A success reply without a parsed User is still treated as a failure.
				User user = r.getResult();
				if (user != null) {
					try {
						// All User rows are deleted first, so findFirst elsewhere returns this
						// user.
						DbHelper.getDb().delete(User.class);
						user.setLocalPassword(password);
						user.setLocalUserName(username);
						DbHelper.getDb().saveOrUpdate(user);
						String home_item_json = user.getMenu_List();
						// The menu JSON is parsed into HomeItemEntity items and saved only when it
						// yields at least one item.
						if(StringUtils.isNotEmpty(home_item_json)){
							List<HomeItemEntity> list_item = JsonHelper.SingleTon.getInstance().fromJson(home_item_json, new TypeToken<List<HomeItemEntity>>(){}.getType());
							if(list_item != null && list_item.size() > 0){
								CommonUtils.INSTANCE.saveHomeItems(list_item);
							}
						}
						// The listener is told of success only after storage; a database error
						// turns the outcome into onFailure with the same response.
						listener.onSuccess(r);
					} catch (DbException e) {
						e.printStackTrace();
						listener.onFailure(r);
					}
				} else {
					listener.onFailure(r);
				}
			}

			@Override
			public void onFinished() {
				listener.onFinished();
			}

			@Override
			public void onFailure(BaseResponse response) {
				listener.onFailure(response);
			}
		});
	}
}
