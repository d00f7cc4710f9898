/*
 * Holds the promotion scene configuration that fastjson fills from JSON. Each @JSONField name maps
 * a JSON key onto a public field, and nested static classes cover the activity styles, the user
 * allowance, the lottery lists and the reminder. copyFields merges a later response into an
 * existing instance, so sections missing from the newer payload keep their earlier values.
 * getStyles lets readers such as AwardsDialog reach the style strings without checking activity
 * for null first.
 */
package com.garvotra.lib.promotion.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class SceneConfig {

    @JSONField(name = "Activity")
    public Activity activity;

    @JSONField(name = "id")
    public String activityId;

    @JSONField(name = "user")
    public UserInfo user;

    @JSONField(name = "lotteryItems")
    public LotteryInfo lotteryItems;

    @JSONField(name = "awards")
    public AwardData awards;

    @JSONField(name="utKindForWeiItemDetail")
    public String utPageStayTime;

    @JSONField(name="allowanceReminderVO")
    public Reminder reminder;

    @JSONField(name="popuplotteryItems")
    public String popupDrawDialog;

    /**
     * Read from the timestamp key; copyFields treats only a positive value as an update.
     */
    @JSONField(name = "timestamp")
    public long countDownInSecs;

    /**
     * Paired with countDownInSecs: copyFields carries it over only together with a positive
     * countdown, so the two always come from the same config.
     */
    public long localStartTime;


    public static final String AWARDS = "awards";
    public static final String ENTRY_ACTIVITY = "activity";
    public static final String LOTTERY = "lotteries";

    /**
     * Object-valued sections are replaced only when the new config carries them, so a partial
     * update cannot erase them. The countdown and its localStartTime move together and only when
     * the new countdown is positive; with 0, both old values stay. popupDrawDialog is not touched
     * here and keeps whatever this instance already had.
     */
    public void copyFields(SceneConfig newConfig, String... entries) {
            if (newConfig.activity != null) {
                activity = newConfig.activity;
            }
            if (newConfig.awards != null) {
                awards = newConfig.awards;
            }
            if (newConfig.lotteryItems != null) {
                lotteryItems = newConfig.lotteryItems;
            }
            if (newConfig.reminder != null) {
                reminder = newConfig.reminder;
            }

            if (newConfig.user != null){
                user = newConfig.user;
            }
            if (newConfig.countDownInSecs > 0){
                countDownInSecs = newConfig.countDownInSecs;
                localStartTime = newConfig.localStartTime;
            }
        // Unlike the sections above, these two fields are copied unconditionally, so a null in the
        // new config clears the current value.
        utPageStayTime = newConfig.utPageStayTime;

        activityId = newConfig.activityId;
    }

    /**
     * Returns null when no Activity section has been parsed, so callers must check before reading
     * any style.
     */
    public Styles getStyles() {
        return activity == null ? null : activity.styles;
    }


    public static class Activity {

        @JSONField(name = "styles")
        public Styles styles;

        @JSONField(name = "businessStatement")
        public String businessStatement;

    }


    /**
     * Every value is kept as the raw string from JSON. In AwardsDialog, colour entries go through
     * Color.parseColor and image entries go to the image loader, so a malformed value fails only
     * at that point, not during parsing.
     */
    public static class Styles {

        @JSONField(name = "prize_wnd_msg_txt_color")
        public String awardDialogMsgColor;

        @JSONField(name = "index_valueandtime_txt_color")
        public String amountTextColor;

        @JSONField(name = "tab_img_loginprompt")
        public String loginPromptImg;

        @JSONField(name = "lottery_entrance_bg")
        public String drawAreaBgImg;

        @JSONField(name = "index_time_color")
        public String countDownTextColor;

        @JSONField(name = "prize_wnd_msg_txt")
        public String awardDialogMsgText;

        @JSONField(name = "lottery_entrance_img_lotterydrawn")
        public String drawFinishStatusBgImg;

        @JSONField(name = "lottery_wnd_subtitle_color")
        public String drawDialogSubTitleColor;

        @JSONField(name = "failure_subsidy_tab_txt_color")
        public String drawFailSubsidyTagTextColor;

        @JSONField(name = "win_btn_txt_color")
        public String drawSuccessBtnTextColor;

        @JSONField(name = "win_title_color")
        public String drawSuccessDialogTitleColor;

        @JSONField(name = "failure_title")
        public String drawFailTitleMsg;

        @JSONField(name = "failure_title_color")
        public String drawFailTitleColor;

        @JSONField(name = "win_msg_color")
        public String drawSuccessMsgColor;

        @JSONField(name = "failure_subsidy_bg")
        public String drawFailSubsidyBgImg;

        @JSONField(name = "failure_subsidymsg_txt_color")
        public String drawFailSubsidyMsgColor;

        @JSONField(name = "lottery_wnd_maintitle_color")
        public String drawDialogTitleColor;

        @JSONField(name = "failure_subsidy_sum_color")
        public String drawFailSubsidySumColor;

        @JSONField(name = "win_tips_txt_01")
        public String drawSuccessTipMsg1;

        @JSONField(name = "failure_subsidy_tab_bgcolor")
        public String drawFailSubsidyTagBgColor;

        @JSONField(name = "win_tips_txt_color")
        public String drawSuccessTipColor;

        @JSONField(name = "lottery_wnd_txt_subtitle")
        public String drawDialogSubTitleText;

        @JSONField(name = "zeropurchase_interface_bgcolor")
        public String bgColor;

        @JSONField(name = "index_time_bgcolor")
        public String countDownBgColor;

        @JSONField(name = "win_title")
        public String drawSuccessDialogTitleText;

        @JSONField(name = "failure_btn_bgcolor")
        public String drawFailBtnBgColor;

        @JSONField(name = "failure_subsidy_name_color")
        public String drawFailSubsidyTitleColor;

        @JSONField(name = "failure_wnd_bg")
        public String drawFailBgImg;

        @JSONField(name = "failure_subsidymsg_txt")
        public String drawFailSubsidyMsgText;

        @JSONField(name = "win_wnd_bg")
        public String drawSuccessDialogBg;

        @JSONField(name = "prize_wnd_bg")
        public String awardDialogBgImg;

        @JSONField(name = "lottery_wnd_txt_miantitle")
        public String drawDialogTitleText;

        @JSONField(name = "lottery_entrance_img_noprizedraw")
        public String drawStatusBgImg;

        @JSONField(name = "win_btn_bgcolor")
        public String drawSuccessBtnBg;

        @JSONField(name = "failure_btn_txt_color")
        public String drawFailBtnTextColor;

        @JSONField(name = "failure_subsidy_duetime_color")
        public String drawFailSubsidyValidThruColor;

        @JSONField(name = "lottery_wnd_bg")
        public String drawDialogBgImg;

        @JSONField(name = "win_tips_txt_02")
        public String drawSuccessTipMsg2;

        @JSONField(name = "zeropurchase_interface_bg")
        public String mainScreenBg;

    }

    public static class UserInfo {
        public String allowanceAmountText;
        public String allowanceAmount;
    }

    /**
     * canDraw and both lists come from one lotteryItems object; a list whose key is absent stays
     * null.
     */
    public static class LotteryInfo {

        @JSONField(name = "canDraw")
        public boolean canDraw;

        @JSONField(name="todayList")
        public List<LotteryItem> todayItems;

        @JSONField(name="tomorrowList")
        public List<LotteryItem> nextDayItems;
    }

    public static class Reminder {

        @JSONField(name = "caption")
        public String caption;

        @JSONField(name = "success")
        public String success;

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "amount")
        public String amount;
    }

    /**
     * A static, mutable list filled once when the class is loaded; it holds one array of two
     * background image URLs.
     */
    public static List<String[]> MockFloorBgUrls = new ArrayList<>();
    static {
        MockFloorBgUrls.add(new String[]{
                "https://gw.alicdn.com/imgextra/i2/O1CN016dfW8z1dZ5W3tiiW3_!!6000000003749-0-tps-1920-180.jpg",
                "https://gw.alicdn.com/imgextra/i1/O1CN015i82oO1IktnUUE1Z8_!!6000000000932-0-tps-1920-270.jpg"

        });
    }
}
