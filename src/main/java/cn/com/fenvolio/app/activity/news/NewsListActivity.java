/*
 * Shows a paged list of news for one category, which arrives as a NewsClass in the "entity" extra.
 * Every request sends NEWS_LIST with page size "20", IsTop "1", empty keywords and the category's
 * ClassID, keyed by the stored user's key or an empty one. onCreate requests the first page with
 * the activity itself as callback, and that callback appends to newsList. Pull-to-refresh reloads
 * page 0 and replaces the list, while load more asks for the page after pageIndex and appends. All
 * three paths share newsList, which the adapter displays, and the one ApiClient whose response
 * type is set in onCreate.
 */
package cn.com.fenvolio.app.activity.news;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.adapter.news.NewsListAdapter;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.params.news.NewsListParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.news.News;
import cn.com.fenvolio.app.results.news.NewsClass;
import cn.com.fenvolio.app.results.user.User;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 新闻资讯列表
 */
@ContentView(R.layout.activity_news_list)
public class NewsListActivity extends BaseActivity implements ResponseCallback<List<News>>, XRecyclerView.LoadingListener {
    @ViewInject(R.id.xrecycler_view)
    private XRecyclerView recyclerView;
    @ViewInject(R.id.title_center_tv)
    private TextView titleTv;
    private NewsClass newsClass;
    private NewsListAdapter adapter;
    private List<News> newsList = new ArrayList<>();
    private ApiClient requester;
    /**
     * Index of the last page merged into newsList: onLoadMore requests the next page and advances
     * this on success, and a successful refresh sets it back to 0.
     */
    private int pageIndex = 0;
    private User user;

    @Event(R.id.title_left_btn)
    private void back(View v) {
        this.finish();
    }

    @Override
    public void onFinished() {
        // Serves only the first load sent from onCreate, clearing any refresh indicator.
        recyclerView.refreshComplete();
    }

    @Override
    public void onSuccess(BaseResponse<List<News>> response) {
        if (response.getResult() != null) {
            // Appends without clearing, because the first load starts from an empty list, so
            // nothing is doubled.
            newsList.addAll(response.getResult());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(BaseResponse response) {
        ToastUtil.show(this, response.getMsg());
    }

    @Override
    public void onRefresh() {
        // Refresh asks for page 0 and turns loading more back on; on success it replaces the list
        // and resets the page index.
        recyclerView.setLoadingMoreEnabled(true);
        BaseParam<NewsListParam> param = new BaseParam<>(BaseParam.ResponseCode.NEWS_LIST.getCode(), user != null ? user.getUserKey() : "");
        NewsListParam dataParam = new NewsListParam();
        dataParam.setPageIndex("0");
        dataParam.setPageSize("20");
        dataParam.setClassID(newsClass.getClassID());
        dataParam.setIsTop("1");
        dataParam.setKeywords("");
        param.setJsonData(dataParam);
        requester.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<News>>() {
            @Override
            public void onFinished() {
                recyclerView.refreshComplete();
            }

            @Override
            public void onSuccess(BaseResponse<List<News>> response) {
                pageIndex = 0;
                newsList.clear();
                if (response.getResult() != null) {
                    newsList.addAll(response.getResult());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseResponse response) {
                ToastUtil.show(NewsListActivity.this, response.getMsg());
            }
        });
    }

    @Override
    public void onLoadMore() {
        BaseParam<NewsListParam> param = new BaseParam<>(BaseParam.ResponseCode.NEWS_LIST.getCode(), user != null ? user.getUserKey() : "");
        NewsListParam dataParam = new NewsListParam();
        // Example: after a refresh pageIndex is 0, so this asks for page "1"; on success pageIndex
        // becomes 1 and the next call asks for "2".
        dataParam.setPageIndex("" + (pageIndex + 1));
        dataParam.setPageSize("20");
        dataParam.setClassID(newsClass.getClassID());
        dataParam.setIsTop("1");
        dataParam.setKeywords("");
        param.setJsonData(dataParam);
        requester.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<News>>() {
            @Override
            public void onFinished() {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onSuccess(BaseResponse<List<News>> response) {
                List<News> list = response.getResult();
                if (list == null) {
                    // A null result is taken as the end of the list: load more stays off until the
                    // next refresh turns it back on.
                    recyclerView.setLoadingMoreEnabled(false);
                } else {
                    // 不足一页说明没有更多数据
                    if (list.size() < ServerConfig.DEFAULT_PAGE_SIZE) {
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                    newsList.addAll(list);
                }
                adapter.notifyDataSetChanged();
                // Advances even when the result was null or short, so the next call moves past the
                // page just received.
                pageIndex++;
            }

            @Override
            public void onFailure(BaseResponse response) {
                ToastUtil.show(NewsListActivity.this, response.getMsg());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requester = new ApiClient(this);
        titleTv.setText(R.string.news_notice);
        // Has to be read before any request, because each one sends this category's ClassID.
        newsClass = (NewsClass) getIntent().getSerializableExtra("entity");
        try {
            user = DbHelper.getDb().findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        adapter = new NewsListAdapter(this, newsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        // Set once on the shared requester; onRefresh and onLoadMore send through it without
        // setting it again.
        requester.setResponseType(new TypeToken<List<News>>() {
        }.getType());
        BaseParam<NewsListParam> param = new BaseParam<>(BaseParam.ResponseCode.NEWS_LIST.getCode(), user != null ? user.getUserKey() : "");
        NewsListParam dataParam = new NewsListParam();
        // pageIndex is still 0 here, so the first page is requested.
        dataParam.setPageIndex("" + pageIndex);
        dataParam.setPageSize("20");
        dataParam.setIsTop("1");
        dataParam.setKeywords("");

        dataParam.setClassID(newsClass.getClassID());
        param.setJsonData(dataParam);
        requester.request(ServerConfig.serviceUrl, param, this);
    }
}
