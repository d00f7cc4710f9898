/*
 * Formats a numeric price string with a DecimalFormat pattern, by default "#.##" (at most two
 * decimals, so "12.50" becomes "12.5"), and returns the input unchanged if it cannot be parsed.
 */
package com.zalriria.common.util;

import java.text.DecimalFormat;

public class FormatUtil {

    public static String formatPrice(String price){
        return formatPrice(price, "#.##");
    }

    public static String formatPrice(String price, String pastern){
        String fprice = price;
        try{
            DecimalFormat df = new DecimalFormat(pastern);
            fprice = df.format(Double.valueOf(price));
        }catch(Exception e){

        }
        return fprice;
    }
}
