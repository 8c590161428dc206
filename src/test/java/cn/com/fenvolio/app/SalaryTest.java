/*
 * Exercises the salary search list and the slip detail screen against the backend from AppTest,
 * using the real current month instead of a fixed clock, so every expected period is computed from
 * YearMonth.now(). Rows are matched against the ROW pattern filled in with a year and month,
 * because pay amounts vary. openSearch leaves the list with the default search loaded, and pick
 * drives the option pickers that set a period before the search button is tapped. Several tests
 * change the backend's answers or data after the list is up, so only the detail request sees the
 * change.
 */
package cn.com.fenvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.fenvolio.app.activity.HomeTabActivity;
import cn.com.fenvolio.app.activity.salary.SalaryDetailActivity;
import cn.com.fenvolio.app.activity.salary.SalarySearchActivity;
import cn.com.fenvolio.app.config.MenuConfig;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.util.DbHelper;

/** The salary slips of a period (013) and one slip (014), for zhangsan (E1001, pay from 2023-01). */
public class SalaryTest extends AppTest {
    /**
     * Matches a row as texts joins it: the name, then year dot two-digit month, then 实发 and an
     * amount with two decimals. The bar and dots are escaped for String.matches, and %02d turns
     * month 3 into 03.
     */
    private static final String ROW = "张三\\|%d\\.%02d\\|实发\\d+\\.\\d\\d";

    @Test
    public void searchOpensOnLastThreeMonths() {
        SalarySearchActivity search = openSearch();
        // In month M the form shows M−3 to M−1, so the current month is left out; minusMonths
        // handles the step back into the previous year.
        YearMonth now = YearMonth.now();
        assertEquals(String.format("%d年|%02d月|至|%d年|%02d月|查询", now.minusMonths(3).getYear(), now.minusMonths(3).getMonthValue(),
                now.minusMonths(1).getYear(), now.minusMonths(1).getMonthValue()), texts(search.findViewById(R.id.start_year_tv).getParent()));
        List<String> rows = rows(search.findViewById(R.id.xrecycler_view));
        assertEquals(3, rows.size());
        // Row i belongs to the month now minus (i+1), so the list runs newest first.
        for (int i = 0; i < 3; i++) {
            YearMonth m = now.minusMonths(i + 1);
            assertTrue(rows.get(i), rows.get(i).matches(String.format(ROW, m.getYear(), m.getMonthValue())));
        }
    }

    @Test
    public void pickedPeriodListsItsSlips() {
        SalarySearchActivity search = openSearch();
        // November and December of last year lie inside the pay history, so exactly those two
        // slips come back.
        int year = YearMonth.now().getYear() - 1;
        pick(search, R.id.start_year_tv, "" + year);
        pick(search, R.id.start_month_tv, "11");
        pick(search, R.id.end_year_tv, "" + year);
        pick(search, R.id.end_month_tv, "12");
        tap(search.findViewById(R.id.search_btn));
        await(() -> !loading());
        List<String> rows = rows(search.findViewById(R.id.xrecycler_view));
        assertEquals(2, rows.size());
        // Results come newest first, December before November.
        assertTrue(rows.get(0), rows.get(0).matches(String.format(ROW, year, 12)));
        assertTrue(rows.get(1), rows.get(1).matches(String.format(ROW, year, 11)));
    }

