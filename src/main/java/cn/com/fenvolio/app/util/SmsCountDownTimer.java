/*
 * Counts down the wait before an SMS code can be sent again, shown on the send button. Each tick
 * disables the button and the mobile field and writes the whole seconds left followed by 秒后重发.
 * onFinish puts back the button text captured at construction and enables both views again. The
 * caller starts it with start(), as with any CountDownTimer.
 */
package cn.com.fenvolio.app.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 验证码倒计时: while it runs the send button and the mobile field are disabled and the button
 * shows the seconds left; at the end both are restored.
 */
public class SmsCountDownTimer extends CountDownTimer {
    private TextView sendView;
    private EditText mobileEdit;
    private CharSequence sendText;

    public SmsCountDownTimer(Context context, TextView sendView, EditText mobileEdit, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.sendView = sendView;
        this.mobileEdit = mobileEdit;
        // The text is captured once, here, so onFinish restores whatever the button showed when
        // the timer was built.
        this.sendText = sendView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        sendView.setEnabled(false);
        mobileEdit.setEnabled(false);
        // Integer division truncates, so 59 999 ms left shows as 59.
        sendView.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        sendView.setText(sendText);
        sendView.setEnabled(true);
        mobileEdit.setEnabled(true);
    }
}
