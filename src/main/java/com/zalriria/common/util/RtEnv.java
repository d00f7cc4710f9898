/*
 * Keeps a process-wide key/value store in a static map, and builds on it a main-thread message bus
 * and a background task helper. The listener list and the main-thread Handler are themselves kept
 * in that map under keys made once at class load, so clear() also drops every listener and the
 * cached Handler. listen, unlisten and fire post their work to that Handler, so list changes and
 * deliveries run on the main thread in the order they were posted. Listeners are held only through
 * weak references, so a listener that nothing else keeps alive is dropped during a later fire.
 */
package com.zalriria.common.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 运行时环境数据类<br>
 * 提供一些与数据存取,消息通知广播,异步任务执行相关的功能<br>
 */
public class RtEnv {
    /**
     * Each key joins a fixed prefix with the class hash and the class-load time, so caller keys
     * passed to set/get are unlikely to collide with these internal entries.
     */
    private static final String KEY_EARS_ENTRY = "KEY_EARS_ENTRY" + RtEnv.mkKey(RtEnv.class);
    private static final String KEY_MSG_MANAGER = "KEY_MSG_MANAGER" + RtEnv.mkKey(RtEnv.class);

    /**
     * Creates the main-looper Handler on first use and caches it in the store. get and set lock
     * separately, so concurrent first calls may each create one, but every instance posts to the
     * same main Looper.
     */
    private static Handler getMainHandler() {
        Object rtn = RtEnv.get(KEY_MSG_MANAGER);
        Handler manager;
        if (rtn instanceof Handler) {
            manager = (Handler) rtn;
        } else {
            manager = new Handler(Looper.getMainLooper());
            RtEnv.set(KEY_MSG_MANAGER, manager);
        }
        return manager;
    }

