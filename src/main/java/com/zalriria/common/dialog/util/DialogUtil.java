/*
 * Shows and hides three dialogs for one Activity: a wait spinner, a text progress dialog and a
 * one-button error dialog. Each dialog is built on first use, then kept in a field and reused. The
 * progress methods and the error methods cast mContext to Activity, so the context passed in must
 * be an Activity. They also check whether that Activity is finishing before touching a dialog.
 * onDestroy dismisses all three dialogs and drops them; a later call builds a new one.
 */
package com.zalriria.common.dialog.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.garvotra.user.dclib.ZPDevice;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.common.dialog.TextProgressDialog;
import com.zalriria.common.widget.WaitProgressDialog;
import com.zalriria.tvalibaselib.util.DeviceUtil;

public class DialogUtil {

    protected WaitProgressDialog mWaitProgressDialog;
    protected TextProgressDialog mTextProgressDialog;
    protected CustomDialog mNormalErrorDialog;

    private final String TAG = "DialogUtil";
    protected final Context mContext;

    public DialogUtil(Context context) {
        mContext = context;
        // Read once here; every wait dialog built later by this instance gets this same value.
        degrade = ZPDevice.isSimpleVersion(mContext);
    }

    public WaitProgressDialog getmWaitProgressDialog() {
        return mWaitProgressDialog;
    }

    public TextProgressDialog getTextProgressDialog() {
        return mTextProgressDialog;
    }

    public void onDestroy() {
        // Sets a one-shot skip: the next OnWaitProgressDialog or onTextProgressDialog call returns
        // at once and clears the flag again. The error dialog is dismissed here as well.
        mFinished = true;
        if (mWaitProgressDialog != null) {
            mWaitProgressDialog.dismiss();
            mWaitProgressDialog = null;
        }
        if (mTextProgressDialog != null) {
            mTextProgressDialog.dismiss();
            mTextProgressDialog = null;
        }
        if (mNormalErrorDialog != null) {
            mNormalErrorDialog.dismiss();
            mNormalErrorDialog = null;
        }
    }


    /**
     * Only isFinished reads it from outside; it is true from onDestroy until the next
     * progress-dialog call.
     */
    private boolean mFinished;
    private boolean degrade = false;

    public boolean isFinished() {
        return mFinished;
    }

    /**
     * On touch devices the wait dialog is made non-cancelable, so the back key does not close it.
     * setProgressCancelable can change this later.
     */
    private void creatWaitProgressDialog() {
        mWaitProgressDialog = new WaitProgressDialog(mContext, degrade);
        if (DeviceUtil.isTouch(mContext)) {
            mWaitProgressDialog.setCancelable(false);
        }
    }

    private void creatTextProgressDialog() {
        mTextProgressDialog = new TextProgressDialog(mContext);
    }


    public void OnWaitProgressDialog(boolean open) {
        // A context that is not an Activity throws ClassCastException here.
        Activity mActivity = (Activity) mContext;
        // Activity.isDestroyed exists only from API 17, so older systems check only isFinishing
        // and the flag. The flag is cleared whichever condition caused the early return.
        if (Build.VERSION.SDK_INT >= 17) {
            if (mActivity.isFinishing() || mFinished || mActivity.isDestroyed()) {
                mFinished = false;
                return;
            }
        } else {
            if (mActivity.isFinishing() || mFinished) {
                mFinished = false;
                return;
            }
        }


        // Also rebuilds the dialog after onDestroy has set the field to null.
        if (mWaitProgressDialog == null) {
            creatWaitProgressDialog();
        }
        // A request that matches the current state is a no-op. For example, open=true while the
        // dialog is showing does not call show() a second time.
        if ((open && mWaitProgressDialog.isShowing()) || (!open && !mWaitProgressDialog.isShowing())) {
            return;
        }
        if (open) {
            mWaitProgressDialog.show();
        } else {
            mWaitProgressDialog.dismiss();

        }
    }

    public void onTextProgressDialog(CharSequence content, boolean open) {
        Activity mActivity = (Activity) mContext;
        if (Build.VERSION.SDK_INT >= 17) {
            if (mActivity.isFinishing() || mFinished || mActivity.isDestroyed()) {
                mFinished = false;
                return;
            }
        } else {
            if (mActivity.isFinishing() || mFinished) {
                mFinished = false;
                return;
            }
        }


        if (mTextProgressDialog == null) {
            creatTextProgressDialog();
        }
        // While the dialog is showing, open=true only swaps the text. While it is hidden,
        // open=false does nothing.
        if (open && mTextProgressDialog.isShowing()) {
            mTextProgressDialog.setText(content);
        } else if (open || mTextProgressDialog.isShowing()) {
            if (open) {
                mTextProgressDialog.setText(content);
                mTextProgressDialog.show();
            } else {
                mTextProgressDialog.dismiss();
            }
        }
    }

    public void showErrorDialog(String msg, DialogInterface.OnClickListener btnClickListener) {
        // A null or empty message shows nothing and leaves any current error dialog on screen.
        if (!TextUtils.isEmpty(msg)) {

            // Only one error dialog is on screen at a time. The old reference stays in the field
            // if the Activity turns out to be finishing below.
            if (mNormalErrorDialog != null) {
                mNormalErrorDialog.dismiss();
            }

            Activity activity = (Activity) mContext;
            if (activity.isFinishing()) {
                return;
            }

            mNormalErrorDialog = new CustomDialog.Builder(mContext)
                    .setType(CustomDialog.Type.one_btn)
                    .setMessage(msg)
                    .setPositiveButton("确定", btnClickListener)
                    .create();

            // The Activity state is checked again right before show(), not only before building
            // the dialog.
            if (activity.isFinishing()) {
                return;
            }

            mNormalErrorDialog.show();
        }
    }

    public void showErrorDialog(String msg, DialogInterface.OnClickListener btnClickListener, DialogInterface.OnKeyListener onKeyListener) {
        if (!TextUtils.isEmpty(msg)) {

            if (mNormalErrorDialog != null) {
                mNormalErrorDialog.dismiss();
            }

            Activity activity = (Activity) mContext;
            if (activity.isFinishing()) {
                return;
            }

            mNormalErrorDialog = new CustomDialog.Builder(mContext)
                    .setType(CustomDialog.Type.one_btn)
                    .setMessage(msg)
                    .setPositiveButton("确定", btnClickListener)
                    .create();

            // With no listener given, the back key dismisses the dialog and is consumed, while
            // every other key is passed on.
            if (onKeyListener == null) {
                onKeyListener = new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                };
            }
            mNormalErrorDialog.setOnKeyListener(onKeyListener);

            if (activity.isFinishing()) {
                return;
            }

            mNormalErrorDialog.show();
        }
    }

    /**
     * Affects only the dialogs that exist now. A wait dialog created later starts with the default
     * again, or non-cancelable on touch devices.
     */
    public void setProgressCancelable(boolean cancelable) {
        if (mWaitProgressDialog != null) mWaitProgressDialog.setCancelable(cancelable);
        if (mTextProgressDialog != null) mTextProgressDialog.setCancelable(cancelable);
        if (mNormalErrorDialog != null) mNormalErrorDialog.setCancelable(cancelable);
    }

}
