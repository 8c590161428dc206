/*
 * Lists messages stored in the local database, with no network access. Rows are read in pages of
 * DEFAULT_PAGE_SIZE, sorted on unix_time with the descending flag set. onCreate loads page 0
 * straight away. Refresh and load more run their query 800 ms later through a Handler. pageIndex
 * records the last page shown, and each query skips pageIndex (or pageIndex + 1) times the page
 * size rows.
 */
package cn.com.fenvolio.app.activity.message;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.adapter.message.MineMessageAdapter;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.results.message.MineMessage;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.ToastUtil;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的消息
 */
@ContentView(R.layout.activity_mine_message)
public class MineMessageActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.title_center_tv)
    private TextView titleView;

    @ViewInject(R.id.xrecycler_view)
    private XRecyclerView recyclerView;
    private MineMessageAdapter adapter;

    private List<MineMessage> messages = new ArrayList<>();
    /**
     * Index of the last page appended; refresh resets it to 0, and load more raises it only when
     * rows came back.
     */
    private int pageIndex = 0;

    @Event(R.id.btn_title_back)
    private void back(View v) {
        finish();
    }

    @Override
    public void onRefresh() {
        // 刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reset before the query so the offset below is 0.
                    pageIndex = 0;
                    recyclerView.setLoadingMoreEnabled(true);
                    // The offset is pageIndex times DEFAULT_PAGE_SIZE, which is 0 after the reset,
                    // so this is the first page again.
                    List<MineMessage> messageList = DbHelper.getDb().selector(MineMessage.class)
                            .orderBy("unix_time", true).limit(ServerConfig.DEFAULT_PAGE_SIZE)
                            .offset(pageIndex * ServerConfig.DEFAULT_PAGE_SIZE).findAll();
                    messages.clear();
                    if (messageList != null && messageList.size() > 0) {
                        messages.addAll(messageList);
                    }
                    adapter.notifyDataSetChanged();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // These run outside the try block, so the indicators stop even when the query
                // throws.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        }, 800);
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    List<MineMessage> messageList = DbHelper.getDb().selector(MineMessage.class)
                            .orderBy("unix_time", true).limit(ServerConfig.DEFAULT_PAGE_SIZE)
                            .offset((pageIndex + 1) * ServerConfig.DEFAULT_PAGE_SIZE).findAll();
                    // On an empty or null result neither pageIndex nor the load-more flag changes,
                    // so the next load more repeats the same offset.
                    if (messageList != null && messageList.size() > 0) {
                        // A page shorter than DEFAULT_PAGE_SIZE is the last one, so load more is
                        // switched off.
                        if (messageList.size() < ServerConfig.DEFAULT_PAGE_SIZE) {
                            recyclerView.setLoadingMoreEnabled(false);
                        }
                        messages.addAll(messageList);
                        adapter.notifyDataSetChanged();
                        pageIndex++;
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        }, 800);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.mine_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));    //或GridLayoutManager，StaggeredGridLayoutManager
        recyclerView.setLoadingListener(this);
        adapter = new MineMessageAdapter(MineMessageActivity.this, messages);
        recyclerView.setAdapter(adapter);

        try {
            List<MineMessage> messageList = DbHelper.getDb().selector(MineMessage.class)
                    .orderBy("unix_time", true).limit(ServerConfig.DEFAULT_PAGE_SIZE)
                    .offset(pageIndex * ServerConfig.DEFAULT_PAGE_SIZE).findAll();
            if (messageList != null && messageList.size() > 0) {
                messages.addAll(messageList);
                adapter.notifyDataSetChanged();
            } else {
                // Shown only when the first page is empty; a DbException skips it.
                ToastUtil.show(MineMessageActivity.this, "暂无数据");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
