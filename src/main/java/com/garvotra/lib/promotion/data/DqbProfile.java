/*
 * Holds a set of String settings for a promotion screen, named after colors, backgrounds, images
 * and popup texts, with one getter and one setter per field and no other logic. Field names use
 * snake_case, and each accessor repeats the field name after get or set, so renaming a field means
 * renaming its accessor pair too. Accessors do not follow the field declaration order. Values are
 * stored exactly as set, with no format check on colors or texts.
 */
package com.garvotra.lib.promotion.data;

public class DqbProfile {
    /**
     * The _start and _end fields come in pairs (msg_money, msg_state, clickmoney_bgcolor). Nothing
     * here checks that both halves of a pair are set, so a reader may find one null and the other
     * filled.
     */
    private String msg_money_txt_color_start;
    private String msg_money_txt_color_end;
    private String msg_state_txt_color_start;
    private String msg_state_txt_color_end;
    /**
     * These popup color strings are stored untouched. Among them, only popup_tit_txt_color and
     * popup_subtit_txt_color get null-to-empty handling in their getters.
     */
    private String popup_redenvelope_money_txt_color;
    private String popup_redenvelope_valid_txt_color;
    private String popup_tit_txt_color;
    private String popup_subtit_txt_color;
    private String btn_exchange_def;
    private String btn_exchange_focused;
    private String clickmoney_bgcolor_start;
    private String clickmoney_bgcolor_end;
    /**
     * The _v2 suffix is part of the stored name, and retentiontime_bg_v2 carries it too. This
     * class has no counterparts without the suffix.
     */
    private String clickmoney_interface_bg_v2;
    private String popup_com_subtit_txt;
    private String popup_com_tit_txt;
    private String popup_exchange_explain_txt;
    private String popup_com_explain_txt;
    private String popup_exchange_subtit_txt;
    private String popup_exchange_bg;
    private String popup_btn_exchange_action_txt;
    private String popup_exchange_tit_txt;
    private String popup_com_bg;
    private String popup_btn_com_action_txt;
    private String popup_btn_com_close_txt;
    /**
     * img_uesrguide is spelled this way in the field, the getter and the setter alike, so any
     * mapping by name must use this exact spelling.
     */
    private String img_uesrguide;
    private String msg_state_txt;
    private String popup_img_redenvelope;
    private String retentiontime_prg_color;
    private String retentiontime_bg_v2;
    private String goods_head_bg;
    /**
     * This starts the prize popup group, whose getters below all return an empty string in place
     * of null. The exchange and com popup groups above do not do this.
     */
    private String popup_prize_bg;
    private String popup_prize_tit_txt;
    private String popup_prize_explain_txt;
    private String popup_btn_prize_action_txt;
    private String popup_prize_tit_txt_color;
    private String popup_prize_subtit_txt_color;
    private String commoditycard_bg;

    public void setMsg_money_txt_color_start(String msg_money_txt_color_start) {
        this.msg_money_txt_color_start = msg_money_txt_color_start;
    }

    /**
     * Returns null if never set, so callers using the value need a null check first.
     */
    public String getMsg_money_txt_color_start() {
        return msg_money_txt_color_start;
    }

    public void setPopup_redenvelope_valid_txt_color(String popup_redenvelope_valid_txt_color) {
        this.popup_redenvelope_valid_txt_color = popup_redenvelope_valid_txt_color;
    }

    public String getPopup_redenvelope_valid_txt_color() {
        return popup_redenvelope_valid_txt_color;
    }

    public void setClickmoney_bgcolor_start(String clickmoney_bgcolor_start) {
        this.clickmoney_bgcolor_start = clickmoney_bgcolor_start;
    }

    public String getClickmoney_bgcolor_start() {
        return clickmoney_bgcolor_start;
    }

    public void setBtn_exchange_def(String btn_exchange_def) {
        this.btn_exchange_def = btn_exchange_def;
    }

    public String getBtn_exchange_def() {
        return btn_exchange_def;
    }

    public void setMsg_state_txt(String msg_state_txt) {
        this.msg_state_txt = msg_state_txt;
    }

    /**
     * This is a raw read: a profile without msg_state_txt returns null here.
     */
    public String getMsg_state_txt() {
        return msg_state_txt;
    }

    public void setGoods_head_bg(String goods_head_bg) {
        this.goods_head_bg = goods_head_bg;
    }

    public String getGoods_head_bg() {
        return goods_head_bg;
    }

