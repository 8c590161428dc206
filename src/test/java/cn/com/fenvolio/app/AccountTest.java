/*
 * Drives the account screens as a user would, against the backend that AppTest starts. It covers
 * the Mine menu's user info, share and about pages, the feedback form, the forgotten-password flow
 * with its SMS code and countdown, and the register form's checks. Each test begins from a login
 * or the login screen and taps views through AppTest's helpers. It then waits for HTTP answers
 * with await and checks field errors, toasts, started activities and the records the backend kept.
 */
package cn.com.fenvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.fenvolio.app.activity.HomeTabActivity;
import cn.com.fenvolio.app.activity.LoginActivity;
import cn.com.fenvolio.app.activity.RegisterActivity;
import cn.com.fenvolio.app.activity.mine.AboutUsActivity;
import cn.com.fenvolio.app.activity.mine.EditPwdActivity;
import cn.com.fenvolio.app.activity.mine.FeedbackActivity;
import cn.com.fenvolio.app.activity.mine.ShareActivity;
import cn.com.fenvolio.app.activity.mine.UserInfoActivity;
import cn.com.fenvolio.app.activity.set.SettingActivity;
import cn.com.fenvolio.app.config.MenuConfig.MineMenuItem;
import cn.com.fenvolio.stub.backend.Backend;

/** The Mine tab's screens, the forgotten password, registering. */
public class AccountTest extends AppTest {

    /**
     * getError gives a CharSequence or null; it is turned into a String so assertEquals can
     * compare it with getString's result, and a field without an error yields null.
     */
    private static String error(TextView field) {
        return field.getError() == null ? null : field.getError().toString();
    }

    @Test
    public void mineMenuShowsUserInfoShareAndAbout() {
        HomeTabActivity home = login("zhangsan", "123456", false);
        // Switches to the Mine tab, whose list tapMineMenu looks up.
        home.findViewById(R.id.home_mine_rb).performClick();
        tapMineMenu(home, MineMenuItem.USER_INFO);
        UserInfoActivity info = next(home, UserInfoActivity.class);
        assertEquals("zhangsan", text(info, R.id.user_info_name_tv));
        assertEquals("男", text(info, R.id.sex_tv));

        // Both taps start activities from the same home screen; next consumes the started intents
        // one by one, so this one finds ShareActivity's intent after UserInfoActivity's.
        tapMineMenu(home, MineMenuItem.SHARE);
        ImageView qr = next(home, ShareActivity.class).findViewById(R.id.download_image_view);
        // The QR image loads asynchronously, so the test waits until the ImageView has a drawable
        // instead of checking at once.
        await(() -> qr.getDrawable() != null);

        // SettingActivity holds the same menu
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView menu = setting.findViewById(R.id.mine_recycler_view);
        // The row is taken directly without scrolling, so ABOUT_US must already be laid out; row()
        // would scroll to it first.
        menu.findViewHolderForAdapterPosition(MineMenuItem.ABOUT_US.ordinal()).itemView.performClick();
        assertEquals("版本号：1.08.171117", text(next(setting, AboutUsActivity.class), R.id.about_us_version_tv));
    }

