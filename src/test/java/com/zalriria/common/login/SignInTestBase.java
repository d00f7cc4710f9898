package com.zalriria.common.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.yunos.tvbuyview.BuyPanelTest;
import com.yunos.tvtaobao.live.LiveApplication;
import com.zalriria.common.base.BaseActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.gateway.GatewayServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the gateway stand-in and the program's application (its init), as the program starts. */
@Config(application = LiveApplication.class)
public abstract class SignInTestBase {
    static final String QR_STATUS = "mtop.membersdk.qrcode.status";
    static final String LOGIN_CALLBACK = "mtop.garvotra.genesis.userloginout.callback";
    static final String USER_AGREEMENT = "mtop.taobao.garvotra.userAgreement.getUserAgreement";
    static final String BOOTSTRAP = "mtop.taobao.garvotra.bootstrapInitService.bootstrapInit";

    static File data;
    static GatewayServer gateway;
    final List<Intent> localBroadcasts = new ArrayList<>();

    @BeforeClass
    public static void startGateway() throws Exception {
        data = Files.createTempDirectory("signin-gateway").toFile();
        gateway = GatewayServer.start(data);
        // the global config that the program loads at start: the first-run privacy consent is on, agreement version 2
        answer(BOOTSTRAP, "{\"globalJsonConfig\":{\"sdk_privacy_on\":true,"
                + "\"sdk_user_agreement\":{\"version\":\"2\",\"content\":\"https://img.example.test/notice-2.png\"}}}");
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    @Before
    public void waitForInit() throws Exception {
        // the program's frame-rate monitor asks for the next frame from each frame, which would keep the looper
        // busy at one instant: no frames are drawn in these tests
        ShadowChoreographer.setPaused(true);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV's window is never in touch mode
        waitFor(() -> BaseActivity.INITED);
        for (String action : new String[] {"garvotra.sdk.login.success", "garvotra.sdk.logout.success"}) {
            LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    localBroadcasts.add(intent);
                }
            }, new IntentFilter(action));
        }
    }

    @After
    public void clean() throws Exception {
        // the session and the SDK flags live in statics, which outlast one test
        AlibcLogin.getInstance().logout(null);
        ShadowChoreographer.setPaused(false);
        for (File f : data.listFiles()) {
            if (!f.getName().startsWith(BOOTSTRAP)) {
                f.delete();
            }
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void answer(String api, String json) throws Exception {
        Files.write(new File(data, api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Lets the main looper and its clock run until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.call());
    }

    /** Runs the main looper for a while. */
    static void runFor(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** How many requests for api the gateway has had. */
    static int requests(String api) {
        int n = 0;
        for (GatewayServer.Received received : gateway.received()) {
            if (api.equals(received.api)) {
                n++;
            }
        }
        return n;
    }

    /** The activity's window on top, as on a device: its first frame has attached the views and it has the input focus. */
    public static <T extends Activity> T onTop(ActivityController<T> controller) throws Exception {
        waitFor(() -> controller.get().getWindow().getDecorView().isAttachedToWindow());
        return controller.windowFocusChanged(true).get();
    }

    /** A remote's key, down then up, through the activity's window: the focused view takes it, else the focus search moves. */
    public static void press(Activity activity, int keyCode) {
        BuyPanelTest.press(activity.getWindow().getDecorView(), keyCode);
    }

    static Activity hostActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    int localBroadcasts(String action) {
        int n = 0;
        for (Intent intent : localBroadcasts) {
            if (action.equals(intent.getAction())) {
                n++;
            }
        }
        return n;
    }

    static int globalBroadcasts(int action) {
        int n = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.zalriria.common.login".equals(intent.getAction()) && intent.getIntExtra("action", -1) == action) {
                n++;
            }
        }
        return n;
    }
}
