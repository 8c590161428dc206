/*
 * Centered loading dialog built from the CustomProgressDialog style and the dialog_progressbar
 * layout. The constructor finds the ProgressBar and message view once and exposes both through
 * getters, so callers set progress and text on the views directly. This dialog does not disable
 * closing on an outside touch.
 */
package cn.com.fenvolio.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.fenvolio.app.R;

import java.lang.reflect.Method;

public class LoadingProgressDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView messageView;

    private Context context = null;

    public LoadingProgressDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.dialog_progressbar);//设置进度条样式
        getWindow().getAttributes().gravity = Gravity.CENTER;
        this.context = context;
        progressBar = (ProgressBar) findViewById(R.id.dialog_progressBar);
        messageView = (TextView) findViewById(R.id.id_tv_loading_msg);
    }

    /**
     * Returns the view found in the constructor, which is null if the layout lacks that id.
     * Callers change progress or visibility on it directly.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * There is no setMessage here, so callers set the text on this view themselves.
     */
    public TextView getMessageView() {
        return messageView;
    }

    /**
     * Back presses always end in the default Dialog handling, which is also what cancels the
     * dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Method[] methods = context.getClass().getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals("onCustomProgressDialogBackKeyDown")) {
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