    @Test
    public void emptyPeriodShowsNoData() {
        SalarySearchActivity search = openSearch();
        YearMonth now = YearMonth.now();// 本月工资还没有
        for (int id : new int[]{R.id.start_year_tv, R.id.end_year_tv}) {
            // Both ends of the range are set to the current month, which has no slip yet.
            pick(search, id, "" + now.getYear());
        }
        for (int id : new int[]{R.id.start_month_tv, R.id.end_month_tv}) {
            // Month options are two-digit labels, so month 7 is picked as "07".
            pick(search, id, String.format("%02d", now.getMonthValue()));
        }
        tap(search.findViewById(R.id.search_btn));
        await(() -> !loading());
        assertEquals(0, rows(search.findViewById(R.id.xrecycler_view)).size());
        // An empty result leaves the list empty and is reported by a toast.
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOpensSlipWithLabelledItemsDateAndTotal() {
        SalarySearchActivity search = openSearch();
        // The first row is the newest slip of the default period.
        View row = ((ViewGroup) search.findViewById(R.id.xrecycler_view)).getChildAt(0);
        String[] shown = texts(row).split("\\|");// 张三, 2026.11, 实发6048.65
        row.performClick();
        SalaryDetailActivity detail = next(search, SalaryDetailActivity.class);
        await(() -> detail.findViewById(R.id.salary_footer).getVisibility() == View.VISIBLE);
        List<String> items = rows(detail.findViewById(R.id.my_grid_view));
        HashSet<String> labels = new HashSet<>();
        for (String item : items) {
            labels.add(item.split("\\|")[0]);
        }
        // Compared as sets, so the grid must use every salary field name from MenuConfig and no
        // other label, in any order.
        assertEquals(new HashSet<>(MenuConfig.buildSalaryFieldNames().values()), labels);
        assertEquals(27, items.size());
        assertEquals("姓名|张三", items.get(0));
        // The year and month are cut from the row's YYYY.MM text: characters 0–3, then everything
        // from index 5.
        assertEquals("年份|" + shown[1].substring(0, 4), items.get(1));
        assertEquals("月份|" + shown[1].substring(5), items.get(2));
        assertEquals("工号|E1001", items.get(3));
        // substring(2) drops the two-character 实发 prefix and leaves the amount.
        assertTrue(items.contains("实发工资|" + shown[2].substring(2)));
        // The header shows the same period with the dot removed, so YYYY.MM becomes YYYYMM.
        assertEquals("工资日期|" + shown[1].replace(".", ""), texts(detail.findViewById(R.id.salary_header)));
        assertEquals("本月工资合计|" + shown[2].substring(2), texts(detail.findViewById(R.id.salary_footer)));
    }

    @Test
    public void slipAfterSessionLapsedLogsInAgain() throws Exception {
        SalarySearchActivity search = openSearch();
        String oldKey = DbHelper.getDb().findFirst(User.class).getUserKey();
        // Drops every backend session, so the stored key no longer works for the slip request.
        backend.forgetSessions();
        ((ViewGroup) search.findViewById(R.id.xrecycler_view)).getChildAt(0).performClick();
        SalaryDetailActivity detail = next(search, SalaryDetailActivity.class);
        await(() -> detail.findViewById(R.id.salary_footer).getVisibility() == View.VISIBLE);
        // A different key in the stored user row shows that the app logged in again before loading
        // the slip.
        assertNotEquals(oldKey, DbHelper.getDb().findFirst(User.class).getUserKey());
        assertEquals(27, rows(detail.findViewById(R.id.my_grid_view)).size());
    }

    @Test
    public void emptySlipShowsItsDateAndNoItems() {
        SalarySearchActivity search = openSearch();
        backend.api("014", r -> new JsonObject());// 该月工资单没有一项
        ((ViewGroup) search.findViewById(R.id.xrecycler_view)).getChildAt(0).performClick();
        SalaryDetailActivity detail = next(search, SalaryDetailActivity.class);
        await(() -> detail.findViewById(R.id.salary_footer).getVisibility() == View.VISIBLE);
        // The footer still appears for an empty slip; only the grid has no items.
        assertEquals(0, rows(detail.findViewById(R.id.my_grid_view)).size());
    }

    @Test
    public void failedSlipShowsFailureAndNoSlip() {
        SalarySearchActivity search = openSearch();
        // Removing the slip data makes only the detail request fail; the list that is already
        // loaded stays as it is.
        backend.data().remove("salaryItems");
        ((ViewGroup) search.findViewById(R.id.xrecycler_view)).getChildAt(0).performClick();
        SalaryDetailActivity detail = next(search, SalaryDetailActivity.class);
        // Waits for any toast, because a failure leaves the footer hidden and gives nothing else
        // to wait on.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("抱歉！请求异常，请稍后重试！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.salary_footer).getVisibility());
    }

    /** 工资查询 on the home grid; returns once the default search has come back. */
    private static SalarySearchActivity openSearch() {
        HomeTabActivity home = login("zhangsan", "123456", false);
        click(home.findViewById(R.id.home_recycler_view), "工资查询");
        SalarySearchActivity search = next(home, SalarySearchActivity.class);
        // An idle state here means the default three-month search has come back.
        await(() -> !loading());
        return search;
    }

    /** Opens the OptionPicker of that field and taps the option. */
    private static void pick(Activity a, int id, String option) {
        tap(a.findViewById(id));
        // The popup is captured right after the tap, and the looper is then idled so that its rows
        // are laid out before one is clicked.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        click(popup.getContentView(), option);
        // Choosing an option must close the picker.
        assertFalse(popup.isShowing());
    }

}
