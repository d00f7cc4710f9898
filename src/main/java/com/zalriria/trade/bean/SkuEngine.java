package com.zalriria.trade.bean;

import android.text.TextUtils;

import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.tvdetail.bean.taobao.open.SkuBaseBean;
import com.zalriria.tvdetail.bean.taobao.open.SkuCoreBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SKU selection of one item, built from its detail: the props with their values (skuBase.props),
 * the SKU of each prop path (skuBase.skus) and the price and stock of each SKU (skuCore.sku2info,
 * where key "0" is the whole item).
 * <p>
 * Rules: a value is enabled only when some SKU in stock holds it together with the values chosen in
 * the other props; a disabled value can't be chosen; choosing a value replaces the other value of
 * its prop; a prop with a single enabled value starts chosen. The SKU is known once every prop has a
 * value. The last complete choice is kept for the item, and the next engine of that item starts
 * from it (isReSotrePreSku).
 */
public class SkuEngine {

    private static final String TAG = "SkuEngine";

    private static int lastBuyCount = 1;
    private static boolean reSotrePreSku = false;
    private static String preItemId;
    private static String preSkuId;

    private String itemId;
    private Map<Long, List<PropItem>> propMap = new LinkedHashMap<>();
    /** prop path ("pid:vid;pid:vid") → sku id */
    private Map<String, String> pathToSku = new HashMap<>();
    private Map<String, SkuCoreBean.SkuInfo> sku2info;
    private OnSkuChangedListener listener;

    public SkuEngine(TBOpenDetailResult detail) {
        if (detail == null) {
            return;
        }
        if (detail.getItem() != null) {
            itemId = detail.getItem().getItemId();
        }
        if (detail.getSkuCore() != null) {
            sku2info = detail.getSkuCore().getSku2info();
        }
        SkuBaseBean skuBase = detail.getSkuBase();
        if (skuBase != null && skuBase.getProps() != null && skuBase.getSkus() != null) {
            for (SkuBaseBean.PropsBean props : skuBase.getProps()) {
                if (props.getValues() == null || props.getValues().isEmpty()) {
                    continue;
                }
                long propId = Long.parseLong(props.getPid());
                List<PropItem> items = new ArrayList<>();
                for (SkuBaseBean.ValuesBean value : props.getValues()) {
                    PropItem item = new PropItem();
                    item.propId = propId;
                    item.propName = props.getName();
                    item.valueId = Long.parseLong(value.getVid());
                    item.valueName = value.getName();
                    items.add(item);
                }
                propMap.put(propId, items);
            }
            for (SkuBaseBean.SkusBean sku : skuBase.getSkus()) {
                if (!TextUtils.isEmpty(sku.getPropPath())) {
                    pathToSku.put(normalize(sku.getPropPath()), sku.getSkuId());
                }
            }
        }

        reSotrePreSku = false;
        if (hasSku() && itemId != null && itemId.equals(preItemId) && preSkuId != null) {
            for (Map.Entry<String, String> entry : pathToSku.entrySet()) {
                if (preSkuId.equals(entry.getValue()) && stockOf(preSkuId) > 0) {
                    for (String pair : entry.getKey().split(";")) {
                        PropItem item = find(pair);
                        if (item != null) {
                            item.selected = true;
                        }
                    }
                    reSotrePreSku = true;
                    break;
                }
            }
        }
        updateEnable();
        for (List<PropItem> items : propMap.values()) {
            PropItem only = null;
            int enabled = 0;
            for (PropItem item : items) {
                if (item.enable) {
                    enabled++;
                    only = item;
                }
            }
            if (enabled == 1 && !only.selected && !checkPropIdHasSelect(only.propId)) {
                only.selected = true;
                updateEnable();
            }
        }
        TvBuyLog.d(TAG, "item " + itemId + ": " + propMap.size() + " props, " + pathToSku.size() + " skus, restored " + reSotrePreSku);
    }

    public static int getLastBuyCount() {
        return lastBuyCount;
    }

    public static void setLastBuyCount(int count) {
        lastBuyCount = count;
    }

    /** Whether the last engine made started from the item's previous complete choice. */
    public static boolean isReSotrePreSku() {
        return reSotrePreSku;
    }

    public void setOnSkuChangedListener(OnSkuChangedListener listener) {
        this.listener = listener;
    }

    /** prop id → its values, in the detail's order. */
    public Map<Long, List<PropItem>> getPropMap() {
        return propMap;
    }

    public boolean hasSku() {
        return !propMap.isEmpty() && !pathToSku.isEmpty();
    }

    /** The chosen SKU, or null while a prop has no value chosen (and always for an item without SKUs). */
    public SkuItem getSkuId() {
        if (!hasSku()) {
            return null;
        }
        String path = selectedPath();
        if (path == null) {
            return null;
        }
        String skuId = pathToSku.get(path);
        if (skuId == null) {
            return null;
        }
        SkuItem skuItem = new SkuItem();
        skuItem.skuId = skuId;
        return skuItem;
    }

    /** Price and stock of the chosen SKU; of the whole item while none is chosen. Never null. */
    public SkuCoreBean.SkuInfo getPrice() {
        SkuCoreBean.SkuInfo info = null;
        if (sku2info != null) {
            SkuItem skuItem = getSkuId();
            if (skuItem != null) {
                info = sku2info.get(skuItem.skuId);
            }
            if (info == null) {
                info = sku2info.get("0");
            }
        }
        return info != null ? info : new SkuCoreBean.SkuInfo();
    }

