/*
 * Settings screen that sets its title and fills its content area with a MineFragment created with
 * a null argument.
 */
package cn.com.fenvolio.app.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.fragment.MineFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.title_center_tv)
    private TextView titleCenterTv;

    @Event(R.id.title_left_container)
    private void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleCenterTv.setText(R.string.setting);
        // replace swaps out whatever fragment is in R.id.content, and commit schedules the change
        // rather than applying it immediately.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, MineFragment.newInstance(null)).commit();
    }
}
