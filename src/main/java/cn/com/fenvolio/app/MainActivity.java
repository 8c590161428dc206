/*
 * Acts as a full-screen launch screen. It registers for XG push and keeps the returned token,
 * starts the push service, and fires a request that refreshes the locally stored banners. After a
 * one second delay it routes to login or home. The route is decided from AppSettings and the
 * stored User without waiting for the banner request.
 */
package cn.com.fenvolio.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.activity.HomeTabActivity;
import cn.com.fenvolio.app.activity.LoginActivity;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.home.Banner;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.util.AppSettings;
import cn.com.fenvolio.app.util.DbHelper;

import com.google.gson.reflect.TypeToken;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    /**
     * Bound to the main looper so the delayed navigation runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both navigation helpers wait 1000 ms, then start the target and finish this activity so Back
     * does not return to it.
     */
    private void navigateToLogin() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            }
        }, 1000);
    }

    private void navigateToHome() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(MainActivity.this, HomeTabActivity.class));
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 获取token,需要注册推送 信鸽推送服务的工具类
        XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onFail(Object data, int errCode, String msg) {
                LogUtil.d("XGPushtoken Fail " + data + ", errCode:" + errCode + ",msg:" + msg);
            }

            @Override
            public void onSuccess(Object data, int flag) {
                LogUtil.d("========== token onSuccess: " + data);
                // The push token is stored only on success; on failure it is logged and nothing is
                // kept.
                AppSettings.getInstance().setPushToken(data.toString());
            }
        });

        // 启动信鸽推送服务
        Context context = getApplicationContext();
        context.startService(new Intent(context, XGPushService.class));

        // 请求轮播图
        ApiClient client = new ApiClient(this);
        // The TypeToken tells the client to parse the result as List<Banner>, matching the
        // callback's type.
        client.setResponseType(new TypeToken<List<Banner>>() {
        }.getType());

        // 请求banner图片数据
        BaseParam param = new BaseParam<>(BaseParam.ResponseCode.HOME_BANNER.getCode(), "");
        param.setJsonData(5);
        client.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<Banner>>() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(BaseResponse<List<Banner>> response) {
                // An empty or missing list returns early, so the previously cached banners stay.
                if (response.getResult() == null || response.getResult().size() == 0) {
                    return;
                }

                try {
                    // Existing rows are deleted before saving so the table holds only the latest
                    // set.
                    DbHelper.getDb().delete(Banner.class);// 每一次取最新的图片先删除本地数据
                    for (Banner b : response.getResult()) {
                        DbHelper.getDb().save(b);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
            }
        });

        try {
            // The first-launch flag is cleared before navigating, so every later start takes the
            // stored-login branch.
            if (AppSettings.getInstance().isFirstLaunch()) {// 第一次启动
                AppSettings.getInstance().setFirstLaunch(false);// 标记为已启动过
                navigateToLogin();
            } else {// 非第一次启动
                User user = DbHelper.getDb().findFirst(User.class);
                // Home is chosen only when the logged-in flag is set and the first stored User has
                // a non-empty userKey; anything else goes to login.
                if (AppSettings.getInstance().isLoggedIn() && user != null && user.getUserKey() != null && !"".equals(user.getUserKey())) {// 上次已登录且有userKey
                    navigateToHome();
                } else {// 上次未登录
                    navigateToLogin();
                }
            }
        } catch (DbException e) {
            // A database error while reading the User falls back to login.
            e.printStackTrace();
            navigateToLogin();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls return the newest one.
        setIntent(intent);
    }
}
