/*
 * Shows the itemized breakdown of one salary record passed in by the caller. onCreate reads the
 * stored user from the local database, posts a detail request for that employee's year and month,
 * and waits for the callback. onSuccess parses the result string into the shared items list, sets
 * the footer total, reveals the header and footer, and binds DetailAdapter. The adapter reads
 * items directly and turns each uppercased key into a display label through the map from
 * MenuConfig.buildSalaryFieldNames.
 */
package cn.com.fenvolio.app.activity.salary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.config.MenuConfig;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.PostApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.model.KeyValuePair;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.params.salary.SalaryDetailParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.salary.Salary;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.widget.views.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_salary_detail)
public class SalaryDetailActivity extends BaseActivity {

    @ViewInject(R.id.title_center_tv)
    private TextView titleCenterTv;

    @ViewInject(R.id.my_grid_view)
    private MyGridView detailGrid;

    @ViewInject(R.id.header_key_tv)
    private TextView headerKeyTv;

    @ViewInject(R.id.header_value_tv)
    private TextView headerValueTv;

    @ViewInject(R.id.footer_key_tv)
    private TextView footerKeyTv;

    @ViewInject(R.id.footer_value_tv)
    private TextView footerValueTv;

    @ViewInject(R.id.salary_header)
    private LinearLayout headerLayout;

    @ViewInject(R.id.salary_footer)
    private LinearLayout footerLayout;

    @ViewInject(R.id.scroll_view)
    private ScrollView scrollView;

    private User user;

    /**
     * Filled only by onSuccess before the adapter is attached; DetailAdapter reads this live list
     * rather than a copy.
     */
    private List<KeyValuePair> items = new ArrayList<KeyValuePair>();

    @Event(R.id.title_left_container)
    private void back(View view)
    {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleCenterTv.setText(R.string.salary_detail);
        // Header and footer stay hidden until a successful response fills them, so on failure only
        // the title and an empty grid are shown.
        headerLayout.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
        try {
            // Takes the first stored User row; if the query throws, the trace is printed and user
            // stays null.
            user = DbHelper.getDb().findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The caller must put a Serializable Salary under the "entity" key; its year and month
        // choose which month's detail is requested.
        final Salary salary = (Salary) getIntent().getSerializableExtra("entity");
        PostApiClient requestSender = new PostApiClient(this);
        // The request carries the SALARY_DETAIL code and the user's key, with the employee number,
        // month and year as its JSON payload.
        BaseParam<SalaryDetailParam> request = new BaseParam<>(BaseParam.ResponseCode.SALARY_DETAIL.getCode(), user.getUserKey());
        SalaryDetailParam param = new SalaryDetailParam();
        param.setEmployeeCode(user.getEmployee_No());
        param.setMonth(salary.getMonth());
        param.setYear(salary.getYear());
        request.setJsonData(param);
        requestSender.request(ServerConfig.serviceUrl, request, new ResponseCallback<String>() {
            @Override
            public void onFinished() {

            }
            @Override
            public void onSuccess(BaseResponse<String> response) {
                // The result is a flat "{key:value,...}" string, split into pairs by hand
                String result = response.getResult().replace("{", "").replace("}", "");
                // A pair without ':' (as in an empty "{}") is skipped. For example
                // "{Base:3000,TotalAmount:5200}" gives the pairs (BASE, 3000) and (TOTALAMOUNT,
                // 5200), and the footer shows 5200.
                String[] pairs = result.split(",");
                for (int i = 0; i < pairs.length; i++) {
                    String[] pair = pairs[i].split(":");
                    if (pair.length < 2)
                        continue;
                    // Keys are stored uppercased, so the label map in DetailAdapter is looked up
                    // with uppercase keys.
                    items.add(new KeyValuePair(pair[0].toUpperCase(), pair[1]));
                    // The test runs on the raw key before uppercasing and is case-sensitive, so a
                    // key like "totalamount" would not set the footer.
                    if (pair[0].contains("TotalAmount"))
                        footerValueTv.setText(pair[1]);
                }
                // Fixed header and footer labels are written only on success, alongside the
                // values.
                headerKeyTv.setText("工资日期");
                headerValueTv.setText(salary.getYear() + salary.getMonth());
                footerKeyTv.setText("本月工资合计");
                headerLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                // A new adapter is attached on each success and reads the items just added.
                detailGrid.setAdapter(new DetailAdapter());
                // Returns the scroll view to the top once the header, grid and footer are all in
                // place.
                scrollView.smoothScrollTo(0, 0);
            }
            @Override
            public void onFailure(BaseResponse response) {
                // Shows the client's generic failure message; any message carried in the response
                // is not displayed.
                ToastUtil.show(SalaryDetailActivity.this, ApiClient.ResultCode.FAILURE.getMessage());
            }
        });
    }

    /**
     * Inner class so it can read the activity's items list and use the activity as the inflater's
     * context.
     */
    class DetailAdapter extends BaseAdapter {

        /**
         * Maps uppercased field keys to the text shown in the left column of each row.
         */
        private Map<String, String> labelMap = MenuConfig.buildSalaryFieldNames();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A fresh row is inflated and its two TextViews cached in a ViewHolder via setTag;
            // recycled rows reuse the holder and skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SalaryDetailActivity.this).inflate(R.layout.item_salary_detail_layout, null);
                holder.keyView = (TextView) convertView.findViewById(R.id.item_key_tv);
                holder.valueView = (TextView) convertView.findViewById(R.id.item_value_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            KeyValuePair item = items.get(position);
            // The key is replaced by its label from labelMap; the raw key itself is never shown.
            holder.keyView.setText(labelMap.get(item.getKey()));
            holder.valueView.setText(item.getValue());
            return convertView;
        }

        class ViewHolder {
            TextView keyView,
                    valueView;
        }
    }
}
