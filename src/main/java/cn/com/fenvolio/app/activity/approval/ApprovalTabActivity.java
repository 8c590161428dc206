/*
 * Shows the pending and the processed approvals of one bill type as two swipeable pages, with a
 * radio group kept in step with the pager. The bill type comes from the "entity" extra, and its
 * code is passed to both fragments. Swiping checks the matching radio button, and checking a
 * button moves the pager to its page.
 */
package cn.com.fenvolio.app.activity.approval;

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
import cn.com.fenvolio.app.fragment.approval.ApprovalTaskedFragment;
import cn.com.fenvolio.app.fragment.approval.ApprovalWaitTaskFragment;
import cn.com.fenvolio.app.results.approval.ApprovalCategoryChild;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 待审和已审 - tab
 */
@ContentView(R.layout.activity_approval_tab)
public class ApprovalTabActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.title_center_tv) private TextView titleCenterView;
    @ViewInject(R.id.approval_view_pager) private ViewPager viewPager;
    @ViewInject(R.id.approval_rg) private RadioGroup radioGroup;
    @ViewInject(R.id.approval_wait_rb) private RadioButton waitRadio;
    @ViewInject(R.id.approval_tasked_rb) private RadioButton taskedRadio;

    /**
     * Built once in onCreate; page 0 is the pending list and page 1 the processed list, which is
     * the order onPageSelected and onCheckedChanged rely on.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ApprovalCategoryChild categoryChild; // 审批单据类型实体

    @Event(R.id.title_left_ll) private void back(View v) {
        finish();
    }

    @Override public void onPageScrollStateChanged(int state) {
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Checking the matching radio makes the group follow a swipe; positions other than 0 and 1 are
     * ignored.
     */
    @Override public void onPageSelected(int position) {
        switch (position) {
            case 0:waitRadio.setChecked(true); break;
            case 1:taskedRadio.setChecked(true); break;
        }
    }

    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // These page indexes must match the order in which onCreate adds the fragments.
            case R.id.approval_wait_rb:viewPager.setCurrentItem(0); break;
            case R.id.approval_tasked_rb:viewPager.setCurrentItem(1); break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleCenterView.setText(R.string.approval_form);

        // Requires the ApprovalCategoryChild sent by ApprovalSideActivity; a missing extra leaves
        // this null before its code is read below.
        categoryChild = (ApprovalCategoryChild) getIntent().getSerializableExtra("entity");
        viewPager.addOnPageChangeListener(this);
        radioGroup.setOnCheckedChangeListener(this);

        // One Bundle carries BillTypeCode to both fragments, so both are created with the same
        // bill type code.
        Bundle arg = new Bundle();
        arg.putString("BillTypeCode", categoryChild.getBillTypeCode());
        fragments.add(ApprovalWaitTaskFragment.newInstance(arg));
        fragments.add(ApprovalTaskedFragment.newInstance(arg));
        // The adapter returns the fragments already in the list rather than creating new ones.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
    }

    class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns 2 here, since onCreate adds exactly two fragments.
         */
        @Override public int getCount() {
            return fragments.size();
        }

        @Override public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
