/*
 * Runs the SDK core as the application starts it and drives its request, taoke and analysis paths
 * against a local gateway server that answers each API from a "<api>.json" file in a temporary
 * folder. Setup writes the bootstrap answer, starts the server and clears BaseActivity.INITED and
 * CommonConstans.buyTitle. Every test except the first waits for INITED to become true again
 * before it goes on. Each test writes the answer files it needs, calls through the delegates that
 * SdkDelegateConfig holds, and then checks both the answer and the last request that the gateway
 * recorded for that API.
 */
package com.zalriria.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.zalriria.common.base.BaseActivity;
import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.delegate.SdkRequestDelegate;
import com.zalriria.common.delegate.SdkTkDelegate;
import com.zalriria.common.delegate.SdkUserInfoDelegate;
import com.zalriria.common.delegate.TkDelegate;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.SharePreUtil;
import com.zalriria.common.util.TaoKeAnalysisUtil;
import com.zalriria.common.util.TKUtil;
import com.zalriria.tvalibaselib.util.BaseConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.gateway.GatewayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK core as the program starts it (the application calls TvBuyInit.init), and the requests
 * that the rest of the SDK sends through its delegates, answered by the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonCoreTest {
    /**
     * The bootstrap API whose answer carries the global and UI config that the first test checks.
     */
    static final String BOOTSTRAP = "mtop.taobao.garvotra.bootstrapInitService.bootstrapInit";
    static final String DETAIL = "mtop.alibaba.detail.open.getdetail";
    static final String TRACE = "mtop.taobao.garvotra.taokeservice.trace";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    GatewayServer gateway;
    File data;

    @Before
    public void startGateway() throws Exception {
        data = folder.newFolder("gateway");
        // Only the ui.tv_taobao fields are checked later: headLine becomes buyTitle, staffTel
        // becomes customerTelephone, and isShowApkDetail is copied as it is.
        write(BOOTSTRAP, "{\"globalJsonConfig\":{\"sdkasac\":\"A1\"},"
                + "\"sdkConfig\":{\"ui\":{\"tv_taobao\":{\"headLine\":\"Buy on TV\",\"staffTel\":\"400-100-200\","
                + "\"isShowApkDetail\":true}}}}");
        gateway = GatewayServer.start(data);
        // Cleared so that waitFor on INITED proves this test's init finished. buyTitle is emptied
        // so that "Buy on TV" can only come from this test's bootstrap answer.
        BaseActivity.INITED = false;
        CommonConstans.buyTitle = "";
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    @Test
    public void programStartInitsTheSdkAndItsConfigReachesTheReceivers() throws Exception {
        final boolean[] updated = new boolean[1];
        // Registered before waiting, so the config-update broadcast cannot pass unseen.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updated[0] = true;
            }
        }, new IntentFilter("alibaba_zalriria_global_update"));

        // Both the broadcast and INITED are needed, because the config and the delegate setup
        // finish separately.
        waitFor(() -> updated[0] && BaseActivity.INITED);

        // After init, the delegate type is 111, each delegate is the SDK's own kind, and the
        // appkey is tvtaobao_live.
        assertEquals(111, SdkDelegateConfig.getType());
        assertTrue(SdkDelegateConfig.getRequestDelegate() instanceof SdkRequestDelegate);
        assertTrue(SdkDelegateConfig.getUserInfoDelegate() instanceof SdkUserInfoDelegate);
        assertTrue(SdkDelegateConfig.getTkDelegate() instanceof SdkTkDelegate);
        assertEquals("tvtaobao_live", BaseConstant.appkey);
        assertEquals("Buy on TV", CommonConstans.buyTitle);
        assertEquals("400-100-200", CommonConstans.customerTelephone);
        assertTrue(CommonConstans.isShowApkDetail);
    }

    @Test
    public void delegateSendsWithoutItsMarkerKeysInEachForm() throws Exception {
        waitFor(() -> BaseActivity.INITED);
        // These files are written while the gateway is already running. The test relies on answers
        // coming from the folder's contents at request time, as the later deletion of the trace
        // file also does.
        write(DETAIL, "{\"item\":{\"itemId\":\"7\",\"title\":\"Tea\"}}");
        write("mtop.taobao.garvotra.lottery.draw2", "{\"won\":false}");
        RequestDelegate delegate = SdkDelegateConfig.getRequestDelegate();

        final String[] answer = new String[1];
        delegate.mtopRequest(DETAIL, "1.0", markedParams("7"), false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int requestCode, String result) {
                answer[0] = result;
            }

            @Override
            public void onError(int requestCode, String retCode, String retMessage) {
                answer[0] = "error " + retCode;
            }
        });
        waitFor(() -> answer[0] != null);
        // The listener gets the file's JSON unchanged.
        assertEquals("{\"item\":{\"itemId\":\"7\",\"title\":\"Tea\"}}", answer[0]);
        GatewayServer.Received got = gateway.last(DETAIL);
        assertEquals("7", got.params.get("itemId"));
        assertFalse(got.params.containsKey("AUTH_PARAM_KEY____"));
        assertFalse(got.params.containsKey("need_auth____"));
        assertFalse(got.params.containsKey("needWua__"));
        // The gateway records headers as well; every request from this delegate must carry
        // from_ap=garvotra.
        assertEquals("garvotra", got.headers.get("from_ap"));

        // listener 2: parsed off the main thread, handed over on it
        final Object[] parsed = new Object[2];
        // Item 8 is sent so that the gateway's last record can be told apart from the first
        // request's item 7.
        delegate.mtopRequest(DETAIL, "1.0", markedParams("8"), false, new RequestDelegate.MtopRequestListener2<String>() {
            @Override
            public String parse(String data) {
                return data.contains("Tea") ? "Tea" : "?";
            }

            @Override
            public void onSuccess2(int requestCode, String result) {
                parsed[0] = result;
                // Records whether the parsed result arrived on the main looper; the check below
                // expects TRUE.
                parsed[1] = Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public void onSuccess(int requestCode, String result) {
            }

            @Override
            public void onError(int requestCode, String retCode, String retMessage) {
                parsed[0] = "error " + retCode;
            }
        });
        waitFor(() -> parsed[0] != null);
        assertEquals("Tea", parsed[0]);
        assertEquals(Boolean.TRUE, parsed[1]);
        assertEquals("8", gateway.last(DETAIL).params.get("itemId"));

        // The blocking form returns the response to the caller, so it is checked straight away
        // without waitFor.
        RequestDelegate.MtopResponse blocking = delegate.mtopRequest("mtop.taobao.garvotra.lottery.draw2", "1.0", markedParams("9"), false);
        assertTrue(blocking.isSuccess());
        assertEquals("{\"won\":false}", blocking.getData());
        got = gateway.last("mtop.taobao.garvotra.lottery.draw2");
        // This lottery request must reach the gateway with supportNotLogin=true added, and still
        // without needWua__.
        assertEquals("true", got.params.get("supportNotLogin"));
        assertFalse(got.params.containsKey("needWua__"));
    }

    @Test
    public void delegateReportsAnAnswerlessApiAsAnError() throws Exception {
        waitFor(() -> BaseActivity.INITED);
        RequestDelegate delegate = SdkDelegateConfig.getRequestDelegate();
        final String[] error = new String[1];
        // No answer file exists for this name, so both forms must report the gateway's code for an
        // unknown API.
        delegate.mtopRequest("mtop.test.none", "1.0", new HashMap<String, String>(), false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int requestCode, String result) {
                error[0] = "success";
            }

            @Override
            public void onError(int requestCode, String retCode, String retMessage) {
                error[0] = retCode;
            }
        });
        waitFor(() -> error[0] != null);
        // The listener gets the retCode string, not a numeric code.
        assertEquals("FAIL_SYS_API_NOT_FOUNDED", error[0]);

        RequestDelegate.MtopResponse blocking = delegate.mtopRequest("mtop.test.none", "1.0", new HashMap<String, String>(), false);
        assertFalse(blocking.isSuccess());
        // In the blocking form the same code comes from getCode, and isSuccess is false.
        assertEquals("FAIL_SYS_API_NOT_FOUNDED", blocking.getCode());
    }

    @Test
    public void taokeSafeIdComesBackFromTheTraceService() throws Exception {
        waitFor(() -> BaseActivity.INITED);
        write(TRACE, "{\"result\":\"SAFE-520\",\"qrCodeUrl\":\"https://qr.example/520\"}");
        final String[] safeId = new String[2];
        // Takes the trade id, seller, shop, business code, a "2" and a flag, then two callbacks:
        // one for the safe id and one for the QR code URL.
        TKUtil.getTaokeSafeId("520", "s1", "shop1", "tbtvsdk", "2", true, new TkDelegate.TkSafeCallback() {
            @Override
            public void onSuccess(String id) {
                safeId[0] = id;
            }
        }, new TkDelegate.TaokeQrCodeUrlCallback() {
            @Override
            public void onTaokeQrCodeUrl(String qrCodeUrl) {
                safeId[1] = qrCodeUrl;
            }
        });
        // Waits on the QR URL, but the safe id is asserted right after it, so that callback must
        // have run by then as well.
        waitFor(() -> safeId[1] != null);
        assertEquals("SAFE-520", safeId[0]);
        assertEquals("https://qr.example/520", safeId[1]);
        Map<String, String> sent = gateway.last(TRACE).params;
        assertEquals("520", sent.get("tid"));
        assertEquals("s1", sent.get("sellerId"));
        assertEquals("shop1", sent.get("shopId"));
        assertEquals("tbtvsdk", sent.get("bizCode"));
        // km must arrive as "1"; the other four fields are passed through unchanged.
        assertEquals("1", sent.get("km"));

        // the service refuses: the caller hears a null id
        new File(data, TRACE + ".json").delete();
        final boolean[] told = new boolean[1];
        // Preset to a non-null value, so a null afterwards proves the callback ran and passed
        // null.
        safeId[0] = "unchanged";
        TKUtil.getTaokeSafeId("521", null, null, null, null, false, new TkDelegate.TkSafeCallback() {
            @Override
            public void onSuccess(String id) {
                safeId[0] = id;
                told[0] = true;
            }
        });
        // Waits on a separate flag, because a null id cannot be told apart from "not called yet".
        waitFor(() -> told[0]);
        assertNull(safeId[0]);
    }

    @Test
    public void taokeAnalysisOfALoggedInUsersDetailReachesTheInfoService() throws Exception {
        waitFor(() -> BaseActivity.INITED);
        write("mtop.taobao.garvotra.taokeservice.info", "{\"result\":true}");
        Session session = new Session();
        session.userid = "2200";
        session.nick = "tv_user";
        CredentialManager.INSTANCE.refreshWhenLogin(session);
        // The name sent to the info service must equal this stored username.
        SharePreUtil.saveString(RuntimeEnvironment.getApplication(), "username", "tv_user");
        // The finally block logs out even when an assertion fails, so the session cannot leak into
        // later tests.
        try {
            TaoKeAnalysisUtil.taoKeDetailAnalysis(RuntimeEnvironment.getApplication(), "520");
            waitFor(() -> gateway.last("mtop.taobao.garvotra.taokeservice.info") != null);
            Map<String, String> sent = gateway.last("mtop.taobao.garvotra.taokeservice.info").params;
            assertEquals("520", sent.get("tid"));
            assertEquals("tv_user", sent.get("name"));
            // Among the marker keys, only need_auth____ is checked on this path.
            assertFalse(sent.containsKey("need_auth____"));
        } finally {
            CredentialManager.INSTANCE.logout();
        }
    }

    /**
     * An item id plus the three marker keys that every request form tested here must remove before
     * sending.
     */
    private static Map<String, String> markedParams(String itemId) {
        Map<String, String> params = new HashMap<>();
        params.put("itemId", itemId);
        params.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        params.put("need_auth____", "true");
        params.put("needWua__", "true");
        return params;
    }

    /**
     * The gateway looks up an API's answer in a file named "<api>.json" in the data folder.
     */
    private void write(String api, String json) throws Exception {
        Files.write(new File(data, api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Drains the main looper and sleeps 10 ms on each of up to 500 tries, about five seconds of
     * sleep in all, then fails with "timed out" if the condition still does not hold.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
