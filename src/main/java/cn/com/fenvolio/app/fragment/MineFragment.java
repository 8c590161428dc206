/*
 * Shows the "我的" menu as a vertical list; all the tap handling is left to MineMenuAdapter.
 */
package cn.com.fenvolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.adapter.mine.MineMenuAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * "我的" tab (also inside SettingActivity): the menu of MenuConfig.buildMineMenus(); the adapter
 * handles the taps.
 */
@ContentView(R.layout.fragment_mine)
public class MineFragment extends BaseFragment {

    /**
     * Set by BaseFragment's injection from fragment_mine, so it can be used from onViewCreated on.
     */
    @ViewInject(R.id.mine_recycler_view)
    private RecyclerView recyclerView;

    public static MineFragment newInstance(Bundle args) {
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A RecyclerView shows nothing without a layout manager, so this must be set along with
        // the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets only a context and builds its own rows.
        recyclerView.setAdapter(new MineMenuAdapter(getContext()));
    }
}
