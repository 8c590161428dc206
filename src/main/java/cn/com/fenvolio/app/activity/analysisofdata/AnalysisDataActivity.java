/*
 * Shows a two-pane report picker: a left list of analysis categories and a right list of report
 * types for the selected category. onCreate reads the stored user, sets up both RecyclerViews,
 * then requests the category list. On success it marks the first category checked and calls
 * loadCategoryChildren to fetch that category's report types. Both adapters read the activity's
 * categories and childItems lists directly, so each response clears and refills a list before
 * notifying its adapter. Tapping an unchecked category moves the checked flag and reloads the
 * children, and tapping a report type opens AnalysisDataListActivity with that item as the
 * "entity" extra.
 */
package cn.com.fenvolio.app.activity.analysisofdata;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;
import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.params.analysisdata.AnalysisDataActionTypeParam;
import cn.com.fenvolio.app.params.analysisdata.AnalysisDataCategoryChildParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.analysisdata.AnalysisDataCategory;
import cn.com.fenvolio.app.results.analysisdata.AnalysisDataCategoryChild;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.widget.dialog.CustomProgressDialog;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_analysis_data)
public class AnalysisDataActivity extends BaseActivity {
    @ViewInject(R.id.title_center_tv)
    private TextView titleTv;
    @ViewInject(R.id.side_menu_recycler)
    private RecyclerView categoryRecycler;
    @ViewInject(R.id.side_menu_child_recycler)
    private RecyclerView childRecycler;

    /**
     * First stored User, or null if none is stored or the lookup failed; a null user sends an
     * empty user key with every request.
     */
    private User user;
    private CategoryAdapter categoryAdapter;
    private CategoryChildAdapter childAdapter;
    /**
     * Backing list for CategoryAdapter; it is only cleared and refilled, never reassigned, because
     * the adapter reads this field on every bind.
     */
    private List<AnalysisDataCategory> categories = new ArrayList<>();
    /**
     * Backing list for CategoryChildAdapter; each loadCategoryChildren response replaces its
     * contents.
     */
    private List<AnalysisDataCategoryChild> childItems = new ArrayList<>();
    /**
     * Created in onCreate before either request, since both requests and loadCategoryChildren show
     * it without a null check.
     */
    private CustomProgressDialog loadingDialog;

