/*
 * Shows every pending approval task for the current user in a pull-to-refresh list. onCreate reads
 * the first stored User, sets the response type on one shared ApiClient and starts the first load
 * with the activity itself as the callback. onRefresh and onLoadMore reuse that client and send
 * the same request. All three paths write into waitTasks, the list handed to the adapter, and then
 * call notifyDataSetChanged so the rows match it. The title's right button opens
 * ApprovalSideActivity.
 */
package cn.com.fenvolio.app.activity.approval;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.adapter2.ApprovalWaitTaskAdapter;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.params.approval.ApprovalActionTypeParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.approval.ApprovalWaitTask;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.widget.dialog.CustomProgressDialog;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 待审任务
@ContentView(R.layout.activity_approval)
public class ApprovalActivity extends BaseActivity implements ResponseCallback<List<ApprovalWaitTask>>, XRecyclerView.LoadingListener {

    @ViewInject(R.id.xrecycler_view) private XRecyclerView recyclerView;
    @ViewInject(R.id.title_center_tv) private TextView titleCenterView;
    @ViewInject(R.id.title_right_tv) private TextView titleRightView;

    /**
     * One client serves the first load, refresh and load-more, so settings made on it in onCreate
     * apply to every later request.
     */
    private ApiClient requestHelper;
    /**
     * Null when the database lookup in onCreate throws or finds no row; each request then sends an
     * empty user key.
     */
    private User user;
    /**
     * Changed in place and never reassigned, so every callback edits the same list object that
     * onCreate gave to the adapter.
     */
    private List<ApprovalWaitTask> waitTasks = new ArrayList<ApprovalWaitTask>();
    private ApprovalWaitTaskAdapter adapter;
    private CustomProgressDialog progressDialog;


    @Event(R.id.title_left_ll) private void back(View v) {
        finish();
    }

    @Event(R.id.title_right_ll) private void clickedRight(View v) {
        startActivity(new Intent(this, ApprovalSideActivity.class));
    }

    /**
     * This activity is the callback only for the first load from onCreate. The progress dialog
     * exists only there, so onRefresh() and onLoadMore() pass their own callbacks, which do not
     * touch it.
     */
    @Override public void onFinished() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        progressDialog.dismiss();
    }

    @Override public void onSuccess(BaseResponse<List<ApprovalWaitTask>> response) {
        // Clearing first makes the list hold only the latest server result; for example, a
        // response with 3 tasks replaces any earlier rows with exactly those 3, and a null or
        // empty result leaves the list empty.
        waitTasks.clear();
        if (response.getResult() != null && response.getResult().size() > 0)
            waitTasks.addAll(response.getResult());
        adapter.notifyDataSetChanged();
    }

    @Override public void onFailure(BaseResponse response) {
        // Shows the server message as a toast; the list keeps whatever rows it already had.
        ToastUtil.show(ApprovalActivity.this, response.getMsg());
    }

    // 重新加载列表
    @Override public void onRefresh() {
        // Uses the same code and action name as the first load, so a refresh fetches the full
        // pending list again.
        BaseParam param = new BaseParam<String>(BaseParam.ResponseCode.APPROVAL_WAIT_TASK_LIST.getCode(), user == null ? "" : user.getUserKey());
        param.setJsonData(new ApprovalActionTypeParam("GetAllUnAuditList"));
        requestHelper.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<ApprovalWaitTask>>() {
            @Override public void onFinished() {
                // Stops both the pull-down and the pull-up indicator, whichever one started this
                // request.
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
            }

            @Override public void onSuccess(BaseResponse<List<ApprovalWaitTask>> response) {
                // Replaces rather than appends, and handles a null or empty result the same way as
                // the first load.
                waitTasks.clear();
                if (response.getResult() != null && response.getResult().size() > 0)
                    waitTasks.addAll(response.getResult());
                adapter.notifyDataSetChanged();
            }

            @Override public void onFailure(BaseResponse response) {
                ToastUtil.show(ApprovalActivity.this, response.getMsg());
            }
        });
    }

    // 追加加载结果
    @Override public void onLoadMore() {
        // Same request as onRefresh(), but the returned rows are appended after the existing ones
        // instead of replacing them.
        BaseParam param = new BaseParam<String>(BaseParam.ResponseCode.APPROVAL_WAIT_TASK_LIST.getCode(), user == null ? "" : user.getUserKey());
        param.setJsonData(new ApprovalActionTypeParam("GetAllUnAuditList"));
        requestHelper.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<ApprovalWaitTask>>() {
            @Override public void onFinished() {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override public void onSuccess(BaseResponse<List<ApprovalWaitTask>> response) {
                waitTasks.addAll(response.getResult());
                adapter.notifyDataSetChanged();
            }

            @Override public void onFailure(BaseResponse response) {
                ToastUtil.show(ApprovalActivity.this, response.getMsg());
            }
        });
    }


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // findFirst takes the first stored User row; a DbException is only logged and leaves
            // user null.
            user = DbHelper.getDb().findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        requestHelper = new ApiClient(this);

        titleCenterView.setText(R.string.approval_wait_task_all);
        titleRightView.setVisibility(View.VISIBLE);
        titleRightView.setText(R.string.approval_class);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingListener(this);
        recyclerView.setLoadingMoreEnabled(false); // 上拉加载更多

        // The adapter is given waitTasks itself, and all the callbacks then fill that list.
        adapter = new ApprovalWaitTaskAdapter(this, waitTasks);
        recyclerView.setAdapter(adapter);

        // 解析json参数类型
        Type type = new TypeToken<List<ApprovalWaitTask>>() {}.getType();
        // Must be set before the first request so the response is parsed into a list of
        // ApprovalWaitTask; because it stays on requestHelper, refresh and load-more parse the
        // same way.
        requestHelper.setResponseType(type);

        // 请求参数
        BaseParam param = new BaseParam<String>(BaseParam.ResponseCode.APPROVAL_WAIT_TASK_LIST.getCode(), user == null ? "" : user.getUserKey());
        param.setJsonData(new ApprovalActionTypeParam("GetAllUnAuditList"));

        // Created before the request because this activity's onFinished dismisses it unconditionally.
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage(getString(R.string.requesting));
        progressDialog.show();

        // Passing this routes the result to the activity's own onSuccess, onFailure and
        // onFinished, which is the only path that closes progressDialog.
        requestHelper.request(ServerConfig.serviceUrl, param, this);
    }
}
