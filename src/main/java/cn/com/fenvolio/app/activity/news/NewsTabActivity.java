/*
 * Shows two news category pages, a group one and a business one, in a ViewPager kept in step with
 * a two-button RadioGroup. onCreate builds one fragment per button, passing the button's tag text
 * as the "ClassID" argument, and hands the list to a pager adapter. Swiping to a page checks the
 * matching button, and checking a button moves the pager to the matching page.
 */
package cn.com.fenvolio.app.activity.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.fragment.news.ClassBusinessFragment;
import cn.com.fenvolio.app.fragment.news.ClassGroupFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_news_tab)
public class NewsTabActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.title_center_tv)
    private TextView titleTv;
    @ViewInject(R.id.news_class_view_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.news_class_rg)
    private RadioGroup radioGroup;
    @ViewInject(R.id.news_class_group_rb)
    private RadioButton groupRadioButton;
    @ViewInject(R.id.news_class_business_rb)
    private RadioButton businessRadioButton;

    private List<Fragment> fragments = new ArrayList<>();

    @Event(R.id.title_left_btn)
    private void back(View v) {
        this.finish();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Page 0 is the group page and page 1 the business page, which is the order in which
        // onCreate adds the fragments.
        switch (i) {
            case 0:
                groupRadioButton.setChecked(true);
                break;
            case 1:
                businessRadioButton.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // When this runs because onPageSelected checked a button, the pager is already on that
        // page, so the two listeners settle instead of calling each other in a loop.
        switch (i) {
            case R.id.news_class_business_rb:
                viewPager.setCurrentItem(1);
                break;
            case R.id.news_class_group_rb:
                viewPager.setCurrentItem(0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.news_notice);
        viewPager.addOnPageChangeListener(this);
        radioGroup.setOnCheckedChangeListener(this);

        Bundle groupClassBundle = new Bundle();
        // The tag on each radio button in the layout supplies the category id, so a button without
        // a tag would throw here.
        groupClassBundle.putString("ClassID", groupRadioButton.getTag().toString());
        fragments.add(ClassGroupFragment.newInstance(groupClassBundle));

        Bundle businessClassBundle = new Bundle();
        businessClassBundle.putString("ClassID", businessRadioButton.getTag().toString());
        fragments.add(ClassBusinessFragment.newInstance(businessClassBundle));

        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * Serves the prebuilt fragments from the shared list by position, so the page count is
     * whatever onCreate added, which is two here.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }


    }
}