    public void setPopup_com_tit_txt(String popup_com_tit_txt) {
        this.popup_com_tit_txt = popup_com_tit_txt;
    }

    public String getPopup_com_tit_txt() {
        return popup_com_tit_txt;
    }

    public void setRetentiontime_prg_color(String retentiontime_prg_color) {
        this.retentiontime_prg_color = retentiontime_prg_color;
    }

    public String getRetentiontime_prg_color() {
        return retentiontime_prg_color;
    }

    public void setPopup_com_bg(String popup_com_bg) {
        this.popup_com_bg = popup_com_bg;
    }

    public String getPopup_com_bg() {
        return popup_com_bg;
    }

    public void setPopup_btn_exchange_action_txt(String popup_btn_exchange_action_txt) {
        this.popup_btn_exchange_action_txt = popup_btn_exchange_action_txt;
    }

    public String getPopup_btn_exchange_action_txt() {
        return popup_btn_exchange_action_txt;
    }

    public void setPopup_img_redenvelope(String popup_img_redenvelope) {
        this.popup_img_redenvelope = popup_img_redenvelope;
    }

    /**
     * May return null when no image value was set, because nothing substitutes a default.
     */
    public String getPopup_img_redenvelope() {
        return popup_img_redenvelope;
    }

    public void setPopup_btn_com_action_txt(String popup_btn_com_action_txt) {
        this.popup_btn_com_action_txt = popup_btn_com_action_txt;
    }

    public String getPopup_btn_com_action_txt() {
        return popup_btn_com_action_txt;
    }

    public void setMsg_state_txt_color_start(String msg_state_txt_color_start) {
        this.msg_state_txt_color_start = msg_state_txt_color_start;
    }

    public String getMsg_state_txt_color_start() {
        return msg_state_txt_color_start;
    }

    public void setPopup_exchange_subtit_txt(String popup_exchange_subtit_txt) {
        this.popup_exchange_subtit_txt = popup_exchange_subtit_txt;
    }

    public String getPopup_exchange_subtit_txt() {
        return popup_exchange_subtit_txt;
    }

    public void setPopup_exchange_explain_txt(String popup_exchange_explain_txt) {
        this.popup_exchange_explain_txt = popup_exchange_explain_txt;
    }

    public String getPopup_exchange_explain_txt() {
        return popup_exchange_explain_txt;
    }

    public void setBtn_exchange_focused(String btn_exchange_focused) {
        this.btn_exchange_focused = btn_exchange_focused;
    }

    /**
     * Pairs with btn_exchange_def. Each is read independently, and either may be null.
     */
    public String getBtn_exchange_focused() {
        return btn_exchange_focused;
    }

    public void setClickmoney_interface_bg_v2(String clickmoney_interface_bg_v2) {
        this.clickmoney_interface_bg_v2 = clickmoney_interface_bg_v2;
    }

    public String getClickmoney_interface_bg_v2() {
        return clickmoney_interface_bg_v2;
    }

    public void setPopup_exchange_bg(String popup_exchange_bg) {
        this.popup_exchange_bg = popup_exchange_bg;
    }

    public String getPopup_exchange_bg() {
        return popup_exchange_bg;
    }

    public void setPopup_com_explain_txt(String popup_com_explain_txt) {
        this.popup_com_explain_txt = popup_com_explain_txt;
    }

    public String getPopup_com_explain_txt() {
        return popup_com_explain_txt;
    }

    public void setPopup_exchange_tit_txt(String popup_exchange_tit_txt) {
        this.popup_exchange_tit_txt = popup_exchange_tit_txt;
    }

    public String getPopup_exchange_tit_txt() {
        return popup_exchange_tit_txt;
    }

    public void setMsg_state_txt_color_end(String msg_state_txt_color_end) {
        this.msg_state_txt_color_end = msg_state_txt_color_end;
    }

    public String getMsg_state_txt_color_end() {
        return msg_state_txt_color_end;
    }

    public void setPopup_redenvelope_money_txt_color(String popup_redenvelope_money_txt_color) {
        this.popup_redenvelope_money_txt_color = popup_redenvelope_money_txt_color;
    }

    public String getPopup_redenvelope_money_txt_color() {
        return popup_redenvelope_money_txt_color;
    }

    public void setImg_uesrguide(String img_uesrguide) {
        this.img_uesrguide = img_uesrguide;
    }

    public String getImg_uesrguide() {
        return img_uesrguide;
    }

