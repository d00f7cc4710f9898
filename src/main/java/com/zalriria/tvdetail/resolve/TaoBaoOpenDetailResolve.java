/*
 * Builds the panel model for a product detail screen from a detail response.
 * resolveTBDetailResultOpen parses the raw JSON body and maps its result object to
 * TBOpenDetailResult. resolve, or onHandlerDetailV6 directly, then fills one fresh DetailPanelData
 * by running the private resolve steps in a fixed order. The steps share only that
 * DetailPanelData, and later steps overwrite fields that earlier ones set, such as detailShopType,
 * detailModleType, buyText and status, so their order decides the final values. A trade redirect
 * URL containing trip stops the run early with a redirect result, and isFeiZhu applies the same
 * test without building a panel.
 */
package com.zalriria.tvdetail.resolve;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.bean.DetailPanelData;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.tvdetail.bean.feizu.Trade;
import com.zalriria.tvdetail.bean.taobao.open.ConsumerProtection;
import com.zalriria.tvdetail.bean.taobao.open.DeliveryBean;
import com.zalriria.tvdetail.bean.taobao.open.Feature;
import com.zalriria.tvdetail.bean.taobao.open.ItemBean;
import com.zalriria.tvdetail.bean.taobao.open.ItemPrice;
import com.zalriria.tvdetail.bean.taobao.open.PriceSectionData;
import com.zalriria.tvdetail.bean.taobao.open.SellerBean;
import com.zalriria.tvdetail.bean.taobao.open.TradeBean;
import com.zalriria.tvdetail.bean.taobao.open.Vertical;
import com.zalriria.tvdetail.bean.taobao.open.VerticalBean;
import com.zalriria.tvdetail.util.DetailModleType;
import com.zalriria.tvdetail.util.DetailShopType;
import com.zalriria.tvdetail.util.ResolveResult;
import com.zalriria.tvdetail.util.Source;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state: every method is static, and the resolve steps pass data to each other only
 * through the DetailPanelData handed to them.
 */
public class TaoBaoOpenDetailResolve {
    private static final String TAG = "TaoBaoOpenDetailResolve";

    //阿里健康店铺的id
    private static final String ALIHEALTH_ID = "163215406";

    /**
     * 商品详情接口解析
     */
    public static TBOpenDetailResult resolveTBDetailResultOpen(String body) {
        // Stays null unless both parses succeed; a body that is not JSON, or one without a result
        // key, throws inside the try and the method returns null.
        TBOpenDetailResult detailResult = null;
        TvBuyLog.i(TAG, "good detail data : " + body);
        try {
            com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(body);
            // Only the value under result is mapped. It is turned back into a JSON string with
            // toString and parsed a second time into TBOpenDetailResult, so a missing result key
            // fails here with a null pointer.
            Object resultBean = jsonObject.get("result");
            detailResult = JSON.parseObject(resultBean.toString(), TBOpenDetailResult.class);
        } catch (Exception e) {
            TvBuyLog.e(TAG, "DetailDataCenter resolve fail");
            e.printStackTrace();
        }
        return detailResult;
    }


    /**
     * 将数据解析成详情数据
     */
    public static DetailDataCenter resolve(TBOpenDetailResult tbDetailResult, Source source) {
        // Stays null only if onHandlerDetailV6 itself throws. DetailDataCenter is built in either
        // case, so callers get a center even when resolving failed and must check its panel data.
        DetailPanelData detailPanelData = null;
        try {
            detailPanelData = onHandlerDetailV6(tbDetailResult);
        } catch (Exception e) {
            TvBuyLog.e(TAG, "DetailDataCenter resolve fail");
            e.printStackTrace();
        }
        return new DetailDataCenter(detailPanelData, source);
    }

