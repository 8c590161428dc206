/*
 * Builds the launcher activity, follows the splash to the login screen, and reads the private
 * username field by reflection, because a view that was never bound would leave that field null.
 */
package cn.com.fenvolio.app;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.fenvolio.app.activity.LoginActivity;

public class LaunchTest extends AppTest {
    @Test
    public void firstLaunchGoesFromSplashToLogin() throws Exception {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = next(splash, LoginActivity.class);
        java.lang.reflect.Field user = LoginActivity.class.getDeclaredField("usernameEditText");
        user.setAccessible(true);
        assertNotNull("views injected", user.get(login));
    }
}
