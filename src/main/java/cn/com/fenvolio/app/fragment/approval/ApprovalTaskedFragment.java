/*
 * Shows a paged list of approval items requested with IsAudited "1" for one bill type, read from
 * the "BillTypeCode" argument. onCreate makes the ApiClient; onViewCreated loads the current user
 * from the local database, wires the XRecyclerView and adapter to the shared approvals list and
 * requests page 0. Pull-to-refresh reloads page 0 through onRefresh, and scrolling to the end asks
 * for the next page through onLoadMore. Every returned item is marked audited before it joins the
 * list, and pageIndex records the last page loaded so the next request asks for the one after it.
 */
package cn.com.fenvolio.app.fragment.approval;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.adapter2.ApprovalHomeWaitTaskAdapter;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.fragment.BaseFragment;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.params.approval.ApprovalHomeParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.approval.ApprovalHome;
import cn.com.fenvolio.app.results.user.User;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_xrecyclerview_comm)
public class ApprovalTaskedFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.comm_xrecycler_view)
    private XRecyclerView recyclerView;
    /**
     * Built over approvals itself, so changing that list and calling notifyDataSetChanged is how
     * new rows reach the screen.
     */
    private ApprovalHomeWaitTaskAdapter adapter;
    private ApiClient httpClient;
    /**
     * Read in onViewCreated; every request uses its user key, so onRefresh and onLoadMore depend
     * on the view having been created first.
     */
    private User currentUser;
    private String billTypeCode;
    private List<ApprovalHome> approvals = new ArrayList<>();

    /**
     * Last page loaded: 0 after a successful first load or refresh, raised by one for each
     * non-empty load-more page.
     */
    private int pageIndex = 0;


    public static ApprovalTaskedFragment newInstance(Bundle arguments){
        ApprovalTaskedFragment fragment = new ApprovalTaskedFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
    @Override
    public void onRefresh() {
        // Same request for page 0 of 20 items as the first load in onViewCreated.
        BaseParam<ApprovalHomeParam> param = new BaseParam<>(BaseParam.ResponseCode.APPROVAL_CATEGORY_CHILD_DETAIL_LIST.getCode(), currentUser.getUserKey());
        ApprovalHomeParam jsonData = new ApprovalHomeParam();
        jsonData.setPageSize("20");
        jsonData.setPageIndex("0");
        jsonData.setBeginDate("");
        jsonData.setEndDate("");
        jsonData.setActionType("GetList");
        jsonData.setIsAudited("1");
        jsonData.setBillTypeCode(billTypeCode);
        param.setJsonData(jsonData);
        // Re-enabled here because a short or empty page in onLoadMore() switches load-more off.
        recyclerView.setLoadingMoreEnabled(true);
        httpClient.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<ApprovalHome>>() {
            @Override
            public void onFinished() {
                // Ends both the refresh and the load-more indicator, so whichever one is showing
                // stops.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onSuccess(BaseResponse<List<ApprovalHome>> response) {
                // Cleared and reset to page 0 only on success, so a failed refresh keeps the old rows
                // on screen and load more goes on after them.
                pageIndex = 0;
                approvals.clear();
                List<ApprovalHome> result = response.getResult();
                if(result != null && result.size() > 0){
                    for (ApprovalHome approvalHome : result) {
                        // Each item is marked as already audited before the adapter sees it.
                        approvalHome.setAudited(true);
                    }
                    approvals.addAll(result);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseResponse response) {
                // The server's message is shown; the list and pageIndex stay as they were.
                ToastUtil.show(getActivity(),response.getMsg());
            }
        });
    }

    @Override
    public void onLoadMore() {

        BaseParam<ApprovalHomeParam> param = new BaseParam<>(BaseParam.ResponseCode.APPROVAL_CATEGORY_CHILD_DETAIL_LIST.getCode(), currentUser.getUserKey());
        ApprovalHomeParam jsonData = new ApprovalHomeParam();
        jsonData.setPageSize("20");
        // Asks for the page after the last loaded one: with pageIndex at 2 this sends "3".
        jsonData.setPageIndex((pageIndex+1)+"");
        jsonData.setBeginDate("");
        jsonData.setEndDate("");
        jsonData.setActionType("GetList");
        jsonData.setIsAudited("1");
        jsonData.setBillTypeCode(billTypeCode);
        param.setJsonData(jsonData);
        httpClient.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<ApprovalHome>>() {
            @Override
            public void onFinished() {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onSuccess(BaseResponse<List<ApprovalHome>> response) {
                List<ApprovalHome> result = response.getResult();
                if(result != null && result.size() > 0){
                    for (ApprovalHome approvalHome : result) {
                        approvalHome.setAudited(true);
                    }
                    approvals.addAll(result);
                    // A page shorter than ServerConfig.DEFAULT_PAGE_SIZE is taken as the last one,
                    // so load-more stays off until the next refresh turns it back on.
                    if(response.getResult().size() < ServerConfig.DEFAULT_PAGE_SIZE){
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                    // Only advanced when rows came back, so a failed request retries the same page
                    // next time.
                    pageIndex += 1;
                }else{
                    // A null or empty result ends paging; pageIndex is not advanced.
                    recyclerView.setLoadingMoreEnabled(false);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseResponse response) {
                ToastUtil.show(getActivity(),response.getMsg());
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpClient = new ApiClient(getContext());
        Bundle arguments = getArguments();
        billTypeCode = arguments.getString("BillTypeCode");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The first stored User is taken as the current user; a DbException is only logged.
            currentUser = DbHelper.getDb().findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // This fragment receives the refresh and load-more callbacks itself.
        recyclerView.setLoadingListener(this);
        adapter = new ApprovalHomeWaitTaskAdapter(getContext(), approvals);
        recyclerView.setAdapter(adapter);
        // Set before the first request so responses are read as a list of ApprovalHome; onRefresh
        // and onLoadMore reuse this client and type.
        httpClient.setResponseType(new TypeToken<List<ApprovalHome>>() {}.getType());
        // Initial load of page 0, the same request that onRefresh() sends.
        BaseParam<ApprovalHomeParam> param = new BaseParam<>(BaseParam.ResponseCode.APPROVAL_CATEGORY_CHILD_DETAIL_LIST.getCode(), currentUser.getUserKey());
        ApprovalHomeParam jsonData = new ApprovalHomeParam();
        jsonData.setPageSize("20");
        jsonData.setPageIndex("0");
        jsonData.setBeginDate("");
        jsonData.setEndDate("");
        jsonData.setActionType("GetList");
        jsonData.setIsAudited("1");
        jsonData.setBillTypeCode(billTypeCode);
        param.setJsonData(jsonData);
        httpClient.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<ApprovalHome>>() {
            // Nothing to stop here, because this load is not started by a refresh or load-more
            // gesture.
            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(BaseResponse<List<ApprovalHome>> response) {
                pageIndex = 0;
                approvals.clear();
                List<ApprovalHome> result = response.getResult();
                if(result!=null && result.size() > 0){
                    for (ApprovalHome approvalHome : result) {
                        approvalHome.setAudited(true);
                    }
                    approvals.addAll(result);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseResponse response) {
                ToastUtil.show(getActivity(),response.getMsg());
            }
        });
    }
}
