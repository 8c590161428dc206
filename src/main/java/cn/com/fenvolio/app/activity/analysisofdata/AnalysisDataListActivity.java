/*
 * Displays one report type, received under the "entity" extra, as a web page filtered by
 * conditions the user picks. onCreate fetches the report's condition list and, based on the first
 * condition's control type, shows a date, spinner or text input fragment with this activity as its
 * SubmitListener. When that fragment submits, onSubmit builds a report URL from an encrypted
 * request code, a processed user key and one parameter per condition, then loads it in the
 * WebView. A WebChromeClient updates the progress bar and closes the loading dialog when the page
 * reaches 100 percent.
 */
package cn.com.fenvolio.app.activity.analysisofdata;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.crypto.AesUtils;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.CommonUtils;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.fragment.analysisofdata.DateFragment;
import cn.com.fenvolio.app.fragment.analysisofdata.EditTextFragment;
import cn.com.fenvolio.app.fragment.analysisofdata.SpinnerFragment;
import cn.com.fenvolio.app.fragment.analysisofdata.SubmitListener;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.model.KeyValuePair;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.params.analysisdata.AnalysisDataConditionParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.analysisdata.AnalysisDataCategoryChild;
import cn.com.fenvolio.app.results.analysisdata.AnalysisDataCondition;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.widget.dialog.CustomProgressDialog;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_analysis_data_list)
public class AnalysisDataListActivity extends BaseActivity implements SubmitListener {
    @ViewInject(R.id.title_center_tv)
    private TextView titleTv;
    @ViewInject(R.id.analysis_web_view)
    private WebView webView;
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;

    /**
     * Report type chosen on the previous screen; onCreate and onSubmit both read it without a null
     * check, so the extra must be present.
     */
    private AnalysisDataCategoryChild reportType;
    private User user;
    /**
     * Used for the condition request and replaced with a new dialog on each submit; the
     * WebChromeClient dismisses whichever dialog this field holds when a page finishes.
     */
    private CustomProgressDialog loadingDialog;

    @Event(R.id.title_back_iv)
    private void back(View v) {
        finish();
    }

    /**
     * Builds the report URL from a fixed prefix plus one parameter per condition. For example,
     * conditions named A and B with selected values x and y append "&A=x&B=y", each value
     * URL-encoded.
     */
    @Override
    public void onSubmit(String productCode, List<KeyValuePair> codeNames, List<AnalysisDataCondition> conditions) {
        StringBuffer urlBuffer = new StringBuffer();
        // Without a stored user the key is built from an empty string.
        String userKey = user != null ? user.getUserKey() : "";
        String key = CommonUtils.INSTANCE.processUserKey(userKey);

        // Only this exact report code gets the customer order summary URL and code. Every other
        // report type falls through to the daily order summary URL with the daily request code.
        if ("SAL-CustomerOrderSummary".equals(reportType.getReportTypeCode())) {
            // The server request code is encrypted before it goes into the query string.
            String code = AesUtils.encrypt(BaseParam.ResponseCode.CustomerOrderSummary.getCode());
            urlBuffer.append(ServerConfig.monthlyOrderReportUrl + "?code=" + code + "&key=" + key + "&ActionType=GetReportDetail&ReportTypeCode=SAL-CustomerOrderSummary");
        } else {
            String code = AesUtils.encrypt(BaseParam.ResponseCode.SALDailyOrderSummary.getCode());
            urlBuffer.append(ServerConfig.dailyOrderReportUrl + "?code=" + code + "&key=" + key + "&ActionType=GetReportDetail&ReportTypeCode=SAL-DailyOrderSummary");
        }

        // Each selected value is sent under the name of its matching condition
        if (codeNames != null && conditions != null && codeNames.size() == conditions.size()) {
            for (int i = 0; i < codeNames.size(); i++) {
                KeyValuePair codeName = codeNames.get(i);
                AnalysisDataCondition condition = conditions.get(i);
                // Only the value is URL-encoded; the condition's control name is appended exactly
                // as received.
                urlBuffer.append("&" + condition.getControlName() + "=" + Uri.encode(codeName.getValue()));
            }
        }

        // A fresh dialog is made for each submit and stays up until onProgressChanged reports 100.
        loadingDialog = new CustomProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.requesting));
        loadingDialog.show();

        webView.loadUrl(urlBuffer.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AnalysisDataActivity puts this extra under the same "entity" key.
        reportType = (AnalysisDataCategoryChild) getIntent().getSerializableExtra("entity");
        titleTv.setText(reportType.getReportTypeName());
        try {
            user = DbHelper.getDb().findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        CommonUtils.INSTANCE.initWebView(webView, this);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides and the dialog closes. Any lower value makes the bar
                // visible again and updates it, so each new load shows the bar again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    loadingDialog.dismiss();
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        loadingDialog = new CustomProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.requesting));

        final BaseParam<AnalysisDataConditionParam> param = new BaseParam<>(BaseParam.ResponseCode.ANALYSIS_DATA_CONDITION.getCode(), user != null ? user.getUserKey() : "");
        // Asks the server for the input conditions of this report type's code.
        AnalysisDataConditionParam jsonData = new AnalysisDataConditionParam("GetReportCondition", reportType.getReportTypeCode());
        param.setJsonData(jsonData);

        ApiClient apiClient = new ApiClient(this);
        apiClient.setResponseType(new TypeToken<List<AnalysisDataCondition>>(){}.getType());
        loadingDialog.show();
        apiClient.request(ServerConfig.serviceUrl, param, new ResponseCallback<List<AnalysisDataCondition>>() {
            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(BaseResponse<List<AnalysisDataCondition>> response) {
                List<AnalysisDataCondition> conditions = response.getResult();
                if (conditions != null && conditions.size() > 0) {
                    Bundle bundle = new Bundle();
                    // Cast because putSerializable takes a Serializable, and the list is handed to
                    // the fragment whole.
                    bundle.putSerializable("entity", (Serializable) conditions);

                    // The first condition's control type decides which input fragment is shown
                    String controlType = response.getResult().get(0).getControlType();
                    // Matching ignores case: "date" selects DateFragment, "spinner" selects
                    // SpinnerFragment, and any other value selects EditTextFragment. The control
                    // types of later conditions are not checked.
                    if (controlType.equalsIgnoreCase("date")) {
                        DateFragment fragment = DateFragment.newInstance(bundle);
                        // Registering the activity as listener is what routes the fragment's
                        // submit to onSubmit.
                        fragment.setListener(AnalysisDataListActivity.this);
                        // commitAllowingStateLoss lets the replace go ahead even if the response
                        // arrives after the activity has saved its state, where commit would
                        // throw.
                        getSupportFragmentManager().beginTransaction().replace(R.id.analysis_data_condition, fragment).commitAllowingStateLoss();
                    } else if (controlType.equalsIgnoreCase("Spinner")) {
                        SpinnerFragment fragment = SpinnerFragment.newInstance(bundle);
                        fragment.setListener(AnalysisDataListActivity.this);
                        getSupportFragmentManager().beginTransaction().replace(R.id.analysis_data_condition, fragment).commitAllowingStateLoss();
                    } else {
                        EditTextFragment fragment = EditTextFragment.newInstance(bundle);
                        fragment.setListener(AnalysisDataListActivity.this);
                        getSupportFragmentManager().beginTransaction().replace(R.id.analysis_data_condition, fragment).commitAllowingStateLoss();
                    }
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                ToastUtil.show(AnalysisDataListActivity.this, response.getMsg());
            }
        });
    }
}
