/*
 * Backs a list or grid widget with HomeItemEntity entries, each shown as a title with an icon
 * above it. The icon's drawable ID is looked up from the entry's drawable name on every bind. Rows
 * reuse recycled views through a holder kept in the view tag, so findViewById runs only when a new
 * row is inflated.
 */
package cn.com.fenvolio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.util.CommonUtils;
import cn.com.fenvolio.app.results.user.HomeItemEntity;

import java.util.List;

/**
 * 我的首页適配器
 */
public class HomeItemAdapter extends BaseAdapter {
    private List<HomeItemEntity> items;
    private Context context;

    public HomeItemAdapter(Context context, List<HomeItemEntity> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as IDs, so an ID follows the slot, not the entry, if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeItemHolder holder;
        if (convertView == null) {
            holder = new HomeItemHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_layout, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.home_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (HomeItemHolder) convertView.getTag();
        }

        HomeItemEntity ent = items.get(position);
        // The drawable goes in the top slot of the TextView, so the icon is drawn above the title.
        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, CommonUtils.INSTANCE.getDrawableId(context, ent.getDrawName()), 0, 0);
        holder.titleView.setText(ent.getTitle());
        return convertView;
    }

    class HomeItemHolder {
        private TextView titleView;
    }
}
