/*
 * Drives the promotion venue end to end under Robolectric. Each test writes JSON answers for
 * gateway APIs into a per-test folder served by a GatewayServer, starts SDKLygActivity (or the
 * host LygActivity) with activityId "1", then polls the main looper until the expected texts,
 * dialogs or started activities appear, and checks the parameters the gateway last received. The
 * @Before step starts the gateway and gives the floors an empty answer, and the @After step logs
 * out and stops it, so session and answers don't carry over between tests. The helpers share the
 * gateway, the data folder and the last ActivityController, and each polling loop stops after 100
 * rounds of settle.
 */
package com.garvotra.lib.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotra.lib.promotion.activity.SDKLygActivity;
import com.garvotra.lib.promotion.activity.SDKMicroDetailActivity;
import com.garvotra.lib.promotion.dialog.AwardsDialog;
import com.garvotra.lib.promotion.dialog.ChooseAddressDialog;
import com.garvotra.lib.promotion.dialog.ConfirmAddressDialog;
import com.garvotra.lib.promotion.dialog.DrawDialog;
import com.garvotra.lib.promotion.dialog.RulesDialog;
import com.garvotra.lib.promotion.microDetail.MicroDetail;
import com.zalriria.android.recyclerviews.TvRecyclerViewB;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.RtEnv;
import com.yunos.tvtaobao.live.activity.LygActivity;
import com.garvotra.lib.promotion.dialog.DrawFailDialog;
import com.garvotra.lib.promotion.dialog.DrawSuccessDialog;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.zalriria.common.login.activity.FullLoginActivity;
import com.zalriria.tvvenue.activity.FullSkuActivity;
import com.garvotra.lib.promotion.dialog.ErrorDialog;
import com.zalriria.android.ui3.widget.UI3Toast;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.gateway.GatewayServer;

