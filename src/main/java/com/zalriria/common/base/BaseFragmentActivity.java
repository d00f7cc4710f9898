/*
 * Base FragmentActivity that ties each screen into shared app services. It adds itself to
 * ActivityManager on create and removes itself on destroy, sends page appear and disappear
 * analytics from onResume and onPause, and wraps DialogUtil for progress and error dialogs. The
 * privacy check in onCreate waits until BaseActivity.INITED is true by re-posting through
 * delayHandler every 100 ms. It may also wait for a global-update local broadcast. onResume
 * finishes screens relaunched from recents, and it closes every tracked activity once the stored
 * privacy_exit flag is set.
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
import java.util.Map;

public abstract class BaseFragmentActivity extends FragmentActivity{
    //延时时间
    private static final int DEALY_TIME = 100;
    /**
     * Created in onCreate and released in onDestroy; the dialog wrappers check it for null so
     * calls made before onCreate do nothing.
     */
    protected DialogUtil mDialogUtil;
    /**
     * Set true in onDestroy before super.onDestroy and read through activityIsDestroy.
     */
    private boolean isDestroy = false;
    /**
     * Starts as the simple class name; utPageAppear swaps in a non-empty getPageName, and
     * utPageDisAppear reports under the same value so both events carry one name.
     */
    private String mPageName = getClass().getSimpleName();
    /**
     * When true, onResume and onPause send no page events and the subclass must call utPageAppear
     * and utPageDisAppear itself.
     */
    private boolean isManualUTPage =false;

    /**
     * The "from" extra of the launching intent, added to page properties on disappear when
     * non-empty.
     */
    protected String from;
    /**
     * Last value read from preferences in onResume.
     */
    private boolean privacyExit;
    /**
     * Set only while the global config flag is still false; unregistered and cleared in onDestroy.
     */
    private BroadcastReceiver globalUpdateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent!=null){
            from = intent.getStringExtra("from");
        }
        mDialogUtil = new DialogUtil(this);
        ActivityManager.getActivityManager().addActivity(this);
        isDestroy = false;

        // If INITED is already true the check runs at once, inside onCreate; otherwise it runs
        // later on delayHandler.
        executeAfterInit(new Runnable() {
            @Override
            public void run() {
                checkPrivacy();
            }
        });
    }

    /**
     * Always runs the update check first. The receiver stays registered after it fires, so each
     * global-update broadcast that arrives while the flag is true starts another privacy check
     * until onDestroy.
     */
    private void checkPrivacy() {
        PrivacyUtil.checkForUpdate(BaseFragmentActivity.this);
        // 全局配置尚未获取时，等待全局更新广播后再检查隐私
        if (!BaseConstant.KEY_IS_GET_GLOBALCONFIGINFO) {
            globalUpdateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (BaseConstant.KEY_IS_GET_GLOBALCONFIGINFO) {
                        PrivacyUtil.checkPrivacy(BaseFragmentActivity.this);
                    }
                }
            };
            LocalBroadcastManager.getInstance(BaseFragmentActivity.this)
                    .registerReceiver(globalUpdateReceiver, new IntentFilter("alibaba_zalriria_global_update"));
        }else{
            PrivacyUtil.checkPrivacy(this);
        }
    }

    /**
     * Runs r now when initialised; otherwise queues it as msg.obj 100 ms ahead, and delayHandler
     * keeps deferring it until INITED turns true.
     */
    protected void executeAfterInit(Runnable r) {
        if (BaseActivity.INITED) {
            r.run();
        } else {
            Message msg = Message.obtain();
            msg.obj = r;
            delayHandler.sendMessageDelayed(msg, DEALY_TIME);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread creating
     * the activity. It retries every 100 ms with no limit, and onDestroy drops any pending
     * messages.
     */
    Handler delayHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!BaseActivity.INITED) {
                // Copies msg, obj included, because the message being dispatched is still in use
                // and cannot be sent again itself.
                Message m = Message.obtain(msg);
                sendMessageDelayed(m, DEALY_TIME);
            } else {
                if (msg.obj instanceof Runnable) {
                    Runnable r = (Runnable) msg.obj;
                    r.run();;
                }
            }
        }
    };
    public void setMaualUTPage(boolean manualUTPage) {
        isManualUTPage = manualUTPage;
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 从最近任务列表启动时关闭页面
         */
        Intent intent = getIntent();
        // Masks the flags so other set bits don't matter; finish() does not return, so the
        // analytics and privacy_exit steps below still run.
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            finish();
        }

        if (!isManualUTPage) {
            utPageAppear();
        }
        // The flag is reset to false before all activities are finished, so the next launch does
        // not exit at once.
        privacyExit = SharePreferences.getBoolean(this, "privacy_exit", false);
        if (privacyExit) {
            SharePreferences.put(this, "privacy_exit", false);
            ActivityManager.getActivityManager().finishAllActivity();
        }

    }

    public void utPageAppear() {
        String tempPage = getPageName();
        if (!TextUtils.isEmpty(tempPage)) {
            mPageName = tempPage;
        }
        UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, mPageName);
    }

    public abstract String getPageName();

    @Override
    protected void onPause() {
        super.onPause();
        if (!isManualUTPage) {
            try{
                utPageDisAppear();
            }catch (Throwable throwable){

            }
        }

    }

    /**
     * A null from getPageProperties skips the property update and sends only the disappear event;
     * otherwise the map must be mutable, because "from" is put into it.
     */
    public void utPageDisAppear() {
        Map<String, String> pageProperties = getPageProperties();
        if (pageProperties != null) {
            if(!TextUtils.isEmpty(from)){
                pageProperties.put("from",from);
            }
            UTAnalyUtils.utUpdatePageProperties(mPageName, pageProperties);
        }
        UTAnalyUtils.pageDisAppear(mPageName);
    }

    /**
     * Starts from a fresh HashMap filled with the common parameters; subclasses can override it to
     * add their own keys.
     */
    public Map<String, String> getPageProperties() {
        return UTAnalyUtils.addCommonParams(new HashMap<String, String>(), null);
    }

    @Override
    protected void onDestroy() {
        // Unregisters, clears image memory, cancels deferred runnables, releases dialogs and
        // clears the SSO token before super.onDestroy; the receiver is removed afterwards.
        ActivityManager.getActivityManager().removeActivity(this);
        ImageLoaderManager.getImageLoaderManager(BaseFragmentActivity.this).clearMemoryCache();
        isDestroy = true;
        delayHandler.removeCallbacksAndMessages(null);
        mDialogUtil.onDestroy();
        SsotokenManager.getInstance().clear();

        super.onDestroy();
        try {
            if (globalUpdateReceiver != null) {
                LocalBroadcastManager.getInstance(BaseFragmentActivity.this).unregisterReceiver(globalUpdateReceiver);
            }
            globalUpdateReceiver = null;
        }catch (Throwable throwable){

        }

    }

    public boolean activityIsDestroy() {
        return isDestroy;
    }

    /**
     * 弹出ProgressBar
     *
     */
    public void OnWaitProgressDialog(boolean Show) {
        OnWaitProgressDialog(Show, false);
    }

    /**
     * Shows or hides the wait dialog, then attaches a key listener. With isCancelFinishActivity,
     * the first back press (repeat count 0) dismisses it and finishes the activity. It returns
     * false, so the dialog still handles the key in its usual way.
     */
    public void OnWaitProgressDialog(boolean Show, final boolean isCancelFinishActivity) {
        if (mDialogUtil != null) {
            mDialogUtil.OnWaitProgressDialog(Show);

            if (mDialogUtil.getmWaitProgressDialog() != null) {
                mDialogUtil.getmWaitProgressDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (isCancelFinishActivity&&keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
                            dialog.dismiss();
                            finish();
                        }
                        return false;
                    }
                });
            }
        }
    }

    public void onTextProgressDialog(CharSequence Text, boolean Show) {
        if (mDialogUtil != null) {
            mDialogUtil.onTextProgressDialog(Text, Show);
        }
    }

    public void setProgressCancelable(boolean Show) {
        if (mDialogUtil != null) {
            mDialogUtil.setProgressCancelable(Show);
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

    @Override
    public void startActivity(Intent intent) {
        // Every launch through this overload is kept out of recents; the flag is added to the
        // caller's own Intent object.
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        super.startActivity(intent);
    }

    /**
     * The key listener returns true only for back, which consumes the key: it dismisses the
     * dialog, finishes when asked, and bypasses the dialog's own back handling; other keys pass
     * through.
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
                    boolean isback = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        isback = true;
                        dialog.dismiss();

                        if (isFinishActivity) {
                            finish();
                        }
                    }
                    return isback;
                }
            });
        }
    }
}
