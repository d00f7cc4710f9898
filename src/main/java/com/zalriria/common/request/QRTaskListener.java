/*
 * Static hub that fans QR login events out to registered listeners. Listeners are held through
 * weak references in a map keyed by the string form of their hash code. Every static method locks
 * the class, so registration and notification never overlap. Each notify method walks all entries
 * and skips listeners that have already been collected.
 */
package com.zalriria.common.request;

import com.ali.auth.third.core.model.Session;
import com.zalriria.common.util.TvBuyLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class QRTaskListener {
    /**
     * Entries whose listener was collected stay in the map until they are unregistered.
     */
    private static HashMap<String,WeakReference<QRResultListener>>listeners=new HashMap<>();
    public static synchronized void notifyQRLoginSuccess(Session session){
        for(WeakReference<QRResultListener> weakReference:listeners.values()) {
            TvBuyLog.e("QRTaskListener","notifyQRLoginSuccess");
            QRResultListener listener = weakReference.get();
            if(listener != null) {
                // Callbacks run under the class lock. A callback must not register or unregister,
                // because changing the HashMap during this loop makes its iterator throw
                // ConcurrentModificationException.
                listener.onQRLoginSuccess(session);
            }
        }
    }
    public static synchronized void notifyQRScanCodeSuccess(int type, String message){
        for(WeakReference<QRResultListener> weakReference:listeners.values()) {
            QRResultListener listener = weakReference.get();
            if(listener != null) {
                listener.onQRScanCodeSuccess(type,message);
            }
        }
    }

    public static synchronized void notifyQRLoginFail(int type, String message){
        for(WeakReference<QRResultListener> weakReference:listeners.values()) {
            QRResultListener listener = weakReference.get();
            if(listener != null) {
                listener.onQRLoginFailure(type,message);
            }
        }
    }

    public static synchronized void notifyRefreshQRCode(int type, String message){
        for(WeakReference<QRResultListener> weakReference:listeners.values()) {
            QRResultListener listener = weakReference.get();
            if(listener != null) {
                listener.onRefreshQRCode(type,message);
            }
        }
    }
    public static synchronized void registerQRListener(QRResultListener qrResultListener){
        // Listeners with equal hash codes share a key, so the later one replaces the earlier one.
        listeners.put(qrResultListener.hashCode()+"",new WeakReference<>(qrResultListener));
    }
    public static synchronized void unregisterQRListener(QRResultListener qrResultListener){
        listeners.remove(qrResultListener.hashCode()+"");
    }

    public interface QRResultListener{
        void onQRScanCodeSuccess(int type, String message);
        void onQRLoginSuccess(Session session);
        void onQRLoginFailure(int type, String message);
        void onRefreshQRCode(int type, String message);
    }
}
