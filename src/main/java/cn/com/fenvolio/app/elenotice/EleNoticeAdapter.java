/*
 * Lists EleNotice entries with title, publishing department and publish time, and opens the notice
 * detail screen for the tapped notice. The adapter keeps the caller's list rather than a copy, so
 * getItemCount and onBindViewHolder see the same data. Changes to that list need a notify call
 * before the view reflects them.
 */
package cn.com.fenvolio.app.elenotice;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.enotices.EleNoticeDetailActivity;
import cn.com.fenvolio.app.results.elenotice.EleNotice;

import java.util.List;

public class EleNoticeAdapter extends RecyclerView.Adapter<EleNoticeAdapter.EleNoticeViewHolder> {


    private Context context;

    private List<EleNotice> notices;

    public EleNoticeAdapter(Context context, List<EleNotice> notices) {
        this.notices = notices;
        this.context = context;
    }


    public class EleNoticeViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        TextView deptView;

        TextView timeView;

        public EleNoticeViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.ele_list_title_tv);
            deptView = itemView.findViewById(R.id.ele_list_pub_dept_tv);
            timeView = itemView.findViewById(R.id.ele_notice_publish_time);

        }
    }


    @Override
    public EleNoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ele_notice_layout, parent, false);
        return new EleNoticeViewHolder(view);
    }


    @Override
    public void onBindViewHolder(EleNoticeViewHolder holder, int position) {
        // Captured as final so the click listener opens this bound notice; rebinding replaces the
        // listener on recycled rows.
        final EleNotice notice = notices.get(position);


        holder.titleView.setText(notice.getTitle());
        holder.deptView.setText(notice.getPubDeptName());
        // The publish time is shown exactly as getPubTime returns it, with no formatting here.
        holder.timeView.setText(notice.getPubTime());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice goes to EleNoticeDetailActivity under the key entity, which that
                // screen must read back.
                context.startActivity(new Intent(context, EleNoticeDetailActivity.class).putExtra("entity", notice));
            }
        });
    }


    @Override
    public int getItemCount() {
        // An empty list yields no rows.
        return notices.size();
    }
}
