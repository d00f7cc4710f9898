/*
 * Serializable tab and styling options passed to OrderListActivity as the "style" extra. Resource
 * ids default to -1, except tabBackgroundDrawableResId, which stays 0; each TabType carries the
 * string that getValue returns.
 */
package com.garvotra.lib.trade.order;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import java.io.Serializable;

public final class StyleConfig implements Serializable {
    public enum TabType implements Serializable {
        WaitPay("waitPay"), WaitSend("waitSend"), All("all"), WaitConfirm("waitConfirm");
        private String value;
        TabType(String value){
            this.value = value;
        }
        public String getValue(){
            return value;
        }

    }
    public TabType[] tabTypes;
    public CharSequence[] tabNames;
    @DrawableRes
    public int tabBackgroundDrawableResId;
    @DrawableRes
    public int backgoundDrawableResId = -1;
    @ColorRes
    public int tabTextColorResId = -1;
    //规定button对于的图片
    @DrawableRes
    public int buttonBgResId = -1;

    public String backgroundImgUrl;

}
