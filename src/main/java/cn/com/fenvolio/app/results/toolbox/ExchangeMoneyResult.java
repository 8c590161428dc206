/*
 * Serializable holder for one currency-conversion lookup: the source and target currency, the
 * amount asked for, the converted result, the current rate, and the date and time of the query,
 * all kept as strings. It has only field getters and setters. Nothing here validates or parses
 * values, so any numeric work on amounts or rates happens in the caller.
 */
package cn.com.fenvolio.app.results.toolbox;

import java.io.Serializable;

public class ExchangeMoneyResult implements Serializable {
    /**
     * 当前汇率
     */
    private String currency;

    /**
     * 查询时间
     */
    private String time;

    /**
     * 查询日期
     */
    private String date;

    /**
     * 源币种
     */
    private String fromCurrency;

    /**
     * 要兑换为的币种
     */
    private String toCurrency;

    /**
     * 兑换金额
     */
    private String amount;

    /**
     * 兑换结果
     */
    private String convertedamount;

    public String getAmount() {
        return amount;
    }

    /**
     * Returns the converted amount exactly as it was set; nothing recomputes it from amount and
     * rate or rounds it.
     */
    public String getConvertedamount() {
        return convertedamount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDate() {
        return date;
    }

    public String getFromCurrency() {
        return fromCurrency;
    }

    public String getTime() {
        return time;
    }

    public String getToCurrency() {
        return toCurrency;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setConvertedamount(String convertedamount) {
        this.convertedamount = convertedamount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFromCurrency(String fromCurrency) {
        this.fromCurrency = fromCurrency;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setToCurrency(String toCurrency) {
        this.toCurrency = toCurrency;
    }
}