    /**
     * Must run on the main thread. Removes each entry whose weakly held listener is the same
     * instance as ear; with a null ear, it removes every entry. Entries without a reference, or of
     * another type, are removed too.
     */
    private static synchronized void rmvEar(MsgEar ear) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("mast call in Main Thread !!! ");
        }

        Object rtn = RtEnv.get(KEY_EARS_ENTRY);
        if (rtn instanceof LinkedList) {
            for (int i = 0; i < ((LinkedList) rtn).size(); i++) {
                Object item = ((LinkedList) rtn).get(i);
                boolean flag = false;
                if (item instanceof MsgEarClient) {
                    if (((MsgEarClient) item).msgEarWR != null) {
                        MsgEar msgEar = ((MsgEarClient) item).msgEarWR.get();
                        if (msgEar == ear || ear == null) {//必须用等号判断是不是同一个实例对象
                            flag = true;
                        }
                    } else {
                        flag = true;
                    }
                } else {
                    flag = true;
                }
                if (flag) {
                    ((LinkedList) rtn).remove(i);
                    // Stepping i back after a removal keeps the element that shifted into index i
                    // from being skipped.
                    i--;
                }
            }
        }
    }

    /**
     * Appends a weakly referenced entry and creates and stores the list on first use. Only listen
     * calls this, right after rmvEar for the same listener, so each listener instance has at most
     * one entry.
     */
    private static synchronized void addEar(MsgEar ear) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("mast call in Main Thread !!! ");
        }

        Object rtn = RtEnv.get(KEY_EARS_ENTRY);
        if (rtn instanceof LinkedList) {
            ((LinkedList) rtn).add(new MsgEarClient(ear));
        } else {
            LinkedList earEntry = new LinkedList();
            earEntry.add(new MsgEarClient(ear));
            RtEnv.set(KEY_EARS_ENTRY, earEntry);
        }
    }

    /**
     * 生成唯一key<br>
     *
     * @param obj obj
     * @return 唯一key
     */
    public static String mkKey(Object obj) {
        // Example: an object with hashCode 42 gives "42#" plus the current millis, and null gives
        // "null#" plus millis. Two calls for the same object within one millisecond return the
        // same key.
        return (obj == null ? "null" : "" + obj.hashCode()) + "#" + System.currentTimeMillis();
    }

    /**
     * Backs set/get/rmv/clear and the internal bus entries; every access locks on this map.
     */
    private static Map records = new HashMap();

    /**
     * 清空存储的数据<br>
     */
    public static void clear() {
        synchronized (records) {
            records.clear();
        }
    }

    /**
     * 存储一个数据<br>
     *
     * @param key    key
     * @param object object
     */
    public static void set(String key, Object object) {
        synchronized (records) {
            records.put(key, object);
        }
    }

    /**
     * 取出一个数据<br>
     *
     * @param key key
     * @return key对应的存储数据
     */
    public static Object get(String key) {
        return get(key, null);
    }

    /**
     * 取出一个数据<br>
     *
     * @param key         key
     * @param defaultTrue 不存在时返回的默认值
     * @return key对应的存储数据
     */
    public static Object get(String key, Object defaultTrue) {
        synchronized (records) {
            Object rtn = records.get(key);
            // A key mapped to null is treated like a missing key and yields the given default.
            if (rtn == null) {
                rtn = defaultTrue;
            }

            return rtn;
        }
    }

    /**
     * 移除一个数据<br>
     *
     * @param key key
     * @return key对应的存储数据
     */
    public static Object rmv(String key) {
        synchronized (records) {
            return records.remove(key);
        }
    }

    /**
     * 在后台执行一个任务，任务执行完成之后，在主线程执行一个回调<br>
     *
     * @param task       待执行的任务
     * @param onTaskDone 执行完成之后，在主现场执行的回调，Throwable会返回任务执行过程中捕获的异常
     */
    public static void doInBackground(Runnable task, final TaskCallBack onTaskDone) {
        // A null task does nothing, and the callback is then never called.
        if (task != null) {
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    Throwable e = null;
                    try {
                        if (task != null) {
                            task.run();
                        }

                    } catch (Throwable throwable) {
                        // Failures are returned as the task result rather than rethrown, so
                        // onPostExecute gets null on success and the Throwable on failure.
                        e = throwable;
                        throwable.printStackTrace();
                    }
                    return e;
                }

                @Override
                protected void onPostExecute(final Object o) {
                    super.onPostExecute(o);
                    if (onTaskDone != null) {
                        // onPostExecute already runs on the main thread; posting again defers the
                        // callback to a later main-loop message.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                onTaskDone.done(((Throwable) o));
                            }
                        });
                    }
                }
            }.execute();
        }
    }

    /**
     * 向主线程注册一个消息监听<br>
     *
     * @param ear 监听到的消息
     */
    public static void listen(final MsgEar ear) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Removing before adding keeps repeated listen calls from registering the same
                // instance twice. listen(null) removes all listeners and then adds an empty entry
                // that the next fire drops.
                rmvEar(ear);
                addEar(ear);
            }
        });
    }

    /**
     * 移除一个消息监听<br>
     *
     * @param ear 要移除的消息监听
     */
    public static void unlisten(final MsgEar ear) {
        // Removal is posted, so a fire posted earlier still reaches this listener.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                rmvEar(ear);
            }
        });
    }

    /**
     * 在主线程派发一个消息<br>
     *
     * @param msg 要发送的消息
     */
    public static void fire(final Msg msg) {
        // A null message is ignored.
        if (msg != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Listeners are called synchronously, in registration order, on the main
                    // thread. A listen or unlisten call made inside onMsg is only posted, so the
                    // list does not change during this loop.
                    Object rtn = RtEnv.get(KEY_EARS_ENTRY);
                    if (rtn instanceof LinkedList) {
                        for (int i = 0; i < ((LinkedList) rtn).size(); i++) {
                            Object item = ((LinkedList) rtn).get(i);
                            boolean needRemove = false;
                            if (item instanceof MsgEarClient) {
                                if (((MsgEarClient) item).msgEarWR != null) {
                                    MsgEar ear = ((MsgEarClient) item).msgEarWR.get();
                                    if (ear == null) {
                                        // The listener was garbage-collected, so its entry is
                                        // pruned here.
                                        needRemove = true;
                                    } else {
                                        ear.onMsg(msg);
                                    }
                                } else {
                                    needRemove = true;
                                }
                            } else {
                                needRemove = true;
                            }

                            if (needRemove) {
                                ((LinkedList) rtn).remove(i);
                                i--;
                            }
                        }
                    }
                }
            });
        }
    }

    private static class MsgEarClient {
        /**
         * A weak reference, so registering does not keep the listener alive; a caller must hold
         * its own strong reference to keep receiving messages.
         */
        WeakReference<MsgEar> msgEarWR;

        public MsgEarClient(MsgEar msgEar) {
            msgEarWR = new WeakReference<MsgEar>(msgEar);
        }
    }


    /**
     * 任务完成之后的用户回调
     */
    public interface TaskCallBack {
        void done(Throwable e);
    }

    public static class Msg {
        /**
         * Receivers can use name to tell messages apart; data is passed to them as is.
         */
        public String name;
        public Object data;

        public Msg(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        public static Msg mk(String name, Object data) {
            return new Msg(name, data);
        }
    }

    public static abstract class MsgEar {
        /**
         * An optional payload that the subclass can read in onMsg; setData returns this for
         * chaining.
         */
        public Object data;

        public MsgEar() {
        }

        public MsgEar(Object data) {
            this.data = data;
        }

        public MsgEar setData(Object data) {
            this.data = data;
            return this;
        }

        public abstract void onMsg(Msg msgSend);
    }

    public static class Params extends HashMap {
        public static Params mk(Object k0, Object v0) {
            Params rtn = new Params();
            rtn.put(k0, v0);
            return rtn;
        }

        /**
         * Returns this instead of the old value, so Params.mk(k, v).put(k2, v2) builds one map in
         * a single expression.
         */
        @Override
        public Params put(Object key, Object val) {
            //noinspection unchecked
            super.put(key, val);
            return this;
        }
    }

}
