/*
 * Binds a caller-owned list of MineMessage records into RecyclerView rows that show content,
 * creation time and title. Tapping a row opens MineMessageDetailActivity with that record attached
 * under the "entity" extra. The list is kept by reference, so row count and contents follow
 * whatever the caller puts in it, once the caller notifies the adapter.
 */
package cn.com.fenvolio.app.adapter.message;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.message.MineMessageDetailActivity;
import cn.com.fenvolio.app.results.message.MineMessage;

import java.util.List;

public class MineMessageAdapter extends RecyclerView.Adapter<MineMessageAdapter.MineMessageHolder> {

    private Context context;
    /**
     * Same list object the caller passed in, not a copy; getItemCount reads its size directly.
     */
    private List<MineMessage> messages;

    public MineMessageAdapter(Context context, List<MineMessage> messages) {
        this.context = context;
        this.messages = messages;
    }


    public class MineMessageHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        TextView timeView;
        TextView titleView;

        public MineMessageHolder(View view) {
            super(view);
            contentView = (TextView) view.findViewById(R.id.mine_msg_tv);
            timeView = (TextView) view.findViewById(R.id.mine_msg_time);
            titleView = (TextView) view.findViewById(R.id.mine_msg_title_tv);
        }
    }

    @Override
    public MineMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_message_layout, parent, false);
        return new MineMessageHolder(view);
    }

    @Override
    public void onBindViewHolder(final MineMessageHolder holder, final int position) {
        // Captured as final for the anonymous listener; every bind replaces the row's previous
        // listener, so a recycled row opens the record it currently shows.
        final MineMessage message = messages.get(position);
        holder.contentView.setText(message.getContent());
        holder.timeView.setText(message.getCreateTime());
        holder.titleView.setText(message.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the screen from the adapter's stored context rather than the clicked
                // view's, passing the whole record as the "entity" extra.
                context.startActivity(new Intent(context, MineMessageDetailActivity.class).putExtra("entity", message));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Must stay in step with the list used in onBindViewHolder, since positions up to size
        // minus one are passed to messages.get.
        return messages.size();
    }
}
