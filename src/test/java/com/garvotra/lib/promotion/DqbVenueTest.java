package com.garvotra.lib.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.garvotra.lib.promotion.activity.SDKDqbActivity;
import com.garvotra.lib.promotion.activity.SDKMicroDetailActivity;
import com.garvotra.lib.promotion.activity.TaobaoCouponActivity;
import com.garvotra.lib.promotion.dialog.ChooseAddressDialog;
import com.garvotra.lib.promotion.dialog.ConfirmAddressDialog;
import com.garvotra.lib.promotion.dialog.DrawRealisticDialog;
import com.garvotra.lib.promotion.dialog.ExchangeResultDialog;
import com.garvotra.lib.promotion.dialog.NoChooseAddressDialog;
import com.garvotra.lib.promotion.microDetail.MicroDetail;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.login.activity.FullLoginActivity;
import com.zalriria.common.widget.TvToast;
import com.yunos.tvtaobao.live.activity.DqbActivity;
import com.yunos.tvtaobao.live.activity.MicroDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.gateway.GatewayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Dqb venue as the SDK flavour starts it (SDKDqbActivity with an activityId) and as the host
 * starts it (DqbActivity), my coupons and the micro detail, answered by the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class DqbVenueTest {
    static final String ENTRY = "mtop.taobao.garvotra.hermes.dqb.loadEntry";
    static final String FLOOR = "mtop.taobao.garvotra.hermes.recommend.floorinfo";
    static final String COMPLETE = "mtop.taobao.garvotra.hermes.dqb.completemission";
    static final String EXCHANGE = "mtop.taobao.garvotra.hermes.dqb.exchange";
    static final String PRIZE = "mtop.taobao.garvotra.hermes.dqb.getprize";
    static final String ADDRESSES = "com.taobao.mtop.deliver.getAddressList";
    static final String UPDATE = "mtop.taobao.garvotra.hermes.lottery.updateaddress";
    static final String COUPONS = "mtop.wallet.store.coupon.getBenefitList";
    static final String DETAIL = "mtop.alibaba.detail.open.getdetail";
    static final String PROFILE = "\"profile\":{\"msg_money_txt_color_start\":\"#FFFFFF\",\"msg_state_txt\":\"今日已赚\",\"msg_state_txt_color_start\":\"#FFEE00\","
            + "\"popup_btn_prize_action_txt\":\"填写收货地址\"}";
    static final String VISIT = "{\"visitTime\":\"3\",\"joinAble\":true}";
    static final String DONE = "{\"isCompleted\":true}";
    static final String ITEMS = "\"user\":{\"isNewUser\":false},\"itemList\":[{\"itemId\":\"21\",\"title\":\"Teapot\","
            + "\"missionType\":\"1\"},{\"itemId\":\"22\",\"title\":\"Blanket\",\"missionType\":\"1\"}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    GatewayServer gateway;
    File data;
    ActivityController<? extends Activity> controller;

    @Before
    public void startGateway() throws Exception {
        data = folder.newFolder("gateway");
        gateway = GatewayServer.start(data);
        // the application's own init (TvBuyInit) finishes on the main looper first
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopGateway() {
        CredentialManager.INSTANCE.logout();
        SdkDelegateConfig.initInSdk();
        gateway.stop();
    }

    @Test
    public void venueShowsBalanceGoodsAndTaskAndCompletesTheVisit() throws Exception {
        write(COMPLETE, "{\"awards\":{\"amount\":\"2.00\"},\"mission\":" + VISIT + "}");
        Activity activity = venue(VISIT);

        List<String> texts = waitFor(activity, "Teapot");
        assertTrue(texts.toString(), texts.contains("今日已赚"));
        assertTrue(texts.toString(), texts.contains("Blanket"));
        assertEquals("7", gateway.last(ENTRY).params.get("activityId"));
        assertEquals("activity, award, mission, item", gateway.last(ENTRY).params.get("modules"));
        assertEquals("7", gateway.last(FLOOR).params.get("bizId"));
        assertEquals("DIANQIANBAO", gateway.last(FLOOR).params.get("marketType"));

        // the visit timer of the first item runs out: the mission is completed and the balance grows
        for (int i = 0; i < 100 && gateway.last(COMPLETE) == null; i++) {
            settle();
        }
        assertEquals("7", gateway.last(COMPLETE).params.get("activityId"));
        assertEquals("21", gateway.last(COMPLETE).params.get("itemId"));
        // the new balance counts up and back (an animation of 680 ms)
        texts = texts(activity.getWindow().getDecorView());
        for (int i = 0; i < 200 && !texts.contains("2.00"); i++) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            texts = texts(activity.getWindow().getDecorView());
        }
        assertTrue(texts.toString(), texts.contains("2.00"));
    }

    @Test
    public void aFailedMissionCompletionSaysWhyAndKeepsTheBalance() throws Exception {
        write(COMPLETE, "{\"ret\":[\"FAIL_BIZ_MISSION::今日任务已达上限\"],\"data\":{}}");
        Activity activity = venue(VISIT);
        waitForDialog(TvToast.class, "今日任务已达上限");
        assertTrue(texts(activity.getWindow().getDecorView()).contains("1.50"));
    }

    @Test
    public void anExchangeWhenLoggedOutLogsInFirstThenShowsWhatWasReceived() throws Exception {
        write(EXCHANGE, "{\"amount\":\"1.50\",\"effectiveTimeText\":\"7天内有效\"}");
        Activity activity = venue(DONE);
        Dialog prompt = waitForDialog(ExchangeResultDialog.class, "1.50");
        click(prompt, "立即领取");
        assertEquals(FullLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prompt.isShowing());
        assertEquals(null, gateway.last(EXCHANGE));

        login();
        controller.pause().resume();
        Dialog result = waitForDialog(ExchangeResultDialog.class, "7天内有效");
        assertTrue(texts(result.getWindow().getDecorView()).contains("去使用"));
        assertEquals("7", gateway.last(EXCHANGE).params.get("activityId"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("0.00"));
    }

    @Test
    public void aRealPrizeAsksForAnAddressAndAFailedSaveOffersToGoOn() throws Exception {
        login();
        String prize = "\"BenefitDeliverDTO\":{\"benefitType\":\"REALISTIC\",\"benefitName\":\"Kettle\",\"benefitValue\":\"1\","
                + "\"benefitUnit\":\"个\",\"itemId\":\"21\",\"benefitId\":\"b7\",\"receiveId\":\"r7\",\"benefitDeliverId\":\"d7\"}";
        write(COMPLETE, "{\"awards\":{\"amount\":\"1.50\"}," + prize + "}");
        write(PRIZE, "{\"win\":true," + prize + "}");
        write(ADDRESSES, "{\"addressList\":[{\"deliverId\":\"7\",\"fullName\":\"Li Lei\",\"mobile\":\"13800000000\","
                + "\"province\":\"Zhejiang\",\"city\":\"Hangzhou\",\"area\":\"Xihu\",\"addressDetail\":\" 1 Lake Rd\"}]}");
        venue(VISIT);
        Dialog dialog = waitForDialog(DrawRealisticDialog.class, "Kettle1个");
        click(dialog, "填写收货地址");
        click(waitForDialog(ChooseAddressDialog.class, "13800000000"), "13800000000");
        assertEquals("r7", gateway.last(PRIZE).params.get("receiveId"));
        assertEquals("7", gateway.last(PRIZE).params.get("activityId"));

        // the address is not saved (no answer): the user may go on and choose later
        click(waitForDialog(ConfirmAddressDialog.class), "确认");
        Dialog later = waitForDialog(NoChooseAddressDialog.class);
        assertEquals("d7", gateway.last(UPDATE).params.get("benefitDeliverId"));
        assertEquals("Li Lei", gateway.last(UPDATE).params.get("userName"));
        click(later, "继续");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backWhileLoggedOutWithAnAmountAsksToLogIn() throws Exception {
        Activity activity = venue("{}");
        waitFor(activity, "1.50");
        activity.onBackPressed();
        Dialog ask = waitForDialog(CustomDialog.class, "请登录领取金额\n如不登录，金额次日失效");
        assertFalse(activity.isFinishing());
        click(ask, "狠心放弃");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myCouponsListTheBenefitsAndTheHostOpensItsCouponLink() throws Exception {
        login();
        write(COUPONS, "{\"benefitList\":[{\"title\":\"满100减10\",\"amount\":\"1000\",\"rule\":\"满100可用\","
                + "\"effectiveTime\":\"2026-12-01\",\"unEffectiveTime\":\"2026-12-31\"},{\"title\":\"店铺券\",\"amount\":\"500\"}]}");
        Activity activity = venue("{}");
        waitFor(activity, "我的券");
        click(activity.getWindow().getDecorView(), "我的券");
        Intent coupons = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaobaoCouponActivity.class.getName(), coupons.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(TaobaoCouponActivity.class, coupons).setup().get();
        List<String> texts = waitFor(list, "店铺券");
        assertTrue(texts.toString(), texts.contains("满100减10"));
        assertTrue(texts.toString(), texts.contains("10.00元"));
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.rv_coupon_list);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("360", gateway.last(COUPONS).params.get("days"));
        assertEquals("100", gateway.last(COUPONS).params.get("pageSize"));

        Activity host = hostVenue();
        waitFor(host, "我的券");
        click(host.getWindow().getDecorView(), "我的券");
        Intent link = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://coupon.example/list", link.getDataString());
    }

    @Test
    public void aHostFloorItemOpensTheMicroDetailWithItsFloorsBuyAndCart() throws Exception {
        // the venue loads floor 1, which names floor 3 as its last: floor 3 stays to load
        write(FLOOR, "{\"floorNumList\":[\"1\",\"3\"],\"recommendEntryDTO\":{\"recommendId\":\"r1\",\"floorNum\":\"3\",\"rowsLimit\":1},"
                + "\"itemDTOList\":[{\"itemId\":\"31\",\"title\":\"Kettle\",\"price\":\"1990\",\"pictUrl\":\"file:///k.png\"},"
                + "{\"itemId\":\"32\",\"title\":\"Lamp\",\"price\":\"2990\"}]}");
        Activity host = hostVenue();
        waitFor(host, "Teapot");
        scrollToFloors(host);
        write(FLOOR, "{\"floorNumList\":[\"1\",\"3\"],\"recommendEntryDTO\":{\"recommendId\":\"r2\",\"floorNum\":\"3\",\"rowsLimit\":1},"
                + "\"itemDTOList\":[{\"itemId\":\"33\",\"title\":\"Mug\",\"price\":\"990\"}]}");
        click(host.getWindow().getDecorView(), "Lamp");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MicroDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("dianqianbao", intent.getStringExtra(MicroDetail.SCENE));

        Activity detail = Robolectric.buildActivity(MicroDetailActivity.class, intent).setup().get();
        List<String> texts = waitFor(detail, "Mug");
        assertTrue(texts.toString(), texts.contains("Lamp"));
        assertEquals("3", gateway.last(FLOOR).params.get("floorNum"));
        assertEquals("7", gateway.last(FLOOR).params.get("bizId"));

        View goods = detail.findViewById(R.id.goods_rv);
        goods.requestFocus();
        Thread.sleep(900);
        press(goods, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent sku = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.zalriria.tvvenue.activity.FullSkuActivity", sku.getComponent().getClassName());
        assertEquals("32", sku.getStringExtra("ITEM_ID_KEY"));

        // the second button adds to the cart through the buy panel, which first asks the item's detail
        press(goods, KeyEvent.KEYCODE_DPAD_RIGHT);
        Thread.sleep(900);
        press(goods, KeyEvent.KEYCODE_DPAD_CENTER);
        for (int i = 0; i < 100 && gateway.last(DETAIL) == null; i++) {
            settle();
        }
        assertEquals("32", gateway.last(DETAIL).params.get("itemId"));
    }

    @Test
    public void anSdkFloorItemOpensTheMicroDetailWithItsPictures() throws Exception {
        write(FLOOR, "{\"floorNumList\":[\"1\"],\"recommendEntryDTO\":{\"recommendId\":\"r1\",\"floorNum\":\"1\",\"rowsLimit\":1},"
                + "\"itemDTOList\":[{\"itemId\":\"31\",\"title\":\"Kettle\",\"price\":\"1990\","
                + "\"itemImages\":[\"file:///k1.png\",\"file:///k2.png\"]}]}");
        Activity activity = venue("{}");
        waitFor(activity, "Teapot");
        scrollToFloors(activity);
        click(activity.getWindow().getDecorView(), "Kettle");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SDKMicroDetailActivity.class.getName(), intent.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(SDKMicroDetailActivity.class, intent).setup().get();
        waitFor(detail, "Kettle");
        // the two pictures between a leading and a trailing spacer
        assertEquals(4, ((RecyclerView) detail.findViewById(R.id.pics_rv)).getAdapter().getItemCount());
    }

    /** Scrolls the venue to its floors, which stand below the header. */
    private static void scrollToFloors(Activity activity) throws InterruptedException {
        RecyclerView floors = find(activity.getWindow().getDecorView(), FloorAdapter.class);
        for (int i = 0; i < 100 && floors.getAdapter().getItemCount() < 2; i++) {
            settle();
        }
        floors.scrollToPosition(floors.getAdapter().getItemCount() - 1);
        settle();
    }

    /** The SDK venue with activity 7, its balance 1.50, two goods and one floor. */
    private Activity venue(String mission) throws Exception {
        entry(mission);
        if (!new File(data, FLOOR + ".json").exists()) {
            write(FLOOR, "{\"floorNumList\":[\"1\"],\"recommendEntryDTO\":{\"recommendId\":\"r1\",\"floorNum\":\"1\",\"rowsLimit\":1},"
                    + "\"itemDTOList\":[{\"itemId\":\"31\",\"title\":\"Kettle\",\"price\":\"1990\"}]}");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKDqbActivity.class).putExtra("activityId", "7");
        controller = Robolectric.buildActivity(SDKDqbActivity.class, intent).setup();
        return controller.get();
    }

    private Activity hostVenue() throws Exception {
        entry("{}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DqbActivity.class).putExtra("activityId", "7");
        controller = Robolectric.buildActivity(DqbActivity.class, intent).setup();
        return controller.get();
    }

    private void entry(String mission) throws Exception {
        write(ENTRY, "{\"activity\":{\"businessStatement\":\"rules\",\"couponUrl\":\"https://coupon.example/list\"," + PROFILE + "},"
                + "\"awards\":{\"amount\":\"1.50\"},\"mission\":" + mission + "," + ITEMS + "}");
    }

    private static void login() {
        Session session = new Session();
        session.userid = "701";
        session.nick = "nick701";
        session.openSid = "sid701";
        CredentialManager.INSTANCE.refreshWhenLogin(session);
    }

    private static void press(View view, int keyCode) throws InterruptedException {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle();
    }

    private static List<String> waitFor(Activity activity, String text) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.contains(text); i++) {
            settle();
            texts = texts(activity.getWindow().getDecorView());
        }
        return texts;
    }

    /** The newest showing dialog of that class (holding that text, when one is given). */
    private static Dialog waitForDialog(Class<? extends Dialog> type, String... text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            settle();
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int d = shown.size() - 1; d >= 0; d--) {
                Dialog dialog = shown.get(d);
                if (type.isInstance(dialog) && dialog.isShowing()
                        && (text.length == 0 || texts(dialog.getWindow().getDecorView()).contains(text[0]))) {
                    return dialog;
                }
            }
        }
        List<String> all = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            all.addAll(dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<String>());
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + all);
    }

    private static void click(Dialog dialog, String text) throws InterruptedException {
        click(dialog.getWindow().getDecorView(), text);
    }

    /** Clicks the view that shows the text, or the nearest parent that takes clicks. */
    private static void click(View root, String text) throws InterruptedException {
        View view = find(root, text);
        for (int i = 0; i < 100 && view == null; i++) {
            settle();
            view = find(root, text);
        }
        assertTrue(text + " in " + texts(root), view != null);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list that the adapter of that class fills. */
    private static RecyclerView find(View view, Class<?> adapter) {
        if (view instanceof RecyclerView && adapter.isInstance(((RecyclerView) view).getAdapter())) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i), adapter);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void write(String api, String json) throws Exception {
        Files.write(new File(data, api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
