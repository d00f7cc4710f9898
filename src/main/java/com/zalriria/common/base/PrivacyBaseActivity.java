/*
 * Plain Activity base with the same bookkeeping as BaseFragmentActivity. It registers with
 * ActivityManager, sends page analytics around onResume and onPause, and wraps DialogUtil for
 * progress and error dialogs. Unlike that class, it has no privacy check, no deferred init queue,
 * no recents or privacy_exit handling and no startActivity override. Subclasses supply getPageName
 * and may override getPageProperties.
 */
package com.zalriria.common.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zalriria.common.dialog.util.DialogUtil;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.util.ActivityManager;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class PrivacyBaseActivity extends Activity {

    /**
     * Set in onCreate and released in onDestroy; the wrappers skip their work while it is null.
     */
    protected DialogUtil mDialogUtil;
    private boolean isDestroy = false;
    /**
     * Default page name; a non-empty getPageName replaces it in utPageAppear, and the disappear
     * event reuses it.
     */
    private String mPageName = getClass().getSimpleName();
    /**
     * True means onResume and onPause leave page events to the subclass.
     */
    private boolean isManualUTPage =false;

    protected String from;

    /**
     * Reads the "from" extra and registers this activity with ActivityManager.
     */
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

    }


    public void setMaualUTPage(boolean manualUTPage) {
        isManualUTPage = manualUTPage;
    }

    /**
     * Sends the appear event on every resume unless manual page tracking is on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isManualUTPage) {
            utPageAppear();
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

    /**
     * Sends the matching disappear event with the properties unless manual page tracking is on.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isManualUTPage) {
            utPageDisAppear();
        }

    }

    /**
     * A null properties map skips the update and sends only the disappear event; otherwise "from"
     * is added when non-empty, so the map must be mutable.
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
     * Returns a fresh map holding the common parameters; overrides may add keys.
     */
    public Map<String, String> getPageProperties() {
        return UTAnalyUtils.addCommonParams(new HashMap<String, String>(), null);
    }

    /**
     * Unregisters, clears the image memory cache, releases dialogs and clears the SSO token, all
     * before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        ActivityManager.getActivityManager().removeActivity(this);
        ImageLoaderManager.getImageLoaderManager(PrivacyBaseActivity.this).clearMemoryCache();
        isDestroy = true;
        mDialogUtil.onDestroy();
        SsotokenManager.getInstance().clear();

        super.onDestroy();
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
     * Shows or hides the wait dialog, then sets a key listener that, with isCancelFinishActivity,
     * dismisses and finishes on the first back press; it returns false so the dialog also handles
     * the key.
     */
    public void OnWaitProgressDialog(boolean Show, final boolean isCancelFinishActivity) {
        if (mDialogUtil != null) {
            mDialogUtil.OnWaitProgressDialog(Show);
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

    /**
     * Back is consumed (true): the dialog is dismissed and the activity finished when
     * isFinishActivity is set; other keys return false.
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
