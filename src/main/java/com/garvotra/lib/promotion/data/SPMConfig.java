/*
 * Constants for spm tracking values: SPM and SPM_CNT are the parameter keys, and every page or
 * event value is SPM_A followed by a dotted path. Several constants share one value, so reports
 * made with them carry the same string.
 */
package com.garvotra.lib.promotion.data;

public class SPMConfig {
    public static final String SPM = "spm";
    public static final String SPM_CNT = "spm-cnt";
    public static final String SPM_A = "a2o0j";

    public static final String PAGE_COUPON = SPM_A + ".Page_Coupon";
    /**
     * Floor item events extend the same Dianqianbao path that PAGE_DIANQIANBAO uses.
     */
    public static final String EVENT_DIANQIANBAO_FLOOR_ITEM = SPM_A + ".Dianqianbao.floor.item";

    //点钱宝页面
    public static final String PAGE_DIANQIANBAO = SPM_A + ".Dianqianbao";

    //点钱宝
    public static final String EVENT_DIANQIANBAO_LOGIN = SPM_A + ".Dianqianbao.function.login";
    public static final String EVENT_DIANQIANBAO_RULE = SPM_A + ".Dianqianbao.function.rule";
    public static final String EVENT_DIANQIANBAO_MYBONUS = SPM_A + ".Dianqianbao.function.mybonus";
    public static final String EVENT_DIANQIANBAO_TASK_ITEM = SPM_A + ".Dianqianbao.Task.item";     // 点钱宝：任务图片item
    public static final String EVENT_DIANQIANBAO_TASK_NOVICE = SPM_A + ".Dianqianbao.Task.Novice"; // 点钱宝：领新手红包
    public static final String EVENT_DIANQIANBAO_TASK_PROMPT = SPM_A + ".Dianqianbao.Task.Task";  // 点钱宝：提醒领取明天的任务
    public static final String EVENT_DIANQIANBAO_TASK_BUY = SPM_A + ".Dianqianbao.Task.Buy";      // 点钱宝：购买
    /**
     * Same value as EVENT_DIANQIANBAO_TASK_PROMPT.
     */
    public static final String EVENT_DIANQIANBAO_TASK_NEXT = SPM_A + ".Dianqianbao.Task.Task";    // 点钱宝：属性有第二个任务时
    /**
     * This constant and the next two all equal PAGE_DIANQIANBAO, so they add no event path of
     * their own.
     */
    public static final String EVENT_DIANQIANBAO_TASK_GETRESULT = SPM_A + ".Dianqianbao";          // 点钱宝：点击领奖
    public static final String EVENT_DIANQIANBAO_TASK_RECEIVE = SPM_A + ".Dianqianbao";            // 点钱宝：点领取
    public static final String EVENT_DIANQIANBAO_TASK_USE = SPM_A + ".Dianqianbao";                // 点钱宝：点击使用
    /**
     * Same value as PAGE_DETAIL_BKBM below.
     */
    public static final String EVENT_DIANQIANBAO_TASK_IVDRAW = SPM_A + ".13625225";                // 点钱宝：邀请
    //实物奖品
    public static final String EVENT_DIANQIANBAO_EXPOSE_RESURE_ADD = SPM_A + ".Dianqianbao.Resure_Add";
    /**
     * Button events add their own name to the exposure path they belong to:
     * ".Dianqianbao.Resure_Add" plus ".ChangeAdd" or ".Sure".
     */
    public static final String EVENT_DIANQIANBAO_EXPOSE_RESURE_ADD_BUTTON_CHANGEADD = SPM_A + ".Dianqianbao.Resure_Add.ChangeAdd";
    public static final String EVENT_DIANQIANBAO_EXPOSE_RESURE_ADD_BUTTON_SURE = SPM_A + ".Dianqianbao.Resure_Add.Sure";
    public static final String EVENT_DIANQIANBAO_EXPOSE_MATERIALOBJECT = SPM_A + ".Dianqianbao.Materialobject";
    public static final String EVENT_DIANQIANBAO_BUTTON_RECEIVEPRIZES = SPM_A + ".Dianqianbao.Materialobject.Receiveprizes";
    public static final String EVENT_DIANQIANBAO_EXPOSE_NOADDRESS = SPM_A + ".Dianqianbao.Noaddress";
    public static final String EVENT_DIANQIANBAO_EXPOSE_NoADDRESS_BUTTON_CONTINUE = SPM_A + ".Dianqianbao.Noaddress.Continue";
    //红包
    public static final String EVENT_DIANQIANBAO_EXPOSE_GIVEUPBONUS = SPM_A + ".Dianqianbao.GiveUpBonus";
    public static final String EVENT_DIANQIANBAO_EXPOSE_GIVEUPBONUS_RECEIVE = SPM_A + ".Dianqianbao.GiveUpBonus.Receive";
    public static final String EVENT_DIANQIANBAO_EXPOSE_GIVEUPBONUS_GIVEUP = SPM_A + ".Dianqianbao.GiveUpBonus.Giveup";
    public static final String EVENT_DIANQIANBAO_EXPOSE_CHOSE_ADDRESS = SPM_A + ".Dianqianbao.Choseaddress";
    public static final String EVENT_DIANQIANBAO_EXPOSE_SELECTADD_S = SPM_A + ".Dianqianbao.tips.SelectAdd_S";



    //详情页的Bkbm
    public static final String PAGE_DETAIL_BKBM = SPM_A + ".13625225";
    /**
     * Adds ".Task.Buy" to the value of PAGE_DETAIL_BKBM, the same suffix that
     * EVENT_DIANQIANBAO_TASK_BUY puts after the Dianqianbao path.
     */
    public static final String EVENT_DETAIL_BKBM_TASK_BUY = SPM_A + ".13625225.Task.Buy";//邀请购买SPM
}
