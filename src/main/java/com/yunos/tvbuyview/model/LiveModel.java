/*
 * Keeps one shared model per live video id and polls a remote item-list request every three
 * seconds while at least one goods listener is registered. Requests run on a single-thread
 * scheduled executor. Each poll parses the response with JsonResolver, posts a GoodItem.merge of
 * the result into the shared goodLists to the main thread, and then posts a reused callback that
 * hands that list and two ban flags to every listener. requestGoods is a separate one-shot request
 * whose result goes only to the listener passed in.
 */
package com.yunos.tvbuyview.model;

import android.os.Handler;
import android.os.Looper;

import com.zalriria.common.base.BaseModel;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.contract.LiveContract;
import com.yunos.tvbuyview.util.JsonResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LiveModel extends BaseModel implements LiveContract.ILiveModel {
    static LiveModel instance;

    /**
     * Returns the current instance when its videoId equals id. For any other id, the old instance
     * is cleared with forceClear before a new one replaces it. Example: getInstance("a") then
     * getInstance("b") stops the polling for "a" and drops its listeners and list.
     */
    public static LiveModel getInstance(final String id) {
        if (instance == null) {
            instance = new LiveModel(id);
            return instance;
        }
        if (instance.videoId.equals(id)) {
            return instance;
        }
        if (!instance.videoId.equals(id)) {
            instance.forceClear();
            instance = new LiveModel(id);
            return instance;
        }
        return null;
    }

    /**
     * After this, the next getInstance call builds a fresh model with its own executor and
     * handler.
     */
    public static void clearInstance() {
        if (instance != null) {
            instance.forceClear();
            instance = null;
        }
    }

    /**
     * Copy-on-write list, so callbacks iterating it on the main thread see a snapshot and do not
     * fail if a listener is added or removed meanwhile.
     */
    List<LiveContract.OnGoodsListener> listeners;
    /**
     * Shared with listeners and getCurrentList. It is changed only by merges posted to the main
     * thread and emptied by forceClear.
     */
    List<GoodItem> goodLists;
    /**
     * Single thread, so one-shot requests and poll ticks run one after another, never in parallel.
     */
    ScheduledExecutorService executor;
    String videoId;

    /**
     * Bound to the main looper, so every listener callback and every merge into goodLists runs on
     * the main thread in posting order.
     */
    Handler callBackHandler;

    /**
     * Created once and refilled by each poll before it is posted.
     */
    SuccessCallback successCallback;
    ErrorCallback errorCb;

    private LiveModel(String videoId) {
        this.videoId = videoId;

        executor = Executors.newSingleThreadScheduledExecutor();
        listeners = new CopyOnWriteArrayList<LiveContract.OnGoodsListener>();
        goodLists = new ArrayList<>();
        callBackHandler = new Handler(Looper.getMainLooper());

        successCallback = new SuccessCallback();
        errorCb = new ErrorCallback();
    }

    @Override
    public void requestGoods(final String id, final String itemIndex, final LiveContract.OnGoodsListener listener) {
        // Without a request delegate, or once the executor is shut down, the call returns with no
        // callback at all, so the listener hears neither onSuccess nor onError.
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        if (executor.isShutdown()) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> paramMap = new HashMap<>();
                // Unlike the poll, this request also sends itemIndex.
                paramMap.put("videoId", id);
                paramMap.put("itemIndex", itemIndex);
                final RequestDelegate.MtopResponse response = SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.tvtaoliveservice.getTaobaoLiveItemList", "1.0", paramMap, false);
                // Blocking call on the executor thread. Parsing and both ban flags are computed
                // there, and only the listener call is posted to the main thread.
                if (response.isSuccess()) {
                    String data = response.getData();
                    final List<GoodItem> goodLists1 = JsonResolver.resolveLive(data);
                    final boolean banned = JsonResolver.resolveLiveBan(data);
                    final boolean sceneBanned = JsonResolver.resolveLiveSceneBan(data);
                    final HashMap<String, Object> extras = new HashMap<>();
                    extras.put("VIDEO_BANNED_KEY", banned);
                    extras.put("SCENE_BANNED_KEY", sceneBanned);

                    Runnable cb = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(goodLists1, extras);
                            }
                        }
                    };
                    callBackHandler.post(cb);

                }else{
                    final String err = response.getMessage();
                    Runnable cb = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(err);
                            }
                        }
                    };
                    callBackHandler.post(cb);
                }


            }
        });
    }

    @Override
    public void registerNewGoodsListener(final String id, final LiveContract.OnGoodsListener listener) {
        // A listener that is already present is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // The cached list carries no ban state, so both flags are reported as false here.
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("VIDEO_BANNED_KEY", false);
        extras.put("SCENE_BANNED_KEY", false);
        // Cached goods are replayed at once to every registered listener, not only the new one, so
        // earlier listeners get a repeat onSuccess.
        if (goodLists.size() > 0) {
            for (LiveContract.OnGoodsListener listener1 : listeners) {
                listener1.onSuccess(goodLists, extras);
            }
        }
        // polling starts with the first registered listener
        if (listeners.size() == 1) {
            // Deregistering the last listener shut the old executor down, so a new one is made
            // here for polling to restart.
            if (executor.isShutdown()) {
                executor = Executors.newSingleThreadScheduledExecutor();
            }
            // The first run starts at once and then repeats every 3 seconds. The id passed here,
            // not videoId, is the one polled. If a run throws, the executor cancels all further
            // runs.
            executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    requestGoodsSync(id);
                }
            }, 0, 3, TimeUnit.SECONDS);
        }
    }

    private void requestGoodsSync(final String id) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;
        TvBuyLog.i("livemore", "requestGoodsSync   id:"+id);
        HashMap<String, String> paramMap = new HashMap<>();
        // The poll sends only videoId, with no itemIndex.
        paramMap.put("videoId", id);
        final RequestDelegate.MtopResponse response = SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.tvtaoliveservice.getTaobaoLiveItemList", "1.0", paramMap, false);
        if (response.isSuccess()) {
            String data = response.getData();
            final List<GoodItem> goodLists = JsonResolver.resolveLive(data);

            final boolean banned = JsonResolver.resolveLiveBan(data);
            final boolean sceneBanned = JsonResolver.resolveLiveSceneBan(data);
            // This is posted before successCallback, and the Handler runs posts in order, so the
            // merge into goodLists is finished before listeners receive that list.
            callBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    GoodItem.merge(LiveModel.this.goodLists, goodLists);
                }
            });
            // listeners is null after forceClear, which keeps results from reaching cleared
            // listeners.
            if (listeners != null) {
                if (successCallback == null) {
                    successCallback = new SuccessCallback();
                }
                // Hands over the shared, merged goodLists, not the freshly parsed list. Because
                // the callback object is reused, it reports the latest poll's values at the moment
                // it runs.
                successCallback.listeners = listeners;
                successCallback.goodLists = this.goodLists;
                successCallback.banned = banned;
                successCallback.sceneBanned = sceneBanned;
                callBackHandler.post(successCallback);

            }

        } else {
            if (listeners != null) {
                if (errorCb == null) {
                    errorCb = new ErrorCallback();
                }
                // Reused like the success path, so msg holds the latest failure text when the post
                // runs.
                errorCb.listeners = listeners;
                errorCb.msg = response.getMessage();

                callBackHandler.post(errorCb);
            }
        }

    }


    @Override
    public List<GoodItem> getCurrentList() {
        return goodLists;
    }

    @Override
    public void deRegisterNewGoodsListener(LiveContract.OnGoodsListener listener) {

        // The field is null after forceClear, so deregistering from a cleared instance does
        // nothing.
        if (listeners == null)
            return;

        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
        // Removing the last listener shuts the executor down, which cancels the periodic poll.
        // After that, requestGoods is ignored until a listener registers again and polling restarts.
        try {
            if (listeners.size() == 0) {
                executor.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulls listeners so a tick still in progress skips posting, and shuts down the executor so no
     * new tick starts. removeCallbacksAndMessages(null) drops every merge and callback still
     * queued on the main thread.
     */
    private void forceClear() {
        listeners.clear();
        listeners = null;
        goodLists.clear();
        try {
            executor.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callBackHandler != null) {
            callBackHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static, so it holds no reference to the model. Its fields are volatile because the executor
     * thread writes them and the main thread reads them.
     */
    private static class ErrorCallback implements Runnable {
        volatile List<LiveContract.OnGoodsListener> listeners;
        volatile String msg;


        @Override
        public void run() {
            for (LiveContract.OnGoodsListener l : listeners) {
                l.onError(msg);
            }
        }
    }

    private static class SuccessCallback implements Runnable {
        volatile List<LiveContract.OnGoodsListener> listeners;
        volatile List<GoodItem> goodLists;
        volatile boolean banned;
        volatile boolean sceneBanned;

        @Override
        public void run() {

            // A new extras map is built each run, so a listener that keeps it is not changed by
            // later polls.
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("VIDEO_BANNED_KEY", banned);
            extras.put("SCENE_BANNED_KEY", sceneBanned);
            for (LiveContract.OnGoodsListener l : listeners) {
                l.onSuccess(goodLists, extras);
            }
        }
    }
}
