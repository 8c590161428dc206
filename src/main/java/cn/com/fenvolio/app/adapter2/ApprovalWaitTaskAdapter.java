/*
 * Lists ApprovalWaitTask items, each row showing the bill number and a bracketed category followed
 * by the bill type name. Tapping a row converts the task into an ApprovalHome before starting the
 * tabbed detail screen, because that screen is also fed ApprovalHome extras by the home list
 * adapters. The task list is held by reference, so edits by the caller need a notify call.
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
import cn.com.fenvolio.app.results.approval.ApprovalWaitTask;

import java.util.List;

public class ApprovalWaitTaskAdapter extends RecyclerView.Adapter<ApprovalWaitTaskAdapter.ApprovalWaitTaskViewHolder> {

    private Context context;
    private List<ApprovalWaitTask> tasks;

    public ApprovalWaitTaskAdapter(Context context, List<ApprovalWaitTask> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    public class ApprovalWaitTaskViewHolder extends RecyclerView.ViewHolder {

        TextView formNoView;

        TextView formNameView;

        public ApprovalWaitTaskViewHolder(View itemView) {
            super(itemView);
            formNoView = itemView.findViewById(R.id.approval_form_no_tv);
            formNameView = itemView.findViewById(R.id.approval_form_name_tv);
        }
    }


    @Override
    public ApprovalWaitTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_approval_layout, parent, false);
        return new ApprovalWaitTaskViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ApprovalWaitTaskViewHolder holder, int position) {
        // Final so the listener below can build its extra from this bind's task.
        final ApprovalWaitTask task = tasks.get(position);


        holder.formNameView.setText(task.getBillNO());
        // For example, category Purchase and bill type Order give [Purchase]Order, with no space
        // between them.
        holder.formNoView.setText("[" + task.getCategoryName() + "]" + task.getBillTypeName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        // Only the bill type code, bill number and bill type name are copied over; every other
        // field stays as a freshly constructed ApprovalHome has it.
        ApprovalHome home = new ApprovalHome();
        home.setBillTypeCode(task.getBillTypeCode());
        home.setBillNO(task.getBillNO());
        home.setSupplier(task.getBillTypeName());
        // Sent under the key entity, the same key the home list adapters use for this screen.
        context.startActivity(new Intent(context, ApprovalTabDetailActivity.class).putExtra("entity", home));
            }
        });
    }


    @Override
    public int getItemCount() {
        return tasks.size();
    }
}
