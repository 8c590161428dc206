/*
 * Shows a grid of entries and starts the entry's screen on a tap. onViewCreated calls buildItems
 * once, hands that list to HomeItemAdapter and keeps it, so a tapped position maps back to the
 * entry the grid shows. Subclasses change the grid by overriding buildItems and change what a tap
 * does by overriding open, as BusinessFragment does.
 */
package cn.com.fenvolio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.approval.ApprovalActivity;
import cn.com.fenvolio.app.activity.enotices.EleNoticesActivity;
import cn.com.fenvolio.app.activity.message.MineMessageActivity;
import cn.com.fenvolio.app.activity.salary.SalarySearchActivity;
import cn.com.fenvolio.app.activity.sign.SignActivity;
import cn.com.fenvolio.app.adapter.HomeItemAdapter;
import cn.com.fenvolio.app.results.user.HomeItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * "办公" tab: the office screens as a grid; a tap opens the entry's screen.
 */
@ContentView(R.layout.fragment_grid)
public class WorkFragment extends BaseFragment {

    /**
     * Injected from fragment_grid by BaseFragment, so it is non-null from onViewCreated on.
     */
    @ViewInject(R.id.grid_view)
    private GridView gridView;

    /**
     * The same list the adapter shows; the click listener reads it, so the two must not be built
     * separately.
     */
    private List<HomeItemEntity> items;

    public static WorkFragment newInstance(Bundle args) {
        WorkFragment fragment = new WorkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 考勤、通知、审批、工资、消息
     */
    protected List<HomeItemEntity> buildItems() {
        List<HomeItemEntity> list = new ArrayList<>();
        list.add(new HomeItemEntity("home_sign", getString(R.string.home_ele_sign), SignActivity.class.getName()));
        list.add(new HomeItemEntity("home_notice", getString(R.string.home_ele_notice), EleNoticesActivity.class.getName()));
        list.add(new HomeItemEntity("home_approval", getString(R.string.home_my_approval), ApprovalActivity.class.getName()));
        list.add(new HomeItemEntity("home_salary", getString(R.string.salary_search), SalarySearchActivity.class.getName()));
        list.add(new HomeItemEntity("home_message", getString(R.string.mine_message), MineMessageActivity.class.getName()));
        return list;
    }

    /**
     * Opens the screen named by the entry's claxx.
     */
    protected void open(HomeItemEntity item) {
        try {
            // The class name comes from claxx; a name of no class is only logged, so the tap does
            // nothing.
            startActivity(new Intent(getContext(), Class.forName(item.getClaxx())));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built before the adapter is set, so buildItems can use getString, since the fragment is
        // attached by this point.
        items = buildItems();
        gridView.setAdapter(new HomeItemAdapter(getContext(), items));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the adapter's index into items, so it is always in range for
                // this list.
                open(items.get(position));
            }
        });
    }
}
