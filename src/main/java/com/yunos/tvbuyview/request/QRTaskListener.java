/*
 * Static registry that fans QR-login events out to weakly held listeners. Each notify method walks
 * every stored reference and forwards the event to those whose listener is still reachable,
 * skipping cleared ones without removing them. Entries are keyed by the listener's hashCode as a
 * decimal string, so unregistering needs an object with the same hash. Every method is
 * synchronized on the class, so callbacks run under that lock and must not register or unregister,
 * because changing the HashMap during iteration can throw ConcurrentModificationException.
 */
package com.yunos.tvbuyview.request;

import com.ali.auth.third.core.model.Session;
import com.zalriria.common.util.TvBuyLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class QRTaskListener {

    /**
     * Values are weak so a registered listener can still be garbage collected; its entry stays in
     * the map until unregistered.
     */
    private static HashMap<String,WeakReference<QRResultListener>> listeners = new HashMap<String,WeakReference<QRResultListener>>();

    /**
     * 扫码登陆成功
     * @param session
     */
    public static synchronized void notifyQRLoginSuccess(Session session) {
        for (WeakReference<QRResultListener> listener : listeners.values()) {
            TvBuyLog.e("QRTaskListener","notifyQRLoginSuccess");
            // get() returns null once the listener has been collected, and the null check then
            // skips it.
            QRResultListener l = listener.get();
            if (l != null) {
                l.onQRLoginSuccess(session);
            }
        }
    }

    /***
     * 扫码成功
     * @param code
     * @param msg
     */
    public static synchronized void notifyQRScanCodeSuccess(int code, String msg) {
        for (WeakReference<QRResultListener> listener : listeners.values()) {
            QRResultListener l = listener.get();
            if (l != null) {
                l.onQRScanCodeSuccess(code, msg);
            }
        }
    }

    /***
     * 扫码登录失败
     * @param code
     * @param msg
     */
    public static synchronized void notifyQRLoginFail(int code, String msg) {
        for (WeakReference<QRResultListener> listener : listeners.values()) {
            QRResultListener l = listener.get();
            if (l != null) {
                l.onQRLoginFailure(code, msg);
            }
        }
    }

    public static synchronized void notifyRefreshQRCode(int code, String msg) {
        for (WeakReference<QRResultListener> listener : listeners.values()) {
            QRResultListener l = listener.get();
            if (l != null) {
                l.onRefreshQRCode(code, msg);
            }
        }
    }

    /***
     * 添加监听
     * @param l
     */
    public static synchronized void registerQRListener(QRResultListener l) {
        // A listener whose hashCode is 42 is stored under "42"; registering it again replaces that
        // entry rather than adding a second one.
        listeners.put("" + l.hashCode(), new WeakReference<QRResultListener>(l));
    }

    public static synchronized void unregisterQRListener(QRResultListener l) {
        listeners.remove("" + l.hashCode());
    }


    public interface QRResultListener {


        public void onQRLoginSuccess(Session session);

        public void onQRScanCodeSuccess(int code, String msg);

        public void onQRLoginFailure(int code, String msg);

        public void onRefreshQRCode(int code, String msg);

    }
}
