/*
 * Converts an amount between two currencies chosen from a list that is loaded from the server.
 * onCreate fetches the currency list as one string and parses it by hand into currencyList. Pairs
 * whose key is usd and cny become the default source and target. The two picker dialogs replace
 * fromCurrency or toCurrency from the same list. exchangeSearch checks the input, sends the
 * EXCHANGE_MONEY request and shows the unit rate and the converted amount in two text lines.
 */
package cn.com.fenvolio.app.activity.toolbox;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.BaseActivity;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.PostApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.model.KeyValuePair;
import cn.com.fenvolio.app.model.PageItem;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.params.toolbox.ExchangeMoneyParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.toolbox.ExchangeMoneyResult;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.StringUtils;
import cn.com.fenvolio.app.util.ToastUtil;
import cn.com.fenvolio.app.widget.dialog.CustomProgressDialog;
import cn.com.fenvolio.app.widget.dialog.WhiteListSelectDialog;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_exchange_rate)
public class ExchangeRateActivity extends BaseActivity {
    @ViewInject(R.id.title_center_tv)
    private TextView titleCenterTv;

    @ViewInject(R.id.exchange_how_much_et)
    private EditText amountEt;

    @ViewInject(R.id.left_money_name_tv)
    private TextView leftMoneyNameTv;

    @ViewInject(R.id.right_money_name_tv)
    private TextView rightMoneyNameTv;

    @ViewInject(R.id.toolbox_top_tv)
    private TextView topTv;

    @ViewInject(R.id.toolbox_bottom_tv)
    private TextView bottomTv;

    /**
     * First stored User, or null, in which case requests carry an empty user key.
     */
    private User user;

    /**
     * Null until the list loads with a usd entry or the user picks one; exchangeSearch refuses to
     * run while either currency is null.
     */
    private KeyValuePair fromCurrency;

    private KeyValuePair toCurrency;

    /**
     * Filled once by onCreate's request and shared by both picker dialogs, which see an empty list
     * until that request succeeds.
     */
    private List<KeyValuePair> currencyList = new ArrayList<>();

    @Event(R.id.back_tv)
    private void back(View view) {
        finish();
    }

    @Event(R.id.left_money_linear)
    private void leftMoney(View view) {
        WhiteListSelectDialog dialog = new WhiteListSelectDialog(this, currencyList);
        dialog.setOnItemClickListener(new WhiteListSelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(KeyValuePair keyValuePair) {
                fromCurrency = keyValuePair;
                leftMoneyNameTv.setText(fromCurrency.getValue());
            }
        });
        dialog.show();
    }

    @Event(R.id.right_money_linear)
    private void rightMoney(View view) {
        WhiteListSelectDialog dialog = new WhiteListSelectDialog(this, currencyList);
        dialog.setOnItemClickListener(new WhiteListSelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(KeyValuePair keyValuePair) {
                toCurrency = keyValuePair;
                rightMoneyNameTv.setText(toCurrency.getValue());
            }
        });
        dialog.show();
    }

    @Event(R.id.exchange_search_tv)
    private void exchangeSearch(View view) {
        String amount = amountEt.getText().toString();
        if (StringUtils.isEmpty(amount)) {
            ToastUtil.showError(amountEt, "请填写数值");
        } else if ((toCurrency == null) || (fromCurrency == null)) {
            ToastUtil.showError(amountEt, "请选择要转换的货币类型");
        } else {
            ApiClient apiClient = new ApiClient(this);
            apiClient.setResponseType(new TypeToken<ExchangeMoneyResult>() {
            }.getType());
            BaseParam baseParam = new BaseParam<>(BaseParam.ResponseCode.EXCHANGE_MONEY.getCode(),
                    user != null ? user.getUserKey() : "");

            // The amount goes to the server as the raw text typed in; only emptiness is checked
            // here.
            baseParam.setJsonData(new ExchangeMoneyParam(fromCurrency.getKey(), toCurrency.getKey(), amount));

            final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(getString(R.string.requesting));
            progressDialog.show();

            apiClient.request(ServerConfig.serviceUrl, baseParam, new ResponseCallback<ExchangeMoneyResult>() {
                @Override
                public void onFinished() {
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(BaseResponse<ExchangeMoneyResult> response) {
                    ExchangeMoneyResult result = response.getResult();
                    if (result != null) {
                        // The currency names are read when the response arrives, so a selection
                        // changed during the request is used in the labels. With the values US
                        // Dollar, Yuan, rate 7.1, amount 100 and converted amount 710, the lines
                        // read "1US Dollar=7.1Yuan" and "100US Dollar=710Yuan".
                        topTv.setText("1" + fromCurrency.getValue() + "=" + result.getCurrency() + toCurrency
                                .getValue());
                        bottomTv.setText(result.getAmount() + fromCurrency.getValue() + "=" + result
                                .getConvertedamount() + toCurrency.getValue());
                    }
                }

                @Override
                public void onFailure(BaseResponse response) {
                    ToastUtil.show(ExchangeRateActivity.this, response.getMsg());
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the launching intent to carry a PageItem under "entity"; its summary becomes the
        // title.
        PageItem pageItem = (PageItem) getIntent().getSerializableExtra("entity");
        titleCenterTv.setText(pageItem.getSummary());

        try {
            user = DbHelper.getDb().findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage(getString(R.string.requesting));
        progressDialog.show();

        // Uses PostApiClient with no response type set, so the currency list arrives as a single
        // String and is parsed below.
        PostApiClient postApiClient = new PostApiClient(this);

        BaseParam baseParam = new BaseParam<>(BaseParam.ResponseCode.MONEY_LIST.getCode(),
                user != null ? user.getUserKey() : "");

        postApiClient.request(ServerConfig.serviceUrl, baseParam, new ResponseCallback<String>() {
            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                String result = response.getResult();
                if (StringUtils.isNotEmpty(result)) {
                    // 去掉 JSON 符号后按 "," 与 ":" 拆分出货币列表
                    result = result.replace("[", "").replace("]", "").replace("\"", "")
                            .replace("{", "").replace("}", "").replace("\\", "");
                    // Worked example: the input [{"US Dollar":"USD"},{"Yuan":"CNY"}] is stripped
                    // to US Dollar:USD,Yuan:CNY, then split into two entries on commas.
                    String[] namesArr = result.split(",");
                    for (int i = 0; i < namesArr.length; i++) {
                        String[] moneys = namesArr[i].split(":");
                        // The text after the colon is passed first and the text before it second,
                        // so in the example the pair checked against usd below is USD with the
                        // display text US Dollar.
                        currencyList.add(new KeyValuePair(moneys[1], moneys[0]));
                    }
                    if (currencyList.size() > 0) {
                        // Every pair is scanned, so if several keys match usd or cny the last
                        // match wins; if none match, that side stays null until the user picks
                        // one.
                        for (KeyValuePair pair : currencyList) {
                            if (pair.getKey().trim().equalsIgnoreCase("usd")) {
                                fromCurrency = pair;
                                leftMoneyNameTv.setText(fromCurrency.getValue());
                            } else if (pair.getKey().trim().equalsIgnoreCase("cny")) {
                                toCurrency = pair;
                                rightMoneyNameTv.setText(toCurrency.getValue());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                ToastUtil.show(ExchangeRateActivity.this, response.getMsg());
            }
        });
    }
}
