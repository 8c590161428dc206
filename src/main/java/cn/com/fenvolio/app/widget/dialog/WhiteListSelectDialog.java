/*
 * Dimmed dialog built from dialog_white_recyclerview that lists KeyValuePair items in a vertical
 * RecyclerView, each row using item_dialog_listview_layout to show the item's value. The
 * constructor keeps the caller's list and attaches the inner adapter, which reads that list for
 * its count and for binding. A tap dismisses the dialog first and then gives the whole pair, key
 * included, to the listener if one is set.
 */
package cn.com.fenvolio.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.model.KeyValuePair;

import java.util.List;

public class WhiteListSelectDialog extends Dialog {

    /**
     * The list must not be null because the adapter reads it for every count and bind. It is held
     * by reference, so later changes appear only after the RecyclerView rebinds.
     */
    private List<KeyValuePair> items;

    private RecyclerView recyclerView;

    private OnItemClickListener itemClickListener;

    public WhiteListSelectDialog(Context context, List<KeyValuePair> items) {
        super(context, R.style.CustomProgressDialogDimTrue);
        setContentView(R.layout.dialog_white_recyclerview);
        recyclerView = (RecyclerView) findViewById(R.id.dialog_recycle_view);

        this.items = items;

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new ItemAdapter());
    }

    /**
     * Each click reads this field at tap time, so the listener may be set after construction. The
     * method returns the dialog so calls can chain.
     */
    public WhiteListSelectDialog setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(KeyValuePair clickedItem);
    }

    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {


        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_listview_layout, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // The position indexes the list directly, so position 0 shows items.get(0).getValue()
            // and a tap reports that same pair.
            final KeyValuePair item = items.get(position);
            holder.titleView.setText(item.getValue());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog dismisses before the listener is called, so any dialog the
                    // listener opens appears after this one closes.
                    dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The holder looks up the row's title view once, so each bind only sets the text and the
         * click handler.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView titleView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.titleView = (TextView) itemView.findViewById(R.id.dialog_recycle_view_tv);

            }
        }
    }
}
