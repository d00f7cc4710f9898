package com.zalriria.trade.bean;

import com.zalriria.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.tvdetail.bean.taobao.open.SkuBaseBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SKUs of an item (its skuBase): which property values are chosen, and the SKU they name.
 * A SKU's propPath is "pid:vid;pid:vid"; the chosen SKU is the one whose every pid:vid is chosen,
 * or the only SKU when the item has just one.
 */
public class SkuEngine {

    private final List<SkuBaseBean.PropsBean> props;
    private final List<SkuBaseBean.SkusBean> skus;
    private final Map<String, String> selectedProps = new HashMap<>();

    public SkuEngine(TBOpenDetailResult detail) {
        SkuBaseBean skuBase = detail == null ? null : detail.getSkuBase();
        props = skuBase == null ? null : skuBase.getProps();
        skus = skuBase == null ? null : skuBase.getSkus();
    }

    /** Whether the item has properties to choose (colour, size...). */
    public boolean hasSku() {
        return props != null && !props.isEmpty() && skus != null && !skus.isEmpty();
    }

    /** The SKU the chosen values name; null while the choice is incomplete. */
    public SkuItem getSkuId() {
        if (skus == null || skus.isEmpty()) {
            return null;
        }
        if (skus.size() == 1) {
            return new SkuItem(skus.get(0).getSkuId());
        }
        for (SkuBaseBean.SkusBean sku : skus) {
            if (sku.getPropPath() == null) {
                continue;
            }
            boolean all = true;
            for (String pair : sku.getPropPath().split(";")) {
                String[] pv = pair.split(":");
                if (pv.length != 2 || !pv[1].equals(selectedProps.get(pv[0]))) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return new SkuItem(sku.getSkuId());
            }
        }
        return null;
    }

    public static class SkuItem {
        public String skuId;

        public SkuItem(String skuId) {
            this.skuId = skuId;
        }
    }
}
