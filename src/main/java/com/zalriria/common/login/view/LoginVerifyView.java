/*
 * Hosts the SMS verification step of a login. show copies the mobile number and iv token from the
 * params map, builds an SMSVerifyPresenter whose form-view callbacks drive the VerifyLayout, and
 * sends the first code. Entering a code calls verifyCode; a successful check starts an iv-token
 * login task whose callback saves the SSO token, shows a welcome pop-up and, once that is
 * dismissed, reports the session to the OnLoginVerifyListener. Errors go through showErrorMessage,
 * which uses a toast on full screen and the PopView on half screens. The layout's button listener
 * is installed only by show.
 */
package com.zalriria.common.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.RpcResponse;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.util.StringUtil;
import com.ali.auth.third.login.task.LoginByIVTokenTask;
import com.ali.auth.third.ui.iv.IVParam;
import com.ali.auth.third.ui.iv.SMSVerifyPresenter;
import com.ali.auth.third.ui.iv.SmsVerifyFormView;
import com.zalriria.android.loginverify.VerifyLayout;
import com.zalriria.com.R;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.login.listener.LoginBySsoTokenListener;
import com.zalriria.common.login.listener.OnLoginVerifyListener;
import com.zalriria.common.util.TvCommonUT;
import com.zalriria.common.util.Utils;
import com.zalriria.common.widget.PopView;
import com.zalriria.common.widget.TvToast;
import com.ut.mini.UTAnalytics;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 短信验证码界面
 */
public class LoginVerifyView extends FrameLayout {

    private static final String TAG = "LoginVertifyView";

    /**
     * Page name handed to the presenter through getPageName.
     */
    public static final String PAGE_NAME = "Page_Reg";

    /**
     * Created anew on every show call; the layout's action listener uses whichever presenter is
     * current.
     */
    protected SMSVerifyPresenter presenter;
    /**
     * One IVParam per view, reused across sends and verifies: show overwrites the number and
     * token, and the sure button sets checkCode.
     */
    protected IVParam iVParams;

    private PopView popView;
    private OnLoginVerifyListener onLoginVerifyListener;
    private VerifyLayout verifyLayout;

    private Context context;
    private ScreenType screenType;
    /**
     * Read by initView for the background, so it has to be set before initView runs, as the second
     * constructor does.
     */
    private int backgroundResId;

    public LoginVerifyView(@NonNull Context context, ScreenType screenType) {
        super(context);
        this.context = context;
        this.screenType = screenType;
        initView(screenType);
        initPopView(screenType);
        // Created after the layout and before any show call fills it.
        iVParams = new IVParam();
    }

    public LoginVerifyView(@NonNull Context context, ScreenType screenType, int backgroundResId) {
        super(context);
        this.backgroundResId = backgroundResId;
        this.screenType = screenType;
        initView(screenType);
        initPopView(screenType);
        iVParams = new IVParam();
    }

    private void initView(ScreenType screenType) {
        int layoutId = 0;
        // Each ScreenType picks its own verify layout; an unmatched type leaves layoutId at 0.
        if (screenType == ScreenType.FULL) {
            layoutId = R.layout.garvotra_layout_full_login_vertify_view;
        } else if (screenType == ScreenType.HALF_HORIZONTAL) {
            layoutId = R.layout.garvotra_layout_full_login_vertify_view_h;
        } else if (screenType == ScreenType.HALF_VERTICAL) {
            layoutId = R.layout.garvotra_layout_full_login_vertify_view_v;
        }
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        verifyLayout = findViewById(R.id.vertify_layout);
        View viewBackGround = findViewById(R.id.viewBackGround);
        if (0 != backgroundResId) {
            viewBackGround.setBackgroundResource(backgroundResId);
        }
    }

    private void initPopView(ScreenType screenType) {
        // The pop view is added after the inflated layout, so the FrameLayout draws it on top.
        popView = new PopView(getContext(), screenType);
        addView(popView);
    }

