package com.garvotra.lib.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotra.lib.promotion.activity.SDKLygActivity;
import com.garvotra.lib.promotion.dialog.ErrorDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.gateway.GatewayServer;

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
    static final String ENTRY = "mtop.taobao.garvotra.hermes.lyg.loadEntry";
    static final String FLOOR = "mtop.taobao.garvotra.hermes.lyg.lottery.recommend.floorinfo";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    GatewayServer gateway;
    File data;

    @Before
    public void startGateway() throws Exception {
        data = folder.newFolder("gateway");
        gateway = GatewayServer.start(data);
        // the application's own init (TvBuyInit) finishes on the main looper first
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    @Test
    public void venueShowsHeaderAndFloors() throws Exception {
        write(ENTRY, "{\"id\":\"1\",\"Activity\":{\"businessStatement\":\"rules\"},\"timestamp\":3600}");
        write(FLOOR, "{\"floorNumList\":[\"1\"],\"recommendEntryDTO\":{\"recommendId\":\"r1\",\"floorNum\":\"1\",\"rowsLimit\":1},"
                + "\"itemDTOList\":[{\"itemId\":\"11\",\"title\":\"Kettle\",\"price\":\"1990\"},"
                + "{\"itemId\":\"12\",\"title\":\"Lamp\",\"price\":\"2990\"}]}");
        Activity activity = start();

        List<String> texts = waitFor(activity, "Lamp");
        assertTrue(texts.toString(), texts.contains("我的奖品"));
        assertTrue(texts.toString(), texts.contains("Kettle"));
        assertEquals("1", gateway.last(ENTRY).params.get("activityId"));
        assertEquals("activity,lotteries,awards", gateway.last(ENTRY).params.get("modules"));
        assertEquals("1", gateway.last(FLOOR).params.get("floorNum"));
    }

    @Test
    public void failedLoadOffersRefreshAndEndedActivityCloses() throws Exception {
        Activity activity = start();
        Dialog error = waitForDialog();
        assertTrue(texts(error.getWindow().getDecorView()).contains("前方拥堵，刷新一下试试"));
        error.dismiss();

        write(ENTRY, "{\"ret\":[\"EMPTY_DATA::ended\"],\"data\":{}}");
        activity = start();
        Dialog ended = waitForDialog();
        List<String> texts = texts(ended.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("来晚啦，活动已结束"));
        find(ended.getWindow().getDecorView(), "返回").performClick();
        assertTrue(activity.isFinishing());
    }

    private Activity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKLygActivity.class);
        intent.putExtra("activityId", "1");
        return Robolectric.buildActivity(SDKLygActivity.class, intent).setup().get();
    }

    private List<String> waitFor(Activity activity, String text) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.contains(text); i++) {
            settle();
            texts = texts(activity.getWindow().getDecorView());
        }
        return texts;
    }

    private Dialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            settle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ErrorDialog && dialog.isShowing()) {
                    return dialog;
                }
            }
        }
        throw new AssertionError("no ErrorDialog");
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
        Files.write(new File(data, api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
