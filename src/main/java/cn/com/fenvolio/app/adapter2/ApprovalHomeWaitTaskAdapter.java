/*
 * Renders pending approval bills as rows showing the bill number and the editing user. On a tap it
 * starts the tabbed approval detail screen with the row's ApprovalHome. Its binding, row layout
 * and click target match ApprovalHomeWaitListAdapter, so a change to the shared layout or to the
 * extra the detail screen expects affects both.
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

public class ApprovalHomeWaitTaskAdapter extends RecyclerView.Adapter<ApprovalHomeWaitTaskAdapter.ApprovalHomeWaitTaskViewHolder> {

    private Context context;

    private List<ApprovalHome> homes;

    public ApprovalHomeWaitTaskAdapter(Context context, List<ApprovalHome> homes) {
        this.context = context;
        this.homes = homes;
    }


    public class ApprovalHomeWaitTaskViewHolder extends RecyclerView.ViewHolder {

        TextView billNoView;
        TextView billNameView;

        public ApprovalHomeWaitTaskViewHolder(View itemView) {
            super(itemView);

            billNoView = itemView.findViewById(R.id.bill_no_tv);
            billNameView = itemView.findViewById(R.id.bill_name_tv);

        }
    }


    @Override
    public ApprovalHomeWaitTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_approval_home_wait_task, parent, false);
        return new ApprovalHomeWaitTaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ApprovalHomeWaitTaskViewHolder holder, int position) {
        // Final so the click listener captures this bind's bill; because the listener is reset on
        // every bind, a recycled row always opens the bill it currently shows.
        final ApprovalHome home = homes.get(position);

        // The bill number is shown after a fixed label prefix, and the second view shows the
        // editing user, not a bill name.
        holder.billNoView.setText("表单编号:" + home.getBillNO());
        holder.billNameView.setText(home.getEditUser());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bill under the key entity, which ApprovalTabDetailActivity must read.
                context.startActivity(new Intent(context, ApprovalTabDetailActivity.class).putExtra("entity", home));

            }
        });

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the held list, so the caller must not change that list
        // without notifying the adapter.
        return homes.size();
    }
}
