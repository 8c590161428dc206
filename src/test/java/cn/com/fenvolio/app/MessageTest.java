/*
 * Exercises the push-message inbox, a tapped notification opening news, and the update check.
 * Pushes are fed in by broadcasting the push service's feedback action to the app's own package,
 * after which the inbox, opened from the home title bar, pages through what was stored, newest
 * first. The update tests read the offered-version dialog, the downloaded package file and the
 * install intent built through the app's FileProvider. Each test signs in first through the
 * inherited login helper.
 */
package cn.com.fenvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.fenvolio.app.activity.HomeTabActivity;
import cn.com.fenvolio.app.activity.message.MineMessageActivity;
import cn.com.fenvolio.app.activity.message.MineMessageDetailActivity;
import cn.com.fenvolio.app.activity.news.NewsDetailActivity;
import cn.com.fenvolio.app.config.MenuConfig.MineMenuItem;

/** Push messages, my messages, and the update check. */
public class MessageTest extends AppTest {

    /** Plays the push service: a notification with this id was shown. */
    private static void pushShown(long msgId, String title, String content) throws InterruptedException {
        // setPackage limits delivery to this app's receivers; the extras carry the id, title and
        // content the inbox later lists.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.android.tpush.action.FEEDBACK")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("type", 5)
                .putExtra("msgId", msgId).putExtra("title", title).putExtra("content", content).putExtra("actionType", 1));
        // Waiting on a condition that is already true gives pending main-thread work, such as the
        // receiver, a chance to run before the next push.
        await(() -> true);
        Thread.sleep(2); // each message its own time
    }

    private static MineMessageActivity openMessages(HomeTabActivity home) {
        // The right-hand icon in the home title bar opens the inbox.
        tap(home.findViewById(R.id.home_title_right_iv));
        return next(home, MineMessageActivity.class);
    }

    private static String rowTitle(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.mine_msg_title_tv)).getText().toString();
    }

    @Test
    public void shownPushesAreListedNewestFirstPageByPage() throws Exception {
        HomeTabActivity home = login("zhangsan", "123456", false);
        // 45 messages make two full pages of 20 and a last page of 5.
        for (int i = 1; i <= 45; i++) {
            pushShown(i, "消息" + i, "内容" + i);
        }
        RecyclerView list = openMessages(home).findViewById(R.id.xrecycler_view);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("消息45", rowTitle(list, 0));
        loadMore(list);
        // Each load is awaited before the next is triggered, so the second load-more asks for page
        // three rather than repeating page two.
        await(() -> list.getAdapter().getItemCount() >= 40);
        loadMore(list);
        await(() -> list.getAdapter().getItemCount() >= 45);
        assertEquals(45, list.getAdapter().getItemCount());
        // Newest first: page one holds 45 down to 26, so row 20 starts page two with 25 and row 44
        // ends with 1.
        assertEquals("消息25", rowTitle(list, 20));
        assertEquals("消息1", rowTitle(list, 44));
    }

    @Test
    public void emptyStoreShowsNoData() {
        HomeTabActivity home = login("zhangsan", "123456", false);
        // Cleared so the toast checked below can only come from opening the empty inbox.
        ShadowToast.reset();
        RecyclerView list = openMessages(home).findViewById(R.id.xrecycler_view);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedMessageOpensItsDetail() throws Exception {
        HomeTabActivity home = login("zhangsan", "123456", false);
        pushShown(7, "放假通知", "国庆节放假七天。");
        MineMessageActivity messages = openMessages(home);
        // The only message is at row 0; tapping it must open its detail with the pushed content.
        row(messages.findViewById(R.id.xrecycler_view), 0).performClick();
        MineMessageDetailActivity detail = next(messages, MineMessageDetailActivity.class);
        assertEquals("国庆节放假七天。", ((TextView) detail.findViewById(R.id.detail_tv)).getText().toString());
    }

    @Test
    public void tappedNotificationNamingNewsOpensIt() {
        login("zhangsan", "123456", false);
        // Built the way a tapped notification would arrive, with customContent holding a JSON id;
        // the screen fills its title later, so the test waits for text before comparing.
        Intent clicked = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("msgId", 9L).putExtra("title", "新闻").putExtra("content", "新建厂房顺利封顶")
                .putExtra("customContent", "{\"id\":3}").putExtra("actionType", 0);
        NewsDetailActivity news = Robolectric.buildActivity(NewsDetailActivity.class, clicked).setup().get();
        TextView title = news.findViewById(R.id.detail_news_title_tv);
        await(() -> title.getText().length() > 0);
        assertEquals("新建厂房顺利封顶", title.getText().toString());
    }

    @Test
    public void startCheckOffersNewerVersionAndInstallsIt() throws Exception {
        login("zhangsan", "123456", false);
        // Building home again repeats the start-up check, which this time finds the newer version.
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();// 下次启动时再查一次
        Dialog dialog = dialogWith(R.id.dialog_tv);
        assertEquals("检测到新版本是否更新", ((TextView) dialog.findViewById(R.id.dialog_tv)).getText().toString());
        // Deleted first so the file read at the end must come from this download.
        new File(StoragePaths.APK_PATH).delete();
        dialog.findViewById(R.id.right_btn).performClick();
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        await(() -> (install[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // A content URI from the app's FileProvider rather than a file URI, which is why the
        // intent must also grant read permission.
        assertEquals("content://cn.com.fenvolio.app.fileprovider/lttc/Update/lttc.apk", install[0].getData().toString());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(new String(Files.readAllBytes(new File(StoragePaths.APK_PATH).toPath()), StandardCharsets.UTF_8)
                .startsWith("stand-in update package"));
    }

    @Test
    public void manualCheckWithoutNewerVersionShowsLoadFail() {
        // With the second versions entry removed, the manual check is expected to end in the
        // load-fail toast rather than an offer.
        backend.data().getAsJsonArray("versions").remove(1);
        HomeTabActivity home = login("zhangsan", "123456", false);
        tapMineMenu(home, MineMenuItem.UPDATE_VERSION);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.load_fail), ShadowToast.getTextOfLatestToast());
    }
}
