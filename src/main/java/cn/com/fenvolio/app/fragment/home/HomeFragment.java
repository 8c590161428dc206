/*
 * Builds the home screen: a banner strip at the top and a three-column grid of menu items that the
 * user can reorder by dragging. When the view is created it embeds a fresh banner fragment, loads
 * the stored user, and for a signed-in user fetches that user's function rights and caches them in
 * the database. The grid items come from the database, or from the built-in menu when none are
 * stored. They are kept in the items list that is handed to the adapter and to the drag callback.
 * On pause the list is compared with the stored order, and if it differs it is saved locally and
 * sent to the server.
 */
package cn.com.fenvolio.app.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.adapter.HomeRecyclerAdapter;
import cn.com.fenvolio.app.config.MenuConfig;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.CommonUtils;
import cn.com.fenvolio.app.util.JsonHelper;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.fragment.BaseFragment;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.params.HomeItemSortParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.user.HomeItemEntity;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.results.user.UserFuncRight;
import cn.com.fenvolio.app.widget.GridSpaceDecoration;
import cn.com.fenvolio.app.widget.touch.ItemDragListener;
import cn.com.fenvolio.app.widget.drag.ItemTouchCallback;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements ItemDragListener {

    @ViewInject(R.id.home_recycler_view)
    private RecyclerView recyclerView;

    /**
     * Created in onViewCreated and wrapped by the ItemTouchCallback, so drag moves act on the
     * items list it was given.
     */
    private HomeRecyclerAdapter adapter;
    /**
     * Keeps the same list instance across view recreations, so it is cleared before it is
     * refilled.
     */
    private List<HomeItemEntity> items = new ArrayList<>();
    private ItemTouchHelper touchHelper;
    /**
     * Loaded in onViewCreated; when no user row exists it stays null and the sort upload sends
     * empty key and guid strings.
     */
    private User user;

    public static HomeFragment newInstance(Bundle args) {
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends the whole list as JSON under the edit-menu-sort code, with no callback, so the result
     * of the request is not handled.
     */
    private void uploadHomeSort(List<HomeItemEntity> list) {
        ApiClient apiClient = new ApiClient(getContext());
        BaseParam param = new BaseParam(BaseParam.ResponseCode.EDIT_HOME_MENU_SORT.getCode(), user != null ? user.getUserKey() : "");
        HomeItemSortParam sortParam = new HomeItemSortParam(user != null ? user.getUserGuid() : "", JsonHelper.SingleTon.getInstance().toJson(list));
        param.setJsonData(sortParam);
        apiClient.request(ServerConfig.serviceUrl, param, null);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reads the list shared with the adapter, so it reflects any drag reordering made on that
        // same list.
        List<HomeItemEntity> list = items;
        try {
            if (list != null) {
                // Save and upload the order only when it differs from the stored one
                List<HomeItemEntity> listTemp = DbHelper.getDb().selector(HomeItemEntity.class).findAll();
                // When the query returns null, nothing is saved or uploaded.
                if (listTemp != null) {
                    if (listTemp.size() == list.size()) {
                        for (int i = 0; i < list.size(); i++) {
                            // Compares by title at each index: stored A,B,C against current B,A,C
                            // differs at index 0, so the list is saved and uploaded once and the
                            // loop stops.
                            if (!list.get(i).getTitle().equals(listTemp.get(i).getTitle())) {
                                CommonUtils.INSTANCE.saveHomeItems(list);
                                uploadHomeSort(list);
                                break;
                            }
                        }
                    } else {
                        CommonUtils.INSTANCE.saveHomeItems(list);
                        uploadHomeSort(list);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager manager = getChildFragmentManager();
        // Uses this fragment's own child manager, so the banner goes with this fragment's view, and
        // puts a new banner fragment in place each time this view is created.
        manager.beginTransaction().replace(R.id.bannerFragment, HomeBannerFragment.newInstance(null)).commit();
        try {
            // Takes the first stored user as the current one; the rights request is only made when
            // such a row exists.
            user = DbHelper.getDb().findFirst(User.class);
            if (user != null) {
                ApiClient apiClient = new ApiClient(getContext());
                apiClient.setResponseType(new TypeToken<UserFuncRight>() {
                }.getType());
                BaseParam param = new BaseParam<UserFuncRight>(BaseParam.ResponseCode.GET_FUNC_RIGHT.getCode(), user.getUserKey());
                // The rights request sends an empty JSON object as its payload.
                param.setJsonData("{}");
                apiClient.setShowNoDataToast(false);
                apiClient.request(ServerConfig.serviceUrl, param, new ResponseCallback<UserFuncRight>() {
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(BaseResponse<UserFuncRight> response) {
                        // Deletes all cached rights before saving, so a success with a null result
                        // leaves no rights cached.
                        UserFuncRight right = response.getResult();
                        try {
                            DbHelper.getDb().delete(UserFuncRight.class);
                            if(right != null) {
                                DbHelper.getDb().save(right);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        // Shows the server's message whenever the rights request fails.
                        ToastUtil.show(getContext(), response.getMsg());
                    }
                });
            }
            List<HomeItemEntity> list = DbHelper.getDb().selector(HomeItemEntity.class).findAll();
            // Falls back to the built-in menu when nothing is stored, but does not save it here,
            // so onPause finds no stored items to compare against.
            if (list == null || list.size() == 0) {
                list = MenuConfig.buildHomeItems(getContext());
                items.clear();
                items.addAll(list);
            } else {
                items.clear();
                items.addAll(list);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        adapter = new HomeRecyclerAdapter(items, getContext(), this);
        recyclerView.setHasFixedSize(true);
        // Lays the items out in a grid of three columns, with spacing taken from the item_margin
        // dimension.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new GridSpaceDecoration(getResources().getDimensionPixelOffset(R.dimen.item_margin)));
        recyclerView.setAdapter(adapter);

        // Attaches drag and move support to the grid; onStartDrag hands view holders to this
        // helper.
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }
}
