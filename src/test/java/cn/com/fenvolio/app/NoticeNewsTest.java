/*
 * Runs the notice list, notice detail with its attachments, and the news screens end to end
 * against the backend object, whose JSON lists the tests edit between steps to observe refresh,
 * paging and read counts. addOld pads a list by copying one item as many older entries, so lists
 * reach several pages of 20. The row, texts and text helpers read only what is on screen, which is
 * why tests scroll back to the top and idle the main looper before looking for a row. Attachment
 * tests grant storage and clear the download folder first, then follow a file from download
 * through the FileProvider to the viewing intent, including the dialogs for a missing office app
 * or a deleted file.
 */
package cn.com.fenvolio.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.fenvolio.app.activity.HomeTabActivity;
import cn.com.fenvolio.app.activity.enotices.EleNoticeDetailActivity;
import cn.com.fenvolio.app.activity.enotices.EleNoticesActivity;
import cn.com.fenvolio.app.activity.news.NewsClassActivity;
import cn.com.fenvolio.app.activity.news.NewsDetailActivity;
import cn.com.fenvolio.app.activity.news.NewsListActivity;
import cn.com.fenvolio.app.activity.news.NewsTabActivity;
import cn.com.fenvolio.app.fragment.news.ClassBusinessFragment;
import cn.com.fenvolio.app.fragment.news.ClassGroupFragment;
import cn.com.fenvolio.app.results.news.News;

/** Notices with their attachments, and news, against the backend stand-in. */
public class NoticeNewsTest extends AppTest {

    @Test
    public void noticesComePageByPageAndOpenWithTheirDetail() {
        // Twenty old copies of notice 101 plus the existing notices make 25: a first page of 20
        // and a short second page of 5.
        addOld("notices", "101", 20);
        EleNoticesActivity list = openNotices();
        RecyclerView rv = list.findViewById(R.id.xrecycler_view);
        assertEquals(20, rv.getAdapter().getItemCount());
        assertEquals("关于召开年度工作会议的通知", texts(rv, R.id.ele_list_title_tv).get(0));
        assertEquals("总经理办公室", texts(rv, R.id.ele_list_pub_dept_tv).get(0));
        loadMore(rv);
        await(() -> rv.getAdapter().getItemCount() == 25);
        // Twenty more are added after the short page, so the count staying at 25 shows the list
        // stopped asking once a page came back short, not that the server had nothing left.
        addOld("notices", "102", 20);
        loadMore(rv);// 上一页不足一页: 不再加载
        assertEquals(25, rv.getAdapter().getItemCount());

        // Notice 103's new title must head the list after the pull, proving the refresh fetched
        // page one again instead of keeping the old rows.
        backend.find("notices", "ID", "103").addProperty("Title", "年度工作会议改期");
        pull(rv);
        // After a refresh only page one, 20 rows, remains.
        await(() -> rv.getAdapter().getItemCount() == 20 && texts(rv, R.id.ele_list_title_tv).get(0).equals("年度工作会议改期"));
        loadMore(rv);// 刷新后又可加载更多
        // 45 notices now: page two fills the list to 40, and a third load brings the last 5.
        await(() -> rv.getAdapter().getItemCount() == 40);
        online(false);// 刷新失败: 列表和页码都不变, 接着加载第3页
        pull(rv);
        // The offline pull only toasts; reaching 45 with the next load-more proves the page
        // counter stayed at two instead of being reset.
        await(() -> "网络不可用！".equals(ShadowToast.getTextOfLatestToast()));
        online(true);
        loadMore(rv);
        await(() -> rv.getAdapter().getItemCount() == 45);
        // Scrolled to the top and the looper idled so the edited notice's row is laid out, since
        // row searches only attached children.
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        row(rv, R.id.ele_list_title_tv, "年度工作会议改期").performClick();
        EleNoticeDetailActivity detail = next(list, EleNoticeDetailActivity.class);
        await(() -> text(detail, R.id.detail_ele_title_tv).equals("年度工作会议改期"));
        // The publisher line joins department and publisher with a colon, then two tabs and the
        // publish time.
        assertEquals("总经理办公室:陈静\t\t2024-12-20 10:00", text(detail, R.id.detail_ele_pub_info));
        assertTrue(webContent(detail, R.id.detail_ele_web).contains("会议议程和会场座位图见附件"));
    }

