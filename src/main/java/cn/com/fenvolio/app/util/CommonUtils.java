/*
 * Gathers helpers the screens share: WebView setup, date text, network check, user key encryption,
 * resource lookup, APK install, storing home items and MIME types. They hold no state of their
 * own, and the enum's one constant serves as the single instance.
 */
package cn.com.fenvolio.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.com.fenvolio.app.crypto.AesUtils;
import cn.com.fenvolio.app.results.user.HomeItemEntity;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;

/**
 * Small helpers shared by the screens.
 */
public enum CommonUtils {
    /**
     * The single instance; all helpers are called through it.
     */
    INSTANCE;

    private static final String FILE_PROVIDER_AUTHORITY = "cn.com.fenvolio.app.fileprovider";
    /**
     * Sunday first, to match Calendar's DAY_OF_WEEK order.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * WebView setup shared by the pages: JavaScript, DOM storage, UTF-8, page fitted to the
     * screen, and links opened in the same view.
     */
    public void initWebView(WebView webView, Activity activity) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * Two digits for date parts: 3 gives "03", 12 gives "12".
     */
    public String padZero(int value) {
        return value < 10 ? "0" + value : "" + value;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The service or the active network may be missing; either one counts as no network.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * The user key as the server takes it: AES-encrypted, "" when there is none.
     */
    public String processUserKey(String userKey) {
        // Both null and "" give "", so AesUtils never gets an empty key.
        return StringUtils.isEmpty(userKey) ? "" : AesUtils.encrypt(userKey);
    }

    /**
     * Id of the mipmap (or else drawable) of that name; 0 when there is none.
     */
    public int getDrawableId(Context context, String drawName) {
        if (StringUtils.isEmpty(drawName)) {
            return 0;
        }
        // getIdentifier gives 0 when no resource has that name, which is what triggers the
        // drawable lookup.
        int id = context.getResources().getIdentifier(drawName, "mipmap", context.getPackageName());
        return id != 0 ? id : context.getResources().getIdentifier(drawName, "drawable", context.getPackageName());
    }

    /**
     * Icon of a toolbox entry, by its title.
     */
    public int resolveDrawable(Context context, String title) {
        // Any title other than "汇率换算" passes null, so the result is 0.
        return getDrawableId(context, "汇率换算".equals(title) ? "tool_exchange" : null);
    }

    public ImageOptions getImageOptions() {
        return new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).build();
    }

    /**
     * 星期日 ... 星期六.
     */
    public String getWeekDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday): Sunday gives index 0, 星期日, and
        // Saturday gives index 6, 星期六.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Opens the package installer on the downloaded APK (through the FileProvider on API 24+).
     */
    public void installApk(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
            // Lets the installer read the file through the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because the context may be the application context and not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Replaces the stored home items; rows are written in list order, which is the order they
     * are read back in.
     */
    public void saveHomeItems(List<HomeItemEntity> items) throws DbException {
        // Clears every stored row first, so the table ends up holding exactly the given list; this
        // needs DbHelper.init to have succeeded.
        DbHelper.getDb().delete(HomeItemEntity.class);
        for (HomeItemEntity item : items) {
            DbHelper.getDb().save(item);
        }
    }

    /**
     * Whether some installed app can open a Word document.
     */
    public boolean hasOfficeApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI is never opened; it only lets the package manager find apps that take this type.
        intent.setDataAndType(Uri.parse("content://" + FILE_PROVIDER_AUTHORITY + "/test.doc"), "application/msword");
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * MIME type from the file's extension; any type when it is unknown.
     */
    public String getMimeType(File file) {
        String name = file.getName();
        // A name with no dot gives lastIndexOf -1 and so starts at 0, making the whole name the
        // extension; "report.PDF" gives "pdf".
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "*/*";
    }
}
