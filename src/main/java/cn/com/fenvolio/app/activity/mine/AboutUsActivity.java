/*
 * Shows the app version name. For an admin user it also hides the developer-mode screen behind
 * repeated taps on the version text. If developer mode is already on, every tap opens
 * DeveloperModeActivity. Otherwise taps are counted: taps 3, 4 and 5 each show a dialog. Tap 8
 * turns developer mode on in AppSettings and opens the screen. Other users get no tap handler at
 * all.
 */
package cn.com.fenvolio.app.activity.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.activity.DeveloperModeActivity;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.util.AppInfo;
import cn.com.fenvolio.app.util.AppSettings;
import cn.com.fenvolio.app.util.DbHelper;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.title_center_tv)
    private TextView titleView;
    @ViewInject(R.id.about_us_version_tv)
    private TextView versionView;

    @Event(R.id.btn_title_back)
    private void back(View v) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setText(R.string.about_us);
        versionView.setText("版本号：" + AppInfo.getInstance().getVersionName());
        try {
            final User user = DbHelper.getDb().findFirst(User.class);
            // isAdmin is stored as text; parseBoolean yields true only for "true" in any letter
            // case, and a null or other value leaves the text inert.
            if (user != null && user.getIsAdmin() != null && Boolean.parseBoolean(user.getIsAdmin())) {
                // A one-element array lets the anonymous listener change the count. The count
                // starts at 0 each time the screen is created.
                final int[] clickCount = {0};
                versionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppSettings.getInstance().isDeveloperMode()) {
                            // 如果已经开启开发者模式，直接跳转
                            startActivity(new Intent(AboutUsActivity.this, DeveloperModeActivity.class));
                        } else {
                            // Taps 1, 2, 6 and 7 only raise the count.
                            clickCount[0]++;
                            if (clickCount[0] == 3) {
                                new AlertDialog.Builder(AboutUsActivity.this)
                                        .setTitle("开启开发者模式")
                                        .setMessage("请对准手机麦克风，然后清楚大声的喊出：开启开发者模式！")
                                        .show();
                            } else if (clickCount[0] == 4) {
                                new AlertDialog.Builder(AboutUsActivity.this)
                                        .setTitle("开启开发者模式")
                                        .setMessage("喊了吗？声音太小，没听到！")
                                        .show();
                            } else if (clickCount[0] == 5) {
                                new AlertDialog.Builder(AboutUsActivity.this)
                                        .setTitle("开启开发者模式")
                                        .setMessage("真的喊了吗？！我还是没听到呢！难道麦克风坏了？")
                                        .show();
                            } else if (clickCount[0] == 8) {
                                // The count is reset to 0, but once developer mode is on, later
                                // taps go to the first branch and open the screen directly.
                                clickCount[0] = 0;
                                AppSettings.getInstance().setDeveloperMode(true);
                                startActivity(new Intent(AboutUsActivity.this, DeveloperModeActivity.class));
                            }
                        }
                    }
                });
            }
        } catch (DbException e) {
            // A failed user lookup leaves the version text without a tap handler.
            e.printStackTrace();
        }
    }
}
