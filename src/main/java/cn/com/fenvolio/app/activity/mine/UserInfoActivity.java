/*
 * Shows a short profile of the locally stored employee: on creation it reads the first User row
 * from the local database and fills the name and sex views, while the join date is a fixed text
 * and the back button closes the screen.
 */
package cn.com.fenvolio.app.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.results.user.User;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 员工简易信息
 *
 */
@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity {
    @ViewInject(R.id.title_center_tv)
    private TextView titleCenterTv;
    @ViewInject(R.id.join_company_tv)
    private TextView joinCompanyTv;
    @ViewInject(R.id.sex_tv)
    private TextView sexTv;
    @ViewInject(R.id.user_info_name_tv)
    private TextView userNameTv;
    private User user;
    @Event(R.id.title_left_btn)
    private void back(View view) {
        this.finish();
    }

    @Event(R.id.other_btn)
    private void edit(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleCenterTv.setText(R.string.user_info);
        try {
            user = DbHelper.getDb().findFirst(User.class);
            joinCompanyTv.setText("2015-02-29");
            // Spaces are stripped from the stored sex code before comparing, so " 1 " maps to 男
            // and any other value, such as "0", maps to 女.
            sexTv.setText(user.getEmployee_Sex().replace(" ", "").equals("1") ? "男" : "女");
            userNameTv.setText(user.getUserName());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
