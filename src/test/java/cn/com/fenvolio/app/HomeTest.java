/*
 * Tests the home tab: banners loaded at app start and rotated by a timer, the menu grid built from
 * the login answer and gated by function rights, reordering by drag with the order saved locally
 * and uploaded, and the work and business tab grids. Most steps tap a view, idle the main looper
 * so posted work runs, and then read the next started intent from the home activity's shadow.
 * Helpers read the local database through DbHelper and poll it with await, since rights, banners
 * and menu entries are written asynchronously. The drag helper replays a long press and moves as
 * timed MotionEvents, and the logout tests then check both the database and the backend's stored
 * menu.
 */
package cn.com.fenvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.fenvolio.app.activity.HomeTabActivity;
import cn.com.fenvolio.app.activity.LoginActivity;
import cn.com.fenvolio.app.activity.WebViewActivity;
import cn.com.fenvolio.app.activity.analysisofdata.AnalysisDataActivity;
import cn.com.fenvolio.app.activity.approval.ApprovalActivity;
import cn.com.fenvolio.app.activity.enotices.EleNoticesActivity;
import cn.com.fenvolio.app.activity.message.MineMessageActivity;
import cn.com.fenvolio.app.activity.news.NewsDetailActivity;
import cn.com.fenvolio.app.activity.news.NewsTabActivity;
import cn.com.fenvolio.app.activity.salary.SalarySearchActivity;
import cn.com.fenvolio.app.activity.sign.SignActivity;
import cn.com.fenvolio.app.activity.toolbox.ToolBoxActivity;
import cn.com.fenvolio.app.config.MenuConfig.MineMenuItem;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.fragment.BusinessFragment;
import cn.com.fenvolio.app.fragment.WorkFragment;
import cn.com.fenvolio.app.results.home.Banner;
import cn.com.fenvolio.app.results.news.News;
import cn.com.fenvolio.app.results.user.HomeItemEntity;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.results.user.UserFuncRight;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.stub.backend.Backend;

/** The home tab's banners and menu grid, its reordering, the work and business tabs. */
public class HomeTest extends AppTest {

    /** The banner page a user sees once the pager has settled on its current item. */
    private static View shownBanner(ViewPager pager) {
        // ViewPager places pages side by side, each one width apart, so the current page is the
        // child whose left edge is currentItem × width; for example, item 2 with a width of 1080
        // starts at 2160.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static TextView gridItem(HomeTabActivity home, int position) {
        RecyclerView grid = home.findViewById(R.id.home_recycler_view);
        // findViewHolderForAdapterPosition returns a holder only for laid-out positions, so
        // callers depend on every grid entry being on screen.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.home_item_tv);
    }

