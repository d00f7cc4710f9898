/*
 * Groups the award, mission, activity, goods list, user and benefit-delivery parts of one
 * response, exposed through getters and setters with no logic between them. Only getItemList
 * substitutes a value for null, returning a new unstored empty list; the other getters may return
 * null.
 */
package com.garvotra.lib.promotion.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class DqbRootBean {
    private Awards awards;

    private MissionInfo mission;

    private DqbActivityInfo activity;

    private List<DqbGoodsItem> itemList;

    private UserDqbInfo user;

    /**
     * This field is public and annotated so fastjson maps the JSON key BenefitDeliverDTO to it.
     * The getter and setter reach the same field, whose type is the class nested in
     * DrawLotteryResult.
     */
    @JSONField(name = "BenefitDeliverDTO")
    public DrawLotteryResult.BenefitDeliverDTO deliverDTO;

    public Awards getAwards() {
        return awards;
    }

    public void setAwards(Awards awards) {
        this.awards = awards;
    }

    public MissionInfo getMission() {
        return mission;
    }

    public void setMission(MissionInfo mission) {
        this.mission = mission;
    }

    public DqbActivityInfo getActivity() {
        return activity;
    }

    public void setActivity(DqbActivityInfo activity) {
        this.activity = activity;
    }

    public List<DqbGoodsItem> getItemList() {
        return itemList==null?new ArrayList<>():itemList;
    }

    public void setItemList(List<DqbGoodsItem> itemList) {
        this.itemList = itemList;
    }

    public UserDqbInfo getUser() {
        return user;
    }

    public void setUser(UserDqbInfo user) {
        this.user = user;
    }

    public DrawLotteryResult.BenefitDeliverDTO getDeliverDTO() {
        return deliverDTO;
    }

    public void setDeliverDTO(DrawLotteryResult.BenefitDeliverDTO deliverDTO) {
        this.deliverDTO = deliverDTO;
    }
}
