/*
 * Shows a list of strings in a pop-up and reports the tapped row's index to a caller-supplied
 * ItemClickListener. The adapter starts nothing itself; the caller decides what each index means.
 */
package cn.com.fenvolio.app.adapter.popup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.fenvolio.app.R;

import java.util.List;

public class PopWindowAdapter extends RecyclerView.Adapter<PopWindowAdapter.PopWindowHolder> {

    private List<String> items;
    private Context context;
    /**
     * May be null, in which case taps are ignored.
     */
    private ItemClickListener listener;


    public PopWindowAdapter(Context context, List<String> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }


    public class PopWindowHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public PopWindowHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.pop_window_tv);
        }
    }


    @Override
    public PopWindowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_window_layout, parent, false);
        return new PopWindowHolder(view);
    }

    @Override
    public void onBindViewHolder(PopWindowHolder holder, final int position) {
        // Each string is shown as is; the list is the caller's own, not copied.
        holder.textView.setText(items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured at bind time, which is this row's index into
                    // items as of that bind.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives the index into the items list of the tapped row.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
