/*
 * Lets the user pick a bill type from two linked lists: top-level approval categories in one, and
 * the bill types of the checked category in the other. On creation it loads the categories, marks
 * the first one as checked and loads its bill types. Tapping another category moves the checked
 * flag to it and reloads the second list. The checked flag on each ApprovalCategory is the only
 * selection state, and both inner adapters read the activity's categories and childCategories
 * lists directly. Tapping a bill type opens ApprovalTabActivity with that item under the "entity"
 * extra.
 */
package cn.com.fenvolio.app.activity.approval;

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
import cn.com.fenvolio.app.params.approval.ApprovalActionTypeParam;
import cn.com.fenvolio.app.params.approval.ApprovalCategoryChildParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.approval.ApprovalCategory;
import cn.com.fenvolio.app.results.approval.ApprovalCategoryChild;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.widget.dialog.CustomProgressDialog;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_approval_side)
public class ApprovalSideActivity extends BaseActivity {

    @ViewInject(R.id.title_center_tv) private TextView titleCenterView;
    @ViewInject(R.id.side_menu_recycler) private RecyclerView menuRecycler;
    @ViewInject(R.id.side_menu_child_recycler) private RecyclerView childRecycler;

    /**
     * Loaded from the database in onCreate; when it is null, both requests send an empty user key.
     */
    private User user;
    /**
     * Rows of the first list, edited in place and read directly by CategoryAdapter.
     */
    private List<ApprovalCategory> categories = new ArrayList<ApprovalCategory>();
    /**
     * Rows of the second list, replaced on each successful loadChildCategories.
     */
    private List<ApprovalCategoryChild> childCategories = new ArrayList<ApprovalCategoryChild>();

    private CategoryAdapter categoryAdapter;
    private CategoryChildAdapter childAdapter;

    @Event(R.id.title_left_ll) private void back(View v) {
        finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            user = DbHelper.getDb().findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        titleCenterView.setText(R.string.approval_sel);
        menuRecycler.setLayoutManager(new LinearLayoutManager(this));
        categoryAdapter = new CategoryAdapter();
        menuRecycler.setAdapter(categoryAdapter);

        childRecycler.setLayoutManager(new LinearLayoutManager(this));
        childAdapter = new CategoryChildAdapter();
        childRecycler.setAdapter(childAdapter);

        // Each request gets a fresh client because each sets its own response type: a category
        // list here and a bill type list in loadChildCategories.
        final ApiClient client = new ApiClient(this);
        BaseParam param = new BaseParam<String>(BaseParam.ResponseCode.APPROVAL_CATEGORY_LIST.getCode(), user == null ? "" : user.getUserKey());
        param.setJsonData(new ApprovalActionTypeParam("GetCategoryList"));
        Type type = new TypeToken<List<ApprovalCategory>>() {}.getType();
        client.setResponseType(type);
        client.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<ApprovalCategory>>() {
            // No dialog is shown for this request, so there is nothing to close.
            @Override public void onFinished() { }

            @Override public void onSuccess(BaseResponse<List<ApprovalCategory>> response) {
                categories.clear();
                // With no categories, neither list gets rows and no bill type request is made.
                if (response.getResult() != null && response.getResult().size() != 0) {
                    categories.addAll(response.getResult());
                    // 加载二级
                    ApprovalCategory category = response.getResult().get(0);
                    category.setChecked(true);
                    loadChildCategories(category.getCategoryCode());
                }
                // Runs after setChecked so the first row is drawn as checked.
                categoryAdapter.notifyDataSetChanged();
            }

            @Override public void onFailure(BaseResponse response) {
                // On failure categories stays as it was, which is empty on first load.
                ToastUtil.show(ApprovalSideActivity.this, response.getMsg());
            }
        });
    }

    /**
     * Replaces the second list with the bill types of the category with the given code; it is
     * called for the first category after the initial load and for any unchecked category the user
     * taps.
     */
    private void loadChildCategories(String code) {
        final ApiClient client = new ApiClient(this);
        Type type = new TypeToken<List<ApprovalCategoryChild>>() {}.getType();
        client.setResponseType(type);

        BaseParam param = new BaseParam<String>(BaseParam.ResponseCode.APPROVAL_CATEGORY_CHILD_LIST.getCode(), user == null ? "" : user.getUserKey());
        param.setJsonData(new ApprovalCategoryChildParam("GetBillTypeList", code));

        // Each call creates its own dialog and closes only that one in onFinished.
        final CustomProgressDialog dialog = new CustomProgressDialog(this);
        dialog.setMessage(getString(R.string.requesting));
        dialog.show();
        client.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<ApprovalCategoryChild>>() {
            @Override public void onFinished() {
                dialog.dismiss();
            }

            @Override public void onSuccess(BaseResponse<List<ApprovalCategoryChild>> response) {
                // A null or empty result clears the second list instead of leaving the previous
                // category's bill types on screen.
                childCategories.clear();
                if (response.getResult() != null && response.getResult().size() > 0)
                    childCategories.addAll(response.getResult());
                childAdapter.notifyDataSetChanged();
            }

            @Override public void onFailure(BaseResponse response) {
                ToastUtil.show(ApprovalSideActivity.this, response.getMsg());
            }
        });
    }

    /**
     * 审批一级类型
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_approval_side_layout, parent, false);
            return new CategoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            // Reads straight from the activity's categories list, so changes made there show up
            // after notifyDataSetChanged.
            final ApprovalCategory category = categories.get(position);
            holder.nameView.setText(category.getCategoryName());

            // Both branches set a background because holders are recycled; without the else
            // branch, a row reused from a checked one would stay white.
            if (category.isChecked())
                holder.nameView.setBackgroundResource(android.R.color.white);
            else
                holder.nameView.setBackgroundResource(R.color.windowBackground);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // 加载二级
                    if (!category.isChecked()) {
                        for (ApprovalCategory each : categories) {
                            // Matches by code, not by object: every category with the tapped code
                            // becomes checked and all others become unchecked.
                            each.setChecked(each.getCategoryCode().equals(category.getCategoryCode()));
                        }
                        // Redraws every row, because the previously checked row also changes its
                        // background.
                        categoryAdapter.notifyDataSetChanged();
                        // The request starts after the redraw, so the new selection shows before
                        // its bill types arrive.
                        loadChildCategories(category.getCategoryCode());
                    }
                }
            });
        }

        @Override public int getItemCount() {
            return categories.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.approval_side_child_tv);
            }
        }
    }

    class CategoryChildAdapter extends RecyclerView.Adapter<CategoryChildAdapter.ChildViewHolder> {

        @Override
        public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_approval_side_child_layout, parent, false);
            return new ChildViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ChildViewHolder holder, int position) {
            // Rows come from childCategories as filled by the most recent successful
            // loadChildCategories.
            final ApprovalCategoryChild child = childCategories.get(position);
            holder.nameView.setText(child.getBillTypeName());
            // The badge shows the bill type's unaudited count as text.
            holder.badgeLayout.getBadgeViewHelper().showTextBadge(child.getUnAuditCount());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // ApprovalTabActivity reads this "entity" extra as a Serializable
                    // ApprovalCategoryChild, so the key and the type must match on both sides.
                    startActivity(new Intent(ApprovalSideActivity.this, ApprovalTabActivity.class).putExtra("entity", child));
                }
            });
        }

        @Override public int getItemCount() {
            return childCategories.size();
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
}
