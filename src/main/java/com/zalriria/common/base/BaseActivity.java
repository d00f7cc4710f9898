/*
 * Base for the SDK's activities. Each instance registers with the shared ActivityManager, defers
 * the privacy check and automatic page-appear analytics until the static INITED flag is true,
 * reports page appear and disappear to UT analytics, and wraps DialogUtil for progress and error
 * dialogs. With homeKeyToDestroy set it kills the app process on a close-system-dialogs broadcast
 * or when stopped while not in the foreground. Deferred work waits on delayHandler, which
 * re-checks INITED every 100 ms; onDestroy drops that queue and unregisters the receivers.
 * Subclasses supply getPageName and may override getPageProperties.
 */
package com.zalriria.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zalriria.common.dialog.util.DialogUtil;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.util.ActivityManager;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.PrivacyUtil;
import com.zalriria.common.util.SharePreferences;
import com.zalriria.tvalibaselib.util.BaseConstant;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Volatile because delayHandler and executeAfterInit read it while other code sets it.
     */
    public static volatile boolean INITED = false;

    protected String from;
    protected DialogUtil mDialogUtil;
    private BroadcastReceiver globalUpdateReceiver;
    private boolean isDestroy = false;
    /**
     * Defaults to the simple class name; utPageAppear replaces it with a non-empty getPageName
     * result.
     */
    private String mPageName = getClass().getSimpleName();
    /**
     * When true, onResume and onPause skip the automatic appear and disappear reports, so the
     * subclass must call utPageAppear and utPageDisAppear itself.
     */
    private boolean isManualUTPage = false;
    private boolean privacyExit;

    /**
     * Used only when homeKeyToDestroy is set; a close-system-dialogs broadcast finishes this
     * activity, kills the listed child processes and then the app's own process.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finishAndKill(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The caller's "from" extra is later added to the page properties sent on disappear.
            from = intent.getStringExtra("from");
        }
        mDialogUtil = new DialogUtil(this);
        // Added here and removed in onDestroy.
        ActivityManager.getActivityManager().addActivity(this);
        isDestroy = false;
        executeAfterInit(new Runnable() {
            @Override
            public void run() {
                checkPrivacy();
            }
        });

        // The addAction call repeats the action already passed to the filter's constructor.
        if (BaseConstant.homeKeyToDestroy) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // 注册广播
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(mBroadcastReceiver, filter);
        }

    }

    /**
     * Always runs the update check. If the global config has not arrived yet, the privacy check
     * waits for the local "alibaba_zalriria_global_update" broadcast and runs only if the config
     * flag is then set; otherwise it runs at once.
     */
    private void checkPrivacy() {
        PrivacyUtil.checkForUpdate(this);
        if (!BaseConstant.KEY_IS_GET_GLOBALCONFIGINFO) {
            globalUpdateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (BaseConstant.KEY_IS_GET_GLOBALCONFIGINFO) {
                        PrivacyUtil.checkPrivacy(BaseActivity.this);
                    }
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(globalUpdateReceiver, new IntentFilter("alibaba_zalriria_global_update"));
        } else {
            PrivacyUtil.checkPrivacy(this);
        }
    }

    private static final int DEALY_TIME = 100;
    /**
     * Created on the thread that builds the activity, so deferred runnables run on that thread's
     * looper.
     */
    Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!INITED) {
                // The looper recycles a message after handleMessage returns, so a copy carrying
                // the same runnable is queued instead of the original.
                Message copy = Message.obtain(msg);
                sendMessageDelayed(copy, DEALY_TIME);
            } else {
                if (msg.obj instanceof Runnable) {
                    Runnable r = (Runnable) msg.obj;
                    r.run();
                }
            }
        }
    };


    /**
     * Runs r at once when INITED is true; otherwise r runs at least 100 ms later, polled every 100
     * ms until INITED becomes true, and is dropped if the activity is destroyed first.
     */
    protected void executeAfterInit(Runnable r) {
        if (INITED) {
            r.run();
        } else {
            Message msg = Message.obtain();
            msg.obj = r;
            delayHandler.sendMessageDelayed(msg, DEALY_TIME);
        }
    }


    public void setMaualUTPage(boolean isManual) {
        isManualUTPage = isManual;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // An activity relaunched from the recents history is finished at once, though the rest of
        // onResume still runs.
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            finish();
        }
        if (!isManualUTPage) {
            executeAfterInit(new Runnable() {
                @Override
                public void run() {
                    utPageAppear();
                }
            });
        }

        //隐私政策与用户不同意，应该退出App
        privacyExit = SharePreferences.getBoolean(this, "privacy_exit", false);
        if (privacyExit) {
            //关闭App
            SharePreferences.put(this, "privacy_exit", false);
            ActivityManager.getActivityManager().finishAllActivity();
        }


    }

    public void utPageAppear() {
        String pageName = getPageName();
        // An empty page name keeps the previous name, initially the simple class name.
        if (!TextUtils.isEmpty(pageName)) {
            mPageName = pageName;
        }
        UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, mPageName);
    }

    public abstract String getPageName();

    @Override
    protected void onPause() {
        super.onPause();
        if (!isManualUTPage) {
            // Errors from analytics are swallowed so onPause always completes.
            try {
                utPageDisAppear();
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * A null property map skips the property update, but the disappear event is still reported
     * under mPageName.
     */
    public void utPageDisAppear() {
        Map<String, String> params = getPageProperties();
        if (params != null) {
            if (!TextUtils.isEmpty(from)) {
                params.put("from", from);
            }
            UTAnalyUtils.utUpdatePageProperties(mPageName, params);
        }
        UTAnalyUtils.pageDisAppear(mPageName);
    }

    /**
     * Default properties are only the common analytics parameters; subclasses override this to add
     * their own.
     */
    public Map<String, String> getPageProperties() {
        return UTAnalyUtils.addCommonParams(new HashMap<String, String>(), null);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Kills the process without calling finish when the app's main process is no longer in the
        // foreground.
        if (BaseConstant.homeKeyToDestroy && !isTop()) {
            finishAndKill(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (delayHandler != null) {
            // Drops deferred runnables so none runs against a destroyed activity.
            delayHandler.removeCallbacksAndMessages(null);
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped.
        try {
            if (BaseConstant.homeKeyToDestroy) {
                unregisterReceiver(mBroadcastReceiver);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        ActivityManager.getActivityManager().removeActivity(this);
        ImageLoaderManager.getImageLoaderManager(this).clearMemoryCache();
        isDestroy = true;
        mDialogUtil.onDestroy();
        // SSO token state is cleared whenever any of these activities is destroyed.
        SsotokenManager.getInstance().clear();
        super.onDestroy();
        try {
            // The local receiver exists only if checkPrivacy ran before the global config arrived.
            if (globalUpdateReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(globalUpdateReceiver);
            }
            globalUpdateReceiver = null;
        } catch (Throwable throwable) {

        }

    }

    public boolean activityIsDestroy() {
        return isDestroy;
    }

    public void OnWaitProgressDialog(boolean show) {
        OnWaitProgressDialog(show, false);
    }

    /**
     * With isCancelFinishActivity set, the first Back press (repeat count 0) dismisses the dialog
     * and finishes the activity; returning false leaves the dialog's own key handling in place.
     */
    public void OnWaitProgressDialog(boolean show, final boolean isCancelFinishActivity) {
        if (null != mDialogUtil) {
            mDialogUtil.OnWaitProgressDialog(show);
            if (mDialogUtil.getmWaitProgressDialog() != null) {
                mDialogUtil.getmWaitProgressDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (isCancelFinishActivity && keyCode == KeyEvent.KEYCODE_BACK &&
                                event.getRepeatCount() == 0) {
                            dialog.dismiss();
                            finish();
                        }
                        return false;
                    }
                });
            }
        }
    }

    public void onTextProgressDialog(CharSequence text, boolean show) {
        if (null != mDialogUtil) {
            mDialogUtil.onTextProgressDialog(text, show);
        }
    }

    public void setProgressCancelable(boolean flag) {
        if (null != mDialogUtil) {
            mDialogUtil.setProgressCancelable(flag);
        }
    }

    public void showErrorDialog(String msg, final boolean isFinishActivity) {
        if (mDialogUtil != null) {
            mDialogUtil.showErrorDialog(msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (isFinishActivity) {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Unlike showErrorDialog, Back is always consumed here: it dismisses the dialog and finishes
     * the activity only when isFinishActivity is true.
     */
    public void showErrorDialogAndInterceptBack(String msg, final boolean isFinishActivity) {
        if (mDialogUtil != null) {
            mDialogUtil.showErrorDialog(msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (isFinishActivity) {
                        finish();
                    }
                }
            }, new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        if (isFinishActivity) {
                            finish();
                        }
                        return true;
                    }
                    return false;
                }
            });

        }
    }

    /**
     * Optionally finishes, then kills the named child processes before the app's own process; any
     * error is printed and the process may survive.
     */
    private void finishAndKill(boolean isFinish) {
        try {
            if (isFinish) {
                finish();
            }

            exitChildProcessOfCoreActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Kills each running process whose name exactly equals the package name followed by one of
     * four fixed suffixes.
     */
    public void exitChildProcessOfCoreActivity() {
        String packageName = getPackageName();
        android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = am.getRunningAppProcesses();
        Iterator<android.app.ActivityManager.RunningAppProcessInfo> iterator = runningAppProcessInfoList.iterator();
        while (iterator.hasNext()) {
            android.app.ActivityManager.RunningAppProcessInfo appProcessInfo = iterator.next();
            if (appProcessInfo.processName.compareTo(packageName + ":bs_webbroser") == 0) {
                android.os.Process.killProcess(appProcessInfo.pid);
            }
            if (appProcessInfo.processName.compareTo(packageName + ":channel") == 0) {
                android.os.Process.killProcess(appProcessInfo.pid);
            }
            if (appProcessInfo.processName.compareTo(packageName + ":dexmerge") == 0) {
                android.os.Process.killProcess(appProcessInfo.pid);
            }
            if (appProcessInfo.processName.compareTo(packageName + ":dex2oat") == 0) {
                android.os.Process.killProcess(appProcessInfo.pid);
            }
        }
    }

    /**
     * True only when the process named exactly as the package has IMPORTANCE_FOREGROUND; a null
     * process list gives false.
     */
    private boolean isTop() {
        boolean isTop = false;
        android.app.ActivityManager activityManager = (android.app.ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)) {
                    if (appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isTop = true;
                        break;
                    }
                }
            }
        }
        return isTop;
    }

    @Override
    public void startActivity(Intent intent) {
        // The caller's intent is changed in place, so every activity started through here is kept
        // out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        super.startActivity(intent);
    }
}
