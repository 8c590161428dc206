/*
 * Shows HomeItemEntity entries in a RecyclerView that can be reordered by drag or changed by swipe
 * through the ItemTouchAdapter callbacks. Each entry opens the activity class it names when
 * tapped. A long press hands the holder to the ItemDragListener to start a drag. The touch helper
 * then calls onItemMove and onItemDismiss, which change the shared items list in place before
 * notifying the view. Taps check function rights read from the local database, and the entry
 * titled by home_ele_sign first runs a server check of the account's phone binding against this
 * device.
 */
package cn.com.fenvolio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.crypto.DeviceUtil;
import cn.com.fenvolio.app.util.AppInfo;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.CommonUtils;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.user.HomeItemEntity;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.results.user.UserBindPhone;
import cn.com.fenvolio.app.results.user.UserFuncRight;
import cn.com.fenvolio.app.widget.touch.ItemDragListener;
import cn.com.fenvolio.app.widget.touch.ItemTouchAdapter;
import cn.com.fenvolio.app.widget.touch.ItemTouchViewHolder;
import cn.com.fenvolio.app.widget.dialog.CustomProgressDialog;
import cn.com.fenvolio.app.widget.dialog.TwoButtonDialog;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 我的首页適配器
 */
public class HomeRecyclerAdapter extends RecyclerView.Adapter<HomeRecyclerAdapter.HomeViewHolder> implements ItemTouchAdapter {
    /**
     * Held by reference, so reorders and removals here change the caller's list as well.
     */
    private List<HomeItemEntity> items;
    private Context context;
    /**
     * Called without a null check whenever a row is long-pressed.
     */
    private ItemDragListener listener;

