/*
 * Opens the toolbox screen, a titled vertical list whose rows all come from ToolboxAdapter, which
 * is built with only this activity as its input. The back control closes the screen.
 */
package cn.com.fenvolio.app.activity.toolbox;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.adapter.ToolboxAdapter;
import cn.com.fenvolio.app.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tool_box)
public class ToolBoxActivity extends BaseActivity {
    @ViewInject(R.id.tool_box_recycler)
    private RecyclerView toolRecycler;

    @ViewInject(R.id.title_center_tv)
    private TextView titleCenterTv;

    @Event(R.id.back_tv)
    private void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleCenterTv.setText(R.string.home_tool_box);

        toolRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter takes no data list here, so which tools appear is decided entirely inside
        // ToolboxAdapter.
        toolRecycler.setAdapter(new ToolboxAdapter(this));
    }
}
