/*
 * Robolectric tests that drive the Dqb wallet end to end: the wallet opened through the SDK router
 * or as the host's DqbActivity, its visit mission, exchange, prizes and addresses, the coupon
 * lists, and the micro detail that a floor item opens. Each test writes JSON answers into a
 * temporary folder, one file per gateway API, and the gateway started over that folder serves
 * them. The test then waits for texts, dialogs or focus to appear and checks the parameters of the
 * last request to an API. Setup writes default bootstrap, entry and floor answers that a test may
 * overwrite. Teardown ends the registered venues, stops the gateway, logs out and resets the SDK
 * config.
 */
package com.garvotra.lib.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.garvotra.lib.promotion.activity.SDKDqbActivity;
import com.garvotra.lib.promotion.activity.TaobaoCouponActivity;
import com.garvotra.lib.promotion.dialog.ChooseAddressDialog;
import com.garvotra.lib.promotion.dialog.ConfirmAddressDialog;
import com.garvotra.lib.promotion.dialog.DrawRealisticDialog;
import com.garvotra.lib.promotion.dialog.NoChooseAddressDialog;
import com.garvotra.lib.promotion.dialog.ExchangeResultDialog;
import com.garvotra.lib.promotion.microDetail.MicroDetail;
import com.garvotra.lib.promotion.activity.SDKMicroDetailActivity;
import com.garvotra.lib.promotion.view.FloorGoodsView;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.login.activity.FullLoginActivity;
import com.zalriria.common.widget.TvToast;
import com.yunos.tvtaobao.live.activity.DqbActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.gateway.GatewayServer;

