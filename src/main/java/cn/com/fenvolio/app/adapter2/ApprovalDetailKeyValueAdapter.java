/*
 * Displays a list of key/value pairs as two-column text rows with no click handling. The caller's
 * list is held by reference, so edits to it need a notify call before the view reflects them.
 */
package cn.com.fenvolio.app.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.model.KeyValuePair;

import java.util.List;

public class ApprovalDetailKeyValueAdapter extends RecyclerView.Adapter<ApprovalDetailKeyValueAdapter.ApprovalDetailKeyValueViewHolder> {

    private Context context;
    private List<KeyValuePair> entries;

    public ApprovalDetailKeyValueAdapter(Context context, List<KeyValuePair> entries) {
        this.context = context;
        this.entries = entries;
    }


    public class ApprovalDetailKeyValueViewHolder extends RecyclerView.ViewHolder {

        TextView keyView;
        TextView valueView;

        public ApprovalDetailKeyValueViewHolder(View itemView) {
            super(itemView);

            keyView = itemView.findViewById(R.id.tab_detail_key_tv);
            valueView = itemView.findViewById(R.id.tab_detail_value_tv);


        }
    }


    @Override
    public ApprovalDetailKeyValueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_approval_detail_layout, parent, false);
        return new ApprovalDetailKeyValueViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ApprovalDetailKeyValueViewHolder holder, int position) {
        // Each position maps one to one onto the list, because getItemCount returns
        // entries.size().
        KeyValuePair entry = entries.get(position);
        // Binding only sets text, so a recycled row needs nothing else reset before it shows a new
        // pair.
        holder.keyView.setText(entry.getKey());
        holder.valueView.setText(entry.getValue());
    }


    @Override
    public int getItemCount() {
        // Zero entries give an empty list with no rows; a null list throws here.
        return entries.size();
    }
}
