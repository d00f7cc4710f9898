/*
 * Serializable pair of a promotion rule id and its data string.
 */
package com.garvotra.lib.promotion.data;

import java.io.Serializable;

public class PromData implements Serializable{
    public String promRuleId;
    public String promData;
}
