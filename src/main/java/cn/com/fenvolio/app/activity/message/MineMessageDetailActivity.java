/*
 * Shows the text content of one MineMessage, passed in the intent extra "entity" as a
 * Serializable, under the same title as the message list.
 */
package cn.com.fenvolio.app.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.results.message.MineMessage;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的消息--详情
 */
@ContentView(R.layout.activity_mine_message_detail)
public class MineMessageDetailActivity extends BaseActivity {

    @ViewInject(R.id.title_center_tv)
    private TextView titleView;
    @ViewInject(R.id.detail_tv)
    private TextView detailView;

    @Event(R.id.btn_title_back)
    private void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the starting intent to carry a MineMessage under "entity". Without it, message
        // is null and the getContent call below throws.
        MineMessage message = (MineMessage) getIntent().getSerializableExtra("entity");
        titleView.setText(R.string.mine_message);
        detailView.setText(message.getContent());
    }
}
