package com.yunos.tvtaobao.live.delegate;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.UserInfoDelegate;
import com.zalriria.tvalibaselib.GarvoTraBaseSDK;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.gateway.GatewayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's delegates: a screen's request goes through APKRequestDelegate and BusinessRequest; login state and logout through APKUserInfoDelegate. */
@RunWith(RobolectricTestRunner.class)
public class HostDelegatesTest {
    static final String API = "mtop.test.host";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    GatewayServer gateway;

    @Before
    public void startGatewayAndPipeline() throws Exception {
        File data = folder.newFolder("gateway");
        Files.write(new File(data, API + ".json").toPath(), "{\"v\":\"1\"}".getBytes(StandardCharsets.UTF_8));
        gateway = GatewayServer.start(data);
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> init = new ArrayList<>();
        GarvoTraBaseSDK.init(RuntimeEnvironment.getApplication(), "key1", null, false, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                init.add("success");
            }

            @Override
            public void onFailure(int code, String msg) {
                init.add("failure " + code);
            }
        });
        waitFor(() -> !init.isEmpty());
        assertEquals("success", init.get(0));
    }

    @After
    public void stopGateway() {
        gateway.stop();
        CredentialManager.INSTANCE.logout();
    }

    @Test
    public void aRequestTravelsThroughBusinessRequestWithoutItsMarkerKeys() throws Exception {
        final List<String> results = new ArrayList<>();
        RequestDelegate.MtopRequestListener listener = new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String result) {
                results.add(code + " " + result);
            }

            @Override
            public void onError(int code, String retCode, String retMessage) {
                results.add(code + " " + retCode + " " + retMessage);
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("itemId", "42");
        params.put("AUTH_PARAM_KEY____", "SCENE");
        params.put("need_auth____", "true");
        params.put("needWua__", "true");
        new APKRequestDelegate(true).mtopRequest(API, "1.0", params, false, listener);
        waitFor(() -> results.size() == 1);
        assertEquals("200 {\"v\":\"1\"}", results.get(0));
        GatewayServer.Received got = gateway.last(API);
        assertEquals("42", got.params.get("itemId"));
        assertEquals("true", got.params.get("fromlivesdk"));
        assertFalse(got.params.containsKey("AUTH_PARAM_KEY____"));
        assertFalse(got.params.containsKey("need_auth____"));
        assertFalse(got.params.containsKey("needWua__"));

        new APKRequestDelegate().mtopRequest("mtop.test.missing", "1.0", new HashMap<String, String>(), false, listener);
        waitFor(() -> results.size() == 2);
        assertTrue(results.get(1), results.get(1).startsWith("-1 "));
    }

    @Test
    public void aParsingListenerGetsTheParsedAnswerOrTheErrorCodeOnTheMainThread() throws Exception {
        final List<String> results = new ArrayList<>();
        RequestDelegate.MtopRequestListener2<String> listener = new RequestDelegate.MtopRequestListener2<String>() {
            @Override
            public String parse(String data) {
                return "parsed " + data;
            }

            @Override
            public void onSuccess2(int code, String result) {
                results.add((Looper.myLooper() == Looper.getMainLooper()) + " " + code + " " + result);
            }

            @Override
            public void onSuccess(int code, String result) {
                results.add("raw " + result);
            }

            @Override
            public void onError(int code, String retCode, String retMessage) {
                results.add((Looper.myLooper() == Looper.getMainLooper()) + " " + code + " " + retCode);
            }
        };
        APKRequestDelegate delegate = new APKRequestDelegate();
        delegate.mtopRequest(API, "1.0", new HashMap<String, String>(), false, listener);
        waitFor(() -> results.size() == 1);
        assertEquals("true 200 parsed {\"v\":\"1\"}", results.get(0));

        delegate.mtopRequest("mtop.test.missing", "1.0", new HashMap<String, String>(), false, listener);
        waitFor(() -> results.size() == 2);
        assertEquals("true -1 FAIL_SYS_API_NOT_FOUNDED", results.get(1));
    }

    @Test
    public void loginStateAndLogoutGoThroughTheUserInfoDelegate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        APKUserInfoDelegate delegate = new APKUserInfoDelegate();
        assertFalse(delegate.isUserLogin());
        Session session = new Session();
        session.userid = "u1";
        CredentialManager.INSTANCE.refreshWhenLogin(session);
        assertTrue(delegate.isUserLogin());

        final List<Boolean> loggedOut = new ArrayList<>();
        delegate.toLogout(new UserInfoDelegate.LogoutCallback() {
            @Override
            public void onlogOut(boolean success) {
                loggedOut.add(success);
            }
        }, app);
        assertEquals("[true]", loggedOut.toString());
        assertFalse(delegate.isUserLogin());
        Intent told = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.zalriria.common.login", told.getAction());
        assertEquals(0, told.getIntExtra("action", -1));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
