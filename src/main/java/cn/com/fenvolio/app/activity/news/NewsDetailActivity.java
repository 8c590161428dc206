/*
 * Shows one news article. The id comes from a News passed as the "entity" extra, or, when that
 * gives 0, from the "id" field of the custom JSON carried by a push notification click. With that
 * id and the stored user's key it requests the NEWS_DETAIL record, and on success it fills the
 * title and publish line and renders the HTML body in a WebView. All of this runs in onStart, so
 * the article is requested again each time the screen returns to the foreground.
 */
package cn.com.fenvolio.app.activity.news;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.CommonUtils;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.news.News;
import cn.com.fenvolio.app.results.news.NewsDetail;
import cn.com.fenvolio.app.results.user.User;

import com.google.gson.reflect.TypeToken;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_news_detail)
public class NewsDetailActivity extends BaseActivity {
    @ViewInject(R.id.title_center_tv)
    private TextView titleTv;
    @ViewInject(R.id.detail_news_title_tv)
    private TextView newsTitleTv;
    @ViewInject(R.id.detail_news_publish_info_tv)
    private TextView publishInfoTv;
    @ViewInject(R.id.detail_news_web)
    private WebView webView;
    private User user;

    @Event(R.id.title_left_btn)
    private void back(View v) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        int newsID;
        try {
            // Any failure here, such as a missing extra or one of another type, falls back to 0,
            // which the push branch below treats as having no id yet.
            newsID = ((News) getIntent().getSerializableExtra("entity")).getID();
        } catch (Exception e) {
            e.printStackTrace();
            newsID = 0;
        }
        // Reports the start to the push library and returns the notification click that opened
        // this screen, or null when there is none.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null && newsID == 0) {
            // 获取点击信息
            String custom = click.getCustomContent();
            if (custom != null && custom.length() != 0) {
                try {
                    JSONObject json = new JSONObject(custom);
                    // A payload without an integer "id" throws here and leaves the id at 0.
                    newsID = json.getInt("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            user = DbHelper.getDb().findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        titleTv.setText(R.string.news_detail);
        ApiClient requester = new ApiClient(this);
        requester.setResponseType(new TypeToken<NewsDetail>() {
        }.getType());
        // If no user could be read, an empty key is sent instead of failing.
        BaseParam<Integer> param = new BaseParam<>(BaseParam.ResponseCode.NEWS_DETAIL.getCode(), user != null ? user.getUserKey() : "");
        param.setJsonData(newsID);
        requester.request(ServerConfig.serviceUrl, param, new ResponseCallback<NewsDetail>() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(BaseResponse<NewsDetail> response) {
                NewsDetail detail = response.getResult();
                // A null result leaves the views as they are, and no message is shown.
                if (detail != null) {
                    newsTitleTv.setText(detail.getTitle());
                    publishInfoTv.setText("发布日期:" + detail.getPubTime() + "\t来源:" + detail.getSource() + "\t 点击量:" + detail.getPageView());
                    CommonUtils.INSTANCE.initWebView(webView, NewsDetailActivity.this);
                    // 让固定宽度的内容适应屏幕
                    String disp = detail.getContent().replace("600px", "100%").replace("399px", "auto");
                    // With a null base URL and UTF-8 encoding, the string is loaded as an inline
                    // HTML page.
                    webView.loadDataWithBaseURL(null, disp, "text/html", "utf-8", null);

                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                ToastUtil.show(NewsDetailActivity.this, response.getMsg());
            }
        });
    }
}
