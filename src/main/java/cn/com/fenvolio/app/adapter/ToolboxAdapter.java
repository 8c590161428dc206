/*
 * Shows a fixed menu of toolbox entries in a RecyclerView, and tapping an entry opens that entry's
 * screen. Each row is one label with a leading icon and a trailing arrow. The entry list is built
 * once in the constructor and is not replaced afterwards, so getItemCount and onBindViewHolder
 * always index the same list.
 */
package cn.com.fenvolio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.config.MenuConfig;
import cn.com.fenvolio.app.util.CommonUtils;
import cn.com.fenvolio.app.model.PageItem;

import java.util.List;

public class ToolboxAdapter extends RecyclerView.Adapter<ToolboxAdapter.ToolboxViewHolder> {

    private List<PageItem> items;

    /**
     * Held for icon and dimension lookups and for starting activities from row clicks.
     */
    private Context context;

    public ToolboxAdapter(Context context) {
        this.context = context;
        // Built once here, so later menu changes are not picked up by this adapter instance.
        items = MenuConfig.buildToolBoxItems(context);
    }


    @Override
    public ToolboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toolbox_layout, parent, false);
        return new ToolboxViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ToolboxViewHolder holder, int position) {
        PageItem item = items.get(position);
        holder.label.setText(item.getSummary());
        // The left icon is looked up from the item's title and the right one is always the arrow;
        // the zeros mean no top or bottom drawable.
        holder.label.setCompoundDrawablesWithIntrinsicBounds(CommonUtils.INSTANCE.resolveDrawable(context, item.getTitle()), 0, R.mipmap.arrow_right, 0);
        holder.label.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.ten_dimen));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole PageItem travels as the extra under the key entity, so the target
                // screen reads it back from that key.
                context.startActivity(new Intent(context, item.getTargetClass()).putExtra("entity", item));
            }
        });

    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ToolboxViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public ToolboxViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.toolbox_tv);

        }
    }
}