    public HomeRecyclerAdapter(List<HomeItemEntity> items, Context context, ItemDragListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 移动位置
     *
     * @param fromPosition 从
     * @param toPosition   到
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moves the entry one slot at a time with adjacent swaps, so the entries in between shift
        // by one. For fromPosition 3 and toPosition 1 the swaps are (3,2) then (2,1): the dragged
        // entry ends at 1, and the old entries at 1 and 2 move to 2 and 3.
        if (fromPosition > toPosition) {
            for (int i = fromPosition - 1, j = 0; i >= toPosition; i--, j++) {
                Collections.swap(items, fromPosition - j, i);
            }
        } else {
            // Moving down mirrors this: from 1 to 3 swaps (1,2) then (2,3).
            for (int i = fromPosition + 1, j = 0; i <= toPosition; i++, j++) {
                Collections.swap(items, fromPosition + j, i);
            }
        }

        // The list is already reordered before this single notification, so the widget animates
        // one move that matches the data.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * 移除
     *
     * @param position 移除位置
     */
    @Override
    public void onItemDismiss(int position) {
        // Removing before notifying keeps getItemCount in step with what the widget is told.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but with attachToRoot false applies the layout's own
        // parameters and leaves attaching to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_layout, parent, false);
        return new HomeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final HomeViewHolder holder, int position) {
        final HomeItemEntity ent = items.get(position);
        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, CommonUtils.INSTANCE.getDrawableId(context, ent.getDrawName()), 0, 0);
        holder.titleView.setText(ent.getTitle());

        // Listeners are set again on every bind so they capture this position's entity and holder.
        // Returning false leaves the long press unconsumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onStartDrag(holder);
                return false;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Access starts as granted, so any title other than the three checked below
                    // opens its activity with no rights check.
                    boolean has = true;
                    // Rights come from the first stored UserFuncRight row. With no row, each of
                    // the three checked entries is refused.
                    UserFuncRight right = DbHelper.getDb().findFirst(UserFuncRight.class);
                    // Entries are matched by their displayed title against string resources, so
                    // changing a resource changes which branch runs. The home_ele_sign entry skips
                    // the rights check and goes through the phone binding check instead.
                    if (ent.getTitle().equals(context.getString(R.string.home_ele_sign))) {
                        checkBindPhone(ent);
                    } else {
                        if (ent.getTitle().equals(context.getString(R.string.home_ele_notice))) {
                            if (right != null && right.getFuncRights().contains("OA")) {
                                has = true;
                            } else {
                                has = false;
                            }
                        } else if (ent.getTitle().equals(context.getString(R.string.home_my_approval))) {
                            if (right != null && right.getFuncRights().contains("BillAudit")) {
                                has = true;
                            } else {
                                has = false;
                            }
                        } else if (ent.getTitle().equals(context.getString(R.string.home_analysis_data))) {
                            if (right != null && right.getFuncRights().contains("Report")) {
                                has = true;
                            } else {
                                has = false;
                            }
                        }
                        if (!has) {
                            ToastUtil.show(context, context.getString(R.string.sys_funright_noneright));
                        } else {
                            // getClaxx must hold a fully qualified activity class name for
                            // Class.forName. An unknown name is caught below, and nothing opens.
                            context.startActivity(new Intent(context, Class.forName(ent.getClaxx())));
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the entry's activity only when the server's phone binding record allows it, and does
     * nothing when no User is stored locally. If no binding is required, the activity opens. An
     * empty stored identifier asks the user to bind this device. A stored identifier equal to this
     * device's encrypted ID opens the activity, and any other identifier shows a mismatch alert.
     */
    private void checkBindPhone(final HomeItemEntity entity){
        try {
            User user = DbHelper.getDb().findFirst(User.class);
            if (user != null) {
                ApiClient myClient = new ApiClient(context);
                // The TypeToken tells ApiClient which type to parse the response result into.
                Type type = new TypeToken<UserBindPhone>() {}.getType();
                myClient.setResponseType(type);

                BaseParam param = new BaseParam(BaseParam.ResponseCode.Sign_GetBindPhone.getCode(),user.getUserKey());
                // The request body is only the user's GUID, with the user key carried in
                // BaseParam.
                param.setJsonData(user.getUserGuid());

                // The progress dialog is dismissed in this request's onFinished callback.
                final CustomProgressDialog progressDialog = new CustomProgressDialog(context);
                progressDialog.setMessage(context.getString(R.string.requesting));
                progressDialog.show();

                myClient.request(ServerConfig.serviceUrl, param, new ResponseCallback<UserBindPhone>() {
                    @Override
                    public void onFinished() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(BaseResponse<UserBindPhone> response) {
                        final UserBindPhone result = response.getResult();
                        if (!result.isBindPhone()) {
                            //跳转
                            try {
                                context.startActivity(new Intent(context, Class.forName(entity.getClaxx())));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The local device ID is encrypted before it is compared with, or
                            // saved as, the server's identifier.
                            final String imsi = DeviceUtil.encrypt(AppInfo.getInstance().getDeviceId());
                            if ("".equals(result.getTelephone_IMSI())) {
                                TwoButtonDialog tip = new TwoButtonDialog(context);
                                tip.setTitleText(context.getString(R.string.sign_bindphone_confirmbind));
                                tip.setRightButtonListener(new TwoButtonDialog.OnRightButtonClickListener() {
                                    //点击确定绑定当前手机
                                    @Override
                                    public void onClick(View convertView) {
                                        // Confirming sends the fetched record back through
                                        // Sign_SetBindPhone with the encrypted ID filled in. The
                                        // no-data toast is turned off for this call, and the entry
                                        // opens only after a successful response.
                                        ApiClient myClient = new ApiClient(context);
                                        Type type = new TypeToken<UserBindPhone>() {}.getType();
                                        myClient.setResponseType(type);
                                        myClient.setShowNoDataToast(false);
                                        BaseParam param = new BaseParam(BaseParam.ResponseCode.Sign_SetBindPhone.getCode(),
                                                user.getUserKey());
                                        result.setTelephone_IMSI(imsi);
                                        param.setJsonData(result);
                                        myClient.request(ServerConfig.serviceUrl, param, new ResponseCallback<Object>() {
                                            @Override
                                            public void onFinished() {
                                            }

                                            @Override
                                            public void onSuccess(BaseResponse<Object> response) {
                                                try {
                                                    context.startActivity(new Intent(context, Class.forName(entity.getClaxx())));
                                                } catch (ClassNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(BaseResponse response) {
                                                new AlertDialog.Builder(context).setTitle(context.getString(R.string.sys_prompt_title)).setMessage(context.getString(R.string.sign_bindphone_failure)).show();
                                            }
                                        });
                                    }
                                });

                                tip.show();
                            } else if (result.getTelephone_IMSI().equals(imsi)) { //串号一致
                                try {
                                    context.startActivity(new Intent(context, Class.forName(entity.getClaxx())));
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // An identifier that is set but differs from this device blocks
                                // the entry and only shows a prompt.
                                new AlertDialog.Builder(context).setTitle(context.getString(R.string.sys_prompt_title)).setMessage(context.getString(R.string.sign_bindphone_mismatching)).show();
                            }

                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        // A failed lookup shows the server message and opens nothing.
                        ToastUtil.show(context, response.getMsg());
                    }
                });
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also implements ItemTouchViewHolder, so the drag helper can turn the row light grey while it
     * is picked up and white again when it is released.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        TextView titleView;

        public HomeViewHolder(View convertView) {
            super(convertView);
            titleView = (TextView) convertView.findViewById(R.id.home_item_tv);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.WHITE);
        }
    }
}
