/*
 * Shows a paged list of approval items requested with IsAudited "0" for the bill type in the
 * "BillTypeCode" argument. onCreate creates the ApiClient; onViewCreated loads the current user
 * from the local database, binds the XRecyclerView and adapter to the shared approvals list and
 * requests page 0. onRefresh reloads page 0 and onLoadMore appends the page after pageIndex. Items
 * are added exactly as returned, and pageIndex holds the last page that came back.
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
public class ApprovalWaitTaskFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.comm_xrecycler_view)
    private XRecyclerView recyclerView;
    /**
     * Shares the approvals list, so rows appear once that list changes and notifyDataSetChanged is
     * called.
     */
    private ApprovalHomeWaitTaskAdapter adapter;
    private ApiClient httpClient;
    /**
     * Set in onViewCreated; all three requests take its user key, so they must come after the view
     * is created.
     */
    private User currentUser;
    private String billTypeCode;
    private List<ApprovalHome> approvals = new ArrayList<>();

    /**
     * Last page loaded; reset to 0 by a successful first load or refresh and raised by one per
     * non-null load-more result.
     */
    private int pageIndex = 0;


    public static ApprovalWaitTaskFragment newInstance(Bundle arguments){
        ApprovalWaitTaskFragment fragment = new ApprovalWaitTaskFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
    /**
     * Refresh: asks for page 0 and, on success, replaces the list.
     */
    @Override
    public void onRefresh() {
        BaseParam<ApprovalHomeParam> param = new BaseParam<>(BaseParam.ResponseCode.APPROVAL_CATEGORY_CHILD_DETAIL_LIST.getCode(), currentUser.getUserKey());

        // Same parameters as the first load in onViewCreated, so a refresh shows the same first
        // page.
        ApprovalHomeParam jsonData = new ApprovalHomeParam();
        jsonData.setPageSize("20");
        jsonData.setPageIndex("0");
        jsonData.setBeginDate("");
        jsonData.setEndDate("");
        jsonData.setActionType("GetList");
        jsonData.setIsAudited("0");
        jsonData.setBillTypeCode(billTypeCode);
        param.setJsonData(jsonData);
        // Re-enabled because onLoadMore() turns load-more off after a short or missing page.
        recyclerView.setLoadingMoreEnabled(true);
        httpClient.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<ApprovalHome>>() {
            @Override
            public void onFinished() {
                // Ends both indicators so whichever one is active stops.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onSuccess(BaseResponse<List<ApprovalHome>> response) {
                // Cleared and reset to page 0 only on success, so a failed refresh keeps the rows
                // already shown and load more goes on after them.
                pageIndex = 0;
                approvals.clear();
                // A null result leaves the list empty after the clear, the same screen an empty
                // list gives.
                if(response.getResult() != null){

                    approvals.addAll(response.getResult());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseResponse response) {
                // Shows the server's message; the current rows and pageIndex are left alone.
                ToastUtil.show(getActivity(),response.getMsg());
            }
        });
    }

    @Override
    public void onLoadMore() {

        BaseParam<ApprovalHomeParam> param = new BaseParam<>(BaseParam.ResponseCode.APPROVAL_CATEGORY_CHILD_DETAIL_LIST.getCode(), currentUser.getUserKey());

        ApprovalHomeParam jsonData = new ApprovalHomeParam();
        jsonData.setPageSize("20");
        // Next page after the last loaded one: pageIndex 0 sends "1", pageIndex 1 sends "2".
        jsonData.setPageIndex((pageIndex+1)+"");
        jsonData.setBeginDate("");
        jsonData.setEndDate("");
        jsonData.setActionType("GetList");
        jsonData.setIsAudited("0");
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
                if(response.getResult() != null){
                    // Fewer rows than ServerConfig.DEFAULT_PAGE_SIZE means this was the last page,
                    // so load-more is switched off until onRefresh turns it back on.
                    if(response.getResult().size() < ServerConfig.DEFAULT_PAGE_SIZE){
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                    approvals.addAll(response.getResult());
                    // Advanced for any non-null result, an empty list included.
                    pageIndex += 1;
                }else{
                    // A null result is taken as the end of the data, and pageIndex is not
                    // advanced.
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
            // The first stored User is used as the current user; a DbException is only logged.
            currentUser = DbHelper.getDb().findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setLoadingListener(this);
        adapter = new ApprovalHomeWaitTaskAdapter(getContext(), approvals);
        recyclerView.setAdapter(adapter);
        // Set before the first request so responses are read as a list of ApprovalHome; later
        // requests reuse this client.
        httpClient.setResponseType(new TypeToken<List<ApprovalHome>>() {}.getType());
        BaseParam<ApprovalHomeParam> param = new BaseParam<>(BaseParam.ResponseCode.APPROVAL_CATEGORY_CHILD_DETAIL_LIST.getCode(), currentUser.getUserKey());
        ApprovalHomeParam jsonData = new ApprovalHomeParam();
        jsonData.setPageSize("20");
        jsonData.setPageIndex("0");
        jsonData.setBeginDate("");
        jsonData.setEndDate("");
        jsonData.setActionType("GetList");
        jsonData.setIsAudited("0");
        jsonData.setBillTypeCode(billTypeCode);
        param.setJsonData(jsonData);
        httpClient.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<ApprovalHome>>() {
            // No indicator to end here, since the first load is not started by a refresh or
            // load-more gesture.
            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(BaseResponse<List<ApprovalHome>> response) {
                pageIndex = 0;
                approvals.clear();
                if(response.getResult() != null){

                    approvals.addAll(response.getResult());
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
