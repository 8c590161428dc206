/*
 * Lists the news of one class, loading page 0 when the view is created (answered by the fragment
 * itself), reloading page 0 on pull-to-refresh and appending the next page on load more. Refresh
 * and load more each use an anonymous callback. All requests share one ApiClient, whose response
 * type is set to List<News> in onViewCreated, and all of them update the one newsList held by the
 * adapter in place before notifying it. The focus header is added on the first successful
 * first-page load, whichever request delivers it, and loaded keeps it from being added again.
 * onCreate has to precede onViewCreated because the latter needs requester.
 */
package cn.com.fenvolio.app.fragment.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.adapter.news.NewsListAdapter;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.fragment.BaseFragment;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.params.news.NewsListParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.news.News;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.ToastUtil;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_xrecyclerview_comm)
public class ClassGroupFragment extends BaseFragment implements ResponseCallback<List<News>> , XRecyclerView.LoadingListener {

    /**
     * Injected from the layout named above; it has to be present before onViewCreated sets its
     * manager and adapter.
     */
    @ViewInject(R.id.comm_xrecycler_view)
    private XRecyclerView recyclerView;

    /**
     * Wraps newsList directly, so changes to that list show once notifyDataSetChanged is called.
     */
    private NewsListAdapter adapter;

    private ApiClient requester;

    /**
     * The adapter's own data: first-page loads clear and refill it, load more appends, and it is
     * never replaced by another list.
     */
    private List<News> newsList = new ArrayList<>();

    /**
     * Taken from the "ClassID" argument in onViewCreated and passed in each request; null when the
     * bundle has no such key.
     */
    private String classId;

    /**
     * Last page shown, counting from 0. Load more requests pageIndex + 1 and increments only on
     * success, so a failure repeats the same page number, and a successful refresh sets it back
     * to 0.
     */
    private int pageIndex = 0;

    /**
     * Set on the first successful first-page load and never cleared, so only one focus header is
     * added.
     */
    private boolean loaded = false;

    /**
     * First User in the local database, or null if none exists or the lookup fails; its user key,
     * or an empty string, is sent with requests.
     */
    private User user;

    /**
     * Stores the bundle as the fragment's arguments; onViewCreated expects a "ClassID" string in
     * it.
     */
    public static ClassGroupFragment newInstance(Bundle bundle) {
        ClassGroupFragment fragment = new ClassGroupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Inflates the focus layout without a parent and attaches it as a header; its callers run it
     * only while loaded is false.
     */
    private void addFocusHeader() {
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.item_news_focus_layout, null);
        recyclerView.removeView(headView);
        recyclerView.addHeaderView(headView);
    }

    /**
     * Reply to the page-0 request from onViewCreated: the result replaces the list and pageIndex
     * goes back to 0, so load more next asks for page 1; with a null result the list ends up
     * empty.
     */
    @Override
    public void onSuccess(BaseResponse<List<News>> response) {
        pageIndex = 0;
        newsList.clear();
        if (response.getResult() != null) {
            newsList.addAll(response.getResult());
        }
        // Adds the header only if a refresh that answered first has not, and after that loaded
        // stays true.
        if (!loaded) {
            loaded = true;
            addFocusHeader();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFinished() {
        recyclerView.refreshComplete();
    }

    // Pull-to-refresh: reload the first page.
    @Override
    public void onRefresh() {
        BaseParam<NewsListParam> param = new BaseParam<>(BaseParam.ResponseCode.NEWS_LIST.getCode(), user == null ? "" : user.getUserKey());
        NewsListParam data = new NewsListParam();
        data.setPageIndex("0");
        data.setPageSize("20");
        data.setClassID(classId);
        data.setIsTop("1");
        data.setKeywords("");
        param.setJsonData(data);
        // Re-enables load more, which a short or null page may have disabled, so paging works
        // again after the reload.
        recyclerView.setLoadingMoreEnabled(true);
        requester.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<News>>() {
            @Override
            public void onSuccess(BaseResponse<List<News>> response) {
                pageIndex = 0;
                newsList.clear();
                if (response.getResult() != null) {
                    newsList.addAll(response.getResult());
                }
                if (!loaded) {
                    loaded = true;
                    addFocusHeader();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseResponse response) {
                ToastUtil.show(getActivity(), response.getMsg());
            }

            @Override
            public void onFinished() {
                recyclerView.refreshComplete();
            }
        });
    }

    // Load more: request the next page and append it.
    @Override
    public void onLoadMore() {
        BaseParam<NewsListParam> param = new BaseParam<>(BaseParam.ResponseCode.NEWS_LIST.getCode(), user == null ? "" : user.getUserKey());
        NewsListParam data = new NewsListParam();
        // Example: with pageIndex at 2 after two more pages, this sends "3"; pageIndex only
        // changes in onSuccess below.
        data.setPageIndex((pageIndex + 1) + "");
        data.setPageSize("20");
        data.setClassID(classId);
        data.setIsTop("1");
        data.setKeywords("");
        param.setJsonData(data);
        requester.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<News>>() {
            @Override
            public void onSuccess(BaseResponse<List<News>> response) {
                List<News> result = response.getResult();
                // A null reply, or one shorter than ServerConfig.DEFAULT_PAGE_SIZE, disables load
                // more until a refresh. Example: with a page size of 20, 12 items are appended and
                // paging stops.
                if (result == null) {
                    recyclerView.setLoadingMoreEnabled(false);
                } else {
                    if (result.size() < ServerConfig.DEFAULT_PAGE_SIZE) {
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                    newsList.addAll(result);
                }
                adapter.notifyDataSetChanged();
                // Incremented for null replies too, so it tracks answered pages rather than pages
                // with items.
                ++pageIndex;
            }

            @Override
            public void onFailure(BaseResponse response) {
                ToastUtil.show(getActivity(), response.getMsg());
            }

            @Override
            public void onFinished() {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    public void onFailure(BaseResponse response) {
        ToastUtil.show(getActivity(), response.getMsg());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here so it exists when onViewCreated configures and uses it; every request of this
        // fragment goes through it.
        requester = new ApiClient(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes arguments were set, as newInstance does.
        classId = getArguments().getString("ClassID");
        try {
            user = DbHelper.getDb().findFirst(User.class);
        } catch (DbException e1) {
            // The error is only logged; user remains null, so requests carry an empty user key.
            e1.printStackTrace();
        }
        adapter = new NewsListAdapter(getContext(), newsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        // Configured once here and relied on by the initial, refresh and load-more requests alike,
        // each expecting List<News>.
        requester.setResponseType(new TypeToken<List<News>>(){}.getType());
        BaseParam<NewsListParam> param = new BaseParam<>(BaseParam.ResponseCode.NEWS_LIST.getCode(), user == null ? "" : user.getUserKey());
        NewsListParam data = new NewsListParam();
        data.setPageIndex("0");
        data.setPageSize("20");
        data.setIsTop("1");
        data.setKeywords("");
        data.setClassID(classId);
        param.setJsonData(data);
        // Starts the page-0 load with this fragment as callback, so the onSuccess, onFailure and
        // onFinished methods above receive the reply.
        requester.request(ServerConfig.serviceUrl, param, this);
    }

}