import static com.garvotra.lib.trade.order.OrdersTest.app;
import static com.garvotra.lib.trade.order.OrdersTest.find;
import static com.garvotra.lib.trade.order.OrdersTest.key;
import static com.garvotra.lib.trade.order.OrdersTest.login;
import static com.garvotra.lib.trade.order.OrdersTest.settle;
import static com.garvotra.lib.trade.order.OrdersTest.shown;
import static com.garvotra.lib.trade.order.OrdersTest.texts;
import static com.garvotra.lib.trade.order.OrdersTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Dqb wallet as the router opens it (zalririaSDK://tbDqb), the user's coupons and the micro detail
 * that a floor item opens, answered by the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class DqbVenueTest {
    /**
     * API names; write stores each answer in a file named after its API plus ".json", and
     * gateway.last(api) gives the latest request to that API.
     */
    static final String ENTRY = "mtop.taobao.garvotra.hermes.dqb.loadEntry";
    static final String FLOOR = "mtop.taobao.garvotra.hermes.recommend.floorinfo";
    static final String COMPLETE = "mtop.taobao.garvotra.hermes.dqb.completemission";
    static final String EXCHANGE = "mtop.taobao.garvotra.hermes.dqb.exchange";
    static final String ADDRESSES = "com.taobao.mtop.deliver.getAddressList";
    static final String UPDATE = "mtop.taobao.garvotra.hermes.lottery.updateaddress";
    static final String ITEM = "mtop.alibaba.detail.open.getdetail";
    static final String REBATE = "mtop.taobao.garvotra.tag.batchQuery";
    /**
     * Left open on purpose: callers append false or true, then the closing braces, to make an
     * unfinished or a completed visit mission.
     */
    static final String MISSION = "\"mission\":{\"visitTime\":\"1\",\"joinAble\":true,\"isCompleted\":";

    /**
     * A fresh folder per test, so answers written by one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    GatewayServer gateway;
    File data;
    /** The venues a test opens, ended after it as the program ends them (their visit timers stop then). */
    final List<ActivityController<? extends Activity>> venues = new ArrayList<>();

    @Before
    public void startGateway() throws Exception {
        data = folder.newFolder("gateway");
        write("mtop.taobao.garvotra.bootstrapInitService.bootstrapInit", "{\"globalConfig\":{\"privacyOn\":false}}");
        // Default entry: a balance of 1.50, an unfinished visit mission and one item, Tea, whose
        // price 9.90 is shown. The couponUrl is what the host flavour's coupon button opens.
        write(ENTRY, "{\"activity\":{\"businessStatement\":\"rules\",\"couponUrl\":\"https://coupon.example/mine\","
                + "\"profile\":{\"msg_money_txt_color_start\":\"#FFFFFF\"}},\"awards\":{\"amount\":\"1.50\"}," + MISSION + "false},"
                + "\"user\":{\"isNewUser\":false},\"itemList\":[{\"itemId\":\"31\",\"title\":\"Tea\",\"missionType\":\"1\",\"displayStrPrice\":\"9.90\"}]}");
        // Default floors: only floor 1, holding Kettle and Lamp. Lamp's two images become the
        // micro detail's pictures.
        write(FLOOR, "{\"floorNumList\":[\"1\"],\"recommendEntryDTO\":{\"recommendId\":\"r1\",\"floorNum\":\"1\",\"rowsLimit\":1},"
                + "\"itemDTOList\":[{\"itemId\":\"11\",\"title\":\"Kettle\",\"price\":\"1990\"},{\"itemId\":\"12\",\"title\":\"Lamp\",\"price\":\"2990\","
                + "\"itemImages\":[\"file:///l1.png\",\"file:///l2.png\"]}]}");
        // Tests still write answers after this start, such as COMPLETE, and those answers are the
        // ones served.
        gateway = GatewayServer.start(data);
        // Runs the work the start posted to the main looper before the test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopGateway() {
        for (ActivityController<? extends Activity> venue : venues) {
            // Each venue is ended in lifecycle order, pause, then stop, then destroy, so that it
            // goes through the same teardown as in the program.
            venue.pause().stop().destroy();
        }
        gateway.stop();
        // Logged-in state would otherwise carry over, and several tests depend on starting logged
        // out.
        CredentialManager.INSTANCE.logout();
        SdkDelegateConfig.initInSdk();
    }

    @Test
    public void walletShowsBalanceGoodsAndFloorsAndTheVisitEarns() throws Exception {
        // This answer is the one read when the visit timer ends and the venue completes the
        // mission.
        write(COMPLETE, "{\"awards\":{\"amount\":\"2.00\"}," + MISSION + "true}}");
        Activity venue = start().get();
        List<String> texts = waitFor(venue, "Tea");
        // "¥9.90" is the item's displayStrPrice with the currency sign in front; the other two
        // strings are labels of the wallet.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("¥9.90", "我的券", "元")));
        assertTrue(floors(venue).contains("Kettle"));
        // The floor request names the wallet's market type.
        assertEquals("DIANQIANBAO", gateway.last(FLOOR).params.get("marketType"));
        // the visit timer ends: the mission is completed and the earned amount offered for exchange
        waitFor(() -> shown(ExchangeResultDialog.class) != null);
        // The completion is reported for the entry's only item, 31.
        assertEquals("31", gateway.last(COMPLETE).params.get("itemId"));
        assertTrue(texts(shown(ExchangeResultDialog.class)).contains("2.00"));
    }

    @Test
    public void aVisitThatBringsTheBalanceToAThousandShowsIt() throws Exception {
        write(COMPLETE, "{\"awards\":{\"amount\":\"1200.00\"}," + MISSION + "true}}");
        Activity venue = start().get();
        waitFor(() -> shown(ExchangeResultDialog.class) != null);
        // The amount returned by the completion replaces the entry's 1.50 in the balance view, and
        // it is shown as the text sent.
        assertEquals("1200.00", ((android.widget.TextView) venue.findViewById(R.id.tv_money_amount)).getText().toString());
    }

    @Test
    public void aVisitThatFailsToCompleteSaysWhy() throws Exception {
        // No COMPLETE answer is written, so the completion fails, and the failure message reaches
        // the user as a toast.
        start();
        waitFor(() -> shown(TvToast.class) != null);
        assertTrue(texts(shown(TvToast.class)).toString(), texts(shown(TvToast.class)).contains("API not found"));
    }

    @Test
    public void exchangeAsksForLoginFirstThenShowsTheAmount() throws Exception {
        write(EXCHANGE, "{\"amount\":\"3.00\",\"effectiveTimeText\":\"valid 7 days\"}");
        ActivityController<SDKDqbActivity> venue = start();
        waitFor(venue.get(), "Tea");
        // Drawing while logged out starts the login screen and sends no exchange: last(EXCHANGE)
        // stays null.
        venue.get().findViewById(R.id.iv_draw).performClick();
        assertEquals(FullLoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, gateway.last(EXCHANGE));

        login("u1");
        // Pausing and resuming after the login is the point at which the venue goes on with the
        // exchange it held back.
        venue.pause().resume();
        waitFor(() -> shown(ExchangeResultDialog.class) != null);
        List<String> texts = texts(shown(ExchangeResultDialog.class));
        assertTrue(texts.toString(), texts.contains("3.00") && texts.contains("valid 7 days"));
        // The activityId is the one the router URI in start() carries.
        assertEquals("1", gateway.last(EXCHANGE).params.get("activityId"));
    }

    @Test
    public void anExchangeFromTheCompletedVisitsPromptGoesOnAfterLogin() throws Exception {
        String entry = new String(Files.readAllBytes(new File(data, ENTRY + ".json").toPath()), StandardCharsets.UTF_8);
        // The mission is replaced by an already-completed one, so the exchange prompt appears as
        // soon as the venue opens, without waiting for the visit.
        write(ENTRY, entry.replace(MISSION + "false", "\"mission\":{\"isCompleted\":true"));
        write(EXCHANGE, "{\"amount\":\"1.50\",\"effectiveTimeText\":\"valid 7 days\"}");
        ActivityController<SDKDqbActivity> venue = start();
        waitFor(() -> shown(ExchangeResultDialog.class) != null);
        Dialog prompt = shown(ExchangeResultDialog.class);
        // Taking the amount while logged out dismisses the prompt and opens the login screen;
        // after the login the exchange runs.
        find(prompt.getWindow().getDecorView(), "立即领取").performClick();
        assertEquals(FullLoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!prompt.isShowing());

        login("u1");
        venue.pause().resume();
        waitFor(() -> shown(ExchangeResultDialog.class) != null);
        assertTrue(texts(shown(ExchangeResultDialog.class)).contains("valid 7 days"));
    }

    @Test
    public void aRealPrizeAsksForTheAddressAfterItIsReceived() throws Exception {
        // A REALISTIC benefit in the completion answer makes the venue show the prize dialog
        // instead of an amount. Its receiveId r1 is later sent to getprize.
        write(COMPLETE, "{\"BenefitDeliverDTO\":{\"benefitType\":\"REALISTIC\",\"itemId\":\"31\",\"benefitId\":\"b1\",\"receiveId\":\"r1\","
                + "\"benefitName\":\"Mug\",\"benefitValue\":\"1\",\"benefitUnit\":\"pc\",\"benefitDeliverId\":\"d1\"}}");
        write("mtop.taobao.garvotra.hermes.dqb.getprize", "{\"win\":true,\"BenefitDeliverDTO\":{\"benefitType\":\"REALISTIC\",\"benefitDeliverId\":\"d1\"}}");
        // One saved address; its phone number is the text the tests look for to pick it.
        write(ADDRESSES, "{\"addressList\":[{\"deliverId\":\"7\",\"fullName\":\"Li Lei\",\"mobile\":\"13800000000\","
                + "\"province\":\"Zhejiang\",\"city\":\"Hangzhou\",\"area\":\"Xihu\",\"addressDetail\":\" 1 Lake Rd\"}]}");
        // Logged in first, so that nothing in the prize path stops at the login screen.
        login("u1");
        start();
        waitFor(() -> shown(DrawRealisticDialog.class) != null);
        Dialog prize = shown(DrawRealisticDialog.class);
        // The prize line joins benefitName, benefitValue and benefitUnit with nothing between
        // them.
        assertTrue(texts(prize).contains("Mug1pc"));
        prize.findViewById(R.id.action_use).performClick();
        waitFor(() -> shown(ChooseAddressDialog.class) != null && texts(shown(ChooseAddressDialog.class)).contains("13800000000"));
        assertEquals("r1", gateway.last("mtop.taobao.garvotra.hermes.dqb.getprize").params.get("receiveId"));
        press(find(shown(ChooseAddressDialog.class).getWindow().getDecorView(), "13800000000"));
        waitFor(() -> shown(ConfirmAddressDialog.class) != null);
        press(find(shown(ConfirmAddressDialog.class).getWindow().getDecorView(), "确认"));
        // the address is not saved (no answer): the user may go on and choose it later
        waitFor(() -> shown(NoChooseAddressDialog.class) != null);
        // The update still went out, with the prize's benefitDeliverId and the chosen address's
        // fullName.
        assertEquals("d1", gateway.last(UPDATE).params.get("benefitDeliverId"));
        assertEquals("Li Lei", gateway.last(UPDATE).params.get("userName"));
        press(find(shown(NoChooseAddressDialog.class).getWindow().getDecorView(), "继续"));
        // Choosing to go on closes the prize dialog as well as the notice.
        assertTrue(!prize.isShowing());
    }

    @Test
    public void backWhileLoggedOutWithAnAmountAsksToLogIn() throws Exception {
        Activity venue = start().get();
        waitFor(venue, "Tea");
        // Back is pressed while logged out with the entry's 1.50 on the balance, so the venue asks
        // the user to log in instead of closing.
        venue.onBackPressed();
        Dialog ask = shown(CustomDialog.class);
        assertTrue(texts(ask).contains("请登录领取金额\n如不登录，金额次日失效"));
        find(ask.getWindow().getDecorView(), "狠心放弃").performClick();
        // Choosing to give up finishes the venue.
        assertTrue(venue.isFinishing());
    }

    @Test
    public void myCouponsListTheWalletOrOpenTheHostsCouponLink() throws Exception {
        write("mtop.wallet.store.coupon.getBenefitList", "{\"benefitList\":[{\"title\":\"Tea coupon\",\"amount\":\"5\",\"rule\":\"over 50\"}]}");
        login("u1");
        Activity venue = start().get();
        waitFor(venue, "Tea");
        // In the SDK flavour, the coupon button starts TaobaoCouponActivity; built from that
        // intent, it lists the benefit answered above.
        venue.findViewById(R.id.awardsview).performClick();
        Intent coupons = shadowOf(venue).getNextStartedActivity();
        assertEquals(TaobaoCouponActivity.class.getName(), coupons.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(TaobaoCouponActivity.class, coupons).setup().get();
        assertTrue(waitFor(list, "Tea coupon").contains("over 50"));

        Intent host = new Intent(app(), DqbActivity.class).putExtra("activityId", "1");
        venue = Robolectric.buildActivity(DqbActivity.class, host).setup().get();
        waitFor(venue, "Tea");
        // The host flavour's same button opens the entry's couponUrl as the intent's data instead.
        venue.findViewById(R.id.awardsview).performClick();
        assertEquals("https://coupon.example/mine", shadowOf(venue).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFloorItemOpensTheMicroDetailWhoseGoodsBuyOrGoToTheCart() throws Exception {
        // The micro detail opened from the wallet lists the floor's other goods too, so Kettle
        // shows beside Lamp.
        Activity detail = microDetail(start().get(), SDKMicroDetailActivity.class);
        assertTrue(waitFor(detail, "Lamp").contains("Kettle"));
        // the item's two pictures, between a leading and a trailing spacer
        assertEquals(4, ((android.support.v7.widget.RecyclerView) detail.findViewById(R.id.pics_rv)).getAdapter().getItemCount());
        // OK buys through the SKU page (the item's detail first); right, then OK, adds to the cart through the buy panel
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        waitFor(() -> gateway.last(ITEM) != null);
        // The detail request carries the accessKey this test expects.
        assertEquals("121212", gateway.last(ITEM).params.get("accessKey"));
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        Thread.sleep(1000);
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // The buy panel fetches the detail a second time, now for Lamp, item 12.
        waitFor(() -> gateway.received().stream().filter(r -> r.api.equals(ITEM)).count() == 2);
        assertEquals("12", gateway.last(ITEM).params.get("itemId"));

        // floor 1 names floor 3 as its last: the host's micro detail asks it from the wallet's floor API
        write(FLOOR, "{\"floorNumList\":[\"1\",\"3\"],\"recommendEntryDTO\":{\"recommendId\":\"r1\",\"floorNum\":\"3\",\"rowsLimit\":1},"
                + "\"itemDTOList\":[{\"itemId\":\"11\",\"title\":\"Kettle\",\"price\":\"1990\"},{\"itemId\":\"12\",\"title\":\"Lamp\",\"price\":\"2990\"}]}");
        Intent host = new Intent(app(), DqbActivity.class).putExtra("activityId", "1");
        // The host venue's floors are loaded with the first answer, which names floor 3 as the
        // last; the answer is then rewritten, so that the micro detail's request for floor 3 gets
        // Mug.
        Activity hostVenue = Robolectric.buildActivity(DqbActivity.class, host).setup().get();
        floors(hostVenue);
        write(FLOOR, "{\"floorNumList\":[\"1\",\"3\"],\"recommendEntryDTO\":{\"recommendId\":\"r3\",\"floorNum\":\"3\",\"rowsLimit\":1},"
                + "\"itemDTOList\":[{\"itemId\":\"13\",\"title\":\"Mug\",\"price\":\"990\"}]}");
        detail = microDetail(hostVenue, com.yunos.tvtaobao.live.activity.MicroDetailActivity.class);
        assertTrue(waitFor(detail, "Mug").contains("Kettle"));
        // The next-floor request names floor 3, and its bizId carries the venue's activityId 1.
        assertEquals("3", gateway.last(FLOOR).params.get("floorNum"));
        assertEquals("1", gateway.last(FLOOR).params.get("bizId"));
    }

    @Test
    public void downFromTheWalletKeepsTheFocusOnTheFloorsGoods() throws Exception {
        down(start().get());
    }

    @Test
    public void theFirstDownInTheHostsVenueWithTwoFloorsReachesTheFirstFloorsGoods() throws Exception {
        write(FLOOR, "{\"floorNumList\":[\"1\",\"2\"],\"recommendEntryDTO\":{\"recommendId\":\"r1\",\"floorNum\":\"1\",\"rowsLimit\":1},"
                + "\"itemDTOList\":[{\"itemId\":\"11\",\"title\":\"Kettle\",\"price\":\"1990\"},{\"itemId\":\"12\",\"title\":\"Lamp\",\"price\":\"2990\"}]}");
        // A second file, keyed by floorNum=2, holds floor 2's answer, kept apart from floor 1's.
        write(FLOOR + "@floorNum=2", "{\"floorNumList\":[\"1\",\"2\"],\"recommendEntryDTO\":{\"recommendId\":\"r2\",\"floorNum\":\"2\",\"rowsLimit\":1},"
                + "\"itemDTOList\":[{\"itemId\":\"21\",\"title\":\"Mug\",\"price\":\"990\"}]}");
        Intent host = new Intent(app(), DqbActivity.class).putExtra("activityId", "1");
        ActivityController<DqbActivity> controller = Robolectric.buildActivity(DqbActivity.class, host).setup();
        // Registered so that teardown ends it, as start() does for the router's venue.
        venues.add(controller);
        Activity venue = controller.get();
        // Waits until floor 2 has been asked for, so that both floors exist before DOWN is
        // pressed.
        waitFor(() -> "2".equals(gateway.last(FLOOR) == null ? null : gateway.last(FLOOR).params.get("floorNum")));
        down(venue);
    }

    /** DOWN from the wallet's item card: the focus is on a goods card of the first floor, shown whole. */
    void down(Activity venue) throws Exception {
        assertTrue(waitFor(venue, "Tea").contains("Tea"));
        waitFor(() -> gateway.last(FLOOR) != null);
        // Lets layout and pending work finish, so that DOWN searches laid-out goods cards.
        settle();
        key(venue.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN);
        View goods = venue.getWindow().getDecorView().findFocus();
        Rect shown = new Rect();
        // The visible rect must be as tall as the card: a card partly scrolled out of view fails
        // here.
        assertTrue(String.valueOf(goods), goods instanceof FloorGoodsView && goods.getGlobalVisibleRect(shown) && shown.height() >= goods.getHeight());
        assertTrue(texts(goods).toString(), texts(goods).contains("Kettle") || texts(goods).contains("Lamp"));
    }

    @Test
    public void useAfterTheExchangeGoesToTheFirstFloorsGoods() throws Exception {
        String entry = new String(Files.readAllBytes(new File(data, ENTRY + ".json").toPath()), StandardCharsets.UTF_8);
        write(ENTRY, entry.replace(MISSION + "false", "\"mission\":{\"isCompleted\":true"));
        write(EXCHANGE, "{\"amount\":\"1.50\",\"effectiveTimeText\":\"valid 7 days\"}");
        login("u1");
        Activity venue = start().get();
        // Logged in, with the mission completed, the prompt comes up on open; the floor answer is
        // awaited too, so the goods exist when use moves the focus.
        waitFor(() -> shown(ExchangeResultDialog.class) != null && gateway.last(FLOOR) != null);
        // RIGHT and OK take the completed visit's amount, OK on 去使用 goes to the goods below the wallet
        key(shown(ExchangeResultDialog.class).getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT);
        key(shown(ExchangeResultDialog.class).getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> shown(ExchangeResultDialog.class) != null && texts(shown(ExchangeResultDialog.class)).contains("去使用"));
        key(shown(ExchangeResultDialog.class).getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        // Use closes the prompt and puts the focus on a goods card of the first floor, whose first
        // item is Kettle.
        waitFor(() -> venue.getWindow().getDecorView().findFocus() instanceof FloorGoodsView);
        assertTrue(texts(venue.getWindow().getDecorView().findFocus()).contains("Kettle"));
    }

    @Test
    public void aNextFloorsItemWithOnlyItsPriceIsAskedForItsRebate() throws Exception {
        // floor 1 names floor 3 as its last: the micro detail fetches floor 3's items, then their rebates
        write(FLOOR, "{\"floorNumList\":[\"1\",\"3\"],\"recommendEntryDTO\":{\"recommendId\":\"r1\",\"floorNum\":\"3\",\"rowsLimit\":1},"
                + "\"itemDTOList\":[{\"itemId\":\"11\",\"title\":\"Kettle\",\"price\":\"1990\"},{\"itemId\":\"12\",\"title\":\"Lamp\",\"price\":\"2990\"}]}");
        // Floor 3's own answer: Mug has only a price, so the micro detail must ask for its rebate.
        write(FLOOR + "@floorNum=3", "{\"floorNumList\":[\"1\",\"3\"],\"recommendEntryDTO\":{\"recommendId\":\"r3\",\"floorNum\":\"3\",\"rowsLimit\":1},"
                + "\"itemDTOList\":[{\"itemId\":\"13\",\"title\":\"Mug\",\"price\":\"990\"}]}");
        Activity venue = start().get();
        waitFor(venue, "Tea");
        waitFor(() -> gateway.last(FLOOR) != null);
        settle();
        key(venue.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN);
        // DOWN reaches a floor-1 goods card and OK opens its micro detail, which starts in the SDK
        // flavour.
        key(venue.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        Robolectric.buildActivity(SDKMicroDetailActivity.class, shadowOf(venue).getNextStartedActivity()).setup();
        // The rebate batch query's params name item 13, which comes from floor 3 and not from the
        // wallet.
        waitFor(() -> gateway.received().stream().anyMatch(r -> r.api.equals(REBATE) && String.valueOf(r.params.get("params")).contains("\"itemId\":\"13\"")));
    }

    /** Opens the micro detail of the wallet's last floor item, as OK on it does. */
    static Activity microDetail(Activity venue, Class<? extends Activity> type) throws Exception {
        floors(venue);
        View lamp = find(venue.getWindow().getDecorView(), "Lamp");
        // The title text takes no clicks itself, so the walk goes up to the card that does.
        while (!lamp.hasOnClickListeners()) {
            lamp = (View) lamp.getParent();
        }
        lamp.performClick();
        Intent opened = shadowOf(venue).getNextStartedActivity();
        assertEquals(type.getName(), opened.getComponent().getClassName());
        // Both flavours mark the micro detail with the wallet's scene.
        assertEquals("dianqianbao", opened.getStringExtra(MicroDetail.SCENE));
        return Robolectric.buildActivity(type, opened).setup().get();
    }

    /** The floors below the wallet, as a scroll down shows them. */
    static List<String> floors(Activity venue) throws Exception {
        waitFor(venue, "Tea");
        // The recycler binds only rows near the screen, so each retry scrolls to the last row
        // again until Lamp has been laid out.
        waitFor(() -> {
            LygRecyclerView floors = findType(venue.getWindow().getDecorView(), LygRecyclerView.class);
            floors.smoothScrollToPosition(floors.getAdapter().getItemCount() - 1);
            return find(venue.getWindow().getDecorView(), "Lamp") != null;
        });
        return texts(venue.getWindow().getDecorView());
    }

    /** Clicks the view, or the nearest parent that takes clicks. */
    static void press(View view) throws Exception {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    static <T extends View> T findType(View view, Class<T> type) {
        // Depth-first and in child order: the view itself is tested before its children, and the
        // first match wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = findType(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        // Null when no view of the type is in the tree.
        return null;
    }

    ActivityController<SDKDqbActivity> start() {
        // The router resolves the SDK URI and starts SDKDqbActivity; the venue is built from that
        // started intent, so it gets the same extras the program gives it.
        assertTrue(com.zalriria.common.util.GarvoTraSDKInnerUri.parse(app(), "zalririaSDK://tbDqb?activityId=1"));
        ActivityController<SDKDqbActivity> venue = Robolectric.buildActivity(SDKDqbActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        // Registered so that teardown ends it even when the test fails.
        venues.add(venue);
        return venue;
    }

    void write(String api, String json) throws Exception {
        // Overwrites any answer already written for the API.
        Files.write(new File(data, api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
