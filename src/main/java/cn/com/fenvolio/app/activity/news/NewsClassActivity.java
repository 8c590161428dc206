/*
 * Lists news categories fetched from the service. onCreate loads the current User from the local
 * database, builds one ApiClient whose response type is a list of NewsClass, and sends a
 * NEWS_CLASS request with the user's key and an empty JSON object as data. Pull-to-refresh repeats
 * the same request through onRefresh. Both responses clear and refill the shared newsClasses list
 * that the adapter was built on, then notify the adapter.
 */
package cn.com.fenvolio.app.activity.news;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.adapter.news.NewsClassAdapter;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.results.BaseResponse;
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
 * 新闻资讯分类
 */
@ContentView(R.layout.activity_news_class)
public class NewsClassActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.xrecycler_view)
    private XRecyclerView recyclerView;
    @ViewInject(R.id.title_center_tv)
    private TextView titleTv;

    private NewsClassAdapter adapter;
    private ApiClient requester;
    /**
     * This list is handed to the adapter once, and responses change its contents in place rather
     * than replacing it, so the adapter keeps showing the same list object.
     */
    private List<NewsClass> newsClasses = new ArrayList<>();
    private User user;

    @Event(R.id.title_left_btn)
    private void back(View v) {
        this.finish();
    }


    @Override
    public void onRefresh() {
        // Relies on user and requester being set in onCreate, and the requester still carries the
        // list-of-NewsClass response type set there.
        BaseParam<String> param = new BaseParam<>(BaseParam.ResponseCode.NEWS_CLASS.getCode(), user.getUserKey());
        param.setJsonData("{}");
        requester.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<NewsClass>>() {
            @Override
            public void onFinished() {
                // Stops both indicators on every outcome, since this ends the pull gesture that
                // started the request.
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
            }

            @Override
            public void onSuccess(BaseResponse<List<NewsClass>> response) {
                newsClasses.clear();
                newsClasses.addAll(response.getResult());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseResponse response) {
                ToastUtil.show(NewsClassActivity.this, response.getMsg());
            }
        });
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.news_class);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(true);
        // Load more is turned off, so only pull-to-refresh reaches this listener and the empty
        // onLoadMore is not expected to run.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);
        adapter = new NewsClassAdapter(this, newsClasses);

        recyclerView.setAdapter(adapter);

        try {
            user = DbHelper.getDb().findFirst(User.class);
            requester = new ApiClient(this);
            requester.setResponseType(new TypeToken<List<NewsClass>>() {
            }.getType());

            BaseParam<String> param = new BaseParam<>(BaseParam.ResponseCode.NEWS_CLASS.getCode(), user.getUserKey());
            param.setJsonData("{}");
            requester.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<NewsClass>>() {
                // Nothing to stop here: the first load is not started by a pull gesture, so no
                // indicator is showing.
                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(BaseResponse<List<NewsClass>> response) {
                    newsClasses.clear();
                    newsClasses.addAll(response.getResult());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(BaseResponse response) {
                    ToastUtil.show(NewsClassActivity.this, response.getMsg());
                }
            });
        } catch (DbException e) {
            // A database failure skips both the user lookup and the first request, leaving
            // requester unset.
            e.printStackTrace();
        }
    }
}
