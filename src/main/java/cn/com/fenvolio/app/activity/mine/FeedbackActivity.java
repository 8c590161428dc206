/*
 * Sends user feedback made of an optional title and a required content text. The tap handler is
 * bound to the title-bar button with id btn_title_cancel. The user found in onCreate supplies the
 * request key and the user guid. The shared client's String response type is also set once in
 * onCreate and reused by every submit.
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
import cn.com.fenvolio.app.params.FeedbackParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.StringUtils;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.widget.dialog.CustomProgressDialog;

import com.google.gson.reflect.TypeToken;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @ViewInject(R.id.title_center_tv)
    private TextView titleView;
    @ViewInject(R.id.feedback_content_et)
    private EditText contentEdit;
    @ViewInject(R.id.feedback_title_et)
    private EditText titleEdit;

    private ApiClient requester;
    private User user;

    @Event(R.id.btn_title_back)
    private void back(View v) {
        finish();
    }

    /**
     * Bound to btn_title_cancel, so that title-bar button submits the feedback.
     */
    @Event(R.id.btn_title_cancel)
    private void feedback(View v) {
        String content = contentEdit.getText().toString();
        String title = titleEdit.getText().toString();
        // Only content is required; an empty title is sent as it is.
        if (StringUtils.isEmpty(content)) {
            ToastUtil.showInputHint(FeedbackActivity.this, contentEdit, R.string.hint_feedback);
        } else {
            final CustomProgressDialog progressDialog = new CustomProgressDialog(FeedbackActivity.this);
            progressDialog.setMessage(getString(R.string.requesting));
            progressDialog.show();
            // Unlike the other screens, user is read here without a null check, so this needs a
            // User row found in onCreate.
            BaseParam param = new BaseParam(BaseParam.ResponseCode.FEEDBACK.getCode(), user.getUserKey());
            FeedbackParam feedbackParam = new FeedbackParam(user.getUserGuid(), title, content);
            param.setJsonData(feedbackParam);

            // Set again before each request, with the no-data toast flag turned off.
            requester.setShowNoDataToast(false);
            requester.request(ServerConfig.serviceUrl, param, new ResponseCallback<String>() {
                @Override
                public void onFinished() {
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(BaseResponse<String> response) {
                    ToastUtil.show(FeedbackActivity.this, "请求成功,谢谢您的反馈!");
                    // Both fields are cleared only after the server accepts the feedback; on
                    // failure the text stays for another try.
                    contentEdit.setText("");
                    titleEdit.setText("");
                }

                @Override
                public void onFailure(BaseResponse response) {
                    ToastUtil.show(FeedbackActivity.this, response.getMsg());
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requester = new ApiClient(this);
        titleView.setText(R.string.feedback);
        try {
            user = DbHelper.getDb().findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Set once here; each later submit reuses this String response type.
        requester.setResponseType(new TypeToken<String>() {
        }.getType());
    }
}