    private static List<String> gridTitles(HomeTabActivity home) {
        List<String> titles = new ArrayList<>();
        RecyclerView grid = home.findViewById(R.id.home_recycler_view);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            titles.add(gridItem(home, i).getText().toString());
        }
        return titles;
    }

    private static void awaitRights(String rights) {
        await(() -> {
            try {
                // Rights are saved to the local database after login, so the check polls for the
                // expected string.
                UserFuncRight right = DbHelper.getDb().findFirst(UserFuncRight.class);
                return right != null && right.getFuncRights().equals(rights);
            } catch (Exception e) {
                // A database that is not ready yet counts as not matched, and the poll goes on.
                return false;
            }
        });
    }

    /** Taps the grid entry and returns the screen it starts, or null when it starts none. */
    private static String open(HomeTabActivity home, int position) {
        ((View) gridItem(home, position).getParent()).performClick();
        // Idling runs whatever the click posted, so any started activity is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        // Reading the next started intent also consumes it, so each call sees only the screen its
        // own tap started.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void bannersSavedAtStartShowInOrderMoveOnAndOpen() {
        // Starting MainActivity triggers the banner download; the test waits until all five
        // banners are saved before logging in.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> {
            try {
                return DbHelper.getDb().selector(Banner.class).count() == 5;
            } catch (Exception e) {
                return false;
            }
        });
        HomeTabActivity home = login("zhangsan", "123456", false);
        View banner = home.findViewById(R.id.bannerFragment);
        ViewPager pager = banner.findViewById(R.id.viewPager);
        TextView title = banner.findViewById(R.id.banner_title_tv);
        // Page 0 shows the last title in the array below; the rotation then goes through the
        // others and returns to this one.
        assertEquals("企业文化月活动启动", title.getText().toString());

        // Pic_Order 1 is Class_Type "0": its page opens in the banner web view
        shownBanner(pager).performClick();
        WebView web = next(home, BannerWebViewActivity.class).findViewById(R.id.web_view);
        // A type "0" banner loads the server's banner page for its order number in the web view.
        assertEquals(backend.baseUrl() + "/pages/banner/1", shadowOf(web).getLastLoadedUrl());

        // every 5 s the next one comes by itself, the 4th and 5th too, then the first again
        String[] titles = {"公司召开年度工作会议", "安全生产百日行动", "移动办公新版上线", "员工健康体检通知", "企业文化月活动启动"};
        for (int i = 0; i < titles.length; i++) {
            // 5100 ms is just past the 5-second interval, so exactly one step happens per wait. At
            // i = 4 the item becomes (4 + 1) % 5 = 0, wrapping to the first banner.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
            assertEquals(titles[i], title.getText().toString());
            assertEquals((i + 1) % 5, pager.getCurrentItem());
            if (i == 0) {
                // Pic_Order 2 names an activity: it opens with the news id from Class_Name_Parm
                shownBanner(pager).performClick();
                Intent news = shadowOf(home).getNextStartedActivity();
                assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
                // The serialized News extra carries the id taken from the banner's parameter.
                assertEquals(Integer.valueOf(1), ((News) news.getSerializableExtra("entity")).getID());
            }
        }
    }

    @Test
    public void menuGridFromLoginOpensByFunctionRights() {
        HomeTabActivity home = login("lisi", "654321", false);
        // An empty rights string means the login gave this user no function rights.
        awaitRights("");
        assertEquals(Arrays.asList("考勤签到", "电子通知", "我的审批", "数据分析", "工资查询", "新闻资讯", "新闻分类", "工具箱", "我的消息"),
                gridTitles(home));
        for (int i = 0; i < 9; i++) {
            // Index 1 of getCompoundDrawables is the top drawable, so every entry must have its
            // icon above the title.
            assertNotNull("icon " + i, gridItem(home, i).getCompoundDrawables()[1]);
        }
        // no rights: notices, approvals and data analysis are refused, the rest open
        for (int i = 1; i <= 3; i++) {
            // Positions 1 to 3 need a right; each one shows the no-right toast and starts nothing.
            assertNull(open(home, i));
            assertEquals(home.getString(R.string.sys_funright_noneright), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(SalarySearchActivity.class.getName(), open(home, 4));

        home = login("zhangsan", "123456", false);
        // This user's rights cover OA, bill audit and reports, so the same three entries now open.
        awaitRights("OA,BillAudit,Report");
        assertEquals(EleNoticesActivity.class.getName(), open(home, 1));
        assertEquals(ApprovalActivity.class.getName(), open(home, 2));
        assertEquals(AnalysisDataActivity.class.getName(), open(home, 3));
    }

    @Test
    public void menuGridFallsBackToBuiltInMenuWhenLoginHasNone() {
        // An empty menu list in the login answer makes the app use its own seven entries.
        backend.data().add("menus", new JsonArray());
        HomeTabActivity home = login("zhangsan", "123456", false);
        assertEquals(Arrays.asList("考勤签到", "电子通知", "我的审批", "数据分析", "工资查询", "新闻资讯", "工具箱"), gridTitles(home));
        assertNotNull(gridItem(home, 6).getCompoundDrawables()[1]);
    }

    private static void touch(RecyclerView grid, int action, float x, float y, long downTime) {
        // The whole gesture shares one down time so it is read as one sequence; the event is
        // recycled after dispatch, and a short idle lets the grid handle it.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        grid.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void dragReordersMenuSavedOnLogoutAndKeptForNextLogin() {
        login("zhangsan", "123456", false);
        // A second home activity gets its own controller, so the test can pause it itself.
        ActivityController<HomeTabActivity> controller = Robolectric.buildActivity(HomeTabActivity.class).setup();
        List<String> order = dragFirstOntoThird(controller.get());

        // logging out from the Mine tab: the home screen pauses as the login screen opens, saves the order and sends
        // it (036) with the user's key, which the login screen then clears
        controller.get().findViewById(R.id.home_mine_rb).performClick();
        tapMineMenu(controller.get(), MineMenuItem.LOGIN_OUT);
        dialogWith(R.id.right_btn).findViewById(R.id.right_btn).performClick();
        // Pausing the home screen is what saves and sends the order; the login screen is started
        // only after that.
        controller.pause();
        next(controller.get(), LoginActivity.class);
        // The upload is complete once the backend's Menu_List for the user names one of the grid
        // titles.
        await(() -> Backend.str(backend.find("employees", "User_Name", "zhangsan"), "Menu_List").contains("我的审批"));
        assertEquals(order, savedTitles());

        // the next login brings the saved order back from the server
        assertEquals(order, gridTitles(login("zhangsan", "123456", false)));
    }

    @Test
    public void orderChangedOfflineIsSavedOnLeaving() {
        login("zhangsan", "123456", false);
        ActivityController<HomeTabActivity> controller = Robolectric.buildActivity(HomeTabActivity.class).setup();
        List<String> order = dragFirstOntoThird(controller.get());
        online(false);// 不能上传: 只存在本机
        // Offline, the pause still writes the order to the local database.
        controller.pause();
        assertEquals(order, savedTitles());
    }

    /** Long-presses the first entry of the home grid, drags it onto the third, and returns the new order. */
    private static List<String> dragFirstOntoThird(HomeTabActivity home) {
        RecyclerView grid = home.findViewById(R.id.home_recycler_view);
        View sign = grid.findViewHolderForAdapterPosition(0).itemView;
        View approval = grid.findViewHolderForAdapterPosition(2).itemView;

        // long-press the first entry, then drag it onto the third
        float x = sign.getLeft() + sign.getWidth() / 2f, y = sign.getTop() + sign.getHeight() / 2f;
        // The horizontal distance to the third entry plus 10 px, so the drop lands just inside it;
        // with 200 px cells starting at 0, dx is 400 + 10 = 410.
        float dx = approval.getLeft() - sign.getLeft() + 10;
        long down = SystemClock.uptimeMillis();
        touch(grid, MotionEvent.ACTION_DOWN, x, y, down);
        // Holding the pointer down for a second lets the long press start the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int step = 1; step <= 10; step++) {
            // Ten moves of dx / 10 each, with idles between them, give the drag helper time to
            // swap entries along the way.
            touch(grid, MotionEvent.ACTION_MOVE, x + dx * step / 10, y, down);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        touch(grid, MotionEvent.ACTION_UP, x + dx, y, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first entry ends at index 2 and the two entries it passed shift left by one.
        List<String> order = Arrays.asList("电子通知", "我的审批", "考勤签到", "数据分析", "工资查询", "新闻资讯", "新闻分类", "工具箱", "我的消息");
        assertEquals(order, gridTitles(home));
        return order;
    }

    /** The titles of the home entries stored on the phone, in order. */
    private static List<String> savedTitles() {
        List<String> saved = new ArrayList<>();
        try {
            // The saved entries are read back in the order the database returns them.
            for (HomeItemEntity item : DbHelper.getDb().selector(HomeItemEntity.class).findAll()) {
                saved.add(item.getTitle());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return saved;
    }

    private static GridView tabGrid(HomeTabActivity home, int tab, Class<? extends Fragment> fragment) {
        home.findViewById(tab).performClick();
        // Idling lets the tab switch attach its fragment before the fragment list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == fragment) {
                return f.getView().findViewById(R.id.grid_view);
            }
        }
        throw new AssertionError("no " + fragment);
    }

    private static List<String> openAll(HomeTabActivity home, GridView grid) {
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Clicks each entry in grid order and records the class each click starts.
            grid.performItemClick(grid.getChildAt(i), i, i);
            opened.add(shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        return opened;
    }

    @Test
    public void workAndBusinessEntriesOpenTheirScreensAndTheDailyReportForTheDatePicked() throws Exception {
        HomeTabActivity home = login("zhangsan", "123456", false);
        assertEquals(Arrays.asList(SignActivity.class.getName(), EleNoticesActivity.class.getName(), ApprovalActivity.class.getName(),
                SalarySearchActivity.class.getName(), MineMessageActivity.class.getName()),
                openAll(home, tabGrid(home, R.id.home_work_rb, WorkFragment.class)));
        GridView business = tabGrid(home, R.id.home_business_rb, BusinessFragment.class);
        assertEquals(Arrays.asList(AnalysisDataActivity.class.getName(), NewsTabActivity.class.getName(), ToolBoxActivity.class.getName(),
                WebViewActivity.class.getName()), openAll(home, business));

        // The fourth business entry opens the daily order report in a web view.
        business.performItemClick(business.getChildAt(3), 3, 3);
        WebViewActivity report = next(home, WebViewActivity.class);
        WebView page = report.findViewById(R.id.web_view);
        TextView date = report.findViewById(R.id.sel_date_btn);
        String key = DbHelper.getDb().findFirst(User.class).getUserKey();
        // The first load uses the date already on the date button and the logged-in user's key
        // from the local database.
        assertEquals(ServerConfig.dailyOrderReportUrl + "?date=" + date.getText() + "&key=" + key, shadowOf(page).getLastLoadedUrl());

        // pick yesterday (the stand-in has orders then) and show it
        LocalDate day = LocalDate.now(backend.clock).minusDays(1);
        tap(date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, hence getMonthValue() - 1.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(report.findViewById(R.id.btn_detail));
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(ServerConfig.dailyOrderReportUrl + "?date=" + day + "&key=" + key, url);
        String html;
        // The report URL is fetched directly to check the server's answer: a table cell with the
        // date and no error element.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("<td>" + day + "</td>") && !html.contains("class='err'"));

        // an empty date shows its hint and loads nothing
        date.setText("");
        // An empty date sets the hint as the button's error, and the page keeps the last URL
        // loaded.
        tap(report.findViewById(R.id.btn_detail));
        assertEquals(report.getString(R.string.hint_sel_time), String.valueOf(date.getError()));
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }
}
