/*
 * Shows one approval bill and lets the user approve or reject it. onCreate reads the logged-in
 * User from the local database and the ApprovalHome passed under the "entity" extra. It sets the
 * title and disables one of the two action buttons based on the audited flag. It then requests the
 * bill detail, which fills eight header labels and the item list. The header from that response is
 * kept in headerVo, and agree and reject both send its bill type code and bill number, so they
 * only show a load-failure toast until the detail has arrived. loadingDialog is created in
 * onCreate and shared by all three requests.
 */
package cn.com.fenvolio.app.activity.approval;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.adapter2.ApprovalDetailItemAdapter;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.params.approval.ApprovalAgreeParam;
import cn.com.fenvolio.app.params.approval.ApprovalBillDetailParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.approval.ApprovalBillDetail;
import cn.com.fenvolio.app.results.approval.ApprovalHome;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.StringUtils;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.widget.dialog.CustomProgressDialog;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 待处理/已处理 详情
 */
@ContentView(R.layout.activity_approval_tab_detail)
public class ApprovalTabDetailActivity extends BaseActivity {

    @ViewInject(R.id.title_center_tv)
    private TextView titleText;

    @ViewInject(R.id.tab_detail_agree_btn)
    private Button agreeButton;

    @ViewInject(R.id.tab_detail_reject_btn)
    private Button rejectButton;

    @ViewInject(R.id.tab_detail_recycler)
    private RecyclerView recyclerView;

    @ViewInject(R.id.tab_detail_first_left_tv)
    private TextView firstLeftText;

    @ViewInject(R.id.tab_detail_first_right_tv)
    private TextView firstRightText;

    @ViewInject(R.id.tab_detail_second_left_tv)
    private TextView secondLeftText;

    @ViewInject(R.id.tab_detail_second_right_tv)
    private TextView secondRightText;

    @ViewInject(R.id.tab_detail_third_left_tv)
    private TextView thirdLeftText;

    @ViewInject(R.id.tab_detail_third_right_tv)
    private TextView thirdRightText;

    @ViewInject(R.id.tab_detail_four_left_tv)
    private TextView fourLeftText;

    @ViewInject(R.id.tab_detail_four_right_tv)
    private TextView fourRightText;

    /**
     * Read once in onCreate and stays null if the query throws or finds no row, so every use falls
     * back to an empty string for the user key and employee number.
     */
    private User user;

    private ApprovalDetailItemAdapter adapter;

    @Event(R.id.back_fl)
    private void back(View v) {
        finish();
    }

    /**
     * Created in onCreate before the detail request, then reused by agree and reject; each request
     * shows it and its onFinished dismisses it.
     */
    private CustomProgressDialog loadingDialog;

    /**
     * Null until the detail request succeeds and returns a header; agree and reject use it as
     * their readiness check and take the bill identifiers from it.
     */
    private ApprovalBillDetail.DTBillHeaderVO headerVo;

    /**
     * The same list instance is handed to the adapter in onCreate, and the success callback clears
     * and refills it in place rather than replacing it, so the adapter keeps seeing the current
     * items.
     */
    private List<ApprovalBillDetail.DTBillDetailVO> detailList = new ArrayList<>();

