/*
 * Carries an exchange's outcome as two strings, the amount and a text about when it takes effect,
 * stored and returned unchanged.
 */
package com.garvotra.lib.promotion.data;

public class DqbExchangeResult {
    private String amount;
    private String effectiveTimeText;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getEffectiveTimeText() {
        return effectiveTimeText;
    }

    public void setEffectiveTimeText(String effectiveTimeText) {
        this.effectiveTimeText = effectiveTimeText;
    }

}
