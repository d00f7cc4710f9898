/*
 * Reads the buy engine's current output component list and copies selected values into a
 * TVBuyGoodsDisplayInfo and a set of public flags for the screen. The constructor registers a
 * split-join rule for the ITEM tag that inserts a GoodsSyntheticComponent in front of each
 * item-info component, then creates the display object. fillGoodsInfoComponents makes one pass
 * over the output, dispatching on component type and tag; it also captures the points and coupon
 * toggles that setTotalPromotion later checks. setTotalPromotion therefore only acts on toggles
 * after a fill has seen them. Before that, it only sets its flag.
 */
package com.zalriria.trade.buildorder;

import android.text.TextUtils;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodOption;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.SplitJoinRule;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.trade.buildorder.component.GoodsSyntheticComponent;

import java.util.ArrayList;
import java.util.List;

public class TVBuyOrderBuilder {

    private static final String TAG = "TVBuyOrderBuilder";

    private BuyEngine mBuyEngine;

    /**
     * One instance per builder, registered with the engine in the constructor.
     */
    private BuildorderSplitJoinRule mBuildorderSplitJoinRule;

    /**
     * Captured on the first fill that sees a TMALL_POINT toggle; later fills keep this first
     * instance because it is only assigned while null.
     */
    private ToggleComponent mTmall_pointComponent = null;	//阿里积分
    /**
     * Same capture rule as the points toggle, for the COUPON_CARD tag.
     */
    private ToggleComponent Card_Component = null;
    /**
     * Created once in initValue and reused across fills; only delivery and mPay are reset per
     * fill, so other fields carry over when a component is absent.
     */
    public TVBuyGoodsDisplayInfo mGoodsDisplayInfo;
    /**
     * Last ADDRESS component seen; stays null until a fill meets one.
     */
    public AddressComponent mAddressComponent;
    /**
     * Cleared at the start of every fill. Title, picture and sku always come from element 0.
     */
    public List<ItemInfoComponent> itemInfoComponent = new ArrayList<ItemInfoComponent>();

    public boolean mVaildOrder;
    public boolean onlyOneItem;
    /**
     * True after construction, forced false at the start of each fill, then set by each ITEM
     * component in turn, so the last ITEM's validity wins.
     */
    public boolean mHaveValidGoods;
    /**
     * Not reset per fill, so if a pass has no SUBMIT_ORDER component it keeps the previous pass's
     * value (false before any).
     */
    public boolean submitOrderOk;
    public boolean prePay = false;
    /**
     * Set by setTotalPromotion and never cleared in this class.
     */
    public boolean is_setPromotion = false;
    public boolean isHasShopPromotion;


    public TVBuyOrderBuilder(BuyEngine buyEngine) {
        mBuyEngine = buyEngine;
        mBuildorderSplitJoinRule = new BuildorderSplitJoinRule();
        // Registration happens before initValue, so the rule is in place before any output is
        // read.
        registerSplitJoinRule();
        initValue();
    }

    private void initValue() {
        mGoodsDisplayInfo = new TVBuyGoodsDisplayInfo();
        onlyOneItem = true;
        mHaveValidGoods = true;
    }

    /**
     * Checks both captured toggles and notifies each; the coupon toggle is notified with false and
     * the points toggle with true. A toggle not yet captured by a fill is skipped, but the flag is
     * still set.
     */
    public void setTotalPromotion() {

        is_setPromotion = true;
        if (Card_Component != null) {
            Card_Component.setChecked(true);
            Card_Component.notifyLinkageDelegate(false);
        }
        //阿里积分常驻
        if (mTmall_pointComponent != null) {
            mTmall_pointComponent.setChecked(true);
            mTmall_pointComponent.notifyLinkageDelegate(true);
        }
    }

    public void registerSplitJoinRule() {
        TvBuyLog.i(TAG, "onRegisterSplitJoinRule --->");
        mBuyEngine.registerSplitJoinRule(ComponentTag.ITEM, mBuildorderSplitJoinRule);
    }

    /**
     * Returns null until a fill has captured an address component; otherwise the component's
     * selected id.
     */
    public String getComponentSelectedAddress() {
        String addr = null;
        if (mAddressComponent != null) {
            addr = mAddressComponent.getSelectedId();
        }
        return addr;
    }

