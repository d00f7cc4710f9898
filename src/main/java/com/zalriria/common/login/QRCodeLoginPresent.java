/*
 * Runs the QR login flow as a small state machine, driven by messages to LoginHandle. init
 * registers for QRTaskListener events and posts SHOW_QRCODE. SHOW_QRCODE and REFRESH_CODE both
 * call login(), which installs a status callback on qrView and asks it for a 300x300 code. Events
 * from that callback and from QRTaskListener become handler messages, so loginCallback is called
 * on the main thread. A successful login updates analytics, reports the user id through the
 * request delegate, forwards the session and saves it through SsotokenManager. clear() stops all
 * pending timers and cancels the view's request. After clear() the presenter can be restarted only
 * through init.
 */
package com.zalriria.common.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.callback.NQrCodeLoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.ui.QRView;
import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.login.listener.LoginBySsoTokenListener;
import com.zalriria.common.login.listener.QRCodeLoginCallback;
import com.zalriria.common.login.view.CustomNQRView;
import com.zalriria.common.request.QRTaskListener;
import com.zalriria.common.util.TvBuyLog;
import com.ut.mini.UTAnalytics;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the QR login screen. It requests a code through qrView, requests a new one a minute after
 * each image arrives or the latest scan, and reports scan, timeout and login to loginCallback. State changes are
 * funnelled through LoginHandle on the main looper.
 */
public class QRCodeLoginPresent implements QRTaskListener.QRResultListener {

    private static final String TAG = "QRCodeLoginPresent";
    private Context context;
    private QRCodeLoginCallback loginCallback;
    /**
     * Set to "time_out" by SHOW_QRCODE and to "refresh_code" by REFRESH_CODE; LOGIN_OVER_TIME
     * reads it.
     */
    private String TYPE = "time_out";
    private CustomNQRView qrView;
    /**
     * While true, an arriving image does not trigger LOGIN_OVER_TIME, so onLoginOverTime fires
     * only for replacement codes.
     */
    private boolean isFirst;
    /**
     * Bound to the main looper and holding the presenter through a weak reference, so queued
     * messages do not keep the presenter alive.
     */
    private final LoginHandle handler = new LoginHandle(this);
    /**
     * Set by clear() and reset by init. An image that arrives while it is set cancels the request
     * instead of being shown.
     */
    private boolean isClear;


