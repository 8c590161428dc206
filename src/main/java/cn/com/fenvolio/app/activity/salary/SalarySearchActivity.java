/*
 * Lets the user pick a start and end year and month, then lists the salary records in that range.
 * Each of the four pickers writes its choice into a TextView, and search reads those texts back,
 * strips the year and month suffixes and sends them as the range. Results replace the contents of
 * the salaries list, which SalaryAdapter shares, and the adapter is then notified. onCreate must
 * set up the client, adapter, response type and user before its closing search(null), since search
 * uses all of them.
 */
package cn.com.fenvolio.app.activity.salary;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.adapter.salary.SalaryAdapter;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.CommonUtils;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.params.salary.SalaryParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.salary.Salary;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.widget.picker.OptionPicker;
import cn.com.fenvolio.app.widget.dialog.CustomProgressDialog;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_salary_search)
public class SalarySearchActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.title_center_tv)
    private TextView titleCenterTv;

    @ViewInject(R.id.xrecycler_view)
    private XRecyclerView recyclerView;

    @ViewInject(R.id.start_year_tv)
    private TextView startYearTv;

    @ViewInject(R.id.start_month_tv)
    private TextView startMonthTv;

    @ViewInject(R.id.end_year_tv)
    private TextView endYearTv;

    @ViewInject(R.id.end_month_tv)
    private TextView endMonthTv;

    private SalaryAdapter salaryAdapter;

    private ApiClient requestSender;

    private List<Salary> salaries = new ArrayList<>();

    private User user;

    @Event(R.id.title_left_container)
    private void back(View view) {
        finish();
    }

    @Event(R.id.start_year_tv)
    private void startYear(View view) {
        // Offers ten years, from the current year back to nine years earlier, newest first.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<String> data = new ArrayList<>();
        for (int i = 0 ;i <10; i++)
        {
            data.add("" + (year -i));
        }
        OptionPicker.show(this, startYearTv, 150, 600, data, "年");
    }


    @Event(R.id.start_month_tv)
    private void startMonth(View view) {
        List<String> data = new ArrayList<>();
        // Offers months 1 to 12, each passed through padZero, the same form onCreate uses for its
        // defaults.
        for (int i = 1 ;i <13; i++)
        {
            data.add(CommonUtils.INSTANCE.padZero(i));
        }
        OptionPicker.show(this, startMonthTv, 150, 600, data, "月");
    }

    @Event(R.id.end_year_tv)
    private void endYear(View view) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<String> data = new ArrayList<>();
        for (int i = 0 ;i <10; i++)
        {
            data.add("" + (year -i));
        }
        OptionPicker.show(this, endYearTv, 150, 600, data, "年");
    }


    @Event(R.id.end_month_tv)
    private void endMonth(View view) {
        List<String> data = new ArrayList<>();
        for (int i = 1 ;i <13; i++)
        {
            data.add(CommonUtils.INSTANCE.padZero(i));
        }
        OptionPicker.show(this, endMonthTv, 150, 600, data, "月");
    }

    @Event(R.id.search_btn)
    private void search(View view)
    {
        String startYear = startYearTv.getText().toString();
        String startMonth = startMonthTv.getText().toString();
        String endYear = endYearTv.getText().toString();
        String endMonth = endMonthTv.getText().toString();
        BaseParam<SalaryParam> request = new BaseParam<>(BaseParam.ResponseCode.SALARY_SEARCH.getCode(), user == null ? "" : user.getUserKey());
        // The suffixes added in onCreate are stripped and year and month joined by a space, so
        // "Y年" and "04月" become "Y 04".
        request.setJsonData(new SalaryParam(user.getEmployee_No(), startYear.replace("年", "") + " " + startMonth.replace("月", ""), endYear.replace("年", "") + " " + endMonth.replace("月", "")));
        // The progress dialog is dismissed in onFinished, not in the success or failure branch.
        final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage(getString(R.string.requesting));
        progressDialog.show();
        requestSender.request(ServerConfig.serviceUrl, request, new ResponseCallback<List<Salary>>() {
            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }
            @Override
            public void onSuccess(BaseResponse<List<Salary>> response) {
                // Clearing and refilling the same list instance keeps SalaryAdapter's reference
                // valid, so notifyDataSetChanged is enough to redraw.
                salaries.clear();
                salaries.addAll(response.getResult());
                salaryAdapter.notifyDataSetChanged();
                if (salaries.size() == 0) {
                    ToastUtil.show(SalarySearchActivity.this, getString(R.string.no_data));
                }
            }
            @Override
            public void onFailure(BaseResponse response) {
                // Unlike the detail screen, the server's own message is shown here.
                ToastUtil.show(SalarySearchActivity.this, response.getMsg());
            }
        });
    }


    /**
     * Pull refresh and load more are turned off in onCreate; these two methods exist to satisfy
     * XRecyclerView.LoadingListener.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestSender = new ApiClient(this);
        titleCenterTv.setText(R.string.salary_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLaodingMoreProgressStyle(22);
        recyclerView.setLoadingListener(this);
        salaryAdapter = new SalaryAdapter(salaries, this);
        recyclerView.setAdapter(salaryAdapter);
        // The TypeToken carries the full List<Salary> type, which a plain class literal cannot
        // because of erasure, so the client can build typed results for onSuccess.
        requestSender.setResponseType(new TypeToken<List<Salary>>() {}.getType());
        try {
            user = DbHelper.getDb().findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Default range starts three months back and ends one month back (-3 then +2). MONTH is
        // zero-based, hence +1; for a February date the start is November of the previous year and
        // the end is January.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -3);
        startYearTv.setText(calendar.get(Calendar.YEAR) + "年");
        startMonthTv.setText(CommonUtils.INSTANCE.padZero(calendar.get(Calendar.MONTH) + 1) + "月");
        calendar.add(Calendar.MONTH, +2);
        endYearTv.setText(calendar.get(Calendar.YEAR) + "年");
        endMonthTv.setText(CommonUtils.INSTANCE.padZero(calendar.get(Calendar.MONTH) + 1) + "月");
        // Runs the first query with the default range; the view argument is not used by search.
        search(null);
    }
}
