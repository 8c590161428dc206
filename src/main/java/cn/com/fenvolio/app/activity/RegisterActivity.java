/*
 * Registration form whose buttons work only on local input. The register button checks the fields
 * in screen order and flags the first empty one. Sex is picked from a two-item dialog rather than
 * typed, and the SMS button checks only that a mobile number has been entered.
 */
package cn.com.fenvolio.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.model.KeyValuePair;
import cn.com.fenvolio.app.util.StringUtils;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.widget.dialog.ListSelectDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册界面
 *
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
    /**
     * Shared header title, set in onCreate; the left icon of the same header closes the screen
     * through back.
     */
    @ViewInject(R.id.title_center_tv)
    private TextView titleTextView;

    // 用户注册数据输入项
    @ViewInject(R.id.register_username_et)
    private EditText usernameEditText;

    @ViewInject(R.id.register_pwd_et)
    private EditText passwordEditText;

    @ViewInject(R.id.register_pwd_2_et)
    private EditText confirmPasswordEditText;

    @ViewInject(R.id.register_birthday_et)
    private EditText birthdayEditText;

    @ViewInject(R.id.register_sex_tv)
    private TextView sexTextView;

    @ViewInject(R.id.register_email_et)
    private EditText emailEditText;

    @ViewInject(R.id.register_mobile_et)
    private EditText mobileEditText;

    @ViewInject(R.id.register_verify_et)
    private EditText verifyCodeEditText;

    @ViewInject(R.id.register_send_sms_btn)
    private Button sendSmsButton;

    @Event(R.id.title_left_iv)
    private void back(View view) {
        finish();
    }

    @Event(R.id.register_register_btn)
    private void register(View view) {
        // The chain stops at the first empty field, so each press shows at most one hint,
        // following the form from username down to the verification code.
        if (StringUtils.isEmpty(usernameEditText.getText().toString())) {
            ToastUtil.showInputHint(this, usernameEditText, R.string.hint_username);
        } else if (StringUtils.isEmpty(passwordEditText.getText().toString())) {
            ToastUtil.showInputHint(this, passwordEditText, R.string.hint_pwd);
        } else if (StringUtils.isEmpty(confirmPasswordEditText.getText().toString())) {
            ToastUtil.showInputHint(this, confirmPasswordEditText, R.string.hint_confirm_pwd);
        } else if (StringUtils.isEmpty(birthdayEditText.getText().toString())) {
            ToastUtil.showInputHint(this, birthdayEditText, R.string.hint_birthday);
        } else if (StringUtils.isEmpty(sexTextView.getText().toString())) {
            // Sex is a TextView filled only through the dialog, so it is marked with setError
            // directly instead of going through ToastUtil.
            sexTextView.setError(getString(R.string.hint_sex));
        } else if (StringUtils.isEmpty(emailEditText.getText().toString())) {
            ToastUtil.showInputHint(this, emailEditText, R.string.hint_email);
        } else if (StringUtils.isEmpty(mobileEditText.getText().toString())) {
            ToastUtil.showInputHint(this, mobileEditText, R.string.hint_mobile);
        } else if (StringUtils.isEmpty(verifyCodeEditText.getText().toString())) {
            ToastUtil.showInputHint(this, verifyCodeEditText, R.string.hint_verify_code);
        }

    }

    @Event(R.id.register_sex_btn)
    private void selSex(View view) {
        // Key and value hold the same text, and only getValue is read when an item is picked.
        List<KeyValuePair> sexKpps = new ArrayList<>();
        sexKpps.add(new KeyValuePair("男", "男"));
        sexKpps.add(new KeyValuePair("女", "女"));

        // The dialog is built anew on each press, and the chosen item overwrites any earlier
        // choice.
        new ListSelectDialog(this, sexKpps).setOnItemClickListener(new ListSelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(KeyValuePair kvp) {
                // Once set, this text lets the sex check in register pass on the next press.
                sexTextView.setText(kvp.getValue());
            }
        }).show();
    }

    @Event(R.id.register_send_sms_btn)
    private void sendSms(View view) {
        // Unlike register, this marks the mobile field with setError directly rather than through
        // ToastUtil.
        if (StringUtils.isEmpty(mobileEditText.getText().toString())) {
            mobileEditText.setError(getString(R.string.hint_mobile));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleTextView.setText(R.string.register);
    }
}
