/*
 * Every reset runs before MyApplication.onCreate, so the parent's start-up sees statics as a fresh
 * process would.
 */
package cn.com.fenvolio.app;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.db.DbManagerImpl;
import org.xutils.x;

import cn.com.fenvolio.app.http.LoginManager;

/**
 * Robolectric uses this in place of MyApplication: xUtils and the login state keep statics that outlive one test,
 * so they are reset before the app starts again.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        try {
            Field app = x.Ext.class.getDeclaredField("app");
            app.setAccessible(true);
            // The field is static, so the null receiver is ignored and only the value null is
            // stored.
            app.set(null, null);
            Field daoMap = DbManagerImpl.class.getDeclaredField("DAO_MAP");
            daoMap.setAccessible(true);
            // The values are copied first so that closing a manager cannot disturb iteration over
            // the live map.
            for (DbManager db : new ArrayList<>(((Map<?, DbManagerImpl>) daoMap.get(null)).values())) {
                db.close();
            }
            // xUtils drops an @Event click within 300 ms of the last one, timed on the real clock
            Field lastClick = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            // Zero dates the last click to the epoch, so a test's first click is never dropped as
            // too soon after one from an earlier test.
            lastClick.set(null, 0L);
        } catch (Exception e) {
            // A class or field that can't be found stops start-up rather than letting tests run on
            // leftover state.
            throw new IllegalStateException(e);
        }
        LoginManager.isLoggingIn = false;
        LoginManager.lastLoginTime = 0;
        LoginManager.lastLoginSucceeded = false;
        super.onCreate();
    }
}
