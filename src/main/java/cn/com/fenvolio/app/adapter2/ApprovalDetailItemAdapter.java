/*
 * Lists the line items of an approval bill, one row per DTBillDetailVO showing material name,
 * measure unit and tax price, and opens a detail screen for the tapped line. The adapter keeps the
 * caller's list reference rather than a copy. After changing that list, the caller must call the
 * adapter's notify methods, because getItemCount and onBindViewHolder both read it directly.
 */
package cn.com.fenvolio.app.adapter2;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.approval.ApprovalDetailActivity;
import cn.com.fenvolio.app.results.approval.ApprovalBillDetail;

import java.util.List;

public class ApprovalDetailItemAdapter extends RecyclerView.Adapter<ApprovalDetailItemAdapter.ApprovalDetailItemViewHolder> {

    private Context context;

    private List<ApprovalBillDetail.DTBillDetailVO> details;

    public ApprovalDetailItemAdapter(Context context, List<ApprovalBillDetail.DTBillDetailVO> details) {
        this.context = context;
        this.details = details;
    }

    public class ApprovalDetailItemViewHolder extends RecyclerView.ViewHolder {

        TextView goodsView;

        TextView calculateView;

        TextView dutyView;

        public ApprovalDetailItemViewHolder(View itemView) {
            super(itemView);
            goodsView = itemView.findViewById(R.id.tab_detail_goods_tv);
            calculateView = itemView.findViewById(R.id.tab_detail_calculate_tv);
            dutyView = itemView.findViewById(R.id.tab_detail_duty_tv);
        }
    }


    @Override
    public ApprovalDetailItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_approval_tab_detail_layout, parent, false);
        return new ApprovalDetailItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ApprovalDetailItemViewHolder holder, int position) {
        // Declared final so the anonymous listener can capture it; each bind replaces the holder's
        // listener, so a recycled row opens the line it currently shows.
        final ApprovalBillDetail.DTBillDetailVO detail = details.get(position);

        holder.goodsView.setText(detail.getMaterialFullName());
        holder.calculateView.setText(detail.getMeasureUnit());
        // The price is turned into text by concatenation after a yen sign; for example, a price of
        // 12.5 shows as ￥12.5.
        holder.dutyView.setText("￥" + detail.getTaxPrice());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The line object is passed under the key entity, which ApprovalDetailActivity has
                // to read back.
                context.startActivity(new Intent(context, ApprovalDetailActivity.class).putExtra("entity", detail));
            }
        });


    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows; a null list would throw here when the RecyclerView first
        // asks for the count.
        return details.size();
    }
}
