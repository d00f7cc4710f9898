package com.yunos.tvtaobao.biz.listener;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.activity.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * A host request's listener bound weakly to its page. Success goes to onSuccess; a failure that
 * onError does not handle (returns false) shows the error on the page, which then closes if
 * ifFinishWhenCloseErrorDialog says so.
 */
public abstract class BizRequestListener<T> implements RequestListener<T> {

    protected WeakReference<BaseActivity> mBaseActivityRef;

    public BizRequestListener(WeakReference<BaseActivity> baseActivityRef) {
        this.mBaseActivityRef = baseActivityRef;
    }

    public abstract void onSuccess(T data);

    public abstract boolean onError(int resultCode, String msg);

    public abstract boolean ifFinishWhenCloseErrorDialog();

    @Override
    public void onRequestDone(T data, int resultCode, String msg) {
        BaseActivity activity = mBaseActivityRef == null ? null : mBaseActivityRef.get();
        if (resultCode == 200) {
            onSuccess(data);
        } else if (!onError(resultCode, msg) && activity != null && !activity.isHasDestroyActivity()) {
            activity.showErrorDialog(msg, ifFinishWhenCloseErrorDialog());
        }
    }
}
