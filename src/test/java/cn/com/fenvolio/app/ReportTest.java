/*
 * Drives the data-analysis screens and the currency converter through Robolectric against the
 * backend from AppTest, checking both what the screens show and what the backend returns for the
 * URL the WebView was given. Each report test logs in, opens the analysis screen, picks a report
 * type and waits for its condition form before reading or submitting it. openAnalysis and
 * openReport hold those waits, so tests start from views that are already built. The backend clock
 * is fixed before each test, which keeps the default date range and the summed report rows stable.
 * Progress dialogs are compared as before-and-after counts because getShownDialogs lists every
 * dialog shown so far, not only open ones.
 */
package cn.com.fenvolio.app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.fenvolio.app.activity.HomeTabActivity;
import cn.com.fenvolio.app.activity.analysisofdata.AnalysisDataActivity;
import cn.com.fenvolio.app.activity.analysisofdata.AnalysisDataListActivity;
import cn.com.fenvolio.app.activity.toolbox.ExchangeRateActivity;
import cn.com.fenvolio.app.activity.toolbox.ToolBoxActivity;
import cn.com.fenvolio.app.fragment.analysisofdata.DateFragment;
import cn.com.fenvolio.app.fragment.analysisofdata.EditTextFragment;
import cn.com.fenvolio.app.fragment.analysisofdata.SpinnerFragment;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.widget.dialog.CustomProgressDialog;
import cn.com.fenvolio.app.widget.dialog.WhiteListSelectDialog;
import cn.com.fenvolio.stub.backend.Backend;

/**
 * The data-analysis reports (029-031 and the report pages) and the currency converter (034/035).
 * The stand-in's orders are dated back from its today, fixed here at 2024-06-15.
 */
public class ReportTest extends AppTest {
    @Before
    public void fixClock() {
        // The zone is the JVM default on both sides, so the fixed instant reads back as noon of
        // the same local day in the app and in the backend.
        ZoneId zone = ZoneId.systemDefault();
        backend.clock = Clock.fixed(LocalDateTime.of(2024, 6, 15, 12, 0).atZone(zone).toInstant(), zone);
    }

    @Test
    public void analysisShowsCategoriesFirstCheckedAndItsTypes() {
        // Checks the side menu as openAnalysis leaves it: both categories are listed, only the
        // first is checked, and the child list already holds the first category's report types
        // without any tap.
        AnalysisDataActivity analysis = openAnalysis();
        View categories = analysis.findViewById(R.id.side_menu_recycler);
        assertEquals(Arrays.asList("销售分析", "订单查询"), rows(categories));
        assertTrue(checked(((ViewGroup) categories).getChildAt(0)));
        assertFalse(checked(((ViewGroup) categories).getChildAt(1)));
        assertEquals(Arrays.asList("每日接单量统计", "客户下单量"), rows(analysis.findViewById(R.id.side_menu_child_recycler)));
    }