    @Test
    public void anAttachmentDownloadsIntoOAFilesAndOpensThroughTheFileProvider() throws Exception {
        EleNoticeDetailActivity detail = openNotice("关于召开年度工作会议的通知");
        TextView button = fileButton(detail, "会场座位图.png");
        button.performClick();// 图片: 直接下载
        // The button text gains a downloaded prefix once the file is written.
        await(() -> button.getText().toString().equals("已下载 : 会场座位图.png"));
        File file = new File(StoragePaths.OA_FILES_DIR, "会场座位图.png");
        // The backend holds the file as Base64 under notices/ plus its name; decoded, it gives the
        // exact bytes the saved file must match.
        String sent = backend.data().getAsJsonObject("contentFiles").getAsJsonObject("notices/会场座位图.png").get("Base64").getAsString();
        assertArrayEquals(Base64.getDecoder().decode(sent), Files.readAllBytes(file.toPath()));

        // A second tap on a downloaded image opens it instead of downloading again.
        button.performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());
        assertEquals("cn.com.fenvolio.app.fileprovider", view.getData().getAuthority());
        // Only the ending is checked: the file must sit in an OAFiles folder under the provider
        // path.
        assertTrue(view.getData().getPath().endsWith("/OAFiles/会场座位图.png"));
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        file.delete();// 文件被删了: 提示重新下载
        button.performClick();
        assertEquals("很遗憾，文件走丢了，请重新下载！", dialogText());
        // The name loses its prefix, putting the button back in the not-downloaded state.
        assertEquals("会场座位图.png", button.getText().toString());
    }

    @Test
    public void otherAttachmentsOpenOnlyWithAnOfficeApp() throws Exception {
        EleNoticeDetailActivity detail = openNotice("关于召开年度工作会议的通知");
        TextView button = fileButton(detail, "会议议程.txt");
        // A .txt attachment is not an image, so the app looks for an office app first and, finding
        // none, asks before downloading.
        button.performClick();
        assertEquals("您手机上似乎没安装Office办公软件，是否继续下载？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        await(() -> button.getText().toString().equals("已下载 : 会议议程.txt"));
        assertTrue(new String(Files.readAllBytes(new File(StoragePaths.OA_FILES_DIR, "会议议程.txt").toPath()), "UTF-8").startsWith("年度工作会议议程"));
        button.performClick();
        // Opening also needs such an app, so with none installed only a dialog appears and no
        // activity starts.
        assertEquals("对不起，您手机上没安装Office办公软件，请先安装！推荐安装WPS！", dialogText());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // A resolver registered for a .doc view intent is enough for the app to count an office
        // app as installed, though the file opened is plain text.
        Intent doc = new Intent(Intent.ACTION_VIEW);// 装上一个能看 Office 文件的应用
        doc.setDataAndType(Uri.parse("content://cn.com.fenvolio.app.fileprovider/test.doc"), "application/msword");
        ResolveInfo wps = new ResolveInfo();
        wps.activityInfo = new ActivityInfo();
        wps.activityInfo.packageName = "cn.wps.moffice_eng";
        wps.activityInfo.name = "cn.wps.moffice.ViewActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(doc, wps);
        button.performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The type follows the attachment's own extension, not the intent used for the check.
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void aFileNamedOutsideOAFilesGetsNoButton() {
        // A name with a parent-directory step would point outside OAFiles, and the detail screen
        // then lists no button at all.
        backend.find("notices", "ID", "104").getAsJsonArray("Files").get(0).getAsJsonObject().addProperty("FileName", "../升级说明.txt");
        EleNoticeDetailActivity detail = openNotice("信息系统升级维护公告");
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.detail_ele_file_layout)).getChildCount());
    }

    @Test
    public void aNoticeGoneFromTheServerShowsItsMessage() {
        // The list is loaded before the notice is removed, so its row still shows while the detail
        // request finds nothing.
        EleNoticesActivity list = openNotices();
        backend.list("notices").remove(backend.find("notices", "ID", "105"));
        row(list.findViewById(R.id.xrecycler_view), R.id.ele_list_title_tv, "关于调整班车线路的通知").performClick();
        next(list, EleNoticeDetailActivity.class);
        await(() -> "该通知不存在！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newsByClassTopFirstAndEachReadCounted() {
        // Twenty old copies of news 6 join the three business items, needing a second page: 20
        // rows, then 23 after loading more.
        addOld("news", "6", 20);
        HomeTabActivity home = login("zhangsan", "123456", false);
        click(home.findViewById(R.id.home_recycler_view), "新闻分类");
        NewsClassActivity classes = next(home, NewsClassActivity.class);
        RecyclerView classList = classes.findViewById(R.id.xrecycler_view);
        await(() -> classList.getAdapter().getItemCount() == 3);
        assertEquals(List.of("集团新闻", "业务动态", "行业资讯"), texts(classList, R.id.news_class_tv));

        row(classList, R.id.news_class_tv, "业务动态").performClick();
        NewsListActivity newsList = next(classes, NewsListActivity.class);
        RecyclerView rv = newsList.findViewById(R.id.xrecycler_view);
        await(() -> rv.getAdapter().getItemCount() == 20);
        // The three original items lead the list ahead of the copies, which addOld dates earlier
        // and marks as not top.
        assertEquals(List.of("与华东电子签订年度供货协议", "变频器新品通过型式试验", "三季度销售额创新高"),
                texts(rv, R.id.news_list_title_tv).subList(0, 3));
        assertEquals("年度供货金额预计超过三千万元。", texts(rv, R.id.news_list_intro_tv).get(0));
        assertEquals("2024-10-08 09:00", texts(rv, R.id.news_list_intro_tv).get(2));// 有图: 显示发布时间
        loadMore(rv);
        await(() -> rv.getAdapter().getItemCount() == 23);

        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        row(rv, R.id.news_list_title_tv, "与华东电子签订年度供货协议").performClick();
        NewsDetailActivity detail = next(newsList, NewsDetailActivity.class);
        await(() -> text(detail, R.id.detail_news_publish_info_tv).length() > 0);
        assertEquals("与华东电子签订年度供货协议", text(detail, R.id.detail_news_title_tv));
        // Each open is counted by the server: the first view reports 151, and leaving and
        // returning through stop, restart and start must fetch the page again and show 152.
        assertEquals("发布日期:2024-11-18 10:10\t来源:销售部\t 点击量:151", text(detail, R.id.detail_news_publish_info_tv));
        assertTrue(webContent(detail, R.id.detail_news_web).contains("签订年度供货协议"));
        Instrumentation i = InstrumentationRegistry.getInstrumentation();// 离开再回来: 重读一次
        i.callActivityOnStop(detail);
        i.callActivityOnRestart(detail);
        i.callActivityOnStart(detail);
        await(() -> text(detail, R.id.detail_news_publish_info_tv).endsWith("点击量:152"));
    }

    @Test
    public void newsTabsListTheirClassesUnderTheFocusHeader() {
        // Twenty copies of news 2 pad the group class past one page.
        addOld("news", "2", 20);
        HomeTabActivity home = login("zhangsan", "123456", false);
        click(home.findViewById(R.id.home_recycler_view), "新闻资讯");
        NewsTabActivity tabs = next(home, NewsTabActivity.class);
        RecyclerView group = list(tabs, ClassGroupFragment.class), business = list(tabs, ClassBusinessFragment.class);
        // Each count is one more than the news rows shown, for the focus header: 21 is the header
        // plus a page of 20, and business is the header plus its 3 items.
        await(() -> group.getAdapter().getItemCount() == 21 && business.getAdapter().getItemCount() == 4);
        // The header is the list's first child, and its first inner view holds the focus title.
        assertEquals("新闻焦点", ((TextView) ((ViewGroup) group.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("公司召开年度工作会议", texts(group, R.id.news_list_title_tv).get(0));
        loadMore(group);
        await(() -> group.getAdapter().getItemCount() == 25);
        backend.find("news", "ID", "1").addProperty("Title", "年度工作会议胜利闭幕");
        pull(group);// 刷新: 换回第一页, 焦点头不重复, 又可加载更多
        // Back to 21 after the pull, so the header was not added a second time.
        await(() -> group.getAdapter().getItemCount() == 21 && texts(group, R.id.news_list_title_tv).get(0).equals("年度工作会议胜利闭幕"));
        row(group, R.id.news_list_title_tv, "年度工作会议胜利闭幕").performClick();
        NewsDetailActivity detail = next(tabs, NewsDetailActivity.class);
        await(() -> text(detail, R.id.detail_news_title_tv).equals("年度工作会议胜利闭幕"));
        assertTrue(webContent(detail, R.id.detail_news_web).contains("<div style=\"width:100%\">"));// 固定宽度适应屏幕
        // Loading more still works after the refresh and reaches 25 again, header included.
        loadMore(group);
        await(() -> group.getAdapter().getItemCount() == 25);

        // Checking the business radio button must move the pager to its second page, index 1.
        tabs.findViewById(R.id.news_class_business_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) tabs.findViewById(R.id.news_class_view_pager)).getCurrentItem());
        assertEquals(List.of("与华东电子签订年度供货协议", "变频器新品通过型式试验", "三季度销售额创新高"), texts(business, R.id.news_list_title_tv));
    }

    @Test
    public void listsAnsweredWithoutItemsStayEmpty() {
        // Only these two APIs are overridden; the class list still brings its three classes, so it
        // comes from another call.
        backend.api("009", r -> "");// 成功, 但没有列表
        backend.api("004", r -> "");
        HomeTabActivity home = login("zhangsan", "123456", false);
        // Cleared so toasts from signing in can't satisfy the no-data checks.
        ShadowToast.reset();
        click(home.findViewById(R.id.home_recycler_view), "电子通知");
        staysEmpty(next(home, EleNoticesActivity.class).findViewById(R.id.xrecycler_view));
        click(home.findViewById(R.id.home_recycler_view), "新闻分类");
        NewsClassActivity classes = next(home, NewsClassActivity.class);
        RecyclerView classList = classes.findViewById(R.id.xrecycler_view);
        await(() -> classList.getAdapter().getItemCount() == 3);
        row(classList, R.id.news_class_tv, "业务动态").performClick();
        staysEmpty(next(classes, NewsListActivity.class).findViewById(R.id.xrecycler_view));
    }

    @Test
    public void newsOpenedBeforeSigningInShowsTheServersAnswer() {
        News news = new News();// 比如还没登录就点开了推送
        news.setID(1);
        // The entity carries only an ID and nobody has signed in, so the server's not-signed-in
        // message is expected as a toast.
        Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("entity", news)).setup();
        await(() -> "失败，未登录或者登陆状态失效！".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers ----

    /** The list's first load and a pull, both answered with no list: the no-data toast each time, and no rows. */
    private static void staysEmpty(RecyclerView rv) {
        await(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        // Reset between checks so the second wait can't be met by the first load's toast.
        ShadowToast.reset();
        pull(rv);
        await(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    /** n copies of the item with that ID, older than all others, under new IDs. */
    private void addOld(String key, String id, int n) {
        // Copies get IDs 900 upward, IsTop 0 and a day counting down from 28: copy 0 is ID 900 on
        // day 28 titled with (0), copy 19 is ID 919 on day 09; n must stay at most 28 to keep the
        // day at 01 or later.
        JsonObject x = backend.find(key, "ID", id);
        for (int i = 0; i < n; i++) {
            JsonObject c = x.deepCopy();
            c.addProperty("ID", 900 + i);
            c.addProperty("IsTop", "0");
            c.addProperty("PubTime", String.format("2020-01-%02d 08:00", 28 - i));
            c.addProperty("Title", x.get("Title").getAsString() + " (" + i + ")");
            // Appended to the list the backend answers from, so the copies appear from the next
            // request on.
            backend.list(key).add(c);
        }
    }

    private EleNoticesActivity openNotices() {
        HomeTabActivity home = login("zhangsan", "123456", false);
        click(home.findViewById(R.id.home_recycler_view), "电子通知");
        EleNoticesActivity list = next(home, EleNoticesActivity.class);
        RecyclerView rv = list.findViewById(R.id.xrecycler_view);
        // Waits for the first page so callers can look up rows straight away.
        await(() -> rv.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Opens the notice from the list, on a phone that has granted storage and holds no attachments yet. */
    private EleNoticeDetailActivity openNotice(String title) {
        // Granted so the app may write the downloaded attachment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // listFiles returns null when the folder doesn't exist yet, hence the empty-array
        // fallback.
        File[] old = new File(StoragePaths.OA_FILES_DIR).listFiles();
        for (File f : old != null ? old : new File[0]) {
            f.delete();
        }
        EleNoticesActivity list = openNotices();
        row(list.findViewById(R.id.xrecycler_view), R.id.ele_list_title_tv, title).performClick();
        EleNoticeDetailActivity detail = next(list, EleNoticeDetailActivity.class);
        // The title is filled once the detail arrives, which is when the attachment buttons are
        // expected to be there.
        await(() -> text(detail, R.id.detail_ele_title_tv).length() > 0);
        return detail;
    }

    private static TextView fileButton(Activity detail, String name) {
        ViewGroup files = detail.findViewById(R.id.detail_ele_file_layout);
        for (int i = 0; i < files.getChildCount(); i++) {
            // The match works only while the button shows the bare file name, before the
            // downloaded prefix is added; callers then keep the reference.
            TextView b = files.getChildAt(i).findViewById(R.id.ele_notice_file_btn);
            if (b.getText().toString().equals(name)) {
                return b;
            }
        }
        throw new AssertionError("no button " + name);
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv)).getText().toString();
    }

    private static RecyclerView list(NewsTabActivity tabs, Class<? extends Fragment> type) {
        // Fragments are matched by class among those the tab activity's fragment manager holds,
        // each with its list under the common view id.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.comm_xrecycler_view);
            }
        }
        throw new AssertionError("no " + type);
    }

    /** The texts of that view in the rows on screen, top to bottom. */
    private static List<String> texts(RecyclerView rv, int id) {
        List<String> l = new ArrayList<>();
        // Only attached children are read, so rows scrolled off screen are left out.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            if (t != null) {
                l.add(t.getText().toString());
            }
        }
        return l;
    }

    /**
     * Returns the whole row view whose given text view matches exactly, searching on-screen rows
     * only.
     */
    private static View row(RecyclerView rv, int id, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            if (t != null && t.getText().toString().equals(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String webContent(Activity a, int id) {
        WebView web = a.findViewById(id);
        // Robolectric's WebView shadow records the last HTML passed to loadDataWithBaseURL, since
        // nothing is actually rendered.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
