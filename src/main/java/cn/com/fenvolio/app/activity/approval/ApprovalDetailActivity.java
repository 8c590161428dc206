/*
 * Shows the fields of one bill detail line as a key-value list, with the material's name as the
 * title.
 */
package cn.com.fenvolio.app.activity.approval;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.adapter2.ApprovalDetailKeyValueAdapter;
import cn.com.fenvolio.app.config.MenuConfig;
import cn.com.fenvolio.app.util.StringUtils;
import cn.com.fenvolio.app.results.approval.ApprovalBillDetail;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 审批详情
@ContentView(R.layout.activity_approval_detail)
public class ApprovalDetailActivity extends BaseActivity {

    @ViewInject(R.id.title_center_tv) private TextView titleCenterView;
    @ViewInject(R.id.approval_detail_recycler) private RecyclerView detailRecycler;

    private ApprovalDetailKeyValueAdapter detailAdapter;

    @Event(R.id.title_left_ll) private void back(View v) {
        finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects a DTBillDetailVO under the "entity" extra; any other type fails the cast, and a
        // missing extra leaves vo null.
        ApprovalBillDetail.DTBillDetailVO vo = (ApprovalBillDetail.DTBillDetailVO) getIntent().getSerializableExtra("entity");

        // An empty name is replaced on the object itself, so both the title and
        // buildApprovalDetails see the fallback text.
        if (StringUtils.isEmpty(vo.getMaterialFullName()))
            vo.setMaterialFullName("物资详情");
        // Names longer than 15 characters are cut; for example, a 20-character name shows only its
        // characters 0 to 14.
        titleCenterView.setText(vo.getMaterialFullName().length() > 15 ? vo.getMaterialFullName().substring(0, 15) : vo.getMaterialFullName());
        detailRecycler.setLayoutManager(new LinearLayoutManager(this));
        detailAdapter = new ApprovalDetailKeyValueAdapter(this, MenuConfig.buildApprovalDetails(vo));
        detailRecycler.setAdapter(detailAdapter);
    }
}
