/*
 * Dimmed two-button dialog built from dialog_two_button, with a title and a left and a right
 * button. The constructor attaches both click handlers. Each handler dismisses the dialog and then
 * calls its matching listener, which is read at click time, so listeners set later still take
 * effect and a button with no listener just closes the dialog.
 */
package cn.com.fenvolio.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.util.StringUtils;

public class TwoButtonDialog extends Dialog {

    private TextView titleView;
    private Button leftButton;
    private Button rightButton;

    private OnLeftButtonClickListener leftListener;
    private OnRightButtonClickListener rightListener;

    public TwoButtonDialog(Context context) {
        super(context, R.style.CustomProgressDialogDimTrue);
        setContentView(R.layout.dialog_two_button);
        titleView = (TextView) findViewById(R.id.dialog_tv);
        leftButton = (Button) findViewById(R.id.left_btn);
        rightButton = (Button) findViewById(R.id.right_btn);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog dismisses before the listener runs, so the listener sees it already
                // closed.
                dismiss();
                if (leftListener != null) {
                    leftListener.onClick(leftButton);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (rightListener != null) {
                    rightListener.onClick(rightButton);
                }
            }
        });
    }

    /**
     * The text is set unconditionally, so null or empty text blanks the title instead of keeping a
     * default.
     */
    public TwoButtonDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    /**
     * Unlike the text setters, the two listener setters return void and so cannot be chained.
     */
    public void setLeftButtonListener(OnLeftButtonClickListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setRightButtonListener(OnRightButtonClickListener rightListener) {
        this.rightListener = rightListener;
    }

    /**
     * Text that StringUtils.isNotEmpty rejects leaves the layout's own label in place instead of
     * blanking the button.
     */
    public TwoButtonDialog setLeftButtonText(String text) {
        if (StringUtils.isNotEmpty(text))
            leftButton.setText(text);
        return this;
    }

    public TwoButtonDialog setRightButtonText(String text) {
        if (StringUtils.isNotEmpty(text))
            rightButton.setText(text);
        return this;
    }

    /**
     * The left and right listener interfaces have the same shape, and each receives the clicked
     * Button as the view.
     */
    public interface OnLeftButtonClickListener {
        void onClick(View button);
    }

    public interface OnRightButtonClickListener {
        void onClick(View button);
    }
}
