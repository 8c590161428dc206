/*
 * Carries one currency conversion request.
 */
package cn.com.fenvolio.app.params.toolbox;

import java.io.Serializable;

/**
 * 汇率换算请求: currency codes such as "USD" and "CNY", and the amount as typed.
 */
public class ExchangeMoneyParam implements Serializable {
    /**
     * There are no getters or setters, so whatever serializes this must read the fields directly,
     * by these names.
     */
    private String fromCurrency;
    private String toCurrency;
    private String amount;

    public ExchangeMoneyParam(String fromCurrency, String toCurrency, String amount) {
        this.fromCurrency = fromCurrency;
        this.toCurrency = toCurrency;
        this.amount = amount;
    }
}
