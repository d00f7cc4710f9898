/*
 * Handles logout and the login prompt for the view. Logout goes through UserManager and, when it
 * succeeds, tells the view. The login check is handed to SsotokenManager together with the view.
 */
package com.yunos.tvbuyview.presenter;

import android.content.Context;
import android.util.Log;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.zalriria.common.base.BasePresenter;
import com.zalriria.common.base.IModel;
import com.zalriria.common.contract.LoginContract;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.util.UserManager;

public class LoginPresenter extends BasePresenter<IModel, LoginContract.ILoginView> implements LoginContract.ILoginPresenter {

    private static final String TAG = "LoginPresenter";

    public LoginPresenter(LoginContract.ILoginView mRootView) {
        super(mRootView);
    }

    @Override
    public void logout(final Context context) {
        UserManager.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                // The view is null-checked before use. A failed logout is only logged, so the view
                // gets no callback then.
                if (mRootView != null) {
                    mRootView.loginOut(context);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                Log.e(TAG, "退出失败 i = " + i + ", s = " + s);
            }
        }, context);
    }


    @Override
    public void showWhetherLogin(Context mContext) {
        SsotokenManager.getInstance().showWhetherLogin(mContext, mRootView);
    }
}