    /**
     * From here on, getters come before setters, and each of these getters turns null into an
     * empty string. Every accessor pair listed setter-first above returns its field raw. As a
     * result, an unset value here reads as an empty string, and a caller cannot tell it from a
     * value set to empty.
     */
    public String getPopup_tit_txt_color() {
        return popup_tit_txt_color==null?"":popup_tit_txt_color;
    }

    public void setPopup_tit_txt_color(String popup_tit_txt_color) {
        this.popup_tit_txt_color = popup_tit_txt_color;
    }

    public String getPopup_subtit_txt_color() {
        return popup_subtit_txt_color==null?"":popup_subtit_txt_color;
    }

    public void setPopup_subtit_txt_color(String popup_subtit_txt_color) {
        this.popup_subtit_txt_color = popup_subtit_txt_color;
    }

    public void setRetentiontime_bg_v2(String retentiontime_bg_v2) {
        this.retentiontime_bg_v2 = retentiontime_bg_v2;
    }

    public String getRetentiontime_bg_v2() {
        return retentiontime_bg_v2;
    }

    public void setClickmoney_bgcolor_end(String clickmoney_bgcolor_end) {
        this.clickmoney_bgcolor_end = clickmoney_bgcolor_end;
    }

    public String getClickmoney_bgcolor_end() {
        return clickmoney_bgcolor_end;
    }

    public void setMsg_money_txt_color_end(String msg_money_txt_color_end) {
        this.msg_money_txt_color_end = msg_money_txt_color_end;
    }

    public String getMsg_money_txt_color_end() {
        return msg_money_txt_color_end;
    }

    public void setPopup_com_subtit_txt(String popup_com_subtit_txt) {
        this.popup_com_subtit_txt = popup_com_subtit_txt;
    }

    public String getPopup_com_subtit_txt() {
        return popup_com_subtit_txt;
    }

    public void setPopup_btn_com_close_txt(String popup_btn_com_close_txt) {
        this.popup_btn_com_close_txt = popup_btn_com_close_txt;
    }

    /**
     * popup_btn_com_close_txt gets no null substitution, unlike popup_btn_prize_action_txt.
     */
    public String getPopup_btn_com_close_txt() {
        return popup_btn_com_close_txt;
    }

    /**
     * Returns an empty string on null, so code reading the prize popup fields can use them without
     * a null guard.
     */
    public String getPopup_prize_bg() {
        return popup_prize_bg==null?"":popup_prize_bg;
    }

    public void setPopup_prize_bg(String popup_prize_bg) {
        this.popup_prize_bg = popup_prize_bg;
    }

    public String getPopup_prize_tit_txt() {
        return popup_prize_tit_txt==null?"":popup_prize_tit_txt;
    }

    public void setPopup_prize_tit_txt(String popup_prize_tit_txt) {
        this.popup_prize_tit_txt = popup_prize_tit_txt;
    }

    /**
     * Although it is named popup_btn_prize rather than popup_prize, this getter follows the same
     * null-to-empty rule as the prize fields around it.
     */
    public String getPopup_btn_prize_action_txt() {
        return popup_btn_prize_action_txt==null?"":popup_btn_prize_action_txt;
    }

    public void setPopup_btn_prize_action_txt(String popup_btn_prize_action_txt) {
        this.popup_btn_prize_action_txt = popup_btn_prize_action_txt;
    }

    public String getPopup_prize_explain_txt() {
        return popup_prize_explain_txt==null?"":popup_prize_explain_txt;
    }

    public void setPopup_prize_explain_txt(String popup_prize_explain_txt) {
        this.popup_prize_explain_txt = popup_prize_explain_txt;
    }

    public String getPopup_prize_tit_txt_color() {
        return popup_prize_tit_txt_color==null?"":popup_prize_tit_txt_color;
    }

    public void setPopup_prize_tit_txt_color(String popup_prize_tit_txt_color) {
        this.popup_prize_tit_txt_color = popup_prize_tit_txt_color;
    }

    public String getPopup_prize_subtit_txt_color() {
        return popup_prize_subtit_txt_color==null?"":popup_prize_subtit_txt_color;
    }

    public void setPopup_prize_subtit_txt_color(String popup_prize_subtit_txt_color) {
        this.popup_prize_subtit_txt_color = popup_prize_subtit_txt_color;
    }

    /**
     * Null-safe like the prize getters. The field is stored and returned without trimming or
     * checks.
     */
    public String getCommoditycard_bg() {
        return commoditycard_bg==null?"":commoditycard_bg;
    }

    public void setCommoditycard_bg(String commoditycard_bg) {
        this.commoditycard_bg = commoditycard_bg;
    }
}
