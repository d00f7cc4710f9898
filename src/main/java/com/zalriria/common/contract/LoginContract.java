/*
 * Pairs a login view, told of a nickname on login or of logout, with a presenter that checks login
 * or logs out given a Context.
 */
package com.zalriria.common.contract;

import android.content.Context;

import com.zalriria.common.base.IPresenter;
import com.zalriria.common.base.IView;

public interface LoginContract {
    interface ILoginView extends IView {
        void loginSuccess(String nick);
        void loginOut(Context context);
    }

    interface ILoginPresenter extends IPresenter {
        void showWhetherLogin(Context context);
        void logout(Context context);
    }
}
