/*
 * Lists news categories by name from a caller-owned list; tapping one opens NewsListActivity with
 * the chosen NewsClass under the "entity" extra. The list is held by reference and is never copied
 * or changed here.
 */
package cn.com.fenvolio.app.adapter.news;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.news.NewsListActivity;
import cn.com.fenvolio.app.results.news.NewsClass;

import java.util.List;

public class NewsClassAdapter extends RecyclerView.Adapter<NewsClassAdapter.NewsClassHolder> {


    private List<NewsClass> newsClasses;
    private Context context;

    public NewsClassAdapter(Context context, List<NewsClass> newsClasses) {
        this.newsClasses = newsClasses;
        this.context = context;
    }


    public class NewsClassHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public NewsClassHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.news_class_tv);
        }
    }

    @Override
    public NewsClassHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_class_layout, parent, false);
        return new NewsClassHolder(view);
    }

    @Override
    public void onBindViewHolder(final NewsClassHolder holder, final int position) {
        // Final so the click listener sends the category bound to this row; rebinding a recycled
        // holder replaces the listener.
        final NewsClass newsClass = newsClasses.get(position);
        holder.nameView.setText(newsClass.getClassName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole NewsClass is passed as the extra rather than just its name or id.
                context.startActivity(new Intent(context, NewsListActivity.class).putExtra("entity", newsClass));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Size of the shared list; an empty list shows no rows.
        return newsClasses.size();
    }
}