    /**
     * Resets delivery, mPay, the item-info list and the validity flags, then walks the output
     * once, filling fields by type and tag. Components are handled in list order, so where several
     * write one field the last one wins, except title, picture and sku, and the toggles.
     */
    public void fillGoodsInfoComponents() {
        mGoodsDisplayInfo.setDelivery("");
        itemInfoComponent.clear();
        // If this list is null, the loop below throws inside the try and the method ends with only
        // the reset values applied.
        List<Component> outComponent = mBuyEngine.getContext().getOutput();
        TvBuyLog.i(TAG, "fillGoodsInfoComponents -s-> outComponent = " + outComponent);
        mGoodsDisplayInfo.mPay = 0;
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        mHaveValidGoods = false;
        mVaildOrder = true;
        prePay = false;
        try {
            for (Component component : outComponent) {
                if (component != null) {
                    ComponentType type = component.getType();
                    // An unknown tag or a null type makes the switch throw a NullPointerException,
                    // which the outer catch swallows, so every later component in the list is
                    // skipped for this pass.
                    ComponentTag tag = ComponentTag.getComponentTagByDesc(component.getTag());
                    TvBuyLog.i(TAG, "fillGoodsInfoComponents --> tag = " + tag + "; type = " + type + "; onlyOneItem = " + onlyOneItem);
                    switch (type) {
                        case BIZ:
                            switch (tag) {
                                case ADDRESS:
                                    mAddressComponent = (AddressComponent) component;
                                    break;
                                case DELIVERY_METHOD:
                                    DeliveryMethodComponent deliveryMethodComponent = (DeliveryMethodComponent) component;
                                    String deliverId = deliveryMethodComponent.getSelectedId();
                                    // No selected id leaves delivery at the "" set above.
                                    if (!TextUtils.isEmpty(deliverId)) {
                                        // A null option from getOptionById would throw here and
                                        // end the whole pass via the outer catch.
                                        String price = ((DeliveryMethodOption) deliveryMethodComponent.getOptionById(deliverId)).getPrice();
                                        String ziti = deliveryMethodComponent.getTitle();
                                        String temp = "配送方式";
                                        int pos = ziti.indexOf(temp);
                                        // Titles containing "配送方式" are replaced by the fixed "运费:
                                        // ¥" label; any other title is kept, e.g. title "Express"
                                        // with price "10.00" gives "Express：¥10.00".
                                        if (pos >= 0) {
                                            ziti = "运费: ¥" + price;
                                            mGoodsDisplayInfo.setDelivery(ziti);
                                        } else {
                                            ziti = ziti + "：¥" + price;
                                            mGoodsDisplayInfo.setDelivery(ziti);
                                        }
                                    }

                                    break;
                                case SUBMIT_ORDER:
                                    SubmitOrderComponent submitOrderComponent = (SubmitOrderComponent) component;
                                    ComponentStatus status = submitOrderComponent.getStatus();
                                    // Any status other than DISABLE, including null, counts as
                                    // submittable.
                                    if (status == ComponentStatus.DISABLE) {
                                        submitOrderOk = false;
                                    } else {
                                        submitOrderOk = true;
                                    }
                                    break;
                                case ITEM_PAY:
                                    ItemPayComponent itemPayComponent = (ItemPayComponent) component;
                                    String itemPrice = itemPayComponent.getAfterPromotionPrice();
                                    if (!TextUtils.isEmpty(itemPrice)) {
                                        try {
                                            // Parsing is done separately from the sum below, so a
                                            // bad price string is logged and skipped without
                                            // losing the rest of the pass.
                                            if (Double.valueOf(itemPrice) != 0) {
                                                mGoodsDisplayInfo.setPrice(itemPrice);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // Both price and quantity must parse; e.g. "12.50" and
                                            // "2" add 25.0, while a non-numeric quantity adds
                                            // nothing for this entry.
                                            mGoodsDisplayInfo.mPay += Double.valueOf(itemPrice) * Double.valueOf(itemPayComponent.getQuantity());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                case REAL_PAY:
                                    RealPayComponent realPayComponent = (RealPayComponent) component;
                                    mGoodsDisplayInfo.setTotalPrice(realPayComponent.getPrice());
                                    mGoodsDisplayInfo.setQuantity(realPayComponent.getQuantity());
                                    break;

                                case ITEM_INFO:
                                    // Every later ITEM_INFO is appended, but the three setters
                                    // below rewrite the same first element's values each time.
                                    itemInfoComponent.add((ItemInfoComponent) component);
                                    mGoodsDisplayInfo.setTitle(itemInfoComponent.get(0).getTitle());
                                    mGoodsDisplayInfo.setPic(itemInfoComponent.get(0).getPic());//保存图片url
                                    mGoodsDisplayInfo.setSku(itemInfoComponent.get(0).getSkuInfo());
                                    break;
                                case ITEM:
                                    ItemComponent itemComponent = (ItemComponent) component;
                                    mHaveValidGoods = itemComponent.isValid();
                                    break;
                                case TAX_INFO:
                                    TaxInfoComponent taxInfoComponent = (TaxInfoComponent) component;
                                    /**
                                     * 过滤掉taxinfo里面取到的汉字
                                     */
                                    String str = taxInfoComponent.getValue();
                                    // Removes runs of characters in the CJK ideograph range
                                    // U+4E00–U+9FA5, keeping digits, punctuation and Latin text; a
                                    // null value throws and ends the pass.
                                    String resultStr = str.replaceAll("[\u4e00-\u9fa5]+", "");
                                    mGoodsDisplayInfo.setTaxInfo(resultStr);
                                    break;
                                case ORDER_PAY:
                                    OrderPayComponent orderPayComponent = (OrderPayComponent) component;
                                    String Price = orderPayComponent.getPrice();
                                    mGoodsDisplayInfo.setOrderPayPrice(Price);
                                    break;
                                case ORDER_INFO:
                                    OrderInfoComponent orderInfoComponent = (OrderInfoComponent) component;
                                    mGoodsDisplayInfo.setShopName(orderInfoComponent.getTitle());
                                    //保存商铺图片
                                    mGoodsDisplayInfo.setShopIcon(orderInfoComponent.getIcon());
                                    break;
                                default:
                                    break;
                            }
                            break;

                        case LABEL:
                            switch (tag) {
                                case TAX_INFO:
                                    LabelComponent taxInfoComponent = (LabelComponent) component;
                                    // The label value is stored as is, without the ideograph
                                    // filtering used for the BIZ tax-info case.
                                    mGoodsDisplayInfo.setTaxInfo(taxInfoComponent.getValue());
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case SELECT:
                            switch (tag) {
                                case PROMOTION:
                                    SelectComponent promotionComponent = (SelectComponent) component;
                                    String promotionId = promotionComponent.getSelectedId();
                                    // With no selection, the promotion text from an earlier pass
                                    // stays in place.
                                    if (!TextUtils.isEmpty(promotionId)) {
                                        String temp = ((SelectOption) (promotionComponent.getOptionById(promotionId))).getName();
                                        mGoodsDisplayInfo.setPromotion(temp);
                                        //获取了select的text
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case TOGGLE:
                            switch (tag) {
                                case TMALL_POINT:
                                    // Only the first instance is kept, so a replacement component
                                    // from a later engine response is not picked up.
                                    if (mTmall_pointComponent == null) {
                                        mTmall_pointComponent = (ToggleComponent) component;

                                    }
                                    break;
                                case COUPON_CARD:
                                    if (Card_Component == null) {
                                        Card_Component = (ToggleComponent) component;

                                    }
                                    break;
                                default:

                                    break;
                            }

                            break;

                        default:
                            break;
                    }
                }
            }

        } catch (Exception e) {

        }
        // Logs the toString form, which leaves out pic, shopIcon, orderPayPrice and mPay.
        TvBuyLog.i(TAG, "fillGoodsInfoComponents --> mGoodsDisplayInfo = " + mGoodsDisplayInfo.toString());
    }

    /**
     * 聚合规则
     */
    private static class BuildorderSplitJoinRule implements SplitJoinRule {
        /**
         * Two passes over the ITEM-tagged input: the first hands each item-pay, item-info, item
         * and quantity component to the matching setter of one new synthetic component, in input
         * order. The second copies the input and inserts that synthetic component directly before
         * each ITEM_INFO. E.g. [ITEM, ITEM_INFO, ITEM_PAY] becomes [ITEM, synthetic, ITEM_INFO,
         * ITEM_PAY]; with two ITEM_INFO entries the same synthetic instance appears twice.
         */
        @Override
        public List<Component> execute(List<Component> input) {
            GoodsSyntheticComponent syntheticComponent = new GoodsSyntheticComponent();
            for (Component component : input) {
                // There is no catch here, so a tag with no matching ComponentTag throws out of
                // execute to the engine.
                ComponentTag tag = ComponentTag.getComponentTagByDesc(component.getTag());
                switch (tag) {
                    case ITEM_PAY:
                        syntheticComponent.setItemPayComponent((ItemPayComponent) component);
                        break;

                    case ITEM_INFO:
                        syntheticComponent.setItemInfoComponent((ItemInfoComponent) component);
                        break;

                    case ITEM:
                        syntheticComponent.setItemComponent((ItemComponent) component);
                        break;

                    case QUANTITY:
                        syntheticComponent.setQuantityComponent((QuantityComponent) component);
                        break;

                    default:
                        break;
                }
            }
            // input.size() is only the initial capacity; the list grows by one for each ITEM_INFO
            // inserted.
            List<Component> output = new ArrayList<Component>(input.size());
            for (Component component : input) {
                ComponentTag tag = ComponentTag.getComponentTagByDesc(component.getTag());
                switch (tag) {
                    case ITEM_INFO:
                        output.add(syntheticComponent);
                        output.add(component);
                        break;

                    default:
                        output.add(component);
                        break;
                }
            }
            return output;
        }
    }
}
