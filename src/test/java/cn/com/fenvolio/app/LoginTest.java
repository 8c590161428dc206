/*
 * Drives the real splash, login, home, about and developer screens under Robolectric against the
 * backend object inherited from AppTest. Results are read back from the app's database through
 * DbHelper and from shadowed toasts, dialogs and started intents. Most tests chain screens with
 * next(...), which takes the activity the given one started, so each step needs the previous
 * screen to have launched something. The launch helper starts a fresh MainActivity each time, so
 * one test can cold-start several times and see how earlier logins change where the splash goes.
 */
package cn.com.fenvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.fenvolio.app.activity.DeveloperModeActivity;
import cn.com.fenvolio.app.activity.HomeTabActivity;
import cn.com.fenvolio.app.activity.LoginActivity;
import cn.com.fenvolio.app.activity.mine.AboutUsActivity;
import cn.com.fenvolio.app.config.MenuConfig.MineMenuItem;
import cn.com.fenvolio.app.results.home.Banner;
import cn.com.fenvolio.app.results.user.HomeItemEntity;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.stub.backend.Backend;

/** Signing in, the splash, session expiry, logging out and the developer-mode server switch. */
public class LoginTest extends AppTest {

    /**
     * The first stored User row; the tests read its saved password and session key to see what
     * login, the login screen and logout left behind.
     */
    private static User storedUser() throws Exception {
        return DbHelper.getDb().findFirst(User.class);
    }

    /** Starts the app from its launcher and returns the screen the splash moves on to. */
    private static <T extends Activity> T launch(Class<T> expected) {
        // A new MainActivity on every call acts as a cold start, and the expected class says where
        // the splash must land this time.
        return next(Robolectric.buildActivity(MainActivity.class).setup().get(), expected);
    }

    @Test
    public void loginOpensHomeWithWelcomeAndSavesUserAndMenu() throws Exception {
        // The third argument turns auto-login on or off; here it is off, and the home title, the
        // kept password and the menu rows all come from this one login.
        HomeTabActivity home = login("zhangsan", "123456", false);
        assertEquals("zhangsan 欢迎您", ((TextView) home.findViewById(R.id.home_title_left_tv)).getText().toString());
        assertEquals("123456", storedUser().getLocalPassword());
        // The test expects nine HomeItemEntity rows, one for each home menu entry saved at login.
        assertEquals(9, DbHelper.getDb().selector(HomeItemEntity.class).count());
    }

    @Test
    public void wrongPasswordShowsBackendMsg() {
        // The login screen is built directly, skipping the splash.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.edt_login_password)).setText("000000");
        login.findViewById(R.id.bt_login).performClick();
        // The rejection comes back asynchronously, so the test waits for a toast before checking
        // its text and that no next screen was started.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyUserNameOrPasswordAsksForItAndSendsNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = login.findViewById(R.id.edt_login_username);
        EditText password = login.findViewById(R.id.edt_login_password);
        password.setText("123456");
        // Only the password is filled, so the username check must fire first and set its prompt as
        // that field's error.
        tap(login.findViewById(R.id.bt_login));
        // Concatenating with an empty string turns a null error into the text "null", so a missing
        // error fails the comparison instead of throwing.
        assertEquals(login.getString(R.string.input_username), "" + user.getError());
        user.setText("zhangsan");
        password.setText("");
        tap(login.findViewById(R.id.bt_login));
        assertEquals(login.getString(R.string.input_password), "" + password.getError());
        // A request in flight would show a dialog, so no dialog having appeared is the evidence
        // that neither tap reached the server.
        assertNull("no request under way", ShadowDialog.getLatestDialog());
    }

    @Test
    public void splashSavesBannersAndGoesHomeWithAutoLogin() throws Exception {
        // The first cold start has no login yet and ends on the login screen, but it has also
        // saved the banners; five are expected, sorted by Pic_Order.
        launch(LoginActivity.class);
        List<Banner> banners = DbHelper.getDb().selector(Banner.class).orderBy("Pic_Order").findAll();
        assertEquals(5, banners.size());
        assertEquals("企业文化月活动启动", banners.get(0).getPic_Title());
        // With auto-login on, the next cold start is expected to skip straight to home.
        login("zhangsan", "123456", true);
        launch(HomeTabActivity.class);
    }

    @Test
    public void splashGoesToLoginWithoutAutoLogin() {
        launch(LoginActivity.class);
        login("zhangsan", "123456", false);
        // Auto-login off: even after a successful login, the next cold start returns to the login
        // screen.
        launch(LoginActivity.class);
    }

