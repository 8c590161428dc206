/*
 * Login screen. On creation it fills in the username from the first stored User and writes that
 * user back with its key blanked. The login button checks both fields, shows a progress dialog and
 * passes the credentials to LoginManager. Through the callback, onFinished closes the dialog,
 * onSuccess saves the auto-login choice and replaces this screen with HomeTabActivity, and
 * onFailure shows the response message.
 */
package cn.com.fenvolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.mine.EditPwdActivity;
import cn.com.fenvolio.app.http.LoginManager;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.util.AppSettings;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.StringUtils;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.widget.dialog.CustomProgressDialog;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户登录界面
 *
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.bt_forget_ps)
    private Button forgetPasswordButton;
    @ViewInject(R.id.bt_register)
    private Button registerButton;
    @ViewInject(R.id.edt_login_username)
    private EditText usernameEditText;
    @ViewInject(R.id.edt_login_password)
    private EditText passwordEditText;
    @ViewInject(R.id.cb_auto_login)
    private CheckBox autoLoginCheckBox;
    @ViewInject(R.id.cb_remember_password)
    private CheckBox rememberPasswordCheckBox;
    @ViewInject(R.id.bt_login)
    private Button loginButton;

    @Event(R.id.bt_forget_ps)
    private void forgetPwd (View view){
        Intent intent = new Intent(this, EditPwdActivity.class);
        startActivity(intent);
    }

    /**
     * 登录确认按钮事件
     */
    @Event(R.id.bt_login)
    private void doLogin(View view) {
        // Both fields are read once here; edits made while the request runs do not change it.
        String userName = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        // 检查输入,若无效时提示用户补充输入
        if (StringUtils.isEmpty(userName)) {
            ToastUtil.showError(usernameEditText, getResources().getString(R.string.input_username));
        } else if (StringUtils.isEmpty(password)) {
            ToastUtil.showError(passwordEditText, getResources().getString(R.string.input_password));
        } else {
            // Declared final so the anonymous callback can dismiss it.
            final CustomProgressDialog progressDialog = new CustomProgressDialog(LoginActivity.this);
            progressDialog.setMessage(getString(R.string.request_login));
            progressDialog.show();

            LoginManager.login(LoginActivity.this, userName, password, new ResponseCallback() {
                @Override
                public void onFinished() {
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(BaseResponse result) {
                    // 保存是否自动登录
                    AppSettings.getInstance().setLoggedIn(autoLoginCheckBox.isChecked());

                    //打开应用主界面
                    Intent intent = new Intent(LoginActivity.this, HomeTabActivity.class);
                    startActivity(intent);
                    // Finishing removes the login screen, so Back from the home screen does not
                    // return here.
                    finish();
                }

                @Override
                public void onFailure(BaseResponse result) {
                    // Shows the message carried by the failure response itself.
                    ToastUtil.show(LoginActivity.this, result.getMsg());
                }
            });
        }
    }

    /**
     * 注册按钮事件
     */
    @Event(R.id.bt_register)
    private void doRegister(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            User user = DbHelper.getDb().findFirst(User.class);
            if (user != null) {
                // The field is filled from getLocalUserName, while HomeTabActivity greets with
                // getUserName.
                usernameEditText.setText(user.getLocalUserName());
                passwordEditText.requestFocus();
                // The blanked key is saved with saveOrUpdate, so screens that read the first
                // stored User, such as WebViewActivity, get an empty key until a new login stores
                // one.
                user.setUserKey("");
                DbHelper.getDb().saveOrUpdate(user); // 清空userKey
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
