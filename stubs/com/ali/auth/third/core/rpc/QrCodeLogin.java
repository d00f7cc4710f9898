// Sign-in stand-in (not the maker's code): the QR login that both NQRView forms run. It shows a code for a
// fresh login token and asks the gateway (stand-in) for that token's status until it is confirmed for a user.
package com.ali.auth.third.core.rpc;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.callback.NQrCodeLoginCallback;
import com.ali.auth.third.core.config.ConfigManager;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class QrCodeLogin implements NQrCodeLoginCallback.NQrCodeLoginController {
    public static final int STATUS_SCANNED = 5;
    public static final int STATUS_EXPIRED = 6;
    public static final int POLL_MILLIS = 2000;

    /** The view that runs this login: it opens the SMS check when the answer asks for one. */
    public interface Host {
        void showIVPage(Map params, String scene, String loginToken);

        /** The caller's callback for showQR, or null when it was dropped. */
        LoginCallback loginCallback();
    }

    private final Handler handler;
    private final Host host;
    private NQrCodeLoginCallback callback;
    private String token;
    private boolean running;

    public QrCodeLogin(Handler handler, Host host) {
        this.handler = handler;
        this.host = host;
    }

    public void setCallback(NQrCodeLoginCallback callback) {
        this.callback = callback;
    }

    public String getToken() {
        return token;
    }

    public void start(Map<String, String> params) {
        stop();
        token = UUID.randomUUID().toString().replace("-", "");
        running = true;
        String content = ConfigManager.getQrCodeContentUrl + "&lgToken=" + token;
        Bitmap bitmap = encode(content, size(params, "width"), size(params, "height"));
        if (callback != null) {
            callback.onQrImageLoaded(content, bitmap, this);
        }
        schedulePoll();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(poll);
    }

    @Override
    public void cancle() {
        stop();
    }

    private void schedulePoll() {
        handler.removeCallbacks(poll);
        handler.postDelayed(poll, POLL_MILLIS);
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            final String asked = token;
            Map<String, String> params = new HashMap<>();
            params.put("lgToken", asked);
            MemberGateway.send(MemberGateway.API_QRCODE_STATUS, params, new MemberGateway.Callback() {
                @Override
                public void onAnswer(JSONObject data) {
                    if (running && asked.equals(token)) {
                        onStatus(data);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    // The gateway did not answer for this code: ask again.
                    if (running && asked.equals(token)) {
                        schedulePoll();
                    }
                }
            });
        }
    };

    private void onStatus(JSONObject data) {
        String status = data.optString("status");
        String content = ConfigManager.getQrCodeContentUrl + "&lgToken=" + token;
        if ("WAITING".equals(status) || status.isEmpty()) {
            schedulePoll();
        } else if ("SCANNED".equals(status)) {
            if (callback != null) {
                callback.onQrImageStatusChanged(content, STATUS_SCANNED);
            }
            schedulePoll();
        } else if ("EXPIRED".equals(status)) {
            stop();
            if (callback != null) {
                callback.onQrImageStatusChanged(content, STATUS_EXPIRED);
            }
        } else if ("NEED_VERIFY".equals(status)) {
            stop();
            Map<String, String> ivParams = new HashMap<>();
            ivParams.put("mobile", data.optString("mobile"));
            ivParams.put("iv_token", data.optString("ivToken"));
            host.showIVPage(ivParams, data.optString("scene"), data.optString("loginToken", token));
        } else if ("CONFIRMED".equals(status)) {
            stop();
            Session session = MemberGateway.session(data);
            if (session == null) {
                fail(10010, "the confirmation names no user");
                return;
            }
            CredentialManager.INSTANCE.refreshWhenLogin(session);
            if (callback != null) {
                callback.onSuccess(session);
            }
            LoginCallback loginCallback = host.loginCallback();
            if (loginCallback != null) {
                loginCallback.onSuccess(session);
            }
        } else {
            stop();
            fail("REFUSED".equals(status) ? 10003 : 10004, data.optString("message", status));
        }
    }

    private void fail(int code, String msg) {
        if (callback != null) {
            callback.onFailure(code, msg);
        }
        LoginCallback loginCallback = host.loginCallback();
        if (loginCallback != null) {
            loginCallback.onFailure(code, msg);
        }
    }

    private static int size(Map<String, String> params, String key) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (Exception e) {
            return 300;
        }
    }

    private static Bitmap encode(String content, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
    }
}