    public void show(Map params, final String scene, final String loginToken) {
        // With null params the previous number and token in iVParams are kept and only the
        // presenter is rebuilt.
        if (null != params) {
            iVParams.mobileNum = (String) params.get("mobile");
            iVParams.ivToken = (String) params.get("iv_token");
            iVParams.validatorTag = "8";
        }
        presenter = new SMSVerifyPresenter(new SmsVerifyFormView() {
            @Override
            public void onSendSMSSuccess(long milliseconds) {
                Log.d(TAG, ".onSendSMSSuccess " + (milliseconds));
                verifyLayout.setPhoneNum(Utils.maskMobile(iVParams.mobileNum));
                // The countdown is given in whole seconds, e.g. 60000 ms becomes 60; fractions are
                // dropped, so 59999 ms gives 59.
                verifyLayout.countDownStart((int) (milliseconds / 1000), 6);//start count down
            }

            @Override
            public void onSMSSendFail(RpcResponse rpcResponse) {
                Log.d(TAG, ".onSMSSendFail " + (rpcResponse != null ? rpcResponse.returnValue : "null"));
                verifyLayout.clearTxt(6);
                // Nothing is shown for a null response. Otherwise the message field of a JSON
                // string return value is used, with a fixed network tip when that field is
                // missing, empty or unparsable.
                if (null != rpcResponse) {
                    String msg = "";
                    if (rpcResponse != null) {
                        if (rpcResponse.returnValue instanceof String) {
                            String returnValue = (String) rpcResponse.returnValue;
                            JSONObject object = null;
                            try {
                                object = new JSONObject(returnValue);
                                msg = object.optString("message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (StringUtil.isEmpty(msg)) {
                        msg = "亲，您的手机网络不太顺畅喔~";
                    }

                    verifyLayout.sendCodeError(6, msg);
                    showErrorMessage(screenType, msg);
                }
            }

            @Override
            public String getPageName() {
                return PAGE_NAME;
            }

            @Override
            public void onVerifySuccess(String ivtoken) {
                Log.d(TAG, ".onVerifySuccess");
                // The iv token returned by the presenter, together with the scene and login token
                // captured from show, drives the final login.
                loginByIVTokenTask(scene, loginToken, ivtoken);
            }

            @Override
            public void onVerifyFail(int errorCode, String errorMessage) {
                Log.d(TAG, ".onVerifyFail " + errorCode + "," + errorMessage);
                // An empty error message is replaced by the network tip before display.
                if (StringUtil.isEmpty(errorMessage)) {
                    errorMessage = "亲，您的手机网络不太顺畅喔~";
                    showErrorMessage(screenType, errorMessage);
                } else {
                    showErrorMessage(screenType, errorMessage);

                }
            }
        });
        initVerifyLayout();
        presenter.sendSMS(iVParams);
    }

    private void initVerifyLayout() {
        // Ties the layout's buttons to the current presenter: sure verifies the typed pin, and
        // re-verify sends a new SMS with the same params; an expired countdown only clears the
        // input.
        verifyLayout.setActionListener(new VerifyLayout.ActionListener() {
            @Override
            public void onCountDownFinish() {
                verifyLayout.clearTxt(6);
            }

            @Override
            public void onSureClick(String pin) {
                iVParams.checkCode = pin;
                presenter.verifyCode(iVParams);
            }

            @Override
            public void onReVerifyClick() {
                presenter.sendSMS(iVParams);
            }
        });
    }

    public void showErrorMessage(ScreenType screenType, String errorMessage) {
        // Full screen uses a TvToast when the context field holds an Activity and a system toast
        // otherwise; half screens show the message in the pop view with no dismiss callback.
        if (screenType == ScreenType.FULL) {
            if (context instanceof Activity) {
                new TvToast.Builder(((Activity) context))
                        .setMainContent(errorMessage)
                        .create()
                        .show();
            } else {
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
            popView.show(errorMessage, null);
        }
    }

    private void loginByIVTokenTask(String scene, String loginToken, String ivToken) {
        Log.d(TAG, ".loginByIVTokenTask  scene:" + scene);
        LoginCallback cb = new LoginCallback() {
            @Override
            public void onSuccess(final Session session) {
                Log.d(TAG, ".loginByIVTokenTask  onSuccess:");
                // Analytics is wrapped so that an exception there does not stop the rest of the
                // success flow.
                try {
                    UTAnalytics.getInstance().updateUserAccount(session.nick, session.userid, session.openId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TvCommonUT.loginSuccessExpose();
                //保存用户ssotoken
                SsotokenManager.getInstance().saveSsotken(getContext(), session, new LoginBySsoTokenListener() {
                    @Override
                    public void loginBySsoTokenSuccess(Session subsession) {

                    }

                    @Override
                    public void loginBySsoTokenFailed() {

                    }
                }, true);
                // The welcome tip is built from session.nick, and the verify listener hears of
                // success only when that tip is dismissed.
                String tip = session.nick + "，欢迎回来！";
                popView.show(tip, new PopView.OnPopViewDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (null != onLoginVerifyListener) {
                            onLoginVerifyListener.onVerifySuccess(session);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d(TAG, ".loginByIVTokenTask  onFailure  code:" + code + "    msg:" + msg);
                if (StringUtil.isEmpty(msg)) {
                    msg = "亲，您的手机网络不太顺畅喔~";
                    showErrorMessage(screenType, msg);
                } else {

                    showErrorMessage(screenType, msg);
                }
            }
        };
        // The SDK type picks one of two LoginByIVTokenTask classes, both given the same arguments;
        // any other type starts no task, so neither callback runs and no error is shown.
        if (SdkDelegateConfig.getType() == 111) {
            LoginByIVTokenTask loginByIVToken = new LoginByIVTokenTask(null, cb);
            // Runs on the thread-pool executor with three strings: the login token, the scene and
            // the iv token in the form havana_iv_token=<token>, e.g. token abc becomes
            // havana_iv_token=abc.
            loginByIVToken.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    loginToken,/*loginToken*/
                    scene,
                    "havana_iv_token=" + ivToken);
        } else if (SdkDelegateConfig.getType() == 112) {
            com.ali.auth.third.offline.login.task.LoginByIVTokenTask loginByIVToken = new com.ali.auth.third.offline.login.task.LoginByIVTokenTask(null, cb);
            loginByIVToken.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    loginToken,/*loginToken*/
                    scene,
                    "havana_iv_token=" + ivToken);
        }


    }

    /**
     * Only one listener is kept: a later call replaces it, and null turns off the success report.
     */
    public void setOnLoginVerifyListener(OnLoginVerifyListener onLoginVertifyListener) {
        this.onLoginVerifyListener = onLoginVertifyListener;
    }


}
