/*
 * Shows one news class as a scrolling list: once the view exists it requests page 0 with the
 * fragment itself as callback, pull-to-refresh reloads page 0, and load more appends the next
 * page, each with its own anonymous callback. All three requests go through one ApiClient whose
 * response type is set once, to List<News>, in onViewCreated. All three write into the same
 * newsList the adapter was built over, changing it in place and then notifying the adapter. The
 * first successful first-page load, initial or refresh, adds the focus header, guarded by loaded,
 * and onCreate must run before onViewCreated because the latter uses requester.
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
public class ClassBusinessFragment extends BaseFragment implements ResponseCallback<List<News>>, XRecyclerView.LoadingListener {

    /**
     * Filled by view injection from the layout above; it must be set before onViewCreated
     * configures it.
     */
    @ViewInject(R.id.comm_xrecycler_view)
    private XRecyclerView recyclerView;

    /**
     * Built in onViewCreated over newsList itself, so edits to newsList appear after
     * notifyDataSetChanged.
     */
    private NewsListAdapter adapter;

    private ApiClient requester;

    /**
     * Shared with the adapter and never reassigned: first-page loads clear and refill it, and load
     * more appends to it.
     */
    private List<News> newsList = new ArrayList<>();

    /**
     * Read from the "ClassID" argument in onViewCreated and sent with every request; it is null if
     * the bundle lacks that key.
     */
    private String classId;

    /**
     * Zero-based index of the last page shown. Load more asks for pageIndex + 1 and advances only
     * on success, so after page 0 it asks for 1, then 2. A failed request retries the same page,
     * and a successful refresh resets the index to 0.
     */
    private int pageIndex = 0;

    /**
     * Never reset, so later refreshes keep the one header added on the first successful first-page
     * load.
     */
    private boolean loaded = false;

    /**
     * First stored User row, or null if there is none or the query throws; requests send its user
     * key, or an empty string when it is null.
     */
    private User user;

    /**
     * The bundle becomes the fragment's arguments and should carry a "ClassID" string for
     * onViewCreated to read.
     */
    public static ClassBusinessFragment newInstance(Bundle bundle) {
        ClassBusinessFragment fragment = new ClassBusinessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Inflates the focus layout with no parent and adds it as a list header; callers check loaded
     * so this runs once.
     */
    private void addFocusHeader() {
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.item_news_focus_layout, null);
        recyclerView.addHeaderView(headView);
    }

    /**
     * Handles the page-0 request from onViewCreated by replacing the list with the result and
     * resetting pageIndex, so the next load more asks for page 1; a null result leaves the list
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
        // Turns load more back on, since a short or null page may have switched it off, so paging
        // can resume after the reload.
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
        // Example: after the first page pageIndex is 0, so this sends "1"; the index itself moves
        // only in onSuccess below.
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
                // A null result, or fewer than ServerConfig.DEFAULT_PAGE_SIZE items, ends paging
                // until the next refresh. Example: with a page size of 20, a reply of 7 items is
                // appended and no further page is requested.
                if (result == null) {
                    recyclerView.setLoadingMoreEnabled(false);
                } else {
                    if (result.size() < ServerConfig.DEFAULT_PAGE_SIZE) {
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                    newsList.addAll(result);
                }
                adapter.notifyDataSetChanged();
                // Advances even when the result is null, so it counts answered pages, not pages
                // that held data.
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
        // Created before the view so onViewCreated can configure it; this one client serves every
        // request of the fragment.
        requester = new ApiClient(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on arguments being set, as newInstance does.
        classId = getArguments().getString("ClassID");
        try {
            user = DbHelper.getDb().findFirst(User.class);
        } catch (DbException e1) {
            // A database error is only logged; user stays null and requests carry an empty user
            // key.
            e1.printStackTrace();
        }
        adapter = new NewsListAdapter(getContext(), newsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        // Set once and used by the initial, refresh and load-more requests, all of which expect
        // List<News>.
        requester.setResponseType(new TypeToken<List<News>>(){}.getType());
        BaseParam<NewsListParam> param = new BaseParam<>(BaseParam.ResponseCode.NEWS_LIST.getCode(), user == null ? "" : user.getUserKey());
        NewsListParam data = new NewsListParam();
        data.setPageIndex("0");
        data.setPageSize("20");
        data.setIsTop("1");
        data.setKeywords("");
        data.setClassID(classId);
        param.setJsonData(data);
        // Initial page-0 request with this fragment as callback, so onSuccess, onFailure and
        // onFinished above handle its reply.
        requester.request(ServerConfig.serviceUrl, param, this);
    }

}