    @Test
    public void loginScreenClearsStoredKeySoSplashGoesToLogin() throws Exception {
        launch(LoginActivity.class);
        login("zhangsan", "123456", true);
        // Merely opening the login screen, which prefills the stored username, blanks the stored
        // session key, which is why the following cold start lands on login despite auto-login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("zhangsan", ((EditText) login.findViewById(R.id.edt_login_username)).getText().toString());
        assertEquals("", storedUser().getUserKey());
        launch(LoginActivity.class);
    }

    @Test
    public void expiredSessionLogsInAgainAndRepeatsRequest() throws Exception {
        HomeTabActivity home = login("zhangsan", "123456", false);
        await(() -> ShadowDialog.getLatestDialog() != null); // the silent update check at start
        // Kept so the wait below can tell the dialog of the manual check from the one shown at
        // start.
        Dialog atStart = ShadowDialog.getLatestDialog();
        String oldKey = storedUser().getUserKey();
        // The backend drops every session, so the manual update check goes out with a key the
        // server no longer accepts.
        backend.forgetSessions();
        tapMineMenu(home, MineMenuItem.UPDATE_VERSION);
        // The wait passes only when a new, showing dialog with the message view appears, meaning
        // the app signed in again and repeated the version request.
        await(() -> ShadowDialog.getLatestDialog() != atStart && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv) != null);
        assertEquals("检测到新版本是否更新",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv)).getText().toString());
        String newKey = storedUser().getUserKey();
        // A new key that the backend maps to the same username shows the silent re-login used the
        // stored credentials.
        assertNotEquals(oldKey, newKey);
        assertEquals("zhangsan", Backend.str(backend.userOf(newKey), "UserName"));
    }

    @Test
    public void logoutClearsTaskAndNextLaunchGoesToLogin() throws Exception {
        launch(LoginActivity.class);
        // Auto-login is on here, so the final launch reaching login proves logout undid it.
        HomeTabActivity home = login("zhangsan", "123456", true);
        tapMineMenu(home, MineMenuItem.LOGIN_OUT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认退出登录", ((TextView) dialog.findViewById(R.id.dialog_tv)).getText().toString());
        // The right-hand button confirms the logout.
        dialog.findViewById(R.id.right_btn).performClick();
        assertNull(storedUser().getLocalPassword());// 本机不再留着密码
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Only these two flags are masked out, so other flags on the intent don't matter; together
        // they start login in a fresh task with the old screens cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        launch(LoginActivity.class);
        assertEquals("", storedUser().getUserKey());// 登录页打开时会话已清空
    }

    @Test
    public void adminSwitchesServerInDeveloperMode() throws Exception {
        // A second backend read from the same stub directory but holding one banner with its own
        // title, so the banner saved after the relaunch shows which server answered.
        Backend testServer = new Backend(new File("stubs/backend"));
        JsonObject banner = backend.data().getAsJsonArray("banners").get(0).getAsJsonObject().deepCopy();
        banner.addProperty("Pic_Title", "测试服务器");
        JsonArray banners = new JsonArray();
        banners.add(banner);
        testServer.data().add("banners", banners);
        testServer.start(0);
        try {
            HomeTabActivity home = login("zhangsan", "123456", false);
            tapMineMenu(home, MineMenuItem.ABOUT_US);
            AboutUsActivity about = next(home, AboutUsActivity.class);
            // Eight taps on the version text open developer mode for this account; the non-admin
            // test below taps the same eight times and gets nothing.
            for (int i = 0; i < 8; i++) {
                about.findViewById(R.id.about_us_version_tv).performClick();
            }
            DeveloperModeActivity developer = next(about, DeveloperModeActivity.class);
            EditText url = developer.findViewById(R.id.test_server_url_edit_text);
            // Only the address text is set, with no further action, before the relaunch reads
            // banners from it.
            url.setText(testServer.baseUrl());
            launch(LoginActivity.class);
            assertEquals("测试服务器", DbHelper.getDb().findFirst(Banner.class).getPic_Title());
        } finally {
            // Stopped in finally so a failed assertion doesn't leave the second server running.
            testServer.stop();
        }
    }

    @Test
    public void versionTapsDoNothingForNonAdmin() {
        // A different account, for which the same taps must start no activity.
        HomeTabActivity home = login("lisi", "654321", false);
        tapMineMenu(home, MineMenuItem.ABOUT_US);
        AboutUsActivity about = next(home, AboutUsActivity.class);
        for (int i = 0; i < 8; i++) {
            about.findViewById(R.id.about_us_version_tv).performClick();
        }
        assertNull(shadowOf(about).getNextStartedActivity());
    }
}
