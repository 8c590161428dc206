/*
 * Dimmed dialog built from dialog_two_with_edit_text_button, with a title, an EditText and a left
 * and a right button. Clicks never dismiss it. Each handler passes the button, the dialog itself
 * and the EditText to its listener, which reads the input and decides whether to close. With no
 * listener set, a click does nothing and the dialog stays open.
 */
package cn.com.fenvolio.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.util.StringUtils;

public class TwoButtonEditDialog extends Dialog {

    private Context context;

    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    private EditText editText;

    private OnLeftButtonClickListener leftListener;
    private OnRightButtonClickListener rightListener;

    public TwoButtonEditDialog(Context context) {
        super(context, R.style.CustomProgressDialogDimTrue);
        this.context = context;
        setContentView(R.layout.dialog_two_with_edit_text_button);
        titleView = (TextView) findViewById(R.id.dialog_tv);
        leftButton = (Button) findViewById(R.id.left_btn);
        rightButton = (Button) findViewById(R.id.right_btn);
        editText = (EditText) findViewById(R.id.dialog_et);

        // The listeners are read when a click happens, so they may be attached after construction.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    // Passing TwoButtonEditDialog.this lets the listener keep the dialog open, for
                    // example after invalid input, or call dismiss on it.
                    leftListener.onClick(leftButton, TwoButtonEditDialog.this, editText);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onClick(rightButton, TwoButtonEditDialog.this, editText);
                }
            }
        });
    }

    /**
     * The setter returns the dialog so calls chain, as in new
     * TwoButtonEditDialog(ctx).setTitleText(t).setLeftButtonListener(l).show().
     */
    public TwoButtonEditDialog setLeftButtonListener(OnLeftButtonClickListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    public TwoButtonEditDialog setRightButtonListener(OnRightButtonClickListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }

    /**
     * The title text is set unconditionally, so null blanks it.
     */
    public TwoButtonEditDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    /**
     * Text that StringUtils.isNotEmpty rejects keeps the layout's default button label.
     */
    public TwoButtonEditDialog setLeftButtonText(String text) {
        if (StringUtils.isNotEmpty(text))
            leftButton.setText(text);
        return this;
    }

    public TwoButtonEditDialog setRightButtonText(String text) {
        if (StringUtils.isNotEmpty(text))
            rightButton.setText(text);
        return this;
    }

    /**
     * The editText argument is the dialog's own input field, so a listener reads getText() from it
     * to get the current value.
     */
    public interface OnLeftButtonClickListener {
        void onClick(View button, Dialog dialog, EditText editText);
    }

    public interface OnRightButtonClickListener {
        void onClick(View button, Dialog dialog, EditText editText);
    }
}