import static com.garvotra.lib.trade.order.OrdersTest.key;
import static com.garvotra.lib.trade.order.OrdersTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Lyg venue as the SDK flavour starts it (SDKLygActivity with an activityId), its config and
 * floors answered by the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class LygVenueTest {
    /**
     * API names serve twice: write stores an answer under the name plus ".json", and gateway.last
     * looks up the newest request sent to that name; loads() counts the requests to ENTRY.
     */
    static final String ENTRY = "mtop.taobao.garvotra.hermes.lyg.loadEntry";
    /**
     * startGateway answers this with "{}", so every venue start finds some floor answer even when
     * a test writes none of its own.
     */
    static final String FLOOR = "mtop.taobao.garvotra.hermes.lyg.lottery.recommend.floorinfo";

    /**
     * A fresh folder per test, so answer files written by one test are never seen by the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The draw answer is written per test (a loss, a virtual win, an allowance or a realistic
     * prize), and that answer decides which dialog the venue shows next.
     */
    static final String DRAW = "mtop.taobao.garvotra.hermes.lyg.lotterydraw";
    /**
     * answerCupPrize writes the same JSON here as for DRAW; its receiveId parameter is checked
     * only after login.
     */
    static final String PRIZE = "mtop.taobao.garvotra.hermes.lyg.getprize";
    static final String DETAIL = "mtop.alibaba.detail.open.getdetail";
    /**
     * Asked with the session's openSid as sid, so it is expected to read "sid601" after login().
     */
    static final String ADDRESSES = "com.taobao.mtop.deliver.getAddressList";
    /**
     * Receives the chosen address for a realistic prize, with the province, city, area and detail
     * joined without separators.
     */
    static final String UPDATE = "mtop.taobao.garvotra.hermes.lyg.lottery.updateaddress";
    /**
     * Only later pages come from here; page 1 of the awards arrives inside the ENTRY answer.
     */
    static final String AWARDS = "mtop.taobao.garvotra.hermes.lyg.getawardlist";

    /**
     * Started on the data folder for each test; last(api) gives null while nothing has reached
     * that API, and the PRIZE check before login relies on this.
     */
    GatewayServer gateway;
    /**
     * Holds the SDKLygActivity from the most recent start(), so tests can pause and resume it
     * after login to make the venue notice the new session.
     */
    ActivityController<SDKLygActivity> controller;
    File data;

    @Before
    public void startGateway() throws Exception {
        // The gateway reads its answers from this folder, which write() fills and overwrites.
        data = folder.newFolder("gateway");
        gateway = GatewayServer.start(data);
        // a venue's floors come with it, empty where a test gives none
        write(FLOOR, "{}");
        // the application's own init (TvBuyInit) finishes on the main looper first
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopGateway() {
        // Drops any session set by login(), otherwise the next test would start logged in.
        CredentialManager.INSTANCE.logout();
        gateway.stop();
    }

    @Test
    public void venueShowsHeaderAndFloors() throws Exception {
        // The timestamp and businessStatement only need to parse here; the test is about the
        // header and the floors.
        write(ENTRY, "{\"id\":\"1\",\"Activity\":{\"businessStatement\":\"rules\"},\"timestamp\":3600}");
        write(FLOOR, "{\"floorNumList\":[\"1\"],\"recommendEntryDTO\":{\"recommendId\":\"r1\",\"floorNum\":\"1\",\"rowsLimit\":1},"
                + "\"itemDTOList\":[{\"itemId\":\"11\",\"title\":\"Kettle\",\"price\":\"1990\"},"
                + "{\"itemId\":\"12\",\"title\":\"Lamp\",\"price\":\"2990\"}]}");
        Activity activity = start();

        // Waits for the second item, then checks the header label and the first item in that same
        // snapshot of the texts.
        List<String> texts = waitFor(activity, "Lamp");
        assertTrue(texts.toString(), texts.contains("我的奖品"));
        assertTrue(texts.toString(), texts.contains("Kettle"));
        // The venue sends the intent's activityId and asks for all three modules in one config
        // request.
        assertEquals("1", gateway.last(ENTRY).params.get("activityId"));
        assertEquals("activity,lotteries,awards", gateway.last(ENTRY).params.get("modules"));
        // floorNum is taken from floorNumList, whose only entry is "1".
        assertEquals("1", gateway.last(FLOOR).params.get("floorNum"));
    }

    @Test
    public void theCountdownReadsTensFirst() throws Exception {
        // 7290 s left: 2 h 1 min 30 s
        write(ENTRY, "{\"id\":\"1\",\"timestamp\":7290,\"user\":{\"allowanceAmount\":\"500\",\"allowanceAmountText\":\"5\"},\"Activity\":{\"styles\":{}}}");
        Activity activity = start();
        // "5元" is allowanceAmountText "5" with 元 appended; seeing it shows the config has been
        // rendered before the countdown is read.
        waitFor(activity, "5元");
        // Only hours and minutes are pinned (7290 = 2×3600 + 60 + 30, each shown as two digits);
        // the seconds part is not checked.
        String countdown = String.join("", texts(activity.findViewById(R.id.countdown)));
        assertTrue(countdown, countdown.startsWith("剩余 02:01:"));
    }

    @Test
    public void failedLoadOffersRefreshAndEndedActivityCloses() throws Exception {
        // No ENTRY answer is written in this test, and the venue is expected to show
        // waitForDialog's default ErrorDialog with a refresh prompt.
        Activity activity = start();
        Dialog error = waitForDialog();
        assertTrue(texts(error.getWindow().getDecorView()).contains("前方拥堵，刷新一下试试"));
        error.dismiss();

        // A ret of "EMPTY_DATA::ended" makes the same ErrorDialog class show the ended text with a
        // 返回 button.
        write(ENTRY, "{\"ret\":[\"EMPTY_DATA::ended\"],\"data\":{}}");
        activity = start();
        Dialog ended = waitForDialog();
        List<String> texts = texts(ended.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("来晚啦，活动已结束"));
        // 返回 is expected to finish the venue, not just close the dialog.
        find(ended.getWindow().getDecorView(), "返回").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawLosesWinsVirtuallyAndTellsWhyAnItemCantBeDrawn() throws Exception {
        // The venue offers Cup (item 21, drawable, with benefit and stock ids) and Pan (item 22,
        // canDraw false, status 3).
        Activity activity = venueWithLottery();
        activity.findViewById(R.id.btn_draw).performClick();
        Dialog draw = waitForDialog(DrawDialog.class);
        // The 已结束 label belongs to the item that can't be drawn; clicking it shows the reason
        // instead of sending a draw.
        click(draw, "已结束");
        assertTrue(dialogTexts().contains("活动已结束\n去逛逛超值好货吧"));

        // A loss is shown as a UI3Toast with the answer's message; the request carries Cup's
        // itemId and its benefitStockId from the today list.
        write(DRAW, "{\"win\":false,\"message\":\"没抽中\"}");
        click(draw, "Cup");
        waitForDialog(UI3Toast.class, "没抽中");
        assertEquals("21", gateway.last(DRAW).params.get("itemId"));
        assertEquals("s1", gateway.last(DRAW).params.get("benefitStockId"));

        // A virtual win shows benefitValue followed by benefitUnit ("5" + "元") in a DrawFailDialog
        // and closes the draw dialog.
        write(DRAW, "{\"win\":true,\"BenefitDeliverDTO\":{\"benefitType\":\"GARVOTRA_VIRTUALITY\",\"benefitValue\":\"5\",\"benefitUnit\":\"元\"}}");
        click(draw, "Cup");
        waitForDialog(DrawFailDialog.class, "5元");
        assertTrue(!draw.isShowing());
    }

    @Test
    public void aPrizeAsksForLoginThenIsUsedOnTheSkuPage() throws Exception {
        Activity activity = venueWithLottery();
        // The answers are written before the draw, because the click on Cup sends the request at
        // once.
        answerCupPrize();
        activity.findViewById(R.id.btn_draw).performClick();
        click(waitForDialog(DrawDialog.class), "Cup");
        // While logged out, 去抢购 opens the login page and sends no PRIZE request.
        click(waitForDialog(DrawSuccessDialog.class), "去抢购");
        assertEquals(FullLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, gateway.last(PRIZE));

        login();
        // After login, the pause and resume let the venue pick up the session and go on with the
        // prize.
        controller.pause().resume();
        ShadowActivity.IntentForResult sku = null;
        // (the login page before it was started for its result too)
        for (int i = 0; i < 100 && (sku == null || !FullSkuActivity.class.getName().equals(sku.intent.getComponent().getClassName())); i++) {
            settle();
            sku = shadowOf(activity).getNextStartedActivityForResult();
        }
        // receiveId "r1" comes from the BenefitDeliverDTO of the draw answer.
        assertEquals("r1", gateway.last(PRIZE).params.get("receiveId"));
        assertEquals(FullSkuActivity.class.getName(), sku.intent.getComponent().getClassName());
        // started for its result, the prize's AWARD_ID once the order is made
        assertEquals(1, sku.requestCode);
        // The SKU page is built from the exact intent the venue sent, so its extras decide the buy
        // type and the item shown.
        FullSkuActivity page = Robolectric.buildActivity(FullSkuActivity.class, sku.intent).setup().get();
        assertEquals(56, ZalriRiaImp.getDefault(page).getTypeAddBagOrBuy());
        assertEquals("21", ZalriRiaImp.getDefault(page).getSkuDetail().getItem().getItemId());
        // disappear(true) is expected to finish the SKU page.
        ZalriRiaImp.getDefault(page).disappear(true);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aHostPrizeIsUsedOnTheSkuPageOfItsItem() throws Exception {
        // Logged in from the start, so 去抢购 goes straight to the SKU page with no login step.
        login();
        answerCupPrize();
        // The config is written without start(), because the host LygActivity is built here
        // instead of SDKLygActivity.
        writeLottery("");
        try {
            Activity venue = Robolectric.buildActivity(LygActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LygActivity.class).putExtra("activityId", "1")).setup().get();
            // the venue focuses its draw button: OK draws Cup, OK on 去抢购 uses the prize
            View decor = venue.getWindow().getDecorView();
            // DPAD_CENTER acts on the focused view, so the loop waits until the draw button has
            // focus.
            for (int i = 0; i < 100 && (decor.findFocus() == null || decor.findFocus().getId() != R.id.btn_draw); i++) {
                settle();
            }
            key(venue.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
            key(waitForDialog(DrawDialog.class).getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
            key(waitForDialog(DrawSuccessDialog.class, "去抢购").getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
            ShadowActivity.IntentForResult sku = null;
            for (int i = 0; i < 100 && sku == null; i++) {
                settle();
                sku = shadowOf(venue).getNextStartedActivityForResult();
            }
            assertEquals(1, sku.requestCode);
            FullSkuActivity page = Robolectric.buildActivity(FullSkuActivity.class, sku.intent).setup().get();
            // The SKU detail arrives later, so the loop polls until it is set before the asserts
            // read it.
            for (int i = 0; i < 100 && ZalriRiaImp.getDefault(page).getSkuDetail() == null; i++) {
                settle();
            }
            assertEquals(56, ZalriRiaImp.getDefault(page).getTypeAddBagOrBuy());
            assertEquals("21", ZalriRiaImp.getDefault(page).getSkuDetail().getItem().getItemId());
        } finally {
            // Runs even when an assertion fails, so the next test starts the SDK flavour after
            // initInSdk.
            SdkDelegateConfig.initInSdk();
        }
    }

    @Test
    public void theSkuPageHandsBackThePrizeOnceTheOrderIsMade() throws Exception {
        login();
        // Item 23 has a single SKU with quantity 5, so no SKU choice stands between the page and
        // 立即购买.
        write(DETAIL, "{\"result\":{\"item\":{\"itemId\":\"23\",\"title\":\"Cup\"},\"seller\":{\"userId\":\"7\",\"shopId\":\"8\"},"
                + "\"trade\":{\"buyEnable\":\"true\",\"cartEnable\":\"true\"},\"skuCore\":{\"sku2info\":{\"0\":{\"price\":{\"priceText\":\"9.90\"},\"quantity\":\"5\"}}}}}");
        // The order tree hangs from confirm_1 (address, order, real pay, submit), with order_1
        // holding item_1 and item_1 holding its info and pay; these are what the confirm page
        // renders.
        write("mtop.trade.buildOrder", "{\"data\":{\"confirm_1\":{\"tag\":\"confirmOrder\",\"type\":\"block\"},"
                + "\"address_1\":{\"tag\":\"address\",\"type\":\"biz\",\"fields\":{\"selectedId\":\"77\"}},"
                + "\"order_1\":{\"tag\":\"orderInfo\",\"type\":\"biz\",\"fields\":{\"title\":\"Shop\"}},"
                + "\"item_1\":{\"tag\":\"item\",\"type\":\"biz\",\"fields\":{\"valid\":true}},"
                + "\"itemInfo_1\":{\"tag\":\"itemInfo\",\"type\":\"biz\",\"fields\":{\"title\":\"Cup\",\"pic\":\"http://img/1.jpg\"}},"
                + "\"itemPay_1\":{\"tag\":\"itemPay\",\"type\":\"biz\",\"fields\":{\"afterPromotionPrice\":\"9.90\",\"quantity\":\"1\"}},"
                + "\"realPay_1\":{\"tag\":\"realPay\",\"type\":\"biz\",\"fields\":{\"price\":\"9.90\",\"quantity\":\"1\"}},"
                + "\"submitOrder_1\":{\"tag\":\"submitOrder\",\"type\":\"biz\",\"status\":\"normal\"}},"
                + "\"hierarchy\":{\"root\":\"confirm_1\",\"structure\":{\"confirm_1\":[\"address_1\",\"order_1\",\"realPay_1\",\"submitOrder_1\"],"
                + "\"order_1\":[\"item_1\"],\"item_1\":[\"itemInfo_1\",\"itemPay_1\"]}}}");
        // deliverId 77 matches the selectedId of address_1 in the order answer.
        write(ADDRESSES, "{\"addressList\":[{\"deliverId\":\"77\",\"fullName\":\"Li Lei\",\"mobile\":\"13800000000\",\"addressDetail\":\"1 Lake Rd\"}]}");
        // A successful createOrder answer is what should make the page set RESULT_OK.
        write("mtop.trade.createOrder", "{\"bizOrderId\":\"3001\"}");
        // as the host's TO_SKU starts it for a prize (an item of its own: DataManager keeps the details it fetched)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullSkuActivity.class).putExtra("itemId", "23").putExtra("AWARD_ID", "a1");
        FullSkuActivity page = Robolectric.buildActivity(FullSkuActivity.class, intent).setup().get();
        // OK on 立即购买 (the SKU page's focus) confirms the order, OK on 付款 makes it
        waitFor(page, "立即购买");
        key(page.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(page, "付款");
        // Utils.isFastClick drops a click within 500 ms of wall-clock time after the last one
        Thread.sleep(500);
        key(page.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        // The result is set only after createOrder is answered, so the loop polls for it.
        for (int i = 0; i < 100 && shadowOf(page).getResultCode() != Activity.RESULT_OK; i++) {
            settle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The AWARD_ID extra given to the page is handed back unchanged in the result intent.
        assertEquals("a1", shadowOf(page).getResultIntent().getStringExtra("AWARD_ID"));
    }

    @Test
    public void aRealPrizeGoesToTheChosenAddressAndAnEmptyListOffersOnlyToAddOne() throws Exception {
        login();
        // A realistic win carries the award id a2 and the deliver id d9, and both must reach the
        // UPDATE request later.
        write(DRAW, "{\"win\":true,\"lygUserAwardId\":\"a2\",\"BenefitDeliverDTO\":{\"benefitType\":\"REALISTIC\","
                + "\"benefitName\":\"Kettle\",\"benefitDeliverId\":\"d9\"}}");
        // With an empty list, the chooser only shows the text asking the user to add an address.
        write(ADDRESSES, "{\"addressList\":[]}");
        write(UPDATE, "{}");
        // the venue's config asks to open the draw at once
        venueWithLottery("\"popuplotteryItems\":\"true\",");
        click(waitForDialog(DrawDialog.class), "Cup");
        Dialog prize = waitForDialog(DrawSuccessDialog.class);
        click(prize, "立即领取");
        Dialog choose = waitForDialog(ChooseAddressDialog.class, "请在手机淘宝中添加新地址");
        assertEquals("sid601", gateway.last(ADDRESSES).params.get("sid"));
        choose.dismiss();

        // Writing again overwrites the answer file, so the next 立即领取 fetches the list again and
        // finds this one address.
        write(ADDRESSES, "{\"addressList\":[{\"deliverId\":\"7\",\"fullName\":\"Li Lei\",\"mobile\":\"13800000000\","
                + "\"province\":\"Zhejiang\",\"city\":\"Hangzhou\",\"area\":\"Xihu\",\"addressDetail\":\" 1 Lake Rd\"}]}");
        click(prize, "立即领取");
        // The address row is found by its mobile number, and the click goes to its nearest
        // clickable parent.
        click(waitForDialog(ChooseAddressDialog.class, "13800000000"), "13800000000");
        click(waitForDialog(ConfirmAddressDialog.class), "确认");
        waitForDialog(UI3Toast.class, "地址选择成功\n15个工作日内寄出");
        assertEquals("d9", gateway.last(UPDATE).params.get("benefitDeliverId"));
        assertEquals("a2", gateway.last(UPDATE).params.get("lygUserAwardId"));
        assertEquals("Li Lei", gateway.last(UPDATE).params.get("userName"));
        // Province + city + area + addressDetail, with the leading space of " 1 Lake Rd" kept:
        // "ZhejiangHangzhouXihu 1 Lake Rd".
        assertEquals("ZhejiangHangzhouXihu 1 Lake Rd", gateway.last(UPDATE).params.get("address"));
        // Confirming the address closes the prize dialog too.
        assertTrue(!prize.isShowing());
    }

    @Test
    public void awardsAfterLoginArePagedAndRulesShowTheStatement() throws Exception {
        // Page 1 comes inline with hasNextPage true, so the list can ask AWARDS for page 2.
        write(ENTRY, "{\"id\":\"1\",\"Activity\":{\"businessStatement\":\"每天抽一次\",\"styles\":{}},"
                + "\"awards\":{\"pageNum\":1,\"pageSize\":1,\"hasNextPage\":true,\"awards\":[{\"title\":\"Mug\"}]}}");
        write(AWARDS, "{\"pageNum\":2,\"pageSize\":1,\"hasNextPage\":false,\"awards\":[{\"title\":\"Teapot\"}]}");
        Activity activity = start();
        waitFor(activity, "我的奖品");
        // The awards view needs a session, so while logged out it opens the login page.
        activity.findViewById(R.id.awardsview).performClick();
        assertEquals(FullLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        login();
        controller.pause().resume();
        Dialog awards = waitForDialog(AwardsDialog.class, "Mug");
        ((TvRecyclerViewB) awards.findViewById(R.id.awardlist)).onScrollStateChanged(0);
        waitForDialog(AwardsDialog.class, "Teapot");
        assertEquals("2", gateway.last(AWARDS).params.get("pageNum"));
        awards.dismiss();

        activity.findViewById(R.id.rulesview).performClick();
        // The rules dialog shows the businessStatement from the config.
        assertTrue(texts(waitForDialog(RulesDialog.class).getWindow().getDecorView()).contains("每天抽一次"));
    }

    @Test
    public void loginAndLogoutFromTheHeaderReloadTheVenue() throws Exception {
        Activity activity = venueWithLottery();
        // The starting count of config loads; later counts are measured against it.
        int loads = loads();
        activity.findViewById(R.id.accountview).performClick();
        assertEquals(FullLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        login();
        controller.pause().resume();
        // The login and resume cause exactly one more config load.
        assertEquals(loads + 1, loadsAfter(loads + 1));

        activity.findViewById(R.id.accountview).performClick();
        // Confirming logout reloads the venue once more and ends the session.
        click(waitForDialog(CustomDialog.class, "是否要退出登录？"), "确定");
        assertEquals(loads + 2, loadsAfter(loads + 2));
        assertTrue(!CredentialManager.INSTANCE.isSessionValid());
    }

    @Test
    public void aFloorItemOpensTheMicroDetail() throws Exception {
        write(ENTRY, "{\"id\":\"1\",\"Activity\":{\"styles\":{}}}");
        write(FLOOR, "{\"floorNumList\":[\"1\"],\"recommendEntryDTO\":{\"recommendId\":\"r1\",\"floorNum\":\"1\",\"rowsLimit\":1},"
                + "\"itemDTOList\":[{\"itemId\":\"11\",\"title\":\"Kettle\",\"price\":\"1990\"},"
                + "{\"itemId\":\"12\",\"title\":\"Lamp\",\"price\":\"2990\"}]}");
        Activity activity = start();
        waitFor(activity, "Lamp");
        View lamp = find(activity.getWindow().getDecorView(), "Lamp");
        // Climbs from the text view to the first ancestor that has a click listener, which is the
        // floor item cell.
        while (!lamp.hasOnClickListeners()) {
            lamp = (View) lamp.getParent();
        }
        lamp.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SDKMicroDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Index 1 is Lamp's zero-based position among the floor's two items.
        assertEquals(1, detail.getIntExtra(MicroDetail.INDEX_KEY, -1));
        assertEquals("recommend_entry", detail.getStringExtra(MicroDetail.SCENE));
        // The floor's whole item list is handed over through RtEnv, not through the intent.
        assertEquals(2, ((List<?>) RtEnv.get(MicroDetail.DATA_LIST)).size());
        Activity micro = Robolectric.buildActivity(SDKMicroDetailActivity.class, detail).setup().get();
        assertTrue(waitFor(micro, "Lamp").contains("Lamp"));
    }

    @Test
    public void aFloorWithoutItsEntryOffersItsMoreGoods() throws Exception {
        // no recommendEntryDTO: eight of the ten items show, then the load-more cell
        StringBuilder items = new StringBuilder();
        // Builds ten items: for i = 3 the id is "43" and the title "Goods3".
        for (int i = 0; i < 10; i++) {
            items.append(i == 0 ? "" : ",").append("{\"itemId\":\"4").append(i).append("\",\"title\":\"Goods").append(i).append("\",\"price\":\"990\"}");
        }
        write(ENTRY, "{\"id\":\"1\",\"Activity\":{\"styles\":{}}}");
        write(FLOOR, "{\"floorNumList\":[\"1\"],\"itemDTOList\":[" + items + "]}");
        Activity activity = start();
        waitFor(activity, "我的奖品");
        // The floor list is found by its type anywhere in the decor view.
        LygRecyclerView floors = DqbVenueTest.findType(activity.getWindow().getDecorView(), LygRecyclerView.class);
        // Waits until the adapter has some cells, so there is a real last position to scroll to.
        for (int i = 0; i < 100 && floors.getAdapter().getItemCount() < 5; i++) {
            settle();
        }
        floors.scrollToPosition(floors.getAdapter().getItemCount() - 1);
        List<String> texts = waitFor(activity, "Goods7");
        // Eight of the ten show (Goods0 to Goods7), so Goods8 must be absent.
        assertTrue(texts.toString(), texts.contains("Goods7") && !texts.contains("Goods8"));
        boolean more = false;
        // Scans the attached rows for a visible load-more view; one is enough.
        for (int i = 0; i < floors.getChildCount(); i++) {
            View loadMore = floors.getChildAt(i).findViewById(R.id.loadmore);
            more |= loadMore != null && loadMore.isShown();
        }
        assertTrue(more);
    }

    @Test
    public void aDrawWithOnlyTomorrowsItemsShowsThemOnItsTab() throws Exception {
        // Today's list is empty, so the only item is on the tomorrow tab.
        write(ENTRY, "{\"id\":\"1\",\"Activity\":{\"styles\":{}},\"lotteryItems\":{\"canDraw\":true,\"todayList\":[],\"tomorrowList\":["
                + "{\"itemId\":\"21\",\"title\":\"Cup\",\"price\":990,\"canDraw\":false,\"status\":2}]}}");
        Activity activity = start();
        View decor = activity.getWindow().getDecorView();
        for (int i = 0; i < 100 && (decor.findFocus() == null || decor.findFocus().getId() != R.id.btn_draw); i++) {
            settle();
        }
        key(activity.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog draw = waitForDialog(DrawDialog.class);
        // DPAD_RIGHT moves from today's tab to tomorrow's.
        key(draw.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT);
        settle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Cup"));
    }

    @Test
    public void theHostVenueSaysWhenTheActivityHasEnded() throws Exception {
        // The host LygActivity is expected to show the ended text in its ErrorDialog, like the SDK
        // flavour.
        write(ENTRY, "{\"ret\":[\"EMPTY_DATA::ended\"],\"data\":{}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LygActivity.class).putExtra("activityId", "1");
        try {
            Robolectric.buildActivity(LygActivity.class, intent).setup();
            waitForDialog(ErrorDialog.class, "来晚啦，活动已结束");
        } finally {
            SdkDelegateConfig.initInSdk();
        }
    }

    /** The config loads, once there are that many or the wait is over. */
    private int loadsAfter(int expected) throws InterruptedException {
        // Polls until the count reaches expected, then settles once more, so an extra, later load
        // still shows up and breaks the caller's equality check.
        for (int i = 0; i < 100 && loads() < expected; i++) {
            settle();
        }
        settle();
        return loads();
    }

    /**
     * Counts every request made to ENTRY since the gateway started, in this test only.
     */
    private int loads() {
        int n = 0;
        for (GatewayServer.Received request : gateway.received()) {
            n += ENTRY.equals(request.api) ? 1 : 0;
        }
        return n;
    }

    private Activity venueWithLottery() throws Exception {
        return venueWithLottery("");
    }

    /**
     * The more text is spliced right after "id", so it must end with a comma.
     */
    private Activity venueWithLottery(String more) throws Exception {
        writeLottery(more);
        Activity activity = start();
        // the floors are asked for once the config is in place
        for (int i = 0; i < 100 && gateway.last(FLOOR) == null; i++) {
            settle();
        }
        return activity;
    }

    private void writeLottery(String more) throws Exception {
        write(ENTRY, "{\"id\":\"1\"," + more + "\"Activity\":{\"businessStatement\":\"rules\",\"styles\":{}},\"lotteryItems\":{\"canDraw\":true,\"todayList\":["
                + "{\"itemId\":\"21\",\"title\":\"Cup\",\"price\":990,\"benefitId\":\"b1\",\"benefitStockId\":\"s1\"},"
                + "{\"itemId\":\"22\",\"title\":\"Pan\",\"price\":500,\"canDraw\":false,\"status\":3}]}}");
    }

    private static void login() {
        // login() sets no token, only the ids: openSid is the value later sent as the sid
        // parameter.
        Session session = new Session();
        session.userid = "601";
        session.openSid = "sid601";
        CredentialManager.INSTANCE.refreshWhenLogin(session);
    }

    /**
     * Each call replaces controller, so pause and resume act on the newest venue.
     */
    private Activity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKLygActivity.class);
        intent.putExtra("activityId", "1");
        controller = Robolectric.buildActivity(SDKLygActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Returns the last snapshot of texts even if the text never appeared, so the caller's
     * assertion shows what was on screen.
     */
    private List<String> waitFor(Activity activity, String text) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.contains(text); i++) {
            settle();
            texts = texts(activity.getWindow().getDecorView());
        }
        return texts;
    }

    private Dialog waitForDialog() throws InterruptedException {
        return waitForDialog(ErrorDialog.class);
    }

    /** The newest showing dialog of that class (holding that text, when one is given). */
    private Dialog waitForDialog(Class<? extends Dialog> type, String... text) throws InterruptedException {
        // Settles before each look, then walks the shown dialogs from the newest down, so a fresh
        // dialog wins over an older one of the same class.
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
        // Fails after 100 rounds, listing the texts of the dialogs that are showing.
        throw new AssertionError("no " + type.getSimpleName() + " in " + dialogTexts());
    }

    /**
     * Collects the texts of every dialog that is still showing, in the order they were shown.
     */
    private static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.addAll(texts(dialog.getWindow().getDecorView()));
            }
        }
        return out;
    }

    /** Clicks the view that shows the text, or the nearest parent that takes clicks. */
    private static void click(Dialog dialog, String text) throws InterruptedException {
        // The view with the text may have no listener of its own, so the click goes to its nearest
        // clickable ancestor.
        View view = find(dialog.getWindow().getDecorView(), text);
        assertTrue(text + " in " + dialogTexts(), view != null);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /**
     * The first idle runs what is queued, the 50 ms sleep lets work on other threads post back,
     * and the second idle runs what they posted.
     */
    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Depth first, the first TextView whose text equals this string wins; contentEquals
        // compares characters only, so a styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    private void write(String api, String json) throws Exception {
        // Writing an API again replaces its answer for the requests that come after.
        Files.write(new File(data, api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The draw wins an allowance on item 21, Cup, whose detail the gateway has. */
    private void answerCupPrize() throws Exception {
        // The same allowance win answers both the draw and the prize fetch, and the item detail
        // lets the SKU page show item 21.
        String win = "{\"win\":true,\"lygUserAwardId\":\"a1\",\"BenefitDeliverDTO\":{\"benefitType\":\"ALLOWANCE\","
                + "\"receiveId\":\"r1\",\"benefitId\":\"b1\",\"benefitName\":\"Cup deal\"},\"itemDTO\":{\"itemId\":\"21\",\"title\":\"Cup\"}}";
        write(DRAW, win);
        write(PRIZE, win);
        write(DETAIL, "{\"result\":{\"item\":{\"itemId\":\"21\",\"title\":\"Cup\"},\"seller\":{\"userId\":\"7\",\"shopId\":\"8\"},"
                + "\"trade\":{\"buyEnable\":\"true\",\"cartEnable\":\"true\"}}}");
    }
}
