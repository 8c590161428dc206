/*
 * Base class for the app's Robolectric tests. Before each test it points external storage at one
 * temporary directory, starts a fresh Backend on a free port from stubs/backend, and enables the
 * test-server setting with that URL; afterwards it stops the backend. The helpers act as a user
 * does and then wait. await spins the main looper in real time until a condition holds, tap waits
 * out xUtils' click throttle, next and started follow started activities, and login signs in and
 * clears the update dialog. The list helpers read, scroll and pull RecyclerViews by dispatching
 * touch events.
 */
package cn.com.fenvolio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.io.File;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.xutils.ex.DbException;

import cn.com.fenvolio.app.activity.HomeTabActivity;
import cn.com.fenvolio.app.activity.LoginActivity;
import cn.com.fenvolio.app.config.MenuConfig.MineMenuItem;
import cn.com.fenvolio.app.results.user.UserFuncRight;
import cn.com.fenvolio.app.util.AppInfo;
import cn.com.fenvolio.app.util.AppSettings;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.widget.dialog.CustomProgressDialog;
import cn.com.fenvolio.app.widget.dialog.TwoButtonDialog;
import cn.com.fenvolio.stub.backend.Backend;

/**
 * Base of the app's tests: a fresh backend stand-in on a free port for each test, and the app pointed at it
 * through the developer-mode test server setting, as DeveloperModeActivity does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** One external storage for the run: StoragePaths and the FileProvider keep the first directory they see. */
    private static final Path SDCARD = new File(System.getProperty("java.io.tmpdir"), "fenvolio-sdcard-" + ProcessHandle.current().pid()).toPath();
    protected static Backend backend;

    @Before
    public void startBackend() {
        // The same SDCARD path is set for every test, so what those classes kept from the first
        // test stays valid.
        ShadowEnvironment.setExternalStorageDirectory(SDCARD);
        backend = new Backend(new File("stubs/backend"));
        backend.start(0);
        // Both settings are written for every test, so a subclass's own @Before, such as
        // ApiClientTest's, can override the URL afterwards.
        AppSettings.getInstance().setTestServer(true);
        AppSettings.getInstance().setTestServerUrl(backend.baseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Runs the main looper, its clock moving on with real time, until the condition holds (HTTP callbacks arrive there),
     * failing after 10 s.
     */
    protected static void await(BooleanSupplier condition) {
        // The deadline is wall-clock time, because HTTP answers arrive from other threads in real
        // time.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Each pass runs due messages and moves the looper clock 10 ms, so timers on the main
            // looper keep pace with real time; the sleep gives network threads time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever the satisfying callback posted in turn.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in through the login screen, as a user does, and returns the home screen it opens once the home screen has
     * fetched the user's function rights (the menu grid refuses a tap before).
     */
    protected static HomeTabActivity login(String user, String password, boolean autoLogin) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_login_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_auto_login)).setChecked(autoLogin);
        tap(login.findViewById(R.id.bt_login));
        HomeTabActivity home = next(login, HomeTabActivity.class);
        // The function rights count as fetched once a UserFuncRight row is in the local database.
        await(() -> {
            try {
                return DbHelper.getDb().findFirst(UserFuncRight.class) != null;
            } catch (DbException e) {
                throw new AssertionError(e);
            }
        });
        // the home screen's silent update check offers the stand-in's newer version in a dialog: wait for it and close
        // it, so that it can't come up over a dialog the test opens next
        boolean newer = false;
        // The update dialog is expected only if some backend version number is above the app's
        // version code; waiting without one would time out, so the wait runs only then.
        for (JsonElement v : backend.list("versions")) {
            // |= keeps newer true once any version is higher.
            newer |= v.getAsJsonObject().get("Ver_No").getAsInt() > AppInfo.getInstance().getVersionCode();
        }
        if (newer) {
            await(() -> {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof TwoButtonDialog && d.isShowing()) {
                        // Dismissing inside the condition closes the first showing TwoButtonDialog
                        // as soon as it appears.
                        d.dismiss();
                        return true;
                    }
                }
                return false;
            });
        }
        return home;
    }

    /** Taps a row of the home screen's Mine menu. */
    protected static void tapMineMenu(HomeTabActivity home, MineMenuItem item) {
        // The row index is the item's ordinal, so MineMenuItem must list its items in the menu's
        // order.
        row(home.findViewById(R.id.mine_recycler_view), item.ordinal()).performClick();
    }

    /** The row at that position of the list, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        // scrollToPosition alone does not lay the row out; await runs the looper until a layout
        // pass has created its holder.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The dialog shown last, once it shows and has the view. */
    protected static Dialog dialogWith(int id) {
        // A dialog may be the latest yet not showing, or showing before its content has the view,
        // so all three checks are needed.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a view as a user does. xUtils drops a click on an @Event handler that comes within 300 ms (real time) of
     * the one before, so this waits that long first.
     */
    protected static void tap(View view) {
        try {
            // 310 ms leaves a 10 ms margin over the 300 ms window.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one, and starts that one as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // The new activity is built from the started intent, so it receives the extras the
        // starting activity put in.
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    /** Waits for the activity to start another one, of the expected class, and returns its intent. */
    protected static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts; the assignment inside the lambda keeps the one found.
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // A wrong class fails with the name of the activity that was actually started.
        if (!expected.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName());
        }
        return started[0];
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The visible texts under the view, joined by "|". */
    protected static String texts(Object v) {
        // A TextView's own text ends the recursion; other leaf views give "".
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        // Views that are not ViewGroups skip the loop and yield "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            // A separator goes only between non-empty texts: children "A", "" and "B" give "A|B".
            s.append(s.length() > 0 && !t.isEmpty() ? "|" : "").append(t);
        }
        return s.toString();
    }

    protected static List<String> rows(View list) {
        List<String> rows = new ArrayList<>();
        // One entry per child currently laid out, so rows of a RecyclerView that are scrolled out
        // are missing.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            rows.add(texts(((ViewGroup) list).getChildAt(i)));
        }
        return rows;
    }

    /** Taps the first row of the list whose texts contain the text. */
    protected static void click(View list, String text) {
        // Only laid-out children are searched; the error lists the rows that were present.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            if (texts(((ViewGroup) list).getChildAt(i)).contains(text)) {
                ((ViewGroup) list).getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** A checked category is drawn on white. */
    protected static boolean checked(View row) {
        // The row's approval_side_child_tv must have a ColorDrawable background, or the cast
        // fails; 0xffffffff is opaque white.
        return ((ColorDrawable) row.findViewById(R.id.approval_side_child_tv).getBackground()).getColor() == 0xffffffff;
    }

    /** Whether a request's progress dialog is showing. */
    protected static boolean loading() {
        // getShownDialogs also holds dialogs shown earlier and since closed, so isShowing is
        // checked too.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CustomProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Swipes up to the end of the list, as a finger does, and lets any load that starts there finish. */
    protected static void loadMore(RecyclerView rv) {
        // Each pass drags a finger from y 400 up to 40 and repeats while the list can still scroll
        // down, so a list longer than one swipe is covered.
        do {
            long t = SystemClock.uptimeMillis();
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
            for (int y = 360; y >= 40; y -= 40) {
                // The time t + 1000 - y rises as y falls: y 360 at t+640 up to y 40 at t+960, in
                // 40-pixel steps.
                rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 - y, MotionEvent.ACTION_MOVE, 50, y, 0));
            }
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, 40, 0));// 停住再抬起: 不甩动
        } while (rv.canScrollVertically(1));
        // settle gives a load started at the end of the list time to send and receive its answer.
        settle();
    }

    private static void settle() {
        // Half a second of real time, with the main looper kept running by await.
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Takes the phone off the network or puts it back on Wi-Fi, as the app's network check sees it. */
    protected static void online(boolean on) {
        // null means no active network; the Wi-Fi info given is connected and available.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
                : null);
    }

    /** Scrolls back to the top of the list and pulls it down. */
    protected static void pull(RecyclerView rv) {
        rv.scrollToPosition(0);
        // The idle lays out the top rows before the gesture starts.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Moves run from y 60 to 310 in 50-pixel steps, a 300-pixel pull below the down point at
        // 10, timed t+60 to t+310.
        for (int y = 60; y <= 310; y += 50) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        // The finger lifts at t+400 where the last move ended, releasing the pull.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, 310, 0));
    }
}
