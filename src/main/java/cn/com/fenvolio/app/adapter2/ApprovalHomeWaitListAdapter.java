/*
 * Shows waiting approval bills, one row per ApprovalHome with its bill number after a fixed label
 * and the editing user, and opens the tabbed detail screen for the tapped bill. The list is held
 * by reference, not copied, so changes by the caller need a notify call. onBindViewHolder and
 * getItemCount both read that list directly.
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
import cn.com.fenvolio.app.activity.approval.ApprovalTabDetailActivity;
import cn.com.fenvolio.app.results.approval.ApprovalHome;

import java.util.List;

public class ApprovalHomeWaitListAdapter extends RecyclerView.Adapter<ApprovalHomeWaitListAdapter.ApprovalHomeWaitListViewHolder> {


    private Context context;

    private List<ApprovalHome> homes;

    public ApprovalHomeWaitListAdapter(Context context, List<ApprovalHome> homes) {
        this.context = context;
        this.homes = homes;
    }

    public class ApprovalHomeWaitListViewHolder extends RecyclerView.ViewHolder {

        TextView billNoView;
        TextView billNameView;

        public ApprovalHomeWaitListViewHolder(View itemView) {
            super(itemView);
            billNoView = itemView.findViewById(R.id.bill_no_tv);
            billNameView = itemView.findViewById(R.id.bill_name_tv);
        }
    }


    @Override
    public ApprovalHomeWaitListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares its row layout with ApprovalHomeWaitTaskAdapter, so changing that layout's ids
        // affects both lists.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_approval_home_wait_task, parent, false);
        return new ApprovalHomeWaitListViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ApprovalHomeWaitListViewHolder holder, int position) {
        // Final so the click listener captures this bind's bill; the listener is reset on every
        // bind, so recycled rows stay correct.
        final ApprovalHome home = homes.get(position);

        // Concatenation means a null bill number would appear as the text null after the label
        // prefix.
        holder.billNoView.setText("表单编号:" + home.getBillNO());
        holder.billNameView.setText(home.getEditUser());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ApprovalHome itself is the extra under the key entity.
                // ApprovalWaitTaskAdapter builds the same key and type, so the detail screen gets
                // one shape from both.
                context.startActivity(new Intent(context, ApprovalTabDetailActivity.class).putExtra("entity", home));
            }
        });

    }


    @Override
    public int getItemCount() {
        return homes.size();
    }
}
