/*
 * Shows the fixed personal menu built by MenuConfig.buildMineMenus and routes taps by menu entry.
 * The update entry runs the update check with the user read at construction. The logout entry asks
 * for confirmation, then clears stored credentials and restarts at the login screen. Any other
 * entry opens the item's own target activity. The menu list is rebuilt on every count and bind
 * call, so it must come back in the same order and size each time.
 */
package cn.com.fenvolio.app.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.LoginActivity;
import cn.com.fenvolio.app.config.MenuConfig;
import cn.com.fenvolio.app.config.MenuConfig.MineMenuItem;
import cn.com.fenvolio.app.util.AppSettings;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.http.UpdateChecker;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.widget.dialog.TwoButtonDialog;

import org.xutils.ex.DbException;

public class MineMenuAdapter extends RecyclerView.Adapter<MineMenuAdapter.MineMenuHolder> {

    /**
     * Read once when the adapter is built; stays null if no User row is stored or the query
     * throws, and is passed to the update check as it is.
     */
    private User user;
    private Context context;

    public MineMenuAdapter(Context context) {
        this.context = context;
        try {
            // findFirst gives the first stored User row, or null when the table is empty.
            user = DbHelper.getDb().findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public class MineMenuHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public MineMenuHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
        }
    }

    @Override
    public MineMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_layout, parent, false);
        return new MineMenuHolder(view);
    }

    @Override
    public void onBindViewHolder(final MineMenuHolder holder, final int position) {
        // A fresh menu list is built for each bound row, and the position indexes into it, which
        // relies on buildMineMenus returning the same order every time.
        final MineMenuItem item = MenuConfig.buildMineMenus().get(position);
        holder.titleView.setText(item.getTitle());
        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switch on the enum constant: only UPDATE_VERSION and LOGIN_OUT have special
                // handling, so every other constant must supply a target activity for the default
                // branch.
                switch (item) {
                    case UPDATE_VERSION:
                        UpdateChecker.checkForUpdate(context, user, true);
                        break;
                    case LOGIN_OUT:
                        TwoButtonDialog dialog = new TwoButtonDialog(context);
                        dialog.setRightButtonListener(new TwoButtonDialog.OnRightButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                //清除User的userKey和本地密码
                                try {
                                    // Reloads the row from the database rather than using the
                                    // field captured at construction, which may be null or out of
                                    // date by the time of logout.
                                    User user = DbHelper.getDb().findFirst(User.class);
                                    if (user != null) {
                                        user.setUserKey(null);
                                        user.setLocalPassword(null);
                                        // Stores only the password: the home screen sends its order with the stored
                                        // key as it pauses, and the login screen clears the key when it opens.
                                        DbHelper.getDb().update(user, "localPassword");
                                    }
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                // Runs after the catch, so the logged-in flag is cleared even when
                                // the database update failed.
                                AppSettings.getInstance().setLoggedIn(false);
                                // NEW_TASK together with CLEAR_TASK empties the current task, so
                                // Back from the login screen cannot return to the signed-in
                                // screens; NEW_TASK also allows starting from a non-activity
                                // context.
                                context.startActivity(new Intent(context, LoginActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        });
                        // Only the right button has a listener here; the left button keeps the
                        // dialog's own default behaviour.
                        dialog.setTitleText("确认退出登录").show();
                        break;
                    default:
                        context.startActivity(new Intent(context, item.getTargetActivity()));
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Builds the menu list again just to count it, so the count matches what onBindViewHolder
        // indexes only while buildMineMenus is stable.
        return MenuConfig.buildMineMenus().size();
    }
}
