/*
 * Robolectric tests that drive the buy panel end to end against a local gateway started on a
 * temporary folder, which the tests fill with one JSON answer file per API name. start resets the
 * static click time, writes the default answers, starts the gateway and initialises the SDK,
 * waiting for its callback. It then builds a focused, non-touch host activity and attaches the
 * panel to a 1280x720 root. Each test may overwrite an answer file before acting, then drives the
 * UI through showList, click, back and press. waitFor pumps the main looper and lays out the root
 * until a condition holds, and find and texts inspect only visible views.
 */
package com.yunos.tvbuyview;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.yunos.tvbuyview.fragments.base.FragmentViewGroup;
import com.yunos.tvbuyview.fragments.horizontal.ADVFragment;
import com.yunos.tvbuyview.fragments.horizontal.DetailFragment;
import com.yunos.tvbuyview.fragments.vertical.VADV2Fragment;
import com.yunos.tvbuyview.fragments.vertical.VDetailErrorFragment;
import com.yunos.tvbuyview.fragments.vertical.VDetailFragment;
import com.zalriria.common.util.Utils;
import com.zalriria.tvalibaselib.GarvoTraBaseSDK;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.gateway.GatewayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The buy panel as a host uses it: OperationCustom shows a goods list (getDetail answered by the
 * gateway stand-in), a list item opens its detail (mtop.alibaba.detail.open.getdetail), back walks
 * the pages and finally closes the panel.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyPanelTest {
    /**
     * API whose answer file supplies the goods list for the custom item ids; tests that check a
     * failed or empty list overwrite it before calling showItemsList.
     */
    static final String GOODS = "mtop.taobao.garvotra.tvbuyvodservice.getDetail";
    /**
     * Item detail API; tests that open a detail write its answer through detail(), and the
     * error-page test writes none.
     */
    static final String DETAIL = "mtop.alibaba.detail.open.getdetail";

    /**
     * Gives each test a fresh directory, so an answer rewritten in one test never reaches the
     * next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    GatewayServer gateway;
    File data;
    Activity host;
    FrameLayout root;
    ZalriRiaImp panel;
    /**
     * Collects the panel's UI events in order as "show" or "dismiss <isBackPress>", so assertions
     * can compare the whole sequence.
     */
    final List<String> status = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // A new process has no click on record (Utils.isFastClick keeps the last one in a static).
        Field lastClick = Utils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // The receiver is null because the field is static; zero makes each test start with no
        // earlier click on record, even when tests share one JVM.
        lastClick.setLong(null, 0);
        data = folder.newFolder("gateway");
        // Written before the gateway starts so the SDK's bootstrap request already finds an
        // answer.
        write("mtop.taobao.garvotra.bootstrapInitService.bootstrapInit", "{\"globalJsonConfig\":{}}");
        // Default list of two items, 1001 and 1002, which most tests reuse through showList.
        write(GOODS, "{\"result\":[{\"type\":\"item\",\"tid\":\"1001\",\"title\":\"羊毛围巾\",\"price\":\"99.00\",\"sold\":\"120\"},"
                + "{\"type\":\"item\",\"tid\":\"1002\",\"title\":\"保温杯\",\"price\":\"45.00\",\"sold\":\"30\"}]}");
        gateway = GatewayServer.start(data);
        // the application's own start (TvBuyInit) finishes its init first
        shadowOf(Looper.getMainLooper()).idle();
        // A one-element array lets the anonymous callback set the flag; onFailure leaves it false,
        // so waitFor fails with "timed out".
        final boolean[] inited = new boolean[1];
        GarvoTraBaseSDK.init(RuntimeEnvironment.getApplication(), "key1", null, false, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                inited[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        // root is still null here, so each waitFor round only idles the looper and sleeps.
        waitFor(() -> inited[0]);
        // a TV: the window is never in touch mode, and it has the focus that keys need
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        host = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        root = new FrameLayout(host);
        // Same 1280x720 size that waitFor uses for every measure and layout pass.
        host.setContentView(root, new ViewGroup.LayoutParams(1280, 720));
        panel = ZalriRiaImp.getDefault(host);
        panel.attachToView(root);
        panel.setOnUIStatusLister(new ZalriRiaBundle.OnUIStatusListener() {
            @Override
            public void onShow(int container) {
                status.add("show");
            }

            @Override
            public void onDismiss(boolean isBackPress) {
                status.add("dismiss " + isBackPress);
            }
        });
    }

    @After
    public void stop() {
        // panel stays null if start failed before getDefault, so there is nothing to destroy.
        if (panel != null) {
            panel.onDestroy();
        }
        gateway.stop();
    }

    @Test
    public void customItemsShowAsGoodsListAndBackClosesThePanel() throws Exception {
        showList();
        assertTrue(texts(root).contains("羊毛围巾"));
        assertTrue(texts(root).contains("保温杯"));
        // The request carries the ids comma-joined in the order passed to showItemsList.
        assertEquals(Arrays.asList("1001", "1002"), Arrays.asList(gateway.last(GOODS).params.get("tids").split(",")));
        assertEquals(Arrays.asList("show"), status);

        back();
        assertFalse(panel.isShowing());
        // isBackPress is true because the back key, not a call, closed the panel.
        assertEquals(Arrays.asList("show", "dismiss true"), status);
    }

    @Test
    public void aCustomListThatFailsWithoutARequestListenerLeavesThePanelClosed() throws Exception {
        // An error ret with no request listener set; the test expects the panel never to open.
        write(GOODS, "{\"ret\":[\"FAIL_SYS_SERVICE_ERROR::service error\"],\"data\":{}}");
        panel.getOperationCustom().showItemsList(Arrays.asList("1001", "1002"), "ext", "name", "desc");
        // After the request is seen, 50 rounds of a 10 ms sleep plus a looper idle give the failed
        // answer time to reach the main thread before the assertion.
        waitFor(() -> gateway.last(GOODS) != null);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(panel.isShowing());
    }

    @Test
    public void horizontalPanelShowsTheListAndTheDetailFullWidth() throws Exception {
        write(DETAIL, detail("\"itemPrice\":{\"price\":{\"priceText\":\"88.00\"}},"
                + "\"item\":{\"itemId\":\"1001\",\"title\":\"羊毛围巾\",\"vagueSellCount\":\"120\"}"));
        // true switches the panel to the horizontal fragments, so the list shows as ADVFragment
        // and the detail as DetailFragment.
        panel.setOrientation(true);
        panel.getOperationCustom().showItemsList(Arrays.asList("1001", "1002"), "ext", "name", "desc");
        waitFor(() -> panel.getCurrentContentFragment() instanceof ADVFragment && find(root, R.id.tv_details) != null);
        assertTrue(texts(root).contains("羊毛围巾"));

        click(find(root, R.id.tv_details));
        waitFor(() -> panel.getCurrentContentFragment() instanceof DetailFragment);
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("¥88.00"));
        assertTrue(shown.toString(), shown.contains("月销 120件"));
    }

    @Test
    public void horizontalCardsKeepTheirWidthAndRightReachesTheSecond() throws Exception {
        panel.setOrientation(true);
        panel.getOperationCustom().showItemsList(Arrays.asList("1001", "1002"), "ext", "name", "desc");
        waitFor(() -> panel.getCurrentContentFragment() instanceof ADVFragment && find(root, R.id.tv_details) != null);
        // The card must keep the dp_182 width after waitFor's layout at 1280x720.
        assertEquals(host.getResources().getDimensionPixelSize(R.dimen.dp_182), find(root, R.id.detainMentItemLayout).getWidth());

        // the list, then 详情 and 加购 of the first card, then the second card
        for (int i = 0; i < 3; i++) {
            press(root, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        View card = root.findFocus();
        // Climbs from the focused view to the card that contains it.
        while (card.getId() != R.id.detainMentItemLayout) {
            card = (View) card.getParent();
        }
        assertTrue(texts(card).toString(), texts(card).contains("保温杯"));
    }

    @Test
    public void goodsAnswerWithoutAListShowsNoCards() throws Exception {
        // An answer with no result list still shows the list page, but with no buy buttons.
        write(GOODS, "{}");
        panel.getOperationCustom().showItemsList(Arrays.asList("1001", "1002"), "ext", "name", "desc");
        waitFor(() -> panel.getCurrentContentFragment() instanceof VADV2Fragment);
        assertNull(find(root, R.id.tv_buy_btn));
    }

    @Test
    public void listItemOpensItsDetailAndBackReturnsToTheList() throws Exception {
        // Worked example: vagueSellCount 25000 must show as "月销 2.50万件", and the extra price
        // 120.00 must appear as well.
        write(DETAIL, detail("\"itemPrice\":{\"price\":{\"priceText\":\"88.00\"},\"extraPrices\":[{\"priceText\":\"120.00\"}]},"
                + "\"item\":{\"itemId\":\"1001\",\"title\":\"羊毛围巾\",\"vagueSellCount\":\"25000\",\"images\":[]},"
                + "\"delivery\":{\"postage\":\"快递: 免运费\"}"));
        showList();
        click(find(root, R.id.tv_buy_btn));
        waitFor(() -> panel.getCurrentContentFragment() instanceof VDetailFragment);
        // find returns the first visible buy button in depth-first order, so the detail is
        // requested for item 1001.
        assertEquals("1001", gateway.last(DETAIL).params.get("itemId"));
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("¥88.00"));
        assertTrue(shown.toString(), shown.contains("月销 2.50万件"));
        assertTrue(shown.toString(), shown.contains("120.00"));

        back();
        assertTrue(panel.getCurrentContentFragment() instanceof VADV2Fragment);
        assertTrue(panel.isShowing());
    }

    @Test
    public void priceAboveAMillionIsPricelessAndPresaleShowsItsTip() throws Exception {
        // A price of 2000000.00 must show as "无价之宝" with no sales line, and presale status 1 must
        // replace the buy button with the presale button and its tip.
        write(DETAIL, detail("\"itemPrice\":{\"price\":{\"priceText\":\"2000000.00\"}},"
                + "\"item\":{\"itemId\":\"1001\",\"title\":\"羊毛围巾\",\"vagueSellCount\":\"12\"},"
                + "\"vertical\":{\"verticals\":{\"presale\":{\"status\":\"1\",\"tip\":\"尾款 12月20日 支付\",\"depositText\":\"定金 ¥50\"}}}"));
        showList();
        click(find(root, R.id.tv_buy_btn));
        waitFor(() -> panel.getCurrentContentFragment() instanceof VDetailFragment);
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("无价之宝"));
        assertFalse(shown.toString(), shown.contains("月销 12件"));
        assertNotNull(find(root, R.id.btn_buy_pre_sale));
        assertNull(find(root, R.id.tv_buy));
        assertEquals("尾款 12月20日 支付", ((TextView) find(root, R.id.tv_last_price_tip)).getText().toString());
    }

    @Test
    public void fliggyItemIsFilledFromTheTripDetail() throws Exception {
        // The body has its own trade with a trip redirect URL, so detail() adds no default trade,
        // and the panel then asks the trip detail API.
        write(DETAIL, detail("\"item\":{\"itemId\":\"1001\",\"title\":\"羊毛围巾\"},"
                + "\"trade\":{\"redirectUrl\":\"https://h5.m.trip.example/item?id=1001\"}"));
        write("mtop.trip.traveldetailskip.detail.get", "{\"price\":{\"data\":{\"mainPrice\":{\"price\":\"¥1280\"},"
                + "\"aidedPrice\":{\"price\":\"1580\",\"extra\":[{\"content\":\"月售1,234笔\"}]}}},"
                + "\"title\":{\"data\":{\"itemTitle\":\"三亚三日游\"}}}");
        showList();
        click(find(root, R.id.tv_buy_btn));
        waitFor(() -> texts(root).contains("¥1280"));
        List<String> shown = texts(root);
        // Worked example: "月售1,234笔" from the trip answer must show as "月销 1234件".
        assertTrue(shown.toString(), shown.contains("月销 1234件"));
        assertTrue(shown.toString(), shown.contains(" 飞猪 三亚三日游"));
        assertEquals("1001", gateway.last("mtop.trip.traveldetailskip.detail.get").params.get("itemId"));
    }

    @Test
    public void detailThatFailsShowsTheErrorPageWhoseBackReturnsToTheList() throws Exception {
        // No detail answer is written here, and the test expects the error page whose back button
        // returns to the list.
        showList();
        click(find(root, R.id.tv_buy_btn));
        waitFor(() -> panel.getCurrentContentFragment() instanceof VDetailErrorFragment);
        assertNotNull(gateway.last(DETAIL));

        click(find(root, R.id.tv_taobao_good_error_back));
        assertTrue(panel.getCurrentContentFragment() instanceof VADV2Fragment);
    }

    private void showList() throws Exception {
        panel.getOperationCustom().showItemsList(Arrays.asList("1001", "1002"), "ext", "name", "desc");
        // Waits for both the list fragment and a visible buy button, since the fragment can be
        // current before its cards are built.
        waitFor(() -> panel.getCurrentContentFragment() instanceof VADV2Fragment && find(root, R.id.tv_buy_btn) != null);
    }

    private static String detail(String body) {
        // Adds a trade block that enables buy and cart unless the body brings its own;
        // detail("\"item\":{}") gives {"result":{"seller":{…},"trade":{…},"item":{}}}.
        String trade = body.contains("\"trade\"") ? "" : "\"trade\":{\"buyEnable\":\"true\",\"cartEnable\":\"true\"},";
        return "{\"result\":{\"seller\":{\"userId\":\"7\",\"shopId\":\"8\",\"shopName\":\"冬日小店\"}," + trade + body + "}}";
    }

    private void back() {
        // Advances the main looper's clock by 200 ms, running work posted with a delay up to then,
        // before the key is sent.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // Finds the panel's own view under the root's first child and sends the key straight to
        // it, bypassing the window.
        View panelView = FragmentViewGroup.findSingleInstanceInViewTree(root.getChildAt(0));
        // A down and an up event form one full key press.
        panelView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        panelView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(View view) {
        // Idling afterwards runs the work the click posts to the main thread.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A remote key as the window takes it: the focused views first, then the focus search. */
    public static void press(View view, int code) {
        // Going through ViewRootImpl lets an unhandled arrow key move focus, which a direct
        // dispatchKeyEvent as in back() would not do.
        view.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        view.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void write(String api, String json) throws Exception {
        // File name is the API name plus ".json"; an existing answer is replaced.
        Files.write(new File(data, api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    static View find(View view, int id) {
        // Depth-first search for the first visible view with the id; a matching view that is not
        // visible is skipped, but its children are still searched.
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Unlike find, a view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 2000 rounds of at least 10 ms each; every round idles the looper, then measures
        // and lays out the root so views get sizes and can take focus.
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (root == null) {
                Thread.sleep(10);
                continue;
            }
            root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1280, 720);
            Thread.sleep(10);
        }
        // Checks the condition once more, so a condition that turns true on the last round still
        // passes.
        assertTrue("timed out", condition.call());
    }

    @Test
    public void liveGoodsOpenAgainForTheSameVideoAfterThePanelClosed() throws Exception {
        // Answer for the live list API, with a single item.
        write("mtop.taobao.garvotra.tvtaoliveservice.getTaobaoLiveItemList", "{\"item\":[{\"type\":\"item\",\"itemIndex\":\"1\","
                + "\"tid\":\"1001\",\"title\":\"羊毛围巾\",\"price\":\"99.00\",\"sold\":\"12\"}]}");
        panel.showLive("live-again", null);
        waitFor(() -> texts(root).contains("羊毛围巾"));
        back();
        assertFalse(panel.isShowing());

        // Asks again with the same live id after the panel closed; it must open and show the list
        // again.
        panel.showLive("live-again", null);
        waitFor(() -> panel.isShowing() && texts(root).contains("羊毛围巾"));
    }
}
