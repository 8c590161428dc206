/*
 * Shows a web page whose title and URL come from a KeyValuePair passed in the launching intent,
 * with a progress bar and a back button. xUtils injects the layout, the views and the back click
 * handler, and onCreate uses those views only after super.onCreate. When loading reaches 100, the
 * page's showData script function is called with random numbers.
 */
package cn.com.fenvolio.app;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.model.KeyValuePair;
import cn.com.fenvolio.app.util.CommonUtils;

import java.util.Random;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_banner_web_view)
public class BannerWebViewActivity extends BaseActivity {

    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;// 进度条(进度显示)

    @ViewInject(R.id.web_view)
    private WebView webView;

    @ViewInject(R.id.title_center_tv)
    private TextView titleView;// 页面标题

    @Event(value = R.id.back_btn, type = View.OnClickListener.class)
    private void back(View view) {
        finish();
    }

    /**
     * Applies the settings and installs the two clients, and onCreate calls it before loading the
     * URL. The WebViewClient keeps every link inside this WebView by returning false.
     */
    public void setupWebView() {
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持js打开新窗口
        webView.getSettings().setAllowFileAccess(true); // 设置可以访问文件
        webView.getSettings().setDefaultTextEncodingName("UTF-8");// 设置文本编码
        webView.getSettings().setBuiltInZoomControls(true); // 设置支持缩放
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSavePassword(true);
        webView.getSettings().setSaveFormData(true); //保存表单数据
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true); //启动地理定位
        webView.getSettings().setGeolocationDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            //页面加载完成
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            //加载出错
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            //设置响应子页面
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                // 决定WebView是自己处理该URL还是其他应用
                // 1.返回false--不拦截,即交给WebView自己加载;
                // 2.返回true--拦截,由其它应用加载
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {// 加载进度回调(newProgress, 取值0-100)
                // Completion hides the bar and pushes data to the page; any lower value, including
                // a new load after completion, shows the bar again with that value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    // 在网页页面加载完成之后,调用js方法,将随机数数组传递过去
                    StringBuffer b = new StringBuffer();
                    // Builds six random integers from 0 to 49 joined by commas with no trailing
                    // comma, e.g. "12,3,47,0,8,21".
                    for (int i = 0; i < 6; i++) {
                        b.append(new Random().nextInt(50));
                        if (i != 5) {
                            b.append(",");
                        }
                    }
                    // A javascript: URL runs showData in the loaded page, which needs the
                    // JavaScript setting turned on above and a showData function defined by the
                    // page.
                    webView.loadUrl("javascript:showData('" + b.toString() + "')"); // showData()→js方法
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);// 显示进度条
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a serializable KeyValuePair under "entity"; its key becomes the
        // title and its value the URL loaded last.
        KeyValuePair kp = (KeyValuePair) getIntent().getSerializableExtra("entity");
        LogUtil.e(kp.toString());

        titleView.setText(kp.getKey());

        // Shared initialisation runs before setupWebView, so any setting both touch ends with the
        // value set in setupWebView.
        CommonUtils.INSTANCE.initWebView(webView, this);

        setupWebView();// webView相关设置

        // Loading starts only after both clients are installed, so progress callbacks for this
        // page reach the WebChromeClient.
        webView.loadUrl(kp.getValue());// 加载传入的地址
    }
}