    @Test
    public void dateConditionsLoadDailyReport() throws Exception {
        AnalysisDataListActivity list = openReport(openAnalysis(), "每日接单量统计");
        // A report whose conditions are dates gets a DateFragment in the condition container.
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.analysis_data_condition) instanceof DateFragment);
        View form = list.findViewById(R.id.analysis_data_condition);
        // texts joins the form's visible texts with '|'; the range opens as the thirty days ending
        // at the fixed today.
        assertEquals("开始日期|2024/05/16|结束日期|2024/06/15|查询", texts(form));
        list.findViewById(R.id.date_dialog_tv).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 5 is the sixth month, which the form then shows as
        // 06.
        picker.updateDate(2024, 5, 8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button queued on the main looper, so the form shows the new
        // start date before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开始日期|2024/06/08|结束日期|2024/06/15|查询", texts(form));

        shadowOf((WebView) list.findViewById(R.id.analysis_web_view)).performSuccessfulPageLoadClientCallbacks();
        // Counted before the tap, so the later assertion proves that submitting shows exactly one
        // more progress dialog.
        int progressDialogs = shown(CustomProgressDialog.class).size();
        tap(list.findViewById(R.id.fragment_date_submit));
        String url = loadedUrl(list);
        // The condition values follow the fixed report prefix in form order, and the slash in each
        // date is percent-encoded as %2F.
        assertEquals(reportUrl("daily", "017", "SAL-DailyOrderSummary") + "&BeginDate=2024%2F06%2F08&EndDate=2024%2F06%2F15", url);
        assertEquals(progressDialogs + 1, shown(CustomProgressDialog.class).size());
        assertFalse(loading());// closed by the page's load callbacks, which tap let run
        // The page's progress bar must also be hidden once the load callbacks have run.
        assertEquals(View.GONE, list.findViewById(R.id.progressBar).getVisibility());
        // 6月8日到15日: SO0001-SO0005
        assertTrue(fetch(url).contains("<tr class='sum'><td>合计</td><td>5</td><td>882</td><td>219600.00</td></tr>"));
    }

    @Test
    public void spinnerConditionsLoadMonthlyReport() throws Exception {
        AnalysisDataListActivity list = openReport(openAnalysis(), "客户下单量");
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.analysis_data_condition) instanceof SpinnerFragment);
        // Both spinners open with a value already selected, so submitting straight away sends a
        // year and a customer.
        assertEquals("年份|2024|客户|北方机械|查询", texts(list.findViewById(R.id.analysis_data_condition)));
        tap(list.findViewById(R.id.fragment_date_submit));
        String url = loadedUrl(list);
        // The customer name is expected URL-encoded as UTF-8, so a non-ASCII name appears as
        // percent-escaped bytes.
        assertEquals(reportUrl("monthly", "018", "SAL-CustomerOrderSummary") + "&Year=2024&Customer=" + URLEncoder.encode("北方机械", UTF_8), url);
        // 北方机械 in 2024: April 1, May 1, June 2 orders
        assertTrue(fetch(url).contains("<tr><td>北方机械</td><td>0</td><td>0</td><td>0</td><td>1</td><td>1</td><td>2</td>"
                + "<td>0</td><td>0</td><td>0</td><td>0</td><td>0</td><td>0</td><td>4</td><td>155500.00</td></tr>"));
    }

    @Test
    public void conditionWithOneChoiceHasItSelected() throws Exception {
        // Rewrites the Year condition the backend serves, removing its Combo entry and giving one
        // choice through ComboString instead. The edit reaches the next response only because find
        // hands back the object the backend serves from.
        JsonObject year = backend.find("reportConditions", "ControlName", "Year");
        year.remove("Combo");
        year.addProperty("ComboString", "2024");
        AnalysisDataListActivity list = openReport(openAnalysis(), "客户下单量");
        // With a single choice, the form must still show it as selected, giving the same text as
        // in the Combo case.
        assertEquals("年份|2024|客户|北方机械|查询", texts(list.findViewById(R.id.analysis_data_condition)));
        tap(list.findViewById(R.id.fragment_date_submit));
        assertTrue(loadedUrl(list).endsWith("&Year=2024&Customer=" + URLEncoder.encode("北方机械", UTF_8)));
    }

    @Test
    public void conditionsArrivingInTheBackgroundShowOnReturn() {
        // Holds back the condition response until the screen has gone to the background, so the
        // response lands while the activity is stopped.
        CountDownLatch backgrounded = new CountDownLatch(1);
        backend.api("031", r -> {// 条件在切到后台之后才回来
            try {
                backgrounded.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // A single date condition is enough to make the screen build a DateFragment.
            return JsonParser.parseString("[{\"ControlCaption\":\"开始日期\",\"ControlName\":\"BeginDate\",\"ControlType\":\"date\"}]");
        });
        AnalysisDataActivity analysis = openAnalysis();
        click(analysis.findViewById(R.id.side_menu_child_recycler), "每日接单量统计");
        // Built from the intent the analysis screen started, instead of through openReport, so
        // that its lifecycle can be driven step by step.
        ActivityController<AnalysisDataListActivity> list = Robolectric.buildActivity(AnalysisDataListActivity.class,
                started(analysis, AnalysisDataListActivity.class)).setup();
        // State is saved before the latch opens, so the response arrives in the state where a
        // plain fragment commit would be refused. The later assertion checks that the form still
        // appears after restart and resume.
        list.pause().stop().saveInstanceState(new Bundle());
        backgrounded.countDown();
        // Waits until the request has finished while the activity is still stopped.
        await(() -> !loading());
        list.restart().resume();
        assertTrue(list.get().getSupportFragmentManager().findFragmentById(R.id.analysis_data_condition) instanceof DateFragment);
    }

    @Test
    public void otherCategoryTextConditionLoadsKeywordReport() throws Exception {
        AnalysisDataActivity analysis = openAnalysis();
        View categories = analysis.findViewById(R.id.side_menu_recycler);
        // Tapping the second category reloads the child list from the backend, hence the wait
        // before the checks.
        click(categories, "订单查询");
        await(() -> !loading());
        // The checked mark moves rather than being added, so only the tapped category stays
        // checked.
        assertFalse(checked(((ViewGroup) categories).getChildAt(0)));
        assertTrue(checked(((ViewGroup) categories).getChildAt(1)));
        AnalysisDataListActivity list = openReport(analysis, "订单关键字查询");
        // A text condition yields an EditTextFragment; the keyword is typed into its field, and
        // the submit button has the same id as in the date form.
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.analysis_data_condition) instanceof EditTextFragment);
        ((EditText) list.findViewById(R.id.date_et)).setText("电缆");
        tap(list.findViewById(R.id.fragment_date_submit));
        String url = loadedUrl(list);
        // This report type reuses the daily report page and prefix, with only the Keyword value
        // appended.
        assertEquals(reportUrl("daily", "017", "SAL-DailyOrderSummary") + "&Keyword=" + URLEncoder.encode("电缆", UTF_8), url);
        // No date range is sent, so the totals row covers every order the keyword matches.
        assertTrue(fetch(url).contains("<tr class='sum'><td>合计</td><td>6</td><td>6000</td><td>506700.00</td></tr>"));
    }

    @Test
    public void exchangeListsCurrenciesAndConvertsUsdToCny() {
        // The converter opens with the dollar on the left and the yuan on the right before any
        // choice is made.
        ExchangeRateActivity exchange = openExchange();
        assertEquals("汇率换算", text(exchange, R.id.title_center_tv));
        assertEquals("美元", text(exchange, R.id.left_money_name_tv));
        assertEquals("人民币", text(exchange, R.id.right_money_name_tv));
        convert(exchange, "100");
        // The result line is amount times rate with two decimals, 100 × 7.1 = 710.00, while the
        // rate line shows the rate without padding.
        assertEquals("1美元=7.1人民币", text(exchange, R.id.toolbox_top_tv));
        assertEquals("100美元=710.00人民币", text(exchange, R.id.toolbox_bottom_tv));
    }

    @Test
    public void currencyDialogChangesEitherSide() {
        ExchangeRateActivity exchange = openExchange();
        tap(exchange.findViewById(R.id.left_money_linear));
        // shown lists every dialog shown so far, so last picks the one this tap opened.
        Dialog dialog = last(shown(WhiteListSelectDialog.class));
        View currencies = dialog.findViewById(R.id.dialog_recycle_view);
        assertEquals(Arrays.asList("美元", "人民币", "欧元", "日元", "港币", "英镑"), rows(currencies));
        click(currencies, "欧元");
        // Choosing a row closes the dialog without any further tap.
        assertFalse(dialog.isShowing());
        tap(exchange.findViewById(R.id.right_money_linear));
        // The right side opens a new dialog, which is again taken as the latest one shown.
        click(last(shown(WhiteListSelectDialog.class)).findViewById(R.id.dialog_recycle_view), "日元");
        assertEquals("欧元", text(exchange, R.id.left_money_name_tv));
        assertEquals("日元", text(exchange, R.id.right_money_name_tv));
        convert(exchange, "100");
        // With the sides set to euro and yen, 100 × 162.5 = 16250.00.
        assertEquals("1欧元=162.5日元", text(exchange, R.id.toolbox_top_tv));
        assertEquals("100欧元=16250.00日元", text(exchange, R.id.toolbox_bottom_tv));
    }

    @Test
    public void emptyAmountAsksForNumberAndSendsNothing() {
        ExchangeRateActivity exchange = openExchange();
        int progressDialogs = shown(CustomProgressDialog.class).size();
        tap(exchange.findViewById(R.id.exchange_search_tv));
        // An empty field gets an inline error on the input, not a toast.
        assertEquals("请填写数值", ((EditText) exchange.findViewById(R.id.exchange_how_much_et)).getError().toString());
        assertEquals(progressDialogs, shown(CustomProgressDialog.class).size());// 没有请求，也就没有进度框
        // The result line stays empty because no conversion ran.
        assertEquals("", text(exchange, R.id.toolbox_bottom_tv));
    }

    @Test
    public void refusedAmountShowsServerMessage() {
        ExchangeRateActivity exchange = openExchange();
        // A lone dot is not empty, so no inline error stops it; the toast carries the refusal
        // text, and no result is written.
        convert(exchange, ".");
        assertEquals("请输入正确的金额！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(exchange, R.id.toolbox_bottom_tv));
    }

    /** 数据分析 on the home grid; returns once its categories and first report types are in. */
    private static AnalysisDataActivity openAnalysis() {
        // Each call logs in again from the start, so every test begins at a fresh home screen.
        HomeTabActivity home = login("zhangsan", "123456", false);
        click(home.findViewById(R.id.home_recycler_view), "数据分析");
        AnalysisDataActivity analysis = next(home, AnalysisDataActivity.class);
        // An idle state alone is not enough here; at least one child row must exist, which shows
        // the report types have been laid out.
        await(() -> !loading() && ((ViewGroup) analysis.findViewById(R.id.side_menu_child_recycler)).getChildCount() > 0);
        return analysis;
    }

    /** Taps a report type; returns its screen once the condition form is built. */
    private static AnalysisDataListActivity openReport(AnalysisDataActivity analysis, String type) {
        click(analysis.findViewById(R.id.side_menu_child_recycler), type);
        AnalysisDataListActivity list = next(analysis, AnalysisDataListActivity.class);
        // The submit button exists only once a condition fragment is attached, so its presence
        // marks the form as built.
        await(() -> !loading() && list.findViewById(R.id.fragment_date_submit) != null);
        // The report screen takes its title from the tapped type.
        assertEquals(type, text(list, R.id.title_center_tv));
        return list;
    }

    /** The report page address up to the condition values, with the code and the user key as the stand-in reads them. */
    private String reportUrl(String page, String code, String type) throws Exception {
        // Both the code and the user key stored at login pass through Backend.encrypt, giving
        // base/report/<page>?code=…&key=…&ActionType=GetReportDetail&ReportTypeCode=<type>, to
        // which callers append the condition values.
        return backend.baseUrl() + "/report/" + page + "?code=" + Backend.encrypt(code) + "&key="
                + Backend.encrypt(DbHelper.getDb().findFirst(User.class).getUserKey()) + "&ActionType=GetReportDetail&ReportTypeCode=" + type;
    }

    private static String loadedUrl(AnalysisDataListActivity list) {
        // Robolectric's WebView only records the URL it was handed, so this is the address the app
        // built; any page body has to come from fetch.
        return shadowOf((WebView) list.findViewById(R.id.analysis_web_view)).getLastLoadedUrl();
    }

    /** The page at the URL, fetched as the WebView would (non-ASCII characters sent as UTF-8). */
    private static String fetch(String url) throws Exception {
        // new URI accepts the raw address with its Chinese characters, and toASCIIString
        // percent-encodes them as UTF-8 while keeping existing %xx escapes, so the connection gets
        // a pure ASCII URL.
        HttpURLConnection c = (HttpURLConnection) URI.create(new URI(url).toASCIIString()).toURL().openConnection();
        try (InputStream in = c.getInputStream()) {
            // The whole body is decoded as UTF-8 so that the contains checks can match Chinese
            // table cells.
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    /** 工具箱 on the home grid, then 汇率换算; returns once the currency list is in. */
    private static ExchangeRateActivity openExchange() {
        HomeTabActivity home = login("zhangsan", "123456", false);
        click(home.findViewById(R.id.home_recycler_view), "工具箱");
        ToolBoxActivity toolbox = next(home, ToolBoxActivity.class);
        click(toolbox.findViewById(R.id.tool_box_recycler), "汇率换算");
        ExchangeRateActivity exchange = next(toolbox, ExchangeRateActivity.class);
        // An idle state here means the currency list request has returned.
        await(() -> !loading());
        return exchange;
    }

    /**
     * Types the amount, presses the search text and waits until any request it caused is over.
     */
    private static void convert(ExchangeRateActivity exchange, String amount) {
        ((EditText) exchange.findViewById(R.id.exchange_how_much_et)).setText(amount);
        tap(exchange.findViewById(R.id.exchange_search_tv));
        await(() -> !loading());
    }

    /** The dialogs of that type shown so far, in the order shown. */
    private static <T extends Dialog> List<T> shown(Class<T> type) {
        // getShownDialogs still includes dismissed dialogs, so the counts only grow and the last
        // element is the newest.
        List<T> l = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                l.add(type.cast(d));
            }
        }
        return l;
    }

    private static <T> T last(List<T> l) {
        // Throws on an empty list; callers use it only right after a tap that shows a dialog.
        return l.get(l.size() - 1);
    }

}
