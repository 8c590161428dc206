/*
 * Binds news items into rows that switch between two looks depending on the picture field. With an
 * empty picture, the intro text fills the row left-aligned and the image is hidden. Otherwise the
 * image is loaded through the xUtils image module and the same text view shows the publish time
 * right-aligned. Tapping opens NewsDetailActivity with the News under "entity".
 */
package cn.com.fenvolio.app.adapter.news;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.news.NewsDetailActivity;
import cn.com.fenvolio.app.results.news.News;

import java.util.List;

import org.xutils.x;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.NewsListHolder> {


    private List<News> newsList;
    private Context context;

    public NewsListAdapter(Context context, List<News> newsList) {
        this.newsList = newsList;
        this.context = context;
    }


    public class NewsListHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView introView;

        public NewsListHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.news_list_iv);
            titleView = (TextView) view.findViewById(R.id.news_list_title_tv);
            introView = (TextView) view.findViewById(R.id.news_list_intro_tv);
        }
    }

    @Override
    public NewsListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_list_layout, parent, false);
        return new NewsListHolder(view);
    }

    @Override
    public void onBindViewHolder(final NewsListHolder holder, final int position) {
        final News news = newsList.get(position);
        holder.titleView.setText(news.getTitle());
        // Only an exact empty string counts as "no picture": a null pic is not equal to "" and
        // takes the image branch.
        if ("".equals(news.getPic())) {
            holder.introView.setText(news.getIntro());
            // Visibility and gravity are set in both branches because holders are recycled: a row
            // that hid its image for one item must show it again for the next.
            holder.imageView.setVisibility(View.GONE);
            holder.introView.setGravity(Gravity.LEFT);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            // The intro view is reused to show the publish time when a picture is present, so the
            // intro text is not shown in that case.
            holder.introView.setText(news.getPubTime());
            holder.introView.setGravity(Gravity.RIGHT);
            // xUtils loads the image from the pic value into the view without blocking the bind.
            x.image().bind(holder.imageView, news.getPic());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full News object travels to the detail screen as the "entity" extra.
                context.startActivity(new Intent(context, NewsDetailActivity.class).putExtra("entity", news));
            }
        });
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }
}