    @Event(R.id.tab_detail_agree_btn)
    private void agree(View v) {
        // Without a loaded header there is no bill type code or bill number to submit, so the
        // request is not sent.
        if (headerVo == null) {
            ToastUtil.show(ApprovalTabDetailActivity.this, getString(R.string.load_fail));
            return;
        }

        ApiClient client = new ApiClient(this);
        client.setShowNoDataToast(false);
        BaseParam param = new BaseParam<>(BaseParam.ResponseCode.APPROVAL_MULTI_FUNC.getCode(),
                user != null ? user.getUserKey() : "");
        // Same "Submit" action as reject, with flag "1" here and "0" in reject; the two requests
        // differ only in this flag and in which button they disable.
        ApprovalAgreeParam jsonData = new ApprovalAgreeParam("Submit", "1",
                user != null ? user.getEmployee_No() : "",
                headerVo.getBillTypeCode(), headerVo.getBillNO());
        param.setJsonData(jsonData);
        loadingDialog.show();
        client.request(ServerConfig.serviceUrl, param, new ResponseCallback<String>() {

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                ToastUtil.show(ApprovalTabDetailActivity.this, getString(R.string.submit_success));
                // Only the agree button is disabled, which blocks a second submission from it; the
                // reject button keeps whatever state onCreate gave it.
                agreeButton.setEnabled(false);
            }

            @Override
            public void onFailure(BaseResponse response) {
                ToastUtil.show(ApprovalTabDetailActivity.this, response.getMsg());
            }
        });
    }

    @Event(R.id.tab_detail_reject_btn)
    private void reject(View v) {
        if (headerVo == null) {
            ToastUtil.show(ApprovalTabDetailActivity.this, getString(R.string.load_fail));
            return;
        }

        ApiClient client = new ApiClient(this);
        client.setShowNoDataToast(false);
        BaseParam param = new BaseParam<>(BaseParam.ResponseCode.APPROVAL_MULTI_FUNC.getCode(),
                user != null ? user.getUserKey() : "");
        ApprovalAgreeParam jsonData = new ApprovalAgreeParam("Submit", "0",
                user != null ? user.getEmployee_No() : "",
                headerVo.getBillTypeCode(), headerVo.getBillNO());
        param.setJsonData(jsonData);
        loadingDialog.show();
        client.request(ServerConfig.serviceUrl, param, new ResponseCallback<String>() {

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                ToastUtil.show(ApprovalTabDetailActivity.this, getString(R.string.submit_success));
                // Mirrors agree: only the reject button is disabled after a successful submission.
                rejectButton.setEnabled(false);
            }

            @Override
            public void onFailure(BaseResponse response) {
                ToastUtil.show(ApprovalTabDetailActivity.this, response.getMsg());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Takes the first User row stored locally; a DbException is only logged, which leaves
            // user null.
            user = DbHelper.getDb().findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // The caller must put an ApprovalHome under the "entity" key as a Serializable extra; it
        // supplies the title and the bill type code and number for the detail request.
        ApprovalHome entity = (ApprovalHome) getIntent().getSerializableExtra("entity");
        titleText.setText(entity.getSupplier());
        // An audited entry starts with agree disabled and reject enabled; a pending one starts
        // with reject disabled and agree enabled.
        if (entity.isAudited()) {
            agreeButton.setEnabled(false);
        } else {
            rejectButton.setEnabled(false);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ApprovalDetailItemAdapter(this, detailList);
        recyclerView.setAdapter(adapter);

        ApiClient client = new ApiClient(this);
        // The anonymous TypeToken subclass captures ApprovalBillDetail as a runtime Type, which
        // the client uses to parse the result of this request.
        Type t = new TypeToken<ApprovalBillDetail>() {
        }.getType();
        client.setResponseType(t);
        BaseParam param = new BaseParam<>(
                BaseParam.ResponseCode.APPROVAL_CATEGORY_CHILD_DETAIL.getCode(),
                user != null ? user.getUserKey() : "");
        // "GetDetail" plus the bill type code and bill number identifies which bill's header and
        // lines the server returns.
        ApprovalBillDetailParam jsonData = new ApprovalBillDetailParam("GetDetail",
                entity.getBillTypeCode(), entity.getBillNO());
        param.setJsonData(jsonData);

        loadingDialog = new CustomProgressDialog(ApprovalTabDetailActivity.this);
        loadingDialog.setMessage(getString(R.string.requesting));
        loadingDialog.show();

        client.request(ServerConfig.serviceUrl, param, new ResponseCallback<ApprovalBillDetail>() {

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(BaseResponse<ApprovalBillDetail> response) {
                ApprovalBillDetail detail = response.getResult();
                // A null result leaves the labels and the list as they were, and headerVo stays
                // null.
                if (detail != null) {
                    headerVo = detail.getDTBillHeader();
                    if (headerVo != null) {
                        // Each label is a fixed prefix string followed by the header field passed
                        // through StringUtils.toDisplayText.
                        firstLeftText.setText(getString(R.string.supplier) + StringUtils.toDisplayText(headerVo.getSupplier()));
                        firstRightText.setText(getString(R.string.supplier_contacts) + StringUtils.toDisplayText(headerVo.getSupplierContacts()));
                        secondLeftText.setText(getString(R.string.edit_user) + StringUtils.toDisplayText(headerVo.getEditUser()));
                        secondRightText.setText(getString(R.string.edit_date) + StringUtils.toDisplayText(headerVo.getEditDate()));
                        thirdLeftText.setText(getString(R.string.audit_user) + StringUtils.toDisplayText(headerVo.getAuditUser()));
                        thirdRightText.setText(getString(R.string.audit_date) + StringUtils.toDisplayText(headerVo.getAuditDate()));
                        fourLeftText.setText(getString(R.string.bill_date) + StringUtils.toDisplayText(headerVo.getBillDate()));
                        fourRightText.setText(getString(R.string.bill_no) + StringUtils.toDisplayText(headerVo.getBillNO()));
                    }
                    // The list is cleared before refilling, so a null or empty detail list leaves
                    // it empty, and notifyDataSetChanged still redraws the list as empty.
                    detailList.clear();
                    List<ApprovalBillDetail.DTBillDetailVO> list = detail.getDTBillDetail();
                    if (list != null && list.size() > 0) {
                        detailList.addAll(detail.getDTBillDetail());
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                // Failure shows the server message; headerVo is not set here, so agree and reject
                // keep refusing to submit.
                ToastUtil.show(ApprovalTabDetailActivity.this, response.getMsg());
            }
        });
    }
}
