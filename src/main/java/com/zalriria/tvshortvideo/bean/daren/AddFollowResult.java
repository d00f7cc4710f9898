/*
 * Setters store values unchanged, null included, so the empty-string fallback is applied on each
 * read rather than once when a value is set.
 */
package com.zalriria.tvshortvideo.bean.daren;

/**
 * 关注接口数据,这里要注意，如果result值为空对应的字段将显示空字符串
 */
public class AddFollowResult {
    private String accountName;
    private String followAccount;
    private String subscribe;
    private String toastMsg;

    public String getAccountName() {
        return accountName == null ? "" : accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getFollowAccount() {
        return followAccount == null ? "" : followAccount;
    }

    public void setFollowAccount(String followAccount) {
        this.followAccount = followAccount;
    }

    public String getSubscribe() {
        return subscribe == null ? "" : subscribe;
    }

    public void setSubscribe(String subscribe) {
        this.subscribe = subscribe;
    }

    /**
     * Since null and an empty value both come back as the empty string, callers cannot tell a
     * missing message from a blank one.
     */
    public String getToastMsg() {
        return toastMsg == null ? "" : toastMsg;
    }

    public void setToastMsg(String toastMsg) {
        this.toastMsg = toastMsg;
    }
}