    /**
     * Requests the report types of one category code and replaces childItems with the result. The
     * dialog is shown before the call and dismissed in onFinished, so it closes whether the call
     * succeeds or fails.
     */
    private void loadCategoryChildren(String category) {
        ApiClient apiClient = new ApiClient(this);
        // The response type tells the client to parse the result into a list of report types,
        // matching the callback's generic type.
        apiClient.setResponseType(new TypeToken<List<AnalysisDataCategoryChild>>(){}.getType());
        // The request code names the operation for the server, and the action name in the JSON
        // payload asks for the report-type list of the given category.
        BaseParam<AnalysisDataCategoryChildParam> param = new BaseParam<>(BaseParam.ResponseCode.ANALYSIS_DATA_CATEGORY_CHILD.getCode(), user != null ? user.getUserKey() : "");
        AnalysisDataCategoryChildParam childParam = new AnalysisDataCategoryChildParam("GetReportTypeList", category);
        param.setJsonData(childParam);

        loadingDialog.show();
        apiClient.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<AnalysisDataCategoryChild>>() {
            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(BaseResponse<List<AnalysisDataCategoryChild>> response) {
                // Cleared even when the result is null or empty, so a category with no report
                // types shows an empty right list instead of the previous category's items.
                childItems.clear();
                if (response.getResult() != null && response.getResult().size() > 0) {
                    childItems.addAll(response.getResult());
                }
                childAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseResponse response) {
                ToastUtil.show(AnalysisDataActivity.this, response.getMsg());
            }
        });
    }

    @Event(R.id.title_back_iv)
    private void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.home_analysis_data);
        try {
            // findFirst returns the first stored User row; a DbException is only logged, which
            // leaves user null.
            user = DbHelper.getDb().findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        categoryRecycler.setLayoutManager(new LinearLayoutManager(this));
        categoryAdapter = new CategoryAdapter();
        categoryRecycler.setAdapter(categoryAdapter);
        childRecycler.setLayoutManager(new LinearLayoutManager(this));
        childAdapter = new CategoryChildAdapter();
        childRecycler.setAdapter(childAdapter);

        // Must be built before the request below, because its success path calls
        // loadCategoryChildren, which shows this dialog.
        loadingDialog = new CustomProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.requesting));

        ApiClient apiClient = new ApiClient(this);
        apiClient.setResponseType(new TypeToken<List<AnalysisDataCategory>>(){}.getType());
        BaseParam param = new BaseParam(BaseParam.ResponseCode.ANALYSIS_DATA_CATEGORY.getCode(), user != null ? user.getUserKey() : "");
        AnalysisDataActionTypeParam analysisDataActionTypeParam = new AnalysisDataActionTypeParam("GetCategoryList");
        param.setJsonData(analysisDataActionTypeParam);
        loadingDialog.show();

        apiClient.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<AnalysisDataCategory>>() {
            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(BaseResponse<List<AnalysisDataCategory>> response) {
                // With a null or empty result the category list stays empty, no child request is
                // made, and the right list keeps its initial empty state.
                categories.clear();
                if (response.getResult() != null && response.getResult().size() > 0) {
                    categories.addAll(response.getResult());
                    // Select the first category and load its report types
                    AnalysisDataCategory category = response.getResult().get(0);
                    // Setting the flag before notifyDataSetChanged below makes the first row draw
                    // with the white selected background on its first bind.
                    category.setChecked(true);
                    loadCategoryChildren(category.getCategoryCode());
                }
                categoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseResponse response) {
                ToastUtil.show(AnalysisDataActivity.this, response.getMsg());
            }
        });
    }

    /**
     * Right-hand list with one row per report type in childItems; tapping a row opens that report.
     */
    class CategoryChildAdapter extends RecyclerView.Adapter<CategoryChildAdapter.ChildViewHolder> {
        @Override
        public int getItemCount() {
            return childItems.size();
        }

        @Override
        public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_approval_side_child_layout, parent, false);
            return new ChildViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ChildViewHolder holder, int position) {
            final AnalysisDataCategoryChild child = childItems.get(position);
            holder.nameView.setText(child.getReportTypeName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole report-type object goes in as a Serializable extra under "entity",
                    // the same key AnalysisDataListActivity reads it back with.
                    startActivity(new Intent(AnalysisDataActivity.this, AnalysisDataListActivity.class).putExtra("entity", child));
                }
            });
        }

        public class ChildViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            BGABadgeLinearLayout badgeLayout;

            public ChildViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.approval_side_tv);
                badgeLayout = (BGABadgeLinearLayout) itemView.findViewById(R.id.bgabadge_layout);
            }
        }
    }

    /**
     * Left-hand list of categories. The checked item gets a white background and the rest the
     * window background colour, so after a tap only the rows with the tapped category code look
     * selected.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_approval_side_layout, parent, false);
            return new CategoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            final AnalysisDataCategory item = categories.get(position);
            if (item.isChecked()) {
                holder.nameView.setBackgroundResource(android.R.color.white);
            } else {
                holder.nameView.setBackgroundResource(R.color.windowBackground);
            }
            holder.nameView.setText(item.getCategoryName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the category that is already checked does nothing, so it does not
                    // reload the same children.
                    if (!item.isChecked()) {
                        for (AnalysisDataCategory category : categories) {
                            // Flags are set by comparing category codes, not object identity. For
                            // example, with codes A, B and C and B tapped, only B ends up checked.
                            category.setChecked(category.getCategoryCode().equals(item.getCategoryCode()));
                        }
                        // Rebinding the whole list repaints both the newly checked row and the
                        // previously checked one.
                        categoryAdapter.notifyDataSetChanged();
                        loadCategoryChildren(item.getCategoryCode());
                    }
                }
            });
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.approval_side_child_tv);
            }
        }
    }
}
