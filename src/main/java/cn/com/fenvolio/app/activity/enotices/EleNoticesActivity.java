/*
 * Shows a paged list of notices fetched from the server. onCreate reads the first stored User and
 * sets up the list. It then requests page 0 with a progress dialog and passes the activity itself
 * as the callback. Pull-to-refresh and load-more each send the same kind of request with their own
 * anonymous callbacks. All three paths share one ApiClient, whose response type is set once in
 * onCreate before the first request. They also share the notices list the adapter reads and the
 * pageIndex counter. Each request carries the user's key, or an empty key when no user was found.
 */
package cn.com.fenvolio.app.activity.enotices;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.elenotice.EleNoticeAdapter;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.params.ele.EleNoticeListParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.elenotice.EleNotice;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.widget.dialog.CustomProgressDialog;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 电子通告列表
 */
@ContentView(R.layout.activity_ele_notices)
public class EleNoticesActivity extends BaseActivity implements ResponseCallback<List<EleNotice>>, XRecyclerView.LoadingListener {

    @ViewInject(R.id.title_center_tv)
    private TextView titleView;

    @ViewInject(R.id.xrecycler_view)
    private XRecyclerView recyclerView;
    private EleNoticeAdapter adapter;
    private List<EleNotice> notices = new ArrayList<>();
    /**
     * One client serves the initial load, refresh and load more, so the List<EleNotice> response
     * type set in onCreate applies to all three.
     */
    private ApiClient noticeRequester;
    /**
     * Null when the database holds no User or the lookup threw; requests then send an empty user
     * key.
     */
    private User user;
    /**
     * Index of the last page appended, starting at 0. A successful refresh resets it to 0. Load
     * more asks for pageIndex + 1 and increments it only after a successful response, so a failed
     * request asks for the same page next time.
     */
    private int pageIndex = 0;
    /**
     * Created and shown only in onCreate, and dismissed by onFinished of the initial request.
     */
    private CustomProgressDialog loadingDialog;

    @Event(R.id.btn_title_back)
    private void back(View v) {
        finish();
    }

    /**
     * Only the initial request uses this callback, whatever its outcome; refresh and load more
     * have their own.
     */
    @Override
    public void onFinished() {
        loadingDialog.dismiss();
        recyclerView.refreshComplete();
    }

    @Override
    public void onSuccess(BaseResponse<List<EleNotice>> response) {
        // The initial load appends to the still-empty list; a null result adds nothing.
        if (response.getResult() != null) {
            notices.addAll(response.getResult());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // 刷新
        BaseParam param = new BaseParam(BaseParam.ResponseCode.ELE_NOTICE_LIST.getCode(), user != null ? user.getUserKey() : "");
        EleNoticeListParam listParam = new EleNoticeListParam();
        // Turns load more back on, since onLoadMore switches it off after a short or empty page.
        // This happens before the refresh request completes.
        recyclerView.setLoadingMoreEnabled(true);
        listParam.setPageIndex("0");
        listParam.setKeywords("");
        param.setJsonData(listParam);
        noticeRequester.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<EleNotice>>() {
            @Override
            public void onFinished() {
                recyclerView.refreshComplete();
            }

            @Override
            public void onSuccess(BaseResponse<List<EleNotice>> response) {
                // Clearing and the page reset happen only on success, so a failed refresh leaves
                // the current items shown and load more goes on after them.
                pageIndex = 0;
                notices.clear();
                if (response.getResult() != null) {
                    notices.addAll(response.getResult());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseResponse response) {
                ToastUtil.show(EleNoticesActivity.this, response.getMsg());
            }
        });
    }

    @Override
    public void onFailure(BaseResponse response) {
        ToastUtil.show(this, response.getMsg());
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        BaseParam param = new BaseParam(BaseParam.ResponseCode.ELE_NOTICE_LIST.getCode(), user != null ? user.getUserKey() : "");
        EleNoticeListParam listParam = new EleNoticeListParam();
        // Asks for the page after the last one appended: with pageIndex 2 the sum is 3 and it is
        // sent as "3".
        listParam.setPageIndex(pageIndex + 1 + "");
        listParam.setKeywords("");
        param.setJsonData(listParam);
        noticeRequester.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<EleNotice>>() {
            @Override
            public void onFinished() {
                // The same request can be finished while either indicator is showing, so both are
                // stopped.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onSuccess(BaseResponse<List<EleNotice>> response) {
                // A null result is read as no further pages, so load more is switched off.
                if (response.getResult() == null) {
                    recyclerView.setLoadingMoreEnabled(false);
                } else {
                    // A page shorter than DEFAULT_PAGE_SIZE is taken as the last one; its items
                    // are still appended.
                    if (response.getResult().size() < ServerConfig.DEFAULT_PAGE_SIZE) {
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                    notices.addAll(response.getResult());
                }
                adapter.notifyDataSetChanged();
                // Advances on a null result too, so the next load more asks for the page after it.
                pageIndex++;
            }

            @Override
            public void onFailure(BaseResponse response) {
                ToastUtil.show(EleNoticesActivity.this, response.getMsg());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noticeRequester = new ApiClient(EleNoticesActivity.this);
        titleView.setText(R.string.ele_notices);
        try {
            // On a DbException or an empty table, user stays null and every request sends an empty
            // key.
            user = DbHelper.getDb().findFirst(User.class);  // 获取登录的用户实体
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The adapter is given the same notices list, so changes to it followed by
        // notifyDataSetChanged reach the screen.
        adapter = new EleNoticeAdapter(EleNoticesActivity.this, notices);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));    //或GridLayoutManager，StaggeredGridLayoutManager
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);

        // Must run before the first request. The anonymous TypeToken subclass keeps the generic
        // List<EleNotice> type for deserialisation.
        noticeRequester.setResponseType(new TypeToken<List<EleNotice>>() {
        }.getType());
        BaseParam param = new BaseParam(BaseParam.ResponseCode.ELE_NOTICE_LIST.getCode(), user != null ? user.getUserKey() : "");
        EleNoticeListParam listParam = new EleNoticeListParam();
        // pageIndex is still 0 here, so this is the first page.
        listParam.setPageIndex(pageIndex + "");
        listParam.setKeywords("");
        param.setJsonData(listParam);

        loadingDialog = new CustomProgressDialog(EleNoticesActivity.this);
        loadingDialog.setMessage(getString(R.string.requesting));
        loadingDialog.show();
        // The activity is the callback here: onSuccess appends, onFailure shows the message, and
        // onFinished dismisses the dialog.
        noticeRequester.request(ServerConfig.serviceUrl, param, this);
    }
}
