/*
 * Holds a single award amount as a string, stored and returned unchanged.
 */
package com.garvotra.lib.promotion.data;

public class Awards {
    private String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

}
