/*
 * A serializable bean whose annotated fields map the JSON keys of an item-detail response onto
 * typed parts such as the item, seller, prices and SKU data. parsedDetailPanelData carries no key
 * mapping, and in this code it is set only through its setter; validItem reads it. domainUnit is
 * built from props the first time getDomainUnit succeeds and is then cached. Because of this,
 * props must be set before that first call.
 */
package com.zalriria.tvdetail.bean;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.zalriria.tvdetail.bean.taobao.open.ConsumerProtection;
import com.zalriria.tvdetail.bean.taobao.open.DeliveryBean;
import com.zalriria.tvdetail.bean.taobao.open.Feature;
import com.zalriria.tvdetail.bean.taobao.open.ItemBean;
import com.zalriria.tvdetail.bean.taobao.open.ItemPrice;
import com.zalriria.tvdetail.bean.taobao.open.PriceSectionData;
import com.zalriria.tvdetail.bean.taobao.open.Props;
import com.zalriria.tvdetail.bean.taobao.open.SellerBean;
import com.zalriria.tvdetail.bean.taobao.open.ServicesBean;
import com.zalriria.tvdetail.bean.taobao.open.SkuBaseBean;
import com.zalriria.tvdetail.bean.taobao.open.SkuCoreBean;
import com.zalriria.tvdetail.bean.taobao.open.TradeBean;
import com.zalriria.tvdetail.bean.taobao.open.Vertical;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TBOpenDetailResult implements Serializable {
    @JSONField(name = "item")
    private ItemBean item;
    @JSONField(name = "seller")
    private SellerBean seller;
    @JSONField(name = "vertical")
    private Vertical vertical;
    @JSONField(name = "delivery")
    private DeliveryBean delivery;
    @JSONField(name = "props")
    private Props props;
    @JSONField(name = "skuCore")
    private SkuCoreBean skuCore;
    @JSONField(name = "skuBase")
    private SkuBaseBean skuBase;
    @JSONField(name = "itemPrice")
    private ItemPrice itemPrice;
    /**
     * The JSON key is "priceSection", but the field and its accessors use the name
     * priceSectionData.
     */
    @JSONField(name = "priceSection")
    private PriceSectionData priceSectionData;
    private DetailPanelData parsedDetailPanelData;
    @JSONField(name = "trade")
    private TradeBean trade;
    @JSONField(name = "feature")
    private Feature feature;
    @JSONField(name = "service")
    private ServicesBean service;
    @JSONField(name = "propsCut")
    private String propsCut;
    /**
     * Null until getDomainUnit first finds group props. Once built, the list is kept, so a later
     * setProps does not rebuild it.
     */
    private List<Enity> domainUnit;
    @JSONField(name = "consumerProtection")
    private ConsumerProtection consumerProtection;

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    public SellerBean getSeller() {
        return seller;
    }

    public void setPriceSectionData(PriceSectionData priceSectionData){
        this.priceSectionData = priceSectionData;
    }

    public PriceSectionData getPriceSectionData(){
        return priceSectionData;
    }
    public void setSeller(SellerBean seller) {
        this.seller = seller;
    }

    public DeliveryBean getDelivery() {
        return delivery;
    }

    public void setDelivery(DeliveryBean deliveryBean) {
        this.delivery = deliveryBean;
    }

    public Vertical getVertical() {
        return vertical;
    }

    public void setVertical(Vertical vertical) {
        this.vertical = vertical;
    }

    public ServicesBean getService() {
        return service;
    }

    public void setService(ServicesBean service) {
        this.service = service;
    }

    public String getPropsCut() {
        return propsCut;
    }

    public void setPropsCut(String propsCut) {
        this.propsCut = propsCut;
    }

    public ItemBean getItem() {
        return item;
    }

    public void setItem(ItemBean item) {
        this.item = item;
    }

    public TradeBean getTrade() {
        return trade;
    }

    public void setTrade(TradeBean trade) {
        this.trade = trade;
    }

    public SkuBaseBean getSkuBase() {
        return skuBase;
    }

    public void setSkuBase(SkuBaseBean skuBase) {
        this.skuBase = skuBase;
    }

    public ItemPrice getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(ItemPrice itemPrice) {
        this.itemPrice = itemPrice;
    }

    public ConsumerProtection getConsumerProtection() {
        return consumerProtection;
    }

    public void setConsumerProtection(ConsumerProtection consumerProtection) {
        this.consumerProtection = consumerProtection;
    }

    public SkuCoreBean getSkuCore() {
        return skuCore;
    }

    public void setSkuCore(SkuCoreBean skuCore) {
        this.skuCore = skuCore;
    }

    public Props getProps() {
        return props;
    }

    public void setProps(Props props) {
        this.props = props;
    }

    /**
     * @Description 获取属性名称/值列表，首次调用时由分组属性生成并缓存
     */
    public List<Enity> getDomainUnit() {
        // Cache hit: the list built by an earlier call is returned unchanged.
        if (domainUnit != null) {
            return domainUnit;
        }

        // With no props, a null group list or an empty one, null is returned and nothing is
        // cached, so a later call tries again.
        if (props != null
                && props.getGroupProps() != null
                && !props.getGroupProps().isEmpty()) {
            // Each key of every baseProps object becomes one entry. For example, one group with
            // baseProps [{"Color":"Red","Size":"M"}] gives two entries: name Color with value Red,
            // and name Size with value M.
            domainUnit = new ArrayList<>();
            for (Props.GroupProp groupProp : props.getGroupProps()) {
                // A group with null baseProps adds nothing, and the other groups are still read.
                if (groupProp.getBaseProps() != null) {
                    for(JSONObject jsonObject : groupProp.getBaseProps()) {
                        for(String key : jsonObject.keySet()) {
                            Enity enity = new Enity();
                            enity.name = key;
                            // getString turns whatever the key holds into its string form, so
                            // non-string values are also stored as text.
                            enity.value = jsonObject.getString(key);
                            domainUnit.add(enity);
                        }
                    }
                }
            }

            // If every group lacked baseProps, the list is empty but not null, and it stays
            // cached.
            return domainUnit;
        }
        return null;
    }

    public DetailPanelData getParsedDetailPanelData(){
        return parsedDetailPanelData;
    }

    public void setParsedDetailPanelData(DetailPanelData data){
        this.parsedDetailPanelData = data;
    }

    /**
     * Returns true only when good, its parsed panel data, and that data's soldNum, goodTitle and
     * nowPrice are all non-null. The checks short-circuit in that order, so no getter is called on
     * a null.
     */
    public static boolean validItem(TBOpenDetailResult good) {
        if (good == null
                || good.getParsedDetailPanelData() == null
                || good.getParsedDetailPanelData().soldNum == null
                || good.getParsedDetailPanelData().goodTitle == null
                || good.getParsedDetailPanelData().nowPrice == null) {
            return false;
        } else {
            // Logs the three checked values under the tag "good-detail" before reporting the item
            // as valid.
            Log.d("good-detail", "s:" + good.getParsedDetailPanelData().soldNum + "   g:" + good.getParsedDetailPanelData().goodTitle + "   n:" + good.getParsedDetailPanelData().nowPrice);
            return true;
        }
    }

}
