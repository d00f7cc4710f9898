package com.yunos.tvbuyview.halfshop.data;

/**
 * The answer of mtop.taobao.garvotra.shop.getHongbao (read with fastjson): whether the red packet
 * was taken, its money and tips; sum is the shop's received total that getReceiveBenefit sets.
 */
public class RedRet {
    private boolean success;
    private String money;
    private String tips;
    private String sum;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }
}
