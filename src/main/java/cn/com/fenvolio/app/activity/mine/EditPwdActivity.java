/*
 * Resets a password with an SMS code. The send action checks username and mobile, then asks the
 * server to text a code and starts a 60-second countdown on the send button. The submit action
 * checks username, mobile, code and new password. It then sends username, new password and code.
 * Both actions stop at the first failed check and show a hint on that field. The stored user, if
 * any, supplies the request key, and otherwise an empty key is sent.
 */
package cn.com.fenvolio.app.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.params.EditPwdParam;
import cn.com.fenvolio.app.params.SendSmsParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.FormValidator;
import cn.com.fenvolio.app.util.SmsCountDownTimer;
import cn.com.fenvolio.app.util.StringUtils;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.widget.dialog.CustomProgressDialog;

import com.google.gson.reflect.TypeToken;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改密码
 */
@ContentView(R.layout.activity_edit_pwd)
public class EditPwdActivity extends BaseActivity {

    @ViewInject(R.id.title_center_tv)
    private TextView titleView;

    @ViewInject(R.id.new_pwd_et)
    private EditText newPwdEdit;
    @ViewInject(R.id.username_et)
    private EditText usernameEdit;
    @ViewInject(R.id.mobile_et)
    private EditText mobileEdit;
    @ViewInject(R.id.verify_code_et)
    private EditText verifyCodeEdit;
    @ViewInject(R.id.send_sms_tv)
    private TextView sendSmsView;

    /**
     * Used only by submit; created in onCreate, with its response type set again on every submit.
     */
    private ApiClient requester;
    /**
     * Null when no User row exists or the lookup threw.
     */
    private User user;

    @Event(R.id.btn_title_back)
    private void back(View v) {
        finish();
    }

    @Event(R.id.send_sms_tv)
    private void sendSms(View v) {
        // 发送验证码
        String username = usernameEdit.getText().toString();
        String mobile = mobileEdit.getText().toString();

        // Checks run in this order and stop at the first failure, so only one hint is shown per
        // tap.
        if (StringUtils.isEmpty(username)) {
            // 用户名为空
            ToastUtil.showInputHint(EditPwdActivity.this, usernameEdit, R.string.hint_username);
        } else if (StringUtils.isEmpty(mobile)) {
            // 手机号为空
            ToastUtil.showInputHint(EditPwdActivity.this, mobileEdit, R.string.hint_mobile);
        } else if (!FormValidator.isMobile(mobile)) {
            // 手机号格式错误
            ToastUtil.showInputHint(EditPwdActivity.this, mobileEdit, R.string.check_mobile);
        } else {
            // A new client for each send, with its no-data toast flag turned off.
            ApiClient smsRequester = new ApiClient(EditPwdActivity.this);
            smsRequester.setShowNoDataToast(false);
            BaseParam param = new BaseParam(BaseParam.ResponseCode.SEND_SMS.getCode(), user != null ? user.getUserKey() : "");
            SendSmsParam smsParam = new SendSmsParam(username, mobile);
            param.setJsonData(smsParam);

            // 显示进度条对话框
            final CustomProgressDialog progressDialog = new CustomProgressDialog(EditPwdActivity.this);
            progressDialog.setMessage(getString(R.string.requesting));
            progressDialog.show();

            smsRequester.request(ServerConfig.serviceUrl, param, new ResponseCallback<String>() {
                @Override
                public void onFinished() {
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(BaseResponse<String> response) {
                    // The countdown runs for 60000 ms and ticks every 1000 ms. It is given the
                    // send button and mobile field, and starts only after the server accepts the
                    // request.
                    new SmsCountDownTimer(EditPwdActivity.this, sendSmsView, mobileEdit, 60000, 1000).start();  // 开启倒计时
                }

                @Override
                public void onFailure(BaseResponse response) {
                    ToastUtil.show(EditPwdActivity.this, response.getMsg());
                }
            });
        }
    }

    @Event(R.id.submit_tv)
    private void submit(View v) {
        String username = usernameEdit.getText().toString();
        String mobile = mobileEdit.getText().toString();
        String verifyCode = verifyCodeEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        if (StringUtils.isEmpty(username)) {
            // 用户名为空
            ToastUtil.showInputHint(EditPwdActivity.this, usernameEdit, R.string.hint_username);
        } else if (StringUtils.isEmpty(mobile)) {
            // 手机号为空
            ToastUtil.showInputHint(EditPwdActivity.this, mobileEdit, R.string.check_mobile_form);
        } else if (!FormValidator.isMobile(mobile)) {
            // 手机号格式错误
            ToastUtil.showInputHint(EditPwdActivity.this, mobileEdit, R.string.check_mobile);
        } else if (StringUtils.isEmpty(verifyCode)) {
            // 验证码为空
            ToastUtil.showInputHint(EditPwdActivity.this, verifyCodeEdit, R.string.hint_verify_code);
        } else if (StringUtils.isEmpty(newPwd)) {
            // 新密码为空
            ToastUtil.showInputHint(EditPwdActivity.this, newPwdEdit, R.string.hint_pwd);
        } else {
            // Set before each request so the reply is read as a String.
            requester.setResponseType(new TypeToken<String>() {
            }.getType());
            BaseParam param = new BaseParam(BaseParam.ResponseCode.EDIT_PWD.getCode(), user != null ? user.getUserKey() : "");
            // The mobile number is checked above but is not part of this request; only username,
            // new password and code are sent.
            EditPwdParam pwdParam = new EditPwdParam(username, newPwd, verifyCode);
            param.setJsonData(pwdParam);

            // 显示进度条对话框
            final CustomProgressDialog progressDialog = new CustomProgressDialog(EditPwdActivity.this);
            progressDialog.setMessage(getString(R.string.requesting));
            progressDialog.show();

            requester.request(ServerConfig.serviceUrl, param, new ResponseCallback<String>() {
                @Override
                public void onFinished() {
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(BaseResponse<String> response) {
                    ToastUtil.show(EditPwdActivity.this, getString(R.string.edit_pwd_success));
                    // Only the new password is cleared; username, mobile and code stay filled in.
                    newPwdEdit.setText("");
                }

                @Override
                public void onFailure(BaseResponse response) {
                    ToastUtil.show(EditPwdActivity.this, response.getMsg());
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requester = new ApiClient(this);
        titleView.setText(R.string.edit_pwd);

        try {
            // If this throws or finds nothing, user stays null and both requests send an empty
            // key.
            user = DbHelper.getDb().findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
