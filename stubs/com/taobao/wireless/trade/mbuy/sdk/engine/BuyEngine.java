// Stand-in for the mbuy trade SDK: parses a buildOrder answer into components and builds the zipped linkage and submit data from them.
package com.taobao.wireless.trade.mbuy.sdk.engine;

import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * The answer it parses (the "data" of mtop.trade.buildOrder and mtop.trade.adjustBuildOrder):
 * <pre>
 * {"data": {"&lt;key&gt;": {"tag": "itemInfo", "type": "biz", "id": "1", "status": "normal", "fields": {...}}, ...},
 *  "hierarchy": {"root": "&lt;key&gt;", "structure": {"&lt;key&gt;": ["&lt;child key&gt;", ...], ...}},
 *  "linkage": {...}}
 * </pre>
 * The output lists the components depth first from the root; without a hierarchy, in the order of
 * "data". A component whose tag has a split/join rule goes to that rule together with everything
 * below it, and the rule's answer takes their place. The linkage and submit data are
 * {"data", "hierarchy", "linkage"} of the last answer with every change made since, plus
 * "operator" (the trigger's key) for a linkage; gzipped and Base64-encoded.
 */
public class BuyEngine {

    private final BuyEngineContext context = new BuyEngineContext();
    private final Map<ComponentTag, SplitJoinRule> rules = new EnumMap<>(ComponentTag.class);
    private final Map<String, Component> components = new LinkedHashMap<>();
    /** The answer's "data"; the components change their own entries of it in place. */
    private JSONObject data;
    private JSONObject hierarchy;
    private JSONObject linkage;
    private LinkageDelegate linkageDelegate;

    public void registerSplitJoinRule(ComponentTag tag, SplitJoinRule rule) {
        rules.put(tag, rule);
    }

    public void setLinkageDelegate(LinkageDelegate delegate) {
        linkageDelegate = delegate;
    }

    public BuyEngineContext getContext() {
        return context;
    }

    public List<Component> parse(JSONObject answer) {
        components.clear();
        data = answer == null ? null : answer.getJSONObject("data");
        hierarchy = answer == null ? null : answer.getJSONObject("hierarchy");
        linkage = answer == null ? null : answer.getJSONObject("linkage");
        if (data != null) {
            for (String key : data.keySet()) {
                JSONObject one = data.getJSONObject(key);
                if (one != null) {
                    components.put(key, create(key, one));
                }
            }
        }
        List<Component> output = new ArrayList<>();
        String root = hierarchy == null ? null : hierarchy.getString("root");
        if (root != null && components.containsKey(root)) {
            collect(root, hierarchy.getJSONObject("structure"), output);
        } else {
            for (Component component : components.values()) {
                output.addAll(applyRule(component, listOf(component)));
            }
        }
        context.output = output;
        return output;
    }

    /** The zipped request data of mtop.trade.adjustBuildOrder after trigger changed. */
    public String generateAsyncRequestDataWithZip(Component trigger) {
        JSONObject request = currentData();
        if (trigger != null && trigger.getKey() != null) {
            request.put("operator", trigger.getKey());
        }
        return zip(request.toJSONString());
    }

    /** The zipped order data of mtop.trade.createOrder. */
    public String generateFinalSubmitDataWithZip() {
        return zip(currentData().toJSONString());
    }

    /** Called by a component that changed and needs the order worked out again. */
    public void onComponentChanged(Component trigger) {
        if (linkageDelegate != null) {
            linkageDelegate.respondToLinkage(new LinkageNotification(trigger));
        }
    }

    private void collect(String key, JSONObject structure, List<Component> out) {
        Component component = components.get(key);
        if (component == null) {
            return;
        }
        JSONArray children = structure == null ? null : structure.getJSONArray(key);
        List<Component> group = new ArrayList<>();
        group.add(component);
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                collect(children.getString(i), structure, group);
            }
        }
        out.addAll(applyRule(component, group));
    }

    private List<Component> applyRule(Component head, List<Component> group) {
        SplitJoinRule rule = rules.get(ComponentTag.getComponentTagByDesc(head.getTag()));
        return rule == null ? group : rule.execute(group);
    }

    private static List<Component> listOf(Component component) {
        List<Component> list = new ArrayList<>();
        list.add(component);
        return list;
    }

    private JSONObject currentData() {
        JSONObject request = new JSONObject(true);
        request.put("data", data);
        request.put("hierarchy", hierarchy);
        request.put("linkage", linkage);
        return request;
    }

    private static String zip(String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
            gzip.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Component create(String key, JSONObject one) {
        ComponentType type = ComponentType.getComponentTypeByDesc(one.getString("type"));
        ComponentTag tag = ComponentTag.getComponentTagByDesc(one.getString("tag"));
        switch (type) {
            case LABEL:
                return new LabelComponent(key, one, this);
            case SELECT:
                return new SelectComponent(key, one, this);
            case TOGGLE:
                return new ToggleComponent(key, one, this);
            case BIZ:
                switch (tag) {
                    case ADDRESS:
                        return new AddressComponent(key, one, this);
                    case DELIVERY_METHOD:
                        return new DeliveryMethodComponent(key, one, this);
                    case SUBMIT_ORDER:
                        return new SubmitOrderComponent(key, one, this);
                    case ITEM:
                        return new ItemComponent(key, one, this);
                    case ITEM_INFO:
                        return new ItemInfoComponent(key, one, this);
                    case ITEM_PAY:
                        return new ItemPayComponent(key, one, this);
                    case QUANTITY:
                        return new QuantityComponent(key, one, this);
                    case REAL_PAY:
                        return new RealPayComponent(key, one, this);
                    case TAX_INFO:
                        return new TaxInfoComponent(key, one, this);
                    case ORDER_INFO:
                        return new OrderInfoComponent(key, one, this);
                    case ORDER_PAY:
                        return new OrderPayComponent(key, one, this);
                    default:
                        return new Component(key, one, this);
                }
            default:
                return new Component(key, one, this);
        }
    }
}