    @Override
    public void onQRLoginSuccess(final Session session) {
        // Posted rather than called directly, so the listener always runs on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                TvBuyLog.i(TAG, "onQRLoginSuccess login success");
                if (loginCallback != null) {
                    loginCallback.onLoginSuccess(session);
                }
            }
        });
        // The save result is ignored, because both listener methods are empty.
        SsotokenManager.getInstance().saveSsotken(context, session, new LoginBySsoTokenListener() {
            @Override
            public void loginBySsoTokenSuccess(Session session) {

            }

            @Override
            public void loginBySsoTokenFailed() {

            }
        },true);
    }

    @Override
    public void onQRLoginFailure(int i, String s) {
        // The code and message are dropped; only the LOGIN_FAIL message carries on.
        handler.sendEmptyMessage(LoginHandle.LOGIN_FAIL);
    }

    @Override
    public void onQRScanCodeSuccess(int i, String s) {
        TvBuyLog.d(TAG, "onQRScanCodeSuccess    code:" + i + "   msg:" + s);
        handler.sendEmptyMessage(LoginHandle.QR_SCAN_SUCCESS);
    }

    @Override
    public void onRefreshQRCode(int i, String s) {
        handler.sendEmptyMessage(LoginHandle.REFRESH_CODE);
    }

    public QRCodeLoginPresent(Context context, QRCodeLoginCallback loginCallback, CustomNQRView qrView) {
        this.context = context;
        this.loginCallback = loginCallback;
        this.qrView = qrView;
    }

    /**
     * Resets isClear, so a presenter that was cleared can be started again. The first code is
     * requested immediately, without delay.
     */
    public void init() {
        QRTaskListener.registerQRListener(this);
        isFirst = true;
        isClear = false;
        handler.sendEmptyMessage(LoginHandle.SHOW_QRCODE);
    }

    private void login() {
        TvBuyLog.d(TAG, "login start : ");
        // After clear() qrView is null, so a SHOW_QRCODE or REFRESH_CODE that runs late does
        // nothing.
        if (qrView == null) return;
        // The view's current request is cancelled before each new callback is installed and a new
        // code is requested.
        qrView.cancel();

        qrView.setNQrCodeLoginCallback(new NQrCodeLoginCallback() {
            @Override
            public void onQrImageLoaded(String s, Bitmap bitmap, NQrCodeLoginController nQrCodeLoginController) {
                TvBuyLog.d(TAG, "qrView onQRUrlRetrieved  bitmap : " + bitmap);
                // Stored before the isClear check, so cancelLoginCallback can cancel this
                // controller even on the cleared path.
                mNQrCodeLoginController = nQrCodeLoginController;
                if (isClear()) {
                    cancelLoginCallback();
                    return;
                }
                // The bitmap travels in Message.obj and reaches loginCallback on the main thread.
                Message message = handler.obtainMessage();
                message.obj = bitmap;
                message.what = LoginHandle.APP_GET_QRCODE_SUCCESS;
                handler.sendMessage(message);
            }

            @Override
            public void onQrImageStatusChanged(String s, int status) {
                TvBuyLog.d(TAG, "qrView onQrImageStatusChanged    s:" + s + "   status:" + status);
                // 5: scanned, 6: expired, 4: waiting for confirmation
                if (status == 5) {
                    TvBuyLog.d(TAG, "onQrImageStatusChanged    s:" + s + "   status:" + status);
                    handler.sendEmptyMessage(LoginHandle.QR_SCAN_SUCCESS);
                }else if(status == 6){
                    handler.sendEmptyMessage(LoginHandle.REFRESH_CODE);
                }else if(status != 4){
                    handler.sendEmptyMessage(LoginHandle.LOGIN_FAIL);
                }
            }

            @Override
            public void onSuccess(Session session) {
                TvBuyLog.i(TAG, "qrView setNQrCodeLoginCallback login success");
                UTAnalytics.getInstance().updateUserAccount(session.nick, session.userid, session.openId);
                loginCallBack(session.userid);
                // Reuses the QRTaskListener success path, so both sources end in the same callback
                // and token save.
                onQRLoginSuccess(session);

            }


            @Override
            public void onFailure(int i, String s) {
                TvBuyLog.e(TAG, "qrView login fail");

                onQRLoginFailure(i,s);
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("width", "" + 300);
        params.put("height", "" + 300);
        // This callback only logs; the login result arrives through the NQrCodeLoginCallback
        // installed above.
        qrView.showQR(params, new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                TvBuyLog.i(TAG, "showQR login success");
            }

            @Override
            public void onFailure(int i, String s) {
                TvBuyLog.e(TAG, "showQR login fail");
            }
        });
    }

    private void loginCallBack(String uid) {
        // Skipped when no request delegate is configured; both the response and any error are
        // ignored.
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("tbUid", uid);
            paramMap.put("opt", "login");
            paramMap.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.garvotra.genesis.userloginout.callback", "1.0", paramMap, false, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int requestId, String response) {

                }

                @Override
                public void onError(int requestId, String errorCode, String errorMsg) {

                }
            });
        }
    }

    private static class LoginHandle extends Handler {
        private WeakReference<QRCodeLoginPresent> qrCodeLoginPresentWeakReference;
        /**
         * 0x1D is 29 and 0x24 is 36, so the eight codes 29 through 36 are all distinct.
         */
        private static final int APP_GET_QRCODE_SUCCESS = 0x1D;
        private static final int QR_SCAN_SUCCESS = 30;
        private static final int QR_SCAN_OVER_TIME = 31;
        private static final int SHOW_QRCODE = 32;
        private static final int LOGIN_OVER_TIME = 33;
        private static final int REFRESH_CODE = 35;
        private static final int BACKGROUND_CHANGCE = 34;
        public static final int LOGIN_FAIL = 0x24;

        public LoginHandle(QRCodeLoginPresent qrCodeLoginPresent) {
            super(Looper.getMainLooper());
            this.qrCodeLoginPresentWeakReference = new WeakReference<>(qrCodeLoginPresent);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the presenter has been collected, every message is ignored.
            QRCodeLoginPresent qrCodeLoginPresent = qrCodeLoginPresentWeakReference.get();
            if (qrCodeLoginPresent != null) {
                switch (msg.what) {
                    case APP_GET_QRCODE_SUCCESS: {
                        Bitmap bitmap = (Bitmap) msg.obj;
                        try {
                            TvBuyLog.e(TAG, "登录二维码的 json = " + bitmap);
                            // For example, the first image leaves isFirst true and only schedules
                            // a refresh in 60 s. When that refresh delivers a new image, isFirst
                            // is false, so LOGIN_OVER_TIME is sent at once and the listener hears
                            // onLoginOverTime.
                            if (!qrCodeLoginPresent.isFirst) {
                                if (qrCodeLoginPresent.handler.hasMessages(LOGIN_OVER_TIME)) {
                                    qrCodeLoginPresent.handler.removeMessages(LOGIN_OVER_TIME);
                                }
                                qrCodeLoginPresent.handler.sendEmptyMessage(LOGIN_OVER_TIME);
                            }
                            qrCodeLoginPresent.isFirst = false;

                            TvBuyLog.e(TAG, "json : " + bitmap);
                            if (qrCodeLoginPresent.loginCallback != null)
                                qrCodeLoginPresent.loginCallback.onRefreshCodeBitmap(bitmap);

                            // Any pending refresh is dropped first, so each new image restarts a
                            // single 60-second countdown.
                            if (qrCodeLoginPresent.handler.hasMessages(SHOW_QRCODE)) {
                                qrCodeLoginPresent.handler.removeMessages(SHOW_QRCODE);
                            }
                            qrCodeLoginPresent.handler.sendEmptyMessageDelayed(SHOW_QRCODE, 60000L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case QR_SCAN_SUCCESS: {
                        TvBuyLog.e(TAG, "扫码成功！！！！！");
                        if (qrCodeLoginPresent.loginCallback != null) {
                            qrCodeLoginPresent.loginCallback.onScanSuccess();
                        }
                        if (qrCodeLoginPresent.handler.hasMessages(QR_SCAN_OVER_TIME)) {
                            qrCodeLoginPresent.handler.removeMessages(QR_SCAN_OVER_TIME);
                        }
                        // A scan restarts the countdown. QR_SCAN_OVER_TIME fires at 58 s, two
                        // seconds before SHOW_QRCODE requests a fresh code at 60 s.
                        qrCodeLoginPresent.handler.removeMessages(SHOW_QRCODE);
                        qrCodeLoginPresent.handler.sendEmptyMessageDelayed(QR_SCAN_OVER_TIME, 58000L);
                        qrCodeLoginPresent.handler.sendEmptyMessageDelayed(SHOW_QRCODE, 60000L);
                    }
                    break;
                    case SHOW_QRCODE: {
                        TvBuyLog.e(TAG, "展示二维码");
                        qrCodeLoginPresent.TYPE = "time_out";
                        qrCodeLoginPresent.login();
                    }
                    break;
                    case LOGIN_OVER_TIME: {
                        TvBuyLog.e(TAG, "登录超时");
                        if (qrCodeLoginPresent.loginCallback != null) {
                            qrCodeLoginPresent.loginCallback.onLoginOverTime();
                        }
                        if ("refresh_code".equals(qrCodeLoginPresent.TYPE)) {
                        } else if ("time_out".equals(qrCodeLoginPresent.TYPE)) {
                        }
                        // Only one BACKGROUND_CHANGCE is kept pending, 3000 ms out. LOGIN_FAIL
                        // below adds another without removing earlier ones.
                        if (qrCodeLoginPresent.handler.hasMessages(BACKGROUND_CHANGCE)) {
                            qrCodeLoginPresent.handler.removeMessages(BACKGROUND_CHANGCE);
                        }
                        qrCodeLoginPresent.handler.sendEmptyMessageDelayed(BACKGROUND_CHANGCE, 3 * 1000);
                    }
                    break;
                    case REFRESH_CODE: {
                        qrCodeLoginPresent.TYPE = "refresh_code";
                        qrCodeLoginPresent.login();
                    }
                    break;
                    case LOGIN_FAIL: {
                        qrCodeLoginPresent.handler.sendEmptyMessageDelayed(BACKGROUND_CHANGCE, 3 * 1000);
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Taken from the latest onQrImageLoaded and null until the first image arrives.
     */
    private NQrCodeLoginCallback.NQrCodeLoginController mNQrCodeLoginController;

    /**
     * Removes every pending message and posted Runnable, including a success Runnable that has not
     * run yet. isFlag is then set, so any image that arrives afterwards is cancelled rather than
     * shown.
     */
    public void clear() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (qrView != null) {
            this.qrView = null;
        }

        cancelLoginCallback();

        isClear = true;

    }

    /**
     * QRView.mLoginCallback is a static field, so clearing it affects every QRView instance, not
     * only qrView.
     */
    private void cancelLoginCallback() {
        if (mNQrCodeLoginController != null) {
            mNQrCodeLoginController.cancle();
        }
        if (QRView.mLoginCallback != null) {
            QRView.mLoginCallback = null;
        }
    }

    private boolean isClear() {
        return isClear;
    }
}