    /**
     * 数据解析
     */
    public static DetailPanelData onHandlerDetailV6(TBOpenDetailResult result) {
        // A null result still yields a panel, holding the null result and RESOLVE_ERROR, so
        // callers inspect resolveResult rather than checking for null.
        DetailPanelData detailPanelData = new DetailPanelData();
        detailPanelData.tbDetailResult = result;
        if (result == null) {
            detailPanelData.resolveResult = ResolveResult.RESOLVE_ERROR;
            TvBuyLog.e(TAG, "解析失败");
        } else {
            // Each step runs in its own try, so a missing or malformed section only skips that
            // step; the fields it would have set keep their earlier values.
            try {
                resolveItem(result, detailPanelData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A redirect URL containing trip ends resolving here with FEI_ZHU_REDIRECT and
                // FEIZHU. The panel then holds only item fields, and resolveResult is not set to
                // success.
                if (resolveDetailTrade(result, detailPanelData)) {
                    return detailPanelData;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Seller runs before resolveXinxuan, so when both match, XINXUAN replaces
                // ALIHEALTH as detailShopType; resolveVertical can later replace either.
                resolveSeller(result, detailPanelData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                resolveXinxuan(result, detailPanelData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Sets buyText and the buy flags. resolvePrice and resolveVertical run afterwards,
                // so presale and vertical data can still change the model type, and vertical
                // statuses can replace this buyText.
                if (resolveUnitTrade(result, detailPanelData)) {
                    return detailPanelData;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                resolveDelivery(result, detailPanelData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                resolveUnitItem(result, detailPanelData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Must run before resolveVertical: it may mark ALLPAYPRESALE, which the presale
                // branch there keeps instead of setting PRESALE.
                resolvePrice(result, detailPanelData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                resolveResource(result, detailPanelData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                resolveConsumerProtection(result, detailPanelData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                resolveVertical(detailPanelData, result.getVertical());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when no step returned early; this replaces any resolveResult an earlier
            // step set, including OTHER_REDIRECT from resolveUnitTrade.
            detailPanelData.resolveResult = ResolveResult.RESOLVE_SUCCESS;
            TvBuyLog.e(TAG, "解析成功");
        }
        return detailPanelData;
    }

    /**
     * The feature flags arrive as strings, and only the exact text "true" counts, so "TRUE" or
     * null leave detailShopType unchanged and set hasCoupon to false. hasCoupon is written only
     * when feature.features exists; otherwise it keeps its previous value.
     */
    private static void resolveXinxuan(TBOpenDetailResult result, DetailPanelData detailPanelData) {
        Feature feature = result.getFeature();
        if (feature != null) {
            if (feature.features != null) {
                if ("true".equals(feature.features.getIsXinxuan())) {
                    detailPanelData.detailShopType = DetailShopType.XINXUAN;
                }
                detailPanelData.hasCoupon = "true".equals(feature.features.getHasCoupon());
            }
        }
    }

    /**
     * 解析商品保障数据
     */
    private static void resolveConsumerProtection(TBOpenDetailResult result, DetailPanelData detailPanelData) {
        // Collects at most three service titles: the break fires right after the third accepted
        // title is added, when the size first exceeds 2. For titles A, an excluded one, B, C, D
        // the list becomes A, B, C. Empty titles and titles containing any of the three listed
        // keywords are skipped.
        List<String> servicesList = new ArrayList<>();
        ConsumerProtection consumerProtection = result.getConsumerProtection();
        if (consumerProtection != null) {
            if (consumerProtection.tradeConsumerService != null) {
                if (consumerProtection.tradeConsumerService.service != null) {

                    List<ConsumerProtection.ServiceItem> items = consumerProtection.tradeConsumerService.service.items;
                    if (items != null) {
                        for (int i = 0; i < items.size(); i++) {
                            ConsumerProtection.ServiceItem item = items.get(i);
                            if (item != null) {
                                if (!TextUtils.isEmpty(item.title)) {
                                    String tempStr = item.title;
                                    if (!tempStr.contains("花呗")
                                            && !tempStr.contains("蚂蚁")
                                            && !tempStr.contains("分期")) {
                                        servicesList.add(item.title);
                                        if (servicesList.size() > 2) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Assigned whenever tradeConsumerService exists, so a missing service or item list
                // gives services an empty list rather than leaving the previous value.
                detailPanelData.services = servicesList;
                TvBuyLog.e(TAG, "服务承诺 = " + detailPanelData.services);
            }
        }
    }


    private static void resolveResource(TBOpenDetailResult result,
                                        DetailPanelData detailPanelData) {
    }


    private static void resolvePrice(TBOpenDetailResult result,
                                     DetailPanelData detailPanelData) {
        // Every price field, the promotion section and the deposit description are read only when
        // itemPrice exists, even though priceSectionData is a separate part of the result.
        ItemPrice itemPrice = result.getItemPrice();
        if (itemPrice != null) {
            ItemPrice.PriceBean priceBean = itemPrice.getPrice();
            if (priceBean != null) {
                // 现价
                detailPanelData.nowPrice = priceBean.getPriceText();
                TvBuyLog.e(TAG, "现价 = " + detailPanelData.nowPrice);
                // 现价标题
                detailPanelData.nowPriceTitle = priceBean.getPriceTitle();
                TvBuyLog.e(TAG, "现价标题 = " + detailPanelData.nowPriceTitle);
                //全款预售
                if ("全款预售".equals(detailPanelData.nowPriceTitle)) {
                    detailPanelData.detailModleType = DetailModleType.ALLPAYPRESALE;
                    TvBuyLog.e(TAG, "全款预售");
                }
            }
            ItemPrice.SubPriceBean subPriceBean = itemPrice.getSubPrice();
            if (subPriceBean != null) {
                detailPanelData.presellPrice = subPriceBean.getPriceText();
                TvBuyLog.e(TAG, "预售总价 = " + detailPanelData.presellPrice);
                detailPanelData.presellPriceTitle = subPriceBean.getPriceTitle();
                TvBuyLog.e(TAG, "预售标题 = " + detailPanelData.presellPriceTitle);
            }
            // Only the first extra price is used, as the original price with its strike-through
            // flag; an empty or missing list leaves the old-price fields untouched.
            List<ItemPrice.ExtraPricesBean> extraPrices = itemPrice.getExtraPrices();
            if (extraPrices != null) {
                if (extraPrices.size() > 0) {
                    ItemPrice.ExtraPricesBean extraPricesBean = extraPrices.get(0);
                    if (extraPricesBean != null) {
                        detailPanelData.oldPrice = extraPricesBean.getPriceText();
                        TvBuyLog.e(TAG, "原价 = " + detailPanelData.oldPrice);
                        detailPanelData.oldPriceLineThrough = extraPricesBean.getLineThrough();
                        TvBuyLog.e(TAG, "原价是否要下划线 = " + detailPanelData.oldPriceLineThrough);
                        detailPanelData.oldPriceTitle = extraPricesBean.getPriceTitle();
                        TvBuyLog.e(TAG, "原价标题 = " + detailPanelData.oldPriceTitle);
                    }
                }
            }
            //获取店铺优惠
            PriceSectionData priceSectionData = result.getPriceSectionData();
            if (priceSectionData != null) {
                if (priceSectionData.promotion != null) {
                    List<PriceSectionData.PromotionItem> promotionItems = priceSectionData.promotion.items;
                    if (promotionItems != null) {
                        if (promotionItems.size() > 0) {
                            // The title comes from the first promotion item alone, while the
                            // content gathers the non-empty scontent of every item, in order.
                            detailPanelData.salesPromotionContent = new ArrayList<>();
                            PriceSectionData.PromotionItem promotionItemsTitle = promotionItems.get(0);
                            if (promotionItemsTitle != null) {
                                detailPanelData.salesPromotionTitle = promotionItemsTitle.stitle;
                                TvBuyLog.e(TAG, "店铺优惠标题 = " + detailPanelData.salesPromotionTitle);
                                detailPanelData.salesPromotionIconText = "促销";
                                TvBuyLog.e(TAG, "店铺优惠icon = " + detailPanelData.salesPromotionIconText);
                            }
                            for (PriceSectionData.PromotionItem item : promotionItems) {
                                if (!TextUtils.isEmpty(item.scontent)) {
                                    detailPanelData.salesPromotionContent.add(item.scontent);
                                    TvBuyLog.e(TAG, "店铺优惠内容 = " + detailPanelData.salesPromotionContent);
                                }
                            }
                        }
                    }
                }
            }
            //预售
            ItemPrice.DepositPriceBean depositPriceBean = itemPrice.getDepositPrice();
            if (depositPriceBean != null) {
                detailPanelData.depositPriceDesc = depositPriceBean.getPriceDesc();
                TvBuyLog.e(TAG, "预售的描述 = " + detailPanelData.depositPriceDesc);
            }
        }
    }


    private static void resolveUnitItem(TBOpenDetailResult result,
                                        DetailPanelData detailPanelData) {
        // 月销量
        ItemBean itemBean = result.getItem();
        if (itemBean != null) {
            // Copied unchanged; when item is null, soldNum keeps its previous value.
            detailPanelData.soldNum = result.getItem().getVagueSellCount();
            TvBuyLog.e(TAG, "月销量 = " + detailPanelData.soldNum);
        }
    }


    private static void resolveDelivery(TBOpenDetailResult result,
                                            DetailPanelData detailPanelData) {
        // 快递费用
        DeliveryBean deliveryBean = result.getDelivery();
        // Starts as an empty string, so postage is never left null after this step: a missing
        // delivery section or an empty postage both give an empty string.
        String postage = "";
        if (deliveryBean != null) {
            postage = deliveryBean.getPostage();
            String to = deliveryBean.getTo();
            String cityId = deliveryBean.getAreaId();
            if (TextUtils.isEmpty(postage)) {
                postage = "";
            } else {
                // The destination is appended only for a non-empty area id other than "1".
                // Example: postage 10.00, to X and area id 5 give "10.00(至 X)", while area id "1"
                // or an empty id gives "10.00".
                if (!TextUtils.isEmpty(cityId)&&!"1".equals(cityId)) {
                    postage = postage + "(至 " + to + ")";
                }
            }
        }
        detailPanelData.postage = postage;

        TvBuyLog.e(TAG, "快递费用 = " + postage);
    }


    private static boolean resolveUnitTrade(TBOpenDetailResult result,
                                            DetailPanelData detailPanelData) {
        // Returns true only for a redirect URL containing trip, which also makes onHandlerDetailV6
        // stop. Any other redirect sets OTHER_REDIRECT, but processing continues and the buy
        // fields are still filled.
        TradeBean tradeBean = result.getTrade();
        if (tradeBean != null) {
            String redirectUrl = tradeBean.getRedirectUrl();
            if (redirectUrl != null) {
                if (redirectUrl.contains("trip")) {
                    TvBuyLog.e(TAG, "飞猪商品");
                    detailPanelData.resolveResult = ResolveResult.FEI_ZHU_REDIRECT;
                    //飞猪商品
                    detailPanelData.detailShopType = DetailShopType.FEIZHU;
                    return true;
                } else {
                    TvBuyLog.e(TAG, "h5重定向");
                    detailPanelData.resolveResult = ResolveResult.OTHER_REDIRECT;
                    //h5重定向
                }
            }
            String buyText = tradeBean.getBuyText();
            String buyEnable = tradeBean.getBuyEnable();
            detailPanelData.isSupportAddCart = tradeBean.getCartEnable();
            detailPanelData.isSupportBuy = buyEnable;
            // Precedence for buyText: the server's buyText, then 立即购买 when buyEnable is exactly
            // "true", otherwise 暂不支持购买. The hint banner below overrides all three.
            if (buyText != null) {
                detailPanelData.buyText = buyText;
            } else if ("true".equals(buyEnable)) {
                //能立即购买
                detailPanelData.buyText = "立即购买";
                TvBuyLog.e(TAG, "立即购买 ");
            } else {
                //暂不支持购买商品
                TvBuyLog.e(TAG, "暂不支持购买");
                detailPanelData.buyText = "暂不支持购买";
            }
            //提示条文案优先作为购买按钮文案
            TradeBean.HintBannerBean hintBannerBean = tradeBean.getHintBanner();
            if (hintBannerBean != null) {
                // Applied whenever the banner object exists, even if its text is null, in which
                // case buyText becomes null.
                detailPanelData.buyText = hintBannerBean.getText();
            }
        }
        return false;
    }

    private static void resolveSeller(TBOpenDetailResult result,
                                      DetailPanelData detailPanelData) {
        SellerBean seller = result.getSeller();
        if (seller != null) {
            // Exact string comparison against the shop id constant; detailShopType is left
            // unchanged for every other shop.
            if (ALIHEALTH_ID.equals(seller.getShopId())) {
                detailPanelData.detailShopType = DetailShopType.ALIHEALTH;
            }
            //店铺id
            detailPanelData.shopId = seller.getShopId();
            TvBuyLog.e(TAG, "店铺id = " + detailPanelData.shopId);
            //店铺名称
            detailPanelData.shopName = seller.getShopName();
            TvBuyLog.e(TAG, "店铺名称 = " + detailPanelData.shopName);
            //店铺类型
            detailPanelData.shopType = seller.getShopType();
            TvBuyLog.e(TAG, "店铺类型 = " + detailPanelData.shopType);
            //卖家昵称
            detailPanelData.sellerNick = seller.getSellerNick();
            TvBuyLog.e(TAG, "卖家昵称 = " + detailPanelData.sellerNick);
            //卖家类型
            detailPanelData.sellerType = seller.getSellerType();
            TvBuyLog.e(TAG, "卖家类型 = " + detailPanelData.sellerType);
            //卖家id
            String sellerId = seller.getUserId();
            detailPanelData.sellerId = sellerId;

            TvBuyLog.e(TAG, "卖家id = " + detailPanelData.sellerId);
        }
    }

    /**
     * Applies the same trip redirect test as the overload below, but to the V6 result type and its
     * Trade bean. The call in onHandlerDetailV6 passes a TBOpenDetailResult and binds to that
     * overload instead.
     */
    private static boolean resolveDetailTrade(TBDetailResultV6 tbDetailResultV6,
                                              DetailPanelData detailPanelData) {
        Trade trade = tbDetailResultV6.getTrade();
        if (trade != null) {
            String redirectUrl = trade.getRedirectUrl();
            if (redirectUrl != null) {
                if (redirectUrl.contains("trip")) {
                    //飞猪跳转
                    detailPanelData.resolveResult = ResolveResult.FEI_ZHU_REDIRECT;
                    //飞猪商品
                    detailPanelData.detailShopType = DetailShopType.FEIZHU;
                    TvBuyLog.e(TAG, "飞猪商品");
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Writes fields and returns true only for a trip redirect. Other redirects and missing trade
     * data return false without writing anything, leaving them to resolveUnitTrade.
     */
    private static boolean resolveDetailTrade(TBOpenDetailResult tbDetailResult,
                                              DetailPanelData detailPanelData) {
        TradeBean trade = tbDetailResult.getTrade();
        if (trade != null) {
            String redirectUrl = trade.getRedirectUrl();
            if (redirectUrl != null) {
                if (redirectUrl.contains("trip")) {
                    //飞猪跳转
                    detailPanelData.resolveResult = ResolveResult.FEI_ZHU_REDIRECT;
                    //飞猪商品
                    detailPanelData.detailShopType = DetailShopType.FEIZHU;
                    TvBuyLog.e(TAG, "飞猪商品");
                    return true;
                }
            }
        }

        return false;
    }

    private static void resolveItem(TBOpenDetailResult tbDetailResult,
                                    DetailPanelData detailPanelData) {
        ItemBean detailResultV6Item = tbDetailResult.getItem();
        // Id, title and images are read only when the item exists.
        if (detailResultV6Item != null) {
            //商品id
            detailPanelData.itemId = detailResultV6Item.getItemId();
            TvBuyLog.e(TAG, "商品Id = " + detailPanelData.itemId);
            //商品标题
            detailPanelData.goodTitle = detailResultV6Item.getTitle();
            TvBuyLog.e(TAG, "商品标题 = " + detailPanelData.goodTitle);
            //商品图
            detailPanelData.goodsImages = detailResultV6Item.getImages();
            TvBuyLog.e(TAG, "商品图 = " + detailPanelData.goodsImages);
        }
    }

    /**
     * Runs last, so its branches win over trade and price data. Branches are checked in the order
     * jhs, inter, presale, qianggou, supermarket, and each can overwrite what an earlier one set:
     * jhs plus qianggou ends as QIANGOU, inter plus supermarket ends as SUPERMARKET, and a
     * supermarket section sets buyText to 加入购物车 last.
     */
    private static void resolveVertical(DetailPanelData
                                                detailPanelData, Vertical vertical) {
        if (vertical != null) {
            if (vertical.verticals != null) {
                //聚划算
                VerticalBean.JhsBean jhsBean = vertical.verticals.getJhs();
                if (jhsBean != null) {
                    detailPanelData.detailModleType = DetailModleType.JUHUASUAN;
                    TvBuyLog.e(TAG, "聚划算商品");
                    detailPanelData.status = jhsBean.getStatus();
                    //聚划算状态
                    if (!TextUtils.isEmpty(detailPanelData.status)) {
                        // Status 0 puts the start time in typeTime and 1 puts the end time; 2 to 4
                        // only change buyText; any other value keeps the buyText set by
                        // resolveUnitTrade.
                        switch (detailPanelData.status) {
                            case "0"://未开团
                                detailPanelData.typeTime = jhsBean.getStartTime();
                                detailPanelData.buyText = "即将开始";
                                break;
                            case "1"://已开团
                                detailPanelData.typeTime = jhsBean.getEndTime();
                                detailPanelData.buyText = "马上抢";
                                break;
                            case "2"://还有机会，有买家未付款
                                detailPanelData.buyText = "您还有机会,有买家未付款";
                                break;
                            case "3"://卖光了
                                detailPanelData.buyText = "卖光了";
                                break;
                            case "4"://已结束
                                detailPanelData.buyText = "已结束";
                                break;
                        }
                    }
                    TvBuyLog.e(TAG, "聚划算" + detailPanelData.buyText);

                }
                //天猫国际
                VerticalBean.InterBean interBean = vertical.verticals.getInter();
                if (interBean != null) {
                    detailPanelData.detailShopType = DetailShopType.TIANMAOGUOJI;
                    TvBuyLog.e(TAG, "天猫国际商品");
                    //进口税的显示
                    if (interBean.getTariff() != null) {
                        detailPanelData.tax = interBean.getTariff().getValue();
                        TvBuyLog.e(TAG, "进口税 = " + detailPanelData.tax);
                    }


                }
                //预售
                VerticalBean.PresaleBean presaleBean = vertical.verticals.getPresale();
                if (presaleBean != null) {
                    //不是全款预售时，都显示普通的预售类型
                    if (detailPanelData.detailModleType == null||detailPanelData.detailModleType != DetailModleType.ALLPAYPRESALE) {
                        detailPanelData.detailModleType = DetailModleType.PRESALE;
                    }
                    TvBuyLog.e(TAG, "预售商品");
                    //预售价格
                    detailPanelData.depositText = presaleBean.getDepositText();
                    TvBuyLog.e(TAG, "预售价格 = " + detailPanelData.depositText);
                    //预售发货
                    detailPanelData.deliverGoods = presaleBean.getExtraText();
                    TvBuyLog.e(TAG, "预售发货 = " + detailPanelData.deliverGoods);
                    //预售状态
                    detailPanelData.status = presaleBean.getStatus();
                    TvBuyLog.e(TAG, "预售状态 = " + detailPanelData.status);
                    detailPanelData.typeTime = presaleBean.getText();

                    TvBuyLog.e(TAG, "预售时间 = " + detailPanelData.typeTime);
                    detailPanelData.lastPriceTip = presaleBean.getTip();
                    TvBuyLog.e(TAG, "预售支付尾款时间 = " + detailPanelData.lastPriceTip);
                    detailPanelData.orderedItemAmount = presaleBean.getOrderedItemAmount();
                    TvBuyLog.e(TAG, "预售已预订的数量 = " + detailPanelData.orderedItemAmount);
                }
                //淘抢购
                VerticalBean.QianggouBean qianggouBean = vertical.verticals.getQianggou();
                if (qianggouBean != null) {
                    detailPanelData.detailModleType = DetailModleType.QIANGOU;
                    TvBuyLog.e(TAG, "淘抢购商品");
                    //淘抢购状态
                    String qstatus = qianggouBean.getStatus();
                    //未开团
                    if ("2".equals(qstatus)) {
                        detailPanelData.status = "0";
                        detailPanelData.typeTime = qianggouBean.getStartTime();
                        TvBuyLog.e(TAG, "淘抢购未开团");
                        TvBuyLog.e(TAG, "淘抢购开团时间 = " + detailPanelData.typeTime);
                    } else if ("1".equals(qstatus)) {
                        //已开团
                        detailPanelData.status = "1";
                        detailPanelData.typeTime = qianggouBean.getEndTime();
                        TvBuyLog.e(TAG, "淘抢购已开团");
                        TvBuyLog.e(TAG, "淘抢购结束时间 = " + detailPanelData.typeTime);
                    }
                }
                //天猫超市
                VerticalBean.SupermarketBean superBean = vertical.verticals.getSupermarket();
                if (superBean != null) {
                    detailPanelData.detailShopType = DetailShopType.SUPERMARKET;
                    // The weight is copied only when present, so a null weight leaves any earlier
                    // value in place.
                    if (superBean.getWeight() != null) {
                        detailPanelData.weight = superBean.getWeight();
                    }
                    detailPanelData.buyText = "加入购物车";
                }
            }
        }
    }

    public static boolean isFeiZhu(TBOpenDetailResult result) {

        // Applies the same trip test as resolveDetailTrade without touching a panel; a null
        // result, a missing trade or a missing URL gives false.
        return result != null
                && result.getTrade() != null
                && result.getTrade().getRedirectUrl() != null
                && result.getTrade().getRedirectUrl().contains("trip");
    }

}