    @Test
    public void feedbackIsKeptByTheServerAndEmptyContentShowsItsHint() {
        HomeTabActivity home = login("zhangsan", "123456", false);
        home.findViewById(R.id.home_mine_rb).performClick();
        tapMineMenu(home, MineMenuItem.FEEDBACK);
        FeedbackActivity feedback = next(home, FeedbackActivity.class);
        EditText content = feedback.findViewById(R.id.feedback_content_et);

        // Tapping btn_title_cancel submits the form here; with empty content it sets hint_feedback
        // as the content field's error.
        tap(feedback.findViewById(R.id.btn_title_cancel));
        assertEquals(feedback.getString(R.string.hint_feedback), error(content));

        ((EditText) feedback.findViewById(R.id.feedback_title_et)).setText("考勤");
        content.setText("希望增加补签功能");
        tap(feedback.findViewById(R.id.btn_title_cancel));
        // Waiting for the success toast lets the HTTP answer arrive before the backend's data is
        // read.
        await(() -> "请求成功,谢谢您的反馈!".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray kept = backend.data().getAsJsonArray("feedback");
        // Exactly one record shows that the empty attempt above stored nothing.
        assertEquals(1, kept.size());
        JsonObject item = kept.get(0).getAsJsonObject();
        assertEquals("希望增加补签功能", Backend.str(item, "Suggest_Content"));
        // The feedback is tied to the signed-in user: its Employee_ID must equal zhangsan's
        // UserGuid in the backend.
        assertEquals(Backend.str(backend.find("employees", "User_Name", "zhangsan"), "UserGuid"), Backend.str(item, "Employee_ID"));
        // A successful send clears the content field.
        assertEquals("", content.getText().toString());
    }

    /**
     * Starts from a fresh login screen and follows its forgotten-password button to
     * EditPwdActivity.
     */
    private EditPwdActivity forgotPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.bt_forget_ps));
        return next(login, EditPwdActivity.class);
    }

    @Test
    public void forgottenPasswordIsSetWithTheSmsCodeAndLogsIn() {
        EditPwdActivity edit = forgotPassword();
        ((EditText) edit.findViewById(R.id.username_et)).setText("zhangsan");
        ((EditText) edit.findViewById(R.id.mobile_et)).setText("13800138001");
        TextView send = edit.findViewById(R.id.send_sms_tv);
        String sendText = send.getText().toString();
        tap(send);
        JsonArray codes = backend.data().getAsJsonArray("smsCodes");
        // The button turning disabled shows the SMS request was answered and the countdown
        // started; only then is the number of stored codes checked.
        await(() -> !send.isEnabled());
        assertEquals(1, codes.size());
        // The message argument shows the actual button text if the check fails.
        assertTrue(send.getText().toString(), send.getText().toString().endsWith("秒后重发"));

        ((EditText) edit.findViewById(R.id.verify_code_et)).setText(Backend.str(codes.get(0).getAsJsonObject(), "code"));
        ((EditText) edit.findViewById(R.id.new_pwd_et)).setText("abc789");
        tap(edit.findViewById(R.id.submit_tv));
        await(() -> edit.getString(R.string.edit_pwd_success).equals(ShadowToast.getTextOfLatestToast()));

        // after 60 s the code can be sent again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        assertEquals(sendText, send.getText().toString());

        // Logging in with the new password shows the backend stored it.
        assertNotNull(login("zhangsan", "abc789", false));
    }

    @Test
    public void forgottenPasswordFieldsShowTheirHintsAndSendNothing() {
        EditPwdActivity edit = forgotPassword();
        EditText user = edit.findViewById(R.id.username_et);
        EditText mobile = edit.findViewById(R.id.mobile_et);
        EditText code = edit.findViewById(R.id.verify_code_et);
        EditText pwd = edit.findViewById(R.id.new_pwd_et);
        TextView send = edit.findViewById(R.id.send_sms_tv);

        // Each tap stops at the first field that is missing or malformed, so filling the fields
        // one at a time walks through the checks in order.
        tap(send);
        assertEquals(edit.getString(R.string.hint_username), error(user));
        user.setText("zhangsan");
        tap(send);
        assertEquals(edit.getString(R.string.hint_mobile), error(mobile));
        tap(edit.findViewById(R.id.submit_tv));
        // With the mobile field empty, submit reports check_mobile_form while send reported
        // hint_mobile.
        assertEquals(edit.getString(R.string.check_mobile_form), error(mobile));
        mobile.setText("1380013800");
        // A 10-digit number is refused by send with check_mobile.
        tap(send);
        assertEquals(edit.getString(R.string.check_mobile), error(mobile));
        mobile.setText("13800138001");
        tap(edit.findViewById(R.id.submit_tv));
        assertEquals(edit.getString(R.string.hint_verify_code), error(code));
        code.setText("123456");
        tap(edit.findViewById(R.id.submit_tv));
        assertEquals(edit.getString(R.string.hint_pwd), error(pwd));
        // None of the taps above reached the backend: no code was stored and zhangsan's password
        // is unchanged.
        assertEquals(0, backend.data().getAsJsonArray("smsCodes").size());
        assertEquals("123456", Backend.str(backend.find("employees", "User_Name", "zhangsan"), "password"));

        // a phone that is not the user's is refused: no code, no countdown
        mobile.setText("13900139002");
        // An 11-digit number passes the local checks, so this tap reaches the backend, which
        // refuses it.
        tap(send);
        // The hint errors above are field errors, not toasts, so any toast here is the answer to
        // this request.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号码与该用户绑定的号码不一致！", ShadowToast.getTextOfLatestToast());
        // The countdown never started, so the button stays enabled.
        assertTrue(send.isEnabled());
        assertEquals(0, backend.data().getAsJsonArray("smsCodes").size());
    }

    @Test
    public void registerChecksEachFieldInTurn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.bt_register));
        RegisterActivity register = next(login, RegisterActivity.class);
        // fields and hints are parallel arrays in the order the form checks them: entry i is the
        // error expected once fields 0 to i-1 are filled.
        int[] fields = {R.id.register_username_et, R.id.register_pwd_et, R.id.register_pwd_2_et, R.id.register_birthday_et,
                R.id.register_sex_tv, R.id.register_email_et, R.id.register_mobile_et, R.id.register_verify_et};
        int[] hints = {R.string.hint_username, R.string.hint_pwd, R.string.hint_confirm_pwd, R.string.hint_birthday,
                R.string.hint_sex, R.string.hint_email, R.string.hint_mobile, R.string.hint_verify_code};
        for (int i = 0; i < fields.length; i++) {
            TextView field = register.findViewById(fields[i]);
            // Each tap must fail on field i, which also shows that every earlier field now passes.
            tap(register.findViewById(R.id.register_register_btn));
            assertEquals(register.getString(hints[i]), error(field));
            // The sex field is set through its chooser dialog, not setText: position 1 is 女, and
            // picking it closes the dialog.
            if (fields[i] == R.id.register_sex_tv) {
                tap(register.findViewById(R.id.register_sex_btn));
                Dialog sex = ShadowDialog.getLatestDialog();
                RecyclerView choices = sex.findViewById(R.id.dialog_recycle_view);
                choices.findViewHolderForAdapterPosition(1).itemView.performClick();
                assertEquals("女", field.getText().toString());
                assertFalse(sex.isShowing());
            } else {
                // A single x passes each of these checks, as the next pass of the loop shows by
                // moving on to the following field.
                field.setText("x");
            }
        }
        // all filled: no request code exists for registering, so it stays on the screen
        tap(register.findViewById(R.id.register_register_btn));
        assertNull(shadowOf(register).getNextStartedActivity());
        assertFalse(register.isFinishing());
    }
}
