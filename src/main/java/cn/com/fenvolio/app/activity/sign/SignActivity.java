/*
 * Shows the signed-in user's sign-in plans for today and keeps a location fix current while the
 * screen is open. onCreate loads the stored user, fills the date header, asks for fine-location
 * permission, starts the location client and then requests the plans. loadSignPlans refills the
 * shared signPlans list, notifies the adapter and derives the shift labels from the first plan. It
 * runs again whenever the adapter reports a sign change. onReceiveLocation writes each fix into
 * AppSettings, and onDestroy stops the client.
 */
package cn.com.fenvolio.app.activity.sign;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.adapter.SignPlanAdapter;
import cn.com.fenvolio.app.config.MenuConfig;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.SignPlan;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.util.AppSettings;
import cn.com.fenvolio.app.util.CommonUtils;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.widget.dialog.CustomProgressDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sign)
public class SignActivity extends BaseActivity implements SignPlanAdapter.SignChangeListener, BDLocationListener {
    @ViewInject(R.id.title_center_tv)
    private TextView titleCenterTv;

    @ViewInject(R.id.title_sign_manager_tv)
    private TextView signManagerTv;

    @ViewInject(R.id.title_sign_statistics_tv)
    private TextView signStatisticsTv;

    @ViewInject(R.id.sign_week_tv)
    private TextView weekTv;

    @ViewInject(R.id.sign_date_tv)
    private TextView dateTv;

    @ViewInject(R.id.sign_typename_tv)
    private TextView typeNameTv;

    @ViewInject(R.id.sign_timesname_tv)
    private TextView timesNameTv;

    @ViewInject(R.id.sign_recycler_view)
    private RecyclerView recyclerView;

    /**
     * Built in onCreate over signPlans; loadSignPlans needs it to exist, because its success
     * callback calls notifyDataSetChanged.
     */
    private SignPlanAdapter adapter;

    /**
     * First User row in the local database, or null if none exists or the query throws; requests
     * then send empty strings for the key and guid.
     */
    private User user;

    /**
     * Kept as a field so the anonymous callback in loadSignPlans can dismiss the dialog made on
     * the latest call.
     */
    private CustomProgressDialog progressDialog;

    private List<SignPlan> signPlans = new ArrayList<>();

    private LocationClient locationClient = null;

    /**
     * Fetches the SIGN_PLAN list for the current user's guid and blocks the screen with a progress
     * dialog until the request finishes, whether it succeeds or fails.
     */
    private void loadSignPlans() {
        ApiClient apiClient = new ApiClient(this);
        apiClient.setResponseType(new TypeToken<List<SignPlan>>() {
        }.getType());
        BaseParam baseParam = new BaseParam<>(BaseParam.ResponseCode.SIGN_PLAN.getCode(),
                user != null ? user.getUserKey() : "");

        baseParam.setJsonData(user != null ? user.getUserGuid() : "");

        progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage(getString(R.string.requesting));
        progressDialog.show();

        apiClient.request(ServerConfig.serviceUrl, baseParam, new ResponseCallback<List<SignPlan>>() {
            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(BaseResponse<List<SignPlan>> response) {
                // Cleared before refilling, so an empty or null result shows an empty list and
                // never keeps stale plans.
                signPlans.clear();
                if (response.getResult() != null && response.getResult().size() > 0) {
                    signPlans.addAll(response.getResult());
                }
                adapter.notifyDataSetChanged();

                // The rest-day message is matched as an exact string; in that case only the times
                // label changes and the type label keeps its old text.
                if ("今天休班".equals(response.getMsg())) {
                    timesNameTv.setText("休班");
                } else {
                    if (response.getResult() != null && response.getResult().size() > 0) {
                        // Labels come from the first plan alone. For example Class_Type "2" with
                        // Class_Times "22" selects the third type label and the second times
                        // label.
                        SignPlan signPlan = signPlans.get(0);
                        // No default branch: a type code outside "0" to "4" leaves the label
                        // unchanged.
                        switch (signPlan.getClass_Type()) {
                            case "0":
                                typeNameTv.setText("长白");
                                break;
                            case "1":
                                typeNameTv.setText("甲班");
                                break;
                            case "2":
                                typeNameTv.setText("乙班");
                                break;
                            case "3":
                                typeNameTv.setText("丙班");
                                break;
                            case "4":
                                typeNameTv.setText("丁班");
                                break;
                        }

                        switch (signPlan.getClass_Times()) {
                            case "21":
                                timesNameTv.setText("早班");
                                break;
                            case "22":
                                timesNameTv.setText("中班");
                                break;
                            case "23":
                                timesNameTv.setText("夜班");
                                break;
                            // Any times code other than "21", "22" or "23" falls back to the
                            // default label.
                            default:
                                timesNameTv.setText("白班");
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                ToastUtil.show(SignActivity.this, response.getMsg());
            }
        });
    }

    @Event(R.id.back_tv)
    private void back(View view) {
        finish();
    }

    @Override
    public void onSignChanged() {
        loadSignPlans();
    }

    /**
     * 在 Android 6.0 及以上版本动态申请权限
     */
    public void requestPermission(int requestCode, String permission) {
        //在Android 6.0开始的动态权限，这里进行版本判断
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The request is asynchronous; onCreate goes on to start location updates without
            // waiting for the user's answer.
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permission}, requestCode);
            }
        }
    }

    @Override
    public void onReceiveLocation(final BDLocation bdLocation) {
        // Coordinates are stored as strings through concatenation, and each fix overwrites the
        // previous one.
        if (bdLocation != null) {
            AppSettings.getInstance().setLatitude("" + bdLocation.getLatitude());
            AppSettings.getInstance().setLongitude("" + bdLocation.getLongitude());
            AppSettings.getInstance().setAddress(bdLocation.getAddrStr());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleCenterTv.setText(R.string.sign_title);

        try {
            // Must run before loadSignPlans at the end of onCreate, because the request reads the
            // user key and guid.
            user = DbHelper.getDb().findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        String week = CommonUtils.INSTANCE.getWeekDay(new Date());
        weekTv.setText(week);
        // The pattern yields a zero-padded year-month-day string for today in the default locale's
        // time zone.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        String date = s.format(new Date());
        dateTv.setText(date);

        requestPermission(1, Manifest.permission.ACCESS_FINE_LOCATION);

        // The application context is passed here so the client does not hold a reference to this
        // activity.
        locationClient = new LocationClient(getApplicationContext());
        locationClient.setLocOption(MenuConfig.buildLocationOptions());
        // This activity is both the listener and the owner, so onDestroy has to stop the client.
        locationClient.registerLocationListener(this);
        locationClient.start();

        adapter = new SignPlanAdapter(this, signPlans, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        loadSignPlans();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the client only if it was started, so a client that never started is left alone.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }
}
