/*
 * Centered loading dialog built from the CustomProgressDialog style and the dialog_custom_progress
 * layout, showing an animated image and an optional message. A touch outside the dialog does not
 * close it. When the window's focus changes, the image's background is started as a repeating
 * frame animation, so the spinner begins only once the dialog window is live.
 */
package cn.com.fenvolio.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fenvolio.app.R;

import java.lang.reflect.Method;

public class CustomProgressDialog extends Dialog {
    private Context context = null;

    public CustomProgressDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.dialog_custom_progress);//设置进度条样式
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);
        this.context = context;
    }

    /**
     * This is a fluent setter. If the layout has no message view, the text is silently dropped and
     * the dialog is still returned for chaining.
     */
    public CustomProgressDialog setMessage(String message) {
        TextView tv = (TextView) findViewById(R.id.id_tv_loadingmsg);
        if (tv != null) {
            tv.setText(message);
        }
        return this;
    }

    /**
     * Back presses always end in the default Dialog handling. Only touch-outside cancel is
     * disabled, so back still cancels the dialog.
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
        // The image background must be an AnimationDrawable or this cast throws. setOneShot(false)
        // makes the frames loop instead of stopping on the last one.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.setOneShot(false);
        animationDrawable.start();
    }

}
