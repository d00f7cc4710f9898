/*
 * Builds the SKU presenter and a SkuEngine from one fixed item detail, then steps a single test
 * through choosing and dropping property values. At each step it checks which values are enabled,
 * which SKU is chosen, what price and count the view gets and what the buy action is asked to do.
 * The view and the action record their calls as strings in shown and actions, so expectations are
 * plain string lists. The steps depend on order: each selection changes the enabled states seen by
 * the next, and the last buy leaves a SKU and count that a new SkuEngine starts from.
 */
package com.zalriria.trade;

import android.graphics.Bitmap;

import com.yunos.tvbuyview.contract.SkuContract;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.presenter.SkuPresenter;
import com.zalriria.trade.bean.SkuEngine;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.tvdetail.bean.taobao.open.SkuCoreBean;
import com.zalriria.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.tvdetail.util.Source;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The SKU rules of the SKU page, as its presenter meets them: values without stock, the chosen SKU's
 * price and stock (the count's bound), the buy that needs a complete choice, and the choice kept for
 * the next page of the item.
 */
@RunWith(RobolectricTestRunner.class)
public class SkuRulesTest {

    // Colour: red, blue, green; size: S, M; edition: one value. Stock: red-M 2, blue-S 5, the rest 0.
    static final String DETAIL = "{\"result\":{"
            + "\"item\":{\"itemId\":\"1001\",\"title\":\"Shirt\"},"
            + "\"skuBase\":{\"props\":["
            + "{\"pid\":\"1627207\",\"name\":\"颜色\",\"values\":[{\"vid\":\"1\",\"name\":\"红\"},{\"vid\":\"2\",\"name\":\"蓝\"},{\"vid\":\"3\",\"name\":\"绿\"}]},"
            + "{\"pid\":\"20509\",\"name\":\"尺码\",\"values\":[{\"vid\":\"10\",\"name\":\"S\"},{\"vid\":\"11\",\"name\":\"M\"}]},"
            + "{\"pid\":\"122216\",\"name\":\"版本\",\"values\":[{\"vid\":\"20\",\"name\":\"标准\"}]}],"
            + "\"skus\":["
            + "{\"propPath\":\"1627207:1;20509:10;122216:20\",\"skuId\":\"501\"},"
            + "{\"propPath\":\"20509:11;1627207:1;122216:20\",\"skuId\":\"502\"},"
            + "{\"propPath\":\"1627207:2;20509:10;122216:20\",\"skuId\":\"503\"},"
            + "{\"propPath\":\"1627207:2;20509:11;122216:20\",\"skuId\":\"504\"},"
            + "{\"propPath\":\"1627207:3;20509:10;122216:20\",\"skuId\":\"505\"},"
            + "{\"propPath\":\"1627207:3;20509:11;122216:20\",\"skuId\":\"506\"}]},"
            + "\"skuCore\":{\"sku2info\":{"
            + "\"0\":{\"price\":{\"priceText\":\"9.90-12.50\"},\"quantity\":\"7\"},"
            + "\"501\":{\"price\":{\"priceText\":\"11.00\"},\"quantity\":\"0\"},"
            + "\"502\":{\"price\":{\"priceText\":\"12.50\"},\"quantity\":\"2\"},"
            + "\"503\":{\"price\":{\"priceText\":\"9.90\"},\"quantity\":\"5\"},"
            + "\"504\":{\"price\":{\"priceText\":\"9.90\"},\"quantity\":\"0\"},"
            + "\"505\":{\"price\":{\"priceText\":\"8.00\"},\"quantity\":\"0\"},"
            + "\"506\":{\"price\":{\"priceText\":\"8.00\"},\"quantity\":\"0\"}}}}}";

    /**
     * These match the pid values in DETAIL and are the keys of the engine's prop map.
     */
    static final long COLOUR = 1627207L, SIZE = 20509L, EDITION = 122216L;

    /**
     * Calls on the action, recorded as the method name followed by its arguments.
     */
    final List<String> actions = new ArrayList<>();
    /**
     * Calls on the view's price and stock setters, recorded as "setSkuItem" with the quantity and
     * "setSkuPrice" with the text.
     */
    final List<String> shown = new ArrayList<>();
    /**
     * Returned by the view's getBuyCount. It multiplies the price and is passed on to the buy.
     */
    int buyCount = 2;

    @Test
    public void skuRules() {
        // The detail is resolved twice: into a data center for the presenter, and as the result
        // the engine reads its props and SKUs from.
        TBOpenDetailResult detail = TaoBaoOpenDetailResolve.resolveTBDetailResultOpen(DETAIL);
        DetailDataCenter dataCenter = TaoBaoOpenDetailResolve.resolve(detail, Source.ZALRIRIA_SDK_TVBUY_V);
        // 55 is what the action returns from getTypeAddBagOrBuy, and it comes back as the last
        // word of the recorded buy.
        SkuPresenter presenter = new SkuPresenter(action(55), view(), dataCenter);
        SkuEngine engine = new SkuEngine(detail);
        final List<String> changed = new ArrayList<>();
        engine.setOnSkuChangedListener(new SkuEngine.OnSkuChangedListener() {
            @Override
            public void onSkuChanged(List<SkuEngine.PropItem> items) {
                for (SkuEngine.PropItem item : items) {
                    changed.add(item.valueName);
                }
            }
        });

        // A value that no SKU in stock holds can't be chosen; the single edition starts chosen.
        assertEquals(Arrays.asList(COLOUR, SIZE, EDITION), new ArrayList<>(engine.getPropMap().keySet()));
        // Red is in SKU 502 with stock 2 and blue in 503 with stock 5, while every green SKU has
        // 0, so only green is off. S is in 503 and M in 502, so both sizes are on.
        assertEquals("[true, true, false]", states(engine, COLOUR, true));
        assertEquals("[true, true]", states(engine, SIZE, true));
        assertTrue(engine.checkPropIdHasSelect(EDITION));
        assertFalse(engine.checkPropIdHasSelect(COLOUR));
        assertTrue(engine.hasSku());
        // Colour and size are still open, so no SKU is chosen yet.
        assertNull(engine.getSkuId());

        // Buying before every prop has a value only says so.
        presenter.clickBuyButton(engine);
        // The buy only records a showMessage with argument 54 and makes no buy call.
        assertEquals(Arrays.asList("showMessage 54"), actions);

        // Red leaves S without stock; a disabled value is not taken.
        engine.selectedPropAdd(item(engine, COLOUR, "红"));
        // With red chosen, S only leads to 501 with stock 0, so S turns off and M (502) stays on.
        assertEquals("[false, true]", states(engine, SIZE, true));
        assertEquals(Arrays.asList("红", "S"), changed);
        // S is disabled, so adding it changes nothing and there is still no SKU.
        engine.selectedPropAdd(item(engine, SIZE, "S"));
        assertNull(engine.getSkuId());

        // Red M is SKU 502: its price times the count, and its stock of 2 bounds the count.
        engine.selectedPropAdd(item(engine, SIZE, "M"));
        // Red, M and the edition match 502 even though its propPath lists size first, so paths are
        // matched whatever their order.
        assertEquals("502", engine.getSkuId().skuId);
        presenter.setItemPriceAndBuyCount(engine);
        // The item shown is 502 with quantity 2, and the price is 12.50 × 2 = 25, shown as ¥25.
        assertEquals(Arrays.asList("setSkuItem 2", "setSkuPrice ¥25"), shown);

        // Blue has no M in stock, so it is off while M is chosen, and back once M is dropped.
        assertEquals("[true, false, false]", states(engine, COLOUR, true));
        engine.selectedPropDelete(item(engine, SIZE, "M"));
        assertEquals("[true, true, false]", states(engine, COLOUR, true));
        assertNull(engine.getSkuId());
        shown.clear();
        presenter.setItemPriceAndBuyCount(engine);
        // With no SKU, the entry under "0" is shown: quantity 7 and the range 9.90-12.50, not
        // multiplied by the count.
        assertEquals(Arrays.asList("setSkuItem 7", "setSkuPrice ¥9.90-12.50"), shown);

        // A complete choice goes on with its SKU (to the login page, as nobody is logged in), and
        // the next SKU page of the item starts from it.
        engine.selectedPropAdd(item(engine, SIZE, "M"));
        actions.clear();
        presenter.clickBuyButton(engine);
        // The recorded arguments are item 1001, count 2, SKU 502 and type 55.
        assertEquals(Arrays.asList("showAuthTaoBaoPage 1001 2 502 55"), actions);
        // The count of the last buy is kept in a static, so it outlives this presenter and engine.
        assertEquals(2, SkuEngine.getLastBuyCount());
        SkuEngine again = new SkuEngine(detail);
        assertTrue(SkuEngine.isReSotrePreSku());
        // A new engine for the same detail starts with 502 already chosen.
        assertEquals("502", again.getSkuId().skuId);
    }

    /**
     * Fails the test with the missing name if the prop has no value of that name.
     */
    static SkuEngine.PropItem item(SkuEngine engine, long propId, String name) {
        for (SkuEngine.PropItem item : engine.getPropMap().get(propId)) {
            if (item.valueName.equals(name)) {
                return item;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * enable picks which flag is listed, the enabled or the selected one, in the prop map's order
     * of values.
     */
    static String states(SkuEngine engine, long propId, boolean enable) {
        List<Boolean> states = new ArrayList<>();
        for (SkuEngine.PropItem item : engine.getPropMap().get(propId)) {
            states.add(enable ? item.enable : item.selected);
        }
        return states.toString();
    }

    /**
     * Any method not named here throws, so an unexpected call on the action fails the test.
     */
    InnerDirectAction action(final int type) {
        return (InnerDirectAction) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{InnerDirectAction.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getTypeAddBagOrBuy":
                            return type;
                        case "showMessage":
                            actions.add("showMessage " + args[0]);
                            return 0L;
                        case "showAuthTaoBaoPage":
                        case "businessAddBag":
                            actions.add(method.getName() + " " + args[0] + " " + args[1] + " " + args[2]
                                    + (args.length > 4 ? " " + args[4] : ""));
                            return null;
                        default:
                            throw new AssertionError("unexpected " + method.getName());
                    }
                });
    }

    /**
     * Only getBuyCount, setSkuPrice and setSkuItem affect the checks; the other methods do
     * nothing, and isHorizontal returns false.
     */
    SkuContract.ISkuView view() {
        return new SkuContract.ISkuView() {
            @Override
            public int getBuyCount() {
                return buyCount;
            }

            @Override
            public void setItemImage(Bitmap bitmap) {
            }

            @Override
            public void setSkuPrice(String price) {
                shown.add("setSkuPrice " + price);
            }

            @Override
            public void setSkuItem(SkuCoreBean.SkuInfo skuInfo) {
                shown.add("setSkuItem " + skuInfo.quantity);
            }

            @Override
            public void setSubSkuPrice(String price) {
            }

            @Override
            public boolean isHorizontal() {
                return false;
            }
        };
    }
}