    public boolean checkPropIdHasSelect(long propId) {
        List<PropItem> items = propMap.get(propId);
        if (items != null) {
            for (PropItem item : items) {
                if (item.selected) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Chooses the value, in place of the prop's other value; a disabled or unknown value is ignored. */
    public void selectedPropAdd(PropItem propItem) {
        if (propItem == null || !propItem.enable || propItem.selected) {
            return;
        }
        List<PropItem> items = propMap.get(propItem.propId);
        if (items == null || !items.contains(propItem)) {
            return;
        }
        Map<PropItem, String> before = snapshot();
        for (PropItem item : items) {
            item.selected = item == propItem;
        }
        onSelectionChanged(before);
    }

    public void selectedPropDelete(PropItem propItem) {
        if (propItem == null || !propItem.selected) {
            return;
        }
        Map<PropItem, String> before = snapshot();
        propItem.selected = false;
        onSelectionChanged(before);
    }

    private void onSelectionChanged(Map<PropItem, String> before) {
        updateEnable();
        SkuItem skuItem = getSkuId();
        if (skuItem != null) {
            preItemId = itemId;
            preSkuId = skuItem.skuId;
        }
        List<PropItem> changed = new ArrayList<>();
        for (Map.Entry<PropItem, String> entry : before.entrySet()) {
            if (!entry.getValue().equals(entry.getKey().state())) {
                changed.add(entry.getKey());
            }
        }
        if (listener != null) {
            listener.onSkuChanged(changed);
        }
    }

    private Map<PropItem, String> snapshot() {
        Map<PropItem, String> states = new LinkedHashMap<>();
        for (List<PropItem> items : propMap.values()) {
            for (PropItem item : items) {
                states.put(item, item.state());
            }
        }
        return states;
    }

    /** A value is enabled when a SKU in stock holds it with the values chosen in the other props. */
    private void updateEnable() {
        for (List<PropItem> items : propMap.values()) {
            for (PropItem item : items) {
                item.enable = false;
            }
        }
        for (Map.Entry<String, String> entry : pathToSku.entrySet()) {
            if (stockOf(entry.getValue()) <= 0) {
                continue;
            }
            List<PropItem> skuValues = new ArrayList<>();
            for (String pair : entry.getKey().split(";")) {
                PropItem item = find(pair);
                if (item != null) {
                    skuValues.add(item);
                }
            }
            for (PropItem value : skuValues) {
                boolean fits = true;
                for (PropItem other : skuValues) {
                    if (other.propId != value.propId && checkPropIdHasSelect(other.propId) && !other.selected) {
                        fits = false;
                        break;
                    }
                }
                if (fits) {
                    value.enable = true;
                }
            }
        }
    }

    private int stockOf(String skuId) {
        SkuCoreBean.SkuInfo info = sku2info == null ? null : sku2info.get(skuId);
        if (info == null) {
            return 0;
        }
        try {
            return Integer.parseInt(info.quantity);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private PropItem find(String pair) {
        String[] ids = pair.split(":");
        if (ids.length != 2) {
            return null;
        }
        List<PropItem> items = propMap.get(Long.parseLong(ids[0].trim()));
        if (items != null) {
            long valueId = Long.parseLong(ids[1].trim());
            for (PropItem item : items) {
                if (item.valueId == valueId) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The chosen values as a path in prop order, or null while a prop has none. */
    private String selectedPath() {
        StringBuilder path = new StringBuilder();
        for (List<PropItem> items : propMap.values()) {
            PropItem chosen = null;
            for (PropItem item : items) {
                if (item.selected) {
                    chosen = item;
                }
            }
            if (chosen == null) {
                return null;
            }
            if (path.length() > 0) {
                path.append(';');
            }
            path.append(chosen.propId).append(':').append(chosen.valueId);
        }
        return path.toString();
    }

    /** The same path with its pairs in prop order, so that it matches selectedPath. */
    private String normalize(String propPath) {
        Map<Long, String> byProp = new HashMap<>();
        for (String pair : propPath.split(";")) {
            String[] ids = pair.split(":");
            if (ids.length == 2) {
                byProp.put(Long.parseLong(ids[0].trim()), Long.parseLong(ids[0].trim()) + ":" + Long.parseLong(ids[1].trim()));
            }
        }
        StringBuilder path = new StringBuilder();
        for (Long propId : propMap.keySet()) {
            String pair = byProp.get(propId);
            if (pair != null) {
                if (path.length() > 0) {
                    path.append(';');
                }
                path.append(pair);
            }
        }
        return path.toString();
    }

    /** One value of a prop, with its state for the views. */
    public static class PropItem {
        public long propId;
        public String propName;
        public long valueId;
        public String valueName;
        public boolean enable;
        public boolean selected;

        String state() {
            return enable + "/" + selected;
        }

        @Override
        public String toString() {
            return propName + ":" + valueName + (enable ? "" : " (disabled)") + (selected ? " (selected)" : "");
        }
    }

    public static class SkuItem {
        public String skuId;
    }

    /**
     * Told after each change of the choice, with every value whose enable or selected state
     * changed; the SKU and so the price may have changed with it.
     */
    public interface OnSkuChangedListener {
        void onSkuChanged(List<PropItem> changed);
    }
}
