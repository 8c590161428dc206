/*
 * Shows a web page for one entry passed in the intent's "entity" extra, whose getFirst is the base
 * URL and getSecond the title. The page URL is built as base plus "?date=", the date, "&key=" and
 * the stored user's key. It is loaded first with today's date in onCreate, then again with a
 * picked date when the detail button is pressed. setupWebView configures the WebView; its chrome
 * client drives the progress bar and, when a load reaches 100, passes six random numbers to the
 * page's showData function. Back moves through the WebView history before leaving the screen.
 */
package cn.com.fenvolio.app.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.model.StringPair;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.util.CommonUtils;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.StringUtils;
import cn.com.fenvolio.app.util.ToastUtil;

import java.util.Calendar;
import java.util.Random;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity {
    @ViewInject(R.id.title_center_tv)
    private TextView titleTextView;

    @ViewInject(R.id.web_view)
    private WebView webView;

    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;

    @ViewInject(R.id.sel_date_btn)
    private Button dateButton;

    /**
     * Must be present in the intent; without it the cast yields null and onCreate throws a
     * NullPointerException when reading the title.
     */
    private StringPair entity;
    /**
     * Stays null when no user row exists or the query fails; URLs then carry an empty key.
     */
    private User user;

    @Event(R.id.title_left_iv)
    private void back(View view) {
        finish();
    }

    @Event(R.id.sel_date_btn)
    private void selDate(View view){
        // The picker always opens on today's date, not on the date currently shown on the button.
        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR);
        int mMonth = ca.get(Calendar.MONTH);
        int mDay = ca.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month is 0-based, so month + 1 turns a reported 2 into 3 before it
                // is padded and joined with the year and day.
                String date = year + "-" + CommonUtils.INSTANCE.padZero(month + 1) + "-" + CommonUtils.INSTANCE.padZero(day);
                dateButton.setText(date);
            }
        }, mYear, mMonth, mDay).show();
    }

    @Event(R.id.btn_detail)
    private void detailDate(View view){
        String date = dateButton.getText().toString();
        // onCreate and onDateSet both put a date on the button, so this branch only runs if the
        // text is cleared some other way.
        if (StringUtils.isEmpty(date)) {
            ToastUtil.showInputHint(this, dateButton, R.string.hint_sel_time);
        } else {
            // Same URL shape as the first load in onCreate; the key part is empty when no user was
            // loaded.
            webView.loadUrl(entity.getFirst() + "?date=" + date + "&key=" + (user != null ? user.getUserKey(): ""));
        }
    }

    public void setupWebView() {
        WebSettings webSetting = webView.getSettings();

        // 支持插件
        webSetting.setPluginState(WebSettings.PluginState.ON);

        // 设置是否可以通过window.open打开新窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        // Webview支持文件系统和固定浏览器字符集
        webSetting.setAllowFileAccess(true);
        webSetting.setDefaultTextEncodingName("UTF-8");

        // 支持缩放比例，默认false
        webSetting.setBuiltInZoomControls(true);

        // 是否使用广域视图
        webSetting.setUseWideViewPort(true);

        // 将图片调整到适合WebView的大小
        webSetting.setLoadWithOverviewMode(true);

        // 支持密码保存
        webSetting.setSavePassword(true);

        // 支持表单保存
        webSetting.setSaveFormData(true);

        // 支持javascript
        webSetting.setJavaScriptEnabled(true);

        // 允许GeoLocation (获取本地地址）
        webSetting.setGeolocationEnabled(true);
        // Geolocation data goes under the app's own databases folder, built from its package name.
        webSetting.setGeolocationDatabasePath("/data/data/" + getPackageName() + "/databases/");

        // 支持DomStorage (提供WEB Local Storage)
        webSetting.setDomStorageEnabled(true);

        // 设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               // Returning false makes the WebView load every link itself instead of handing it to
               // another app.
               return false;
            }
        });

        // 设置WebChromeClient 支持获取浏览进度
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden and showData gets text such as "12,3,47,0,8,30": six
                // values from 0 to 49, joined by commas, with none after the last one (i == 5).
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    // 生成随机数据
                    StringBuffer data = new StringBuffer();
                    for (int i = 0; i < 6; i++) {
                        data.append(new Random().nextInt(50));
                        if (i != 5)
                            data.append(",");
                    }

                    webView.loadUrl("javascript:showData('" + data.toString() + "')");
                } else {
                    // A new load after an earlier one hid the bar makes it visible again before
                    // the progress is set.
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                // The base class is called on both paths, after the bar is updated.
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        entity = (StringPair) getIntent().getSerializableExtra("entity");
        titleTextView.setText(entity.getSecond());

        try {
            user = DbHelper.getDb().findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        setupWebView();

        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR);
        int mMonth = ca.get(Calendar.MONTH);
        int mDay = ca.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH从0开始
        String date = mYear + "-" + CommonUtils.INSTANCE.padZero(mMonth + 1) + "-" + CommonUtils.INSTANCE.padZero(mDay);
        dateButton.setText(date);

        // The first load uses the same date string just put on the button, so pressing the detail
        // button without picking a date loads the same page again.
        webView.loadUrl(entity.getFirst() + "?date=" + date + "&key=" + (user != null ? user.getUserKey(): ""));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and consumes the key. At the first page it finishes
        // the screen, and the key still goes on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();// 返回上一页面
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
