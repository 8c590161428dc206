/*
 * Main tabbed screen, built from a ViewPager of four fragments kept in step with a RadioGroup tab
 * bar. A title area switches between a left-aligned welcome line with a message icon and a
 * centered tab name. Checking a radio button moves the pager and resets the title; swiping the
 * pager checks the matching radio button, which re-enters onCheckedChanged, so both paths end on
 * the same page and title. onCreate loads the first stored User for the greeting, builds the
 * fragment list the adapter reads by index, and starts an update check with that user.
 */
package cn.com.fenvolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.message.MineMessageActivity;
import cn.com.fenvolio.app.fragment.BusinessFragment;
import cn.com.fenvolio.app.fragment.MineFragment;
import cn.com.fenvolio.app.fragment.WorkFragment;
import cn.com.fenvolio.app.fragment.home.HomeFragment;
import cn.com.fenvolio.app.http.UpdateChecker;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.util.DbHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_home_tab)
public class HomeTabActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    @ViewInject(R.id.home_tab_rg)
    private RadioGroup tabRadioGroup;
    @ViewInject(R.id.home_home_rb)
    private RadioButton homeRadioButton;
    @ViewInject(R.id.home_work_rb)
    private RadioButton workRadioButton;
    @ViewInject(R.id.home_business_rb)
    private RadioButton businessRadioButton;
    @ViewInject(R.id.home_mine_rb)
    private RadioButton mineRadioButton;

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.home_title_left_tv)
    private TextView titleLeftTextView;
    @ViewInject(R.id.home_title_center_tv)
    private TextView titleCenterTextView;
    @ViewInject(R.id.home_title_right_iv)
    private ImageView titleRightImageView;

    private User user;
    /**
     * List index is the page position; onCheckedChanged and onPageSelected both hard-code
     * positions 0 to 3, so adding or reordering tabs means changing all three places together.
     */
    private List<Fragment> fragments = new ArrayList<>(); //tab栏数组
    /**
     * Starts empty, so the home tab shows a blank left title when no stored user was found.
     */
    private String welcomeText = "";

    //重设title中央显示，其它隐藏
    private void showCenterTitle(String text) {
         titleCenterTextView.setVisibility(View.VISIBLE);
         titleLeftTextView.setVisibility(View.GONE);
         titleRightImageView.setVisibility(View.GONE);
         titleCenterTextView.setText(text);
    }

    //重设title左侧显示，其它隐藏
    private void showLeftTitle(String text) {
        titleCenterTextView.setVisibility(View.GONE);
        titleLeftTextView.setVisibility(View.VISIBLE);
        titleRightImageView.setVisibility(View.VISIBLE);
        titleLeftTextView.setText(text);
    }

    @Event(R.id.home_title_right_iv)
    private void ring(View view) {
        Intent intent = new Intent(this, MineMessageActivity.class);
        startActivity(intent);
    }

    /**
     * 处理RadioButton的状态切换事件
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Positions must match the order in which onCreate adds fragments. When this runs because
        // onPageSelected checked a button, the pager is already on that page.
        switch (checkedId) {
            case R.id.home_home_rb:
                viewPager.setCurrentItem(0);
                showLeftTitle(welcomeText);
                break;

            case R.id.home_work_rb:
                viewPager.setCurrentItem(1);
                showCenterTitle("办公");
                break;

            case R.id.home_business_rb:
                viewPager.setCurrentItem(2);
                showCenterTitle("业务");
                break;

            case R.id.home_mine_rb:
                viewPager.setCurrentItem(3);
                showCenterTitle("我的");
                break;

            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tabRadioGroup.setOnCheckedChangeListener(this);

        //显示用户名
        try {
            // findFirst gives null when no user row exists, leaving welcomeText empty; a
            // DbException is only printed. In both cases user stays null and is still passed to
            // UpdateChecker below.
            user = DbHelper.getDb().findFirst(User.class);
            if (user != null) {
                welcomeText = user.getUserName() + " 欢迎您";
                showLeftTitle(welcomeText);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        //初始化数据
        fragments.add(HomeFragment.newInstance(null));
        fragments.add(WorkFragment.newInstance(null));
        fragments.add(BusinessFragment.newInstance(null));
        fragments.add(MineFragment.newInstance(null));

        HomeFragmentAdapter adapter = new HomeFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 4 covers every other page of a four-page pager, so pages are kept once
        // created rather than rebuilt on swipes.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(this);

        // Runs after the pager is set up, with the user loaded above, which may be null.
        UpdateChecker.checkForUpdate(this, user, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checking a button fires onCheckedChanged, which sets the title. An already checked
        // button reports no change, so the cycle stops there. Positions outside 0 to 3 are
        // ignored.
        switch (position) {
            case 0:
                homeRadioButton.setChecked(true);
                break;
            case 1:
                workRadioButton.setChecked(true);
                break;
            case 2:
                businessRadioButton.setChecked(true);
                break;
            case 3:
                mineRadioButton.setChecked(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Inner class so it can read the activity's fragments list; getItem hands back the instances
     * built in onCreate instead of creating new ones.
     */
    class HomeFragmentAdapter extends FragmentStatePagerAdapter {

        public HomeFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
