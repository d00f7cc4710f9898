/*
 * Drives single sign-on through one process-wide instance. initSSotoken reads a shared token on a
 * worker thread, but only while the stored "23loginSwitch" value is "true". loginWithSsotoken
 * swaps the fetched token for a Session, and saveSsotken shares that session's token back and
 * reads it again to confirm. Each async result becomes a Message with one of four codes, posted to
 * SsoHandle on the main looper. SsoHandle passes it to whichever listener is stored on the
 * instance when the message runs, so each new call takes over results still pending from earlier
 * calls.
 */
package com.zalriria.common.login;

import android.accounts.AuthenticatorException;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;
import com.ali.user.sso.SsoLogin;
import com.ali.user.sso.SsoManager;
import com.ali.user.sso.SsoResultListener;
import com.ali.user.sso.UserInfo;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.contract.LoginContract;
import com.zalriria.common.login.listener.ClearSsotokenListener;
import com.zalriria.common.login.listener.GetSsotokenListener;
import com.zalriria.common.login.listener.LoginBySsoTokenListener;
import com.zalriria.common.request.RequestGlobalData;
import com.zalriria.common.util.SharedPreferencesUtils;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.GarvoTraLoginServiceImpl;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.ut.device.UTDevice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SSOtoken
 */

public class SsotokenManager {
    private static final String TAG = "SsotokenManager";
    /**
     * Values put in the "action" extra of the broadcasts from sendLoginReceive and
     * sendLogoutReceive.
     */
    public static final int LOGOUT_ACTION = 0 ;
    public static final int LOGIN_ACTION = 1 ;
    /**
     * Fixed pool shared by the fetch, save and clear tasks. Its size is CPU count minus one, held
     * between 2 and 4: 8 CPUs give min(7,4)=4 threads, and 2 CPUs give max(2,1)=2.
     */
    private final ExecutorService executorService;
    //cpu数量
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    //核心线程数，
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * Message codes handled by SsoHandle: the first two go to GetSsotokenListener and the last two
     * go to LoginBySsoTokenListener.
     */
    private final static int GET_SSOTOKEN_FAILED = 101;
    private final static int GET_SSOTOKEN_SUCCESS_TO_LOGIN = 102;
    private final static int LOGIN_BY_SSOTOKEN_FAILED = 103;
    private final static int LOGIN_BY_SSOTOKEN_SUCCESS = 104;


    /**
     * Bound to the main looper, so every listener call it makes runs on the main thread, whatever
     * thread posted the message.
     */
    private final SsoHandle ssoHandle = new SsoHandle();
    /**
     * Rebuilt by each initSSotoken call. saveSsotken and clearSsoToken do nothing with it while it
     * is still null.
     */
    private  SsoLogin  ssoLogin;
    /**
     * Stays null when the implementation class can't be loaded, so every use checks for null
     * first.
     */
    private  LoginService loginService;
    /**
     * User info from the last successful fetch in initSSotoken. loginWithSsotoken needs it to be
     * set.
     */
    private UserInfo userInfo;
    /**
     * Both listener fields are overwritten on every call and read by SsoHandle only when a message
     * is handled.
     */
    private GetSsotokenListener getSsotokenListener;
    private LoginBySsoTokenListener loginBySsoTokenListener;
    /**
     * Holder idiom: the JVM builds INSTANCE lazily on the first getInstance call and builds it
     * only once, even when threads race.
     */
    private static class Handler {
        public final static SsotokenManager INSTANCE = new SsotokenManager();
    }
    public static SsotokenManager getInstance() {
        return Handler.INSTANCE;
    }


    /**
     * Set from outside through setHasLatestLogin. showWhetherLogin reads it and resets it to
     * false.
     */
    private boolean hasLatestLoginInOtherAPK;
    private SsotokenManager() {
        //登录服务的类可能不存在，所以做下异常处理
        try {
            // Catching NoClassDefFoundError keeps the constructor from failing. loginService then
            // stays null, and login attempts with a fetched userInfo do nothing.
            loginService = new GarvoTraLoginServiceImpl();
        } catch (java.lang.NoClassDefFoundError error) {
            error.printStackTrace();
        }
        executorService = Executors.newFixedThreadPool(CORE_POOL_SIZE);
    }



    public void initSSotoken(final Context context) {
        // On a successful fetch this logs in at once, with no listener and no broadcast. Passing
        // null also clears any login listener stored earlier.
        initSSotoken(context, new GetSsotokenListener() {
            @Override
            public void getSsotokenSuccessToLogin(UserInfo userInfo) {
                loginWithSsotoken(context,null,false);
            }

            @Override
            public void getSsoTokenSuccessButOffline(UserInfo userInfo) {
            }

            @Override
            public void getSsoTokenFailed() {
            }
        });
    }

    public void initSSotoken(final Context context, final GetSsotokenListener getSsotokenListener) {
        try {
            // Stored first, so the listener also receives the failure that is posted when the
            // switch is off.
            this.getSsotokenListener = getSsotokenListener;
            ssoLogin = new SsoLogin(context.getApplicationContext());
            ssoLogin.setUseInnerMtopInstance(false);
            // Defaults to "true" when nothing is stored, so the flow runs until
            // request23LoginSwitch writes another value.
            String isOpen = getLocal23LoginSwitch(context);
            if (!("true").equals(isOpen)){
                // Even the switch-off failure goes through the handler, so the listener runs later
                // on the main thread, never before this method returns.
                Message message = ssoHandle.obtainMessage();
                message.what = GET_SSOTOKEN_FAILED;
                ssoHandle.sendMessage(message);
                TvBuyLog.e(TAG,"不进行23方登录");
            }else {
                //目前使用手机淘宝的type
                TvBuyLog.e(TAG,"new SsoLogin");
                // The fetch runs on the pool. Both of its results, and any exception from the
                // call, are posted to the handler and never delivered directly.
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ssoLogin.getSsoTokenWithType(ssoLogin.taobaoAccountType(),new SsoResultListener(){
                                @Override
                                public void onFailed(String s) {
                                    TvBuyLog.e(TAG,"onFailed:"+s);
                                    Message message = ssoHandle.obtainMessage();
                                    message.what = GET_SSOTOKEN_FAILED;
                                    ssoHandle.sendMessage(message);
                                }

                                @Override
                                public void onSuccess(UserInfo userInfo) {
                                    // userInfo and ssoToken are cached before the message is
                                    // posted, so loginWithSsotoken called from the listener can
                                    // find userInfo.
                                    SsotokenManager.this.userInfo =userInfo;
                                    ssoToken = userInfo.mSsoToken;
                                    TvBuyLog.e(TAG,"userinfo:"+userInfo.mNick);
                                    Message message = ssoHandle.obtainMessage();
                                    message.what = GET_SSOTOKEN_SUCCESS_TO_LOGIN;
                                    message.obj = userInfo;
                                    ssoHandle.sendMessage(message);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            TvBuyLog.e(TAG,"onFailed:"+e);
                            Message message = ssoHandle.obtainMessage();
                            message.what = GET_SSOTOKEN_FAILED;
                            ssoHandle.sendMessage(message);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a prior successful initSSotoken. With no userInfo it fails at once on the caller's
     * thread, and only when a listener was given. With no loginService, nothing is reported at
     * all.
     */
    public void loginWithSsotoken(final Context context, final LoginBySsoTokenListener loginBySsoTokenListener,final boolean needSendReceiver) {
        this.loginBySsoTokenListener = loginBySsoTokenListener;
        if (userInfo == null){
            if (loginBySsoTokenListener != null){
                TvBuyLog.i(TAG,"userInfo == null  loginBySsoTokenFailed");
                loginBySsoTokenListener.loginBySsoTokenFailed();
            }
        }else {
            if (loginService != null){
                // A successful exchange goes on to saveSsotken, which reports the final result. A
                // failure is posted here, and the login service is cleared.
                loginService.loginBySsoToken(userInfo.mSsoToken, new LoginCallback() {
                    @Override
                    public void onFailure(int i, String s) {
                        TvBuyLog.e(TAG,"loginService:"+s);
                        Message message = ssoHandle.obtainMessage();
                        message.what = LOGIN_BY_SSOTOKEN_FAILED;
                        ssoHandle.sendMessage(message);
                        if (loginService != null){
                            loginService.clear();
                        }
                    }

                    @Override
                    public void onSuccess(Session session) {
                        TvBuyLog.e(TAG,"loginService:"+session.toString());
                        saveSsotken(context,session,loginBySsoTokenListener,needSendReceiver);
                    }
                });
            }
        }
    }

    /**
     * On the pool, this shares the session's token and then reads the token back. Success is
     * posted only when the read-back succeeds, and the message carries the session, not the user
     * info read back.
     */
    public  void saveSsotken(final Context context, final Session session, final LoginBySsoTokenListener loginBySsoTokenListener, final boolean needSendReceiver) {
        this.loginBySsoTokenListener = loginBySsoTokenListener;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A one-element array, because the anonymous listener can only capture
                    // effectively final locals but still needs to change this flag.
                    final boolean[] loginSent = {false};
                    if (ssoLogin != null && session != null) {
                        try {
                            // Errors from sharing are caught here, so the read-back still runs. If
                            // access is refused and a broadcast is wanted, it goes out now, and
                            // loginSent keeps onSuccess from sending it a second time.
                            ssoLogin.shareSsoToken(session.ssoToken,session.nick,session.avatarUrl,ssoLogin.taobaoAccountType());
                        } catch (SsoManager.UnauthorizedAccessException e) {
                            if (needSendReceiver){
                                sendLoginReceive(context);
                                loginSent[0] = true;
                            }
                            e.printStackTrace();
                        } catch (AuthenticatorException e) {
                            e.printStackTrace();
                        }
                        TvBuyLog.e(TAG,"session.ssoToken present:"+(session.ssoToken != null));
                        TvBuyLog.e(TAG,"存入");
                        // The read-back is what decides whether login is reported as a success or
                        // a failure.
                        ssoLogin.getSsoTokenWithType(ssoLogin.taobaoAccountType(), new SsoResultListener() {
                            @Override
                            public void onFailed(String s) {
                                TvBuyLog.e(TAG,"onFailed:"+s);
                                Message message = ssoHandle.obtainMessage();
                                message.what = LOGIN_BY_SSOTOKEN_FAILED;
                                ssoHandle.sendMessage(message);
                                if (loginService != null){
                                    loginService.clear();
                                }
                            }

                            @Override
                            public void onSuccess(UserInfo userInfo) {
                                TvBuyLog.e(TAG,"loginSuccess userInfo:"+userInfo.mNick);
                                Message message = ssoHandle.obtainMessage();
                                message.what = LOGIN_BY_SSOTOKEN_SUCCESS;
                                message.obj = session;
                                ssoHandle.sendMessage(message);
                                if (needSendReceiver && !loginSent[0]){
                                    sendLoginReceive(context);
                                }
                                if (loginService != null){
                                    loginService.clear();
                                }
                            }
                        });
                    }else {
                        // If ssoLogin or session is null, no message is posted, so the listener
                        // never hears back. Only the login service is cleared.
                        if (loginService != null){
                            loginService.clear();
                        }
                    }
                } catch (SsoManager.UnauthorizedAccessException e) {
                    e.printStackTrace();
                } catch (AuthenticatorException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs out on the pool. ssoToken is cleared and the listener is called on that worker thread,
     * not the main thread, and only when logout does not throw. If ssoLogin is null, the listener
     * is never called.
     */
    public void clearSsoToken(final ClearSsotokenListener clearSsotokenListener){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ssoLogin != null) {
                        ssoLogin.logout(ssoLogin.taobaoAccountType());
                        ssoToken = null;
                        if (clearSsotokenListener != null){
                            clearSsotokenListener.clearSuccess();
                        }
                    }
                } catch (SsoManager.UnauthorizedAccessException e) {
                    e.printStackTrace();
                } catch (AuthenticatorException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * When the flag is set, it is reset first and the full fetch and login runs again, with every
     * failure path leading to loginOut. Otherwise UserManager's current state is shown as it is.
     */
    public void showWhetherLogin(final Context context, final LoginContract.ILoginView loginView){
        if (isHasLatestLogin()) {
            setHasLatestLogin(false);
            initSSotoken(context, new GetSsotokenListener() {
                @Override
                public void getSsotokenSuccessToLogin(final UserInfo userInfo) {
                    // needSendReceiver is false, so this path sends no login broadcast.
                    loginWithSsotoken(context, new LoginBySsoTokenListener() {
                        @Override
                        public void loginBySsoTokenSuccess(Session session) {
                            if (loginView != null){
                                loginView.loginSuccess(session.nick);
                            }
                        }

                        @Override
                        public void loginBySsoTokenFailed() {
                            if (loginView != null){
                                loginView.loginOut(context);
                            }
                        }
                    }, false);
                }

                @Override
                public void getSsoTokenFailed() {
                    if (loginView != null){
                        loginView.loginOut(context);
                    }
                }

                @Override
                public void getSsoTokenSuccessButOffline(UserInfo userInfo) {
                    if (loginView != null){
                        loginView.loginOut(context);
                    }
                }
            });
        }else {
            if (UserManager.isLogin()) {
                if (loginView != null){
                    loginView.loginSuccess(UserManager.getNickName());
                }
            } else {
                if (loginView != null){
                    loginView.loginOut(context);
                }
            }
        }
    }

    /**
     * Fetches the "login2_3" value and stores it as "23loginSwitch", which only affects later
     * initSSotoken calls. optString gives "" when the key is missing, and "" then reads as off. On
     * error nothing is written and the old value stays.
     */
    public void request23LoginSwitch(final Context context){
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        final RequestGlobalData requestGlobalData = new RequestGlobalData(true,"login2_3", UTDevice.getUtdid(context));
        TvBuyLog.e(TAG,"start requestGlobalData :"+requestGlobalData.toString());
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String response = networkResponse.jsonData;
                TvBuyLog.e(TAG,"RequestGlobalData response:"+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String is23LoginOpen = jsonObject.optString("login2_3");
                    SharedPreferencesUtils.setParam(context.getApplicationContext(), "23loginSwitch",is23LoginOpen);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                TvBuyLog.e(TAG,"RequestGlobalData response:"+networkResponse.errorMsg);
            }
        }, requestGlobalData);
    }

    private String getLocal23LoginSwitch(Context context){
        // Same key and "true" default as is23LoginOn. The cast assumes getParam returns the type
        // of the default value.
        return (String) SharedPreferencesUtils.getParam(context.getApplicationContext(), "23loginSwitch","true");
    }

    public boolean is23LoginOn(Context context){
        // The same test that initSSotoken applies: the switch is on unless a value other than
        // "true" has been stored.
        return ("true").equals(SharedPreferencesUtils.getParam(context.getApplicationContext(), "23loginSwitch","true"));
    }

    /**
     * Sends an implicit broadcast with action LOGIN_ACTION and this app's package name, so
     * receivers can tell which app logged in.
     */
    public void sendLoginReceive(Context context) {
        TvBuyLog.e(TAG,"sendLoginReceive");
        Intent intent = new Intent();
        intent.putExtra("action",LOGIN_ACTION );
        intent.putExtra("packageName", DeviceUtil.getPackageName());
        intent.setAction("com.zalriria.common.login");
        context.sendBroadcast(intent);
    }

    /**
     * The same broadcast as sendLoginReceive, but with LOGOUT_ACTION.
     */
    public void sendLogoutReceive(Context context) {
        TvBuyLog.e(TAG,"sendLogoutReceive");
        Intent intent = new Intent();
        intent.putExtra("action",LOGOUT_ACTION );
        intent.putExtra("packageName", DeviceUtil.getPackageName());
        intent.setAction("com.zalriria.common.login");
        context.sendBroadcast(intent);
    }


    /**
     * Set by a successful fetch in initSSotoken and cleared by clearSsoToken. Both writes happen
     * on pool threads.
     */
    private String ssoToken;
    public String getSsoToken(){
        return ssoToken;
    }


    public boolean isHasLatestLogin() {
        return hasLatestLoginInOtherAPK;
    }
    public void setHasLatestLogin(boolean hasLatestLogin) {
        this.hasLatestLoginInOtherAPK = hasLatestLogin;
    }


    /**
     * True whenever the token's timestamp differs from the stored "ssotokenintime" value, in
     * either direction. For example, 1500 against a stored 1200 gives a diff of 300, so true;
     * equal values give false. With nothing stored, the default is 0, so any nonzero timestamp
     * counts as newer.
     */
    private boolean checkHasLatestLoginByTimestamp(UserInfo userInfo, Context context) {
        boolean hasLatestLogin = false;
        if (userInfo == null) {
            hasLatestLogin = false;
        } else {
            TvBuyLog.e(TAG,"mTokenTimestamp:"+userInfo.mTokenTimestamp);
            TvBuyLog.e(TAG,"sp——time:"+(long)SharedPreferencesUtils.getParam(context.getApplicationContext(),
                    "ssotokenintime",0L));
            long diff = userInfo.mTokenTimestamp - (long)SharedPreferencesUtils.getParam(context.getApplicationContext(),
                    "ssotokenintime",0L);
            if (diff != 0){
                hasLatestLogin = true;
            } else {
                hasLatestLogin = false;
            }
        }
        return hasLatestLogin;
    }

    /**
     * Records the token's timestamp, so checking the same userInfo afterwards returns false. A
     * null userInfo leaves the stored value unchanged.
     */
    private void saveLoginTimestamp(UserInfo userInfo, Context context){
        if (userInfo != null){
            TvBuyLog.e(TAG,"mTokenTimestamp:"+userInfo.mTokenTimestamp);
            TvBuyLog.e(TAG,"sp——time:"+(long)SharedPreferencesUtils.getParam(context.getApplicationContext(),
                    "ssotokenintime",0L));
            SharedPreferencesUtils.setParam(context.getApplicationContext(), "ssotokenintime",
                    userInfo.mTokenTimestamp);
        }
    }

    /**
     * A static nested class, so it reaches the listeners through getInstance instead of holding a
     * reference to the outer instance.
     */
    private static class SsoHandle extends android.os.Handler {
        public SsoHandle() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Read when the message is handled, not when it was posted. A listener replaced or
            // cleared in between decides where the result goes, or drops it.
            GetSsotokenListener getSsotokenListener = SsotokenManager.getInstance().getSsotokenListener;
            LoginBySsoTokenListener loginBySsoTokenListener = SsotokenManager.getInstance().loginBySsoTokenListener;
            switch (msg.what) {
                case GET_SSOTOKEN_SUCCESS_TO_LOGIN:
                    UserInfo userInfo = (UserInfo)msg.obj;
                    if (getSsotokenListener != null){
                        TvBuyLog.i(TAG,"getSsotokenSuccessToLogin");
                        getSsotokenListener.getSsotokenSuccessToLogin(userInfo);
                    }
                    break;
                case GET_SSOTOKEN_FAILED:
                    if (getSsotokenListener != null){
                        TvBuyLog.i(TAG,"getSsotokenFailed");
                        getSsotokenListener.getSsoTokenFailed();
                    }
                    break;
                case LOGIN_BY_SSOTOKEN_SUCCESS:
                    Session session = (Session) msg.obj;
                    if (loginBySsoTokenListener != null){
                        TvBuyLog.i(TAG,"loginBySsoTokenSuccess");
                        loginBySsoTokenListener.loginBySsoTokenSuccess(session);
                    }
                    break;
                case LOGIN_BY_SSOTOKEN_FAILED:
                    if (loginBySsoTokenListener != null){
                        TvBuyLog.i(TAG,"loginBySsoTokenFailed");
                        loginBySsoTokenListener.loginBySsoTokenFailed();
                    }
                    break;
            }
        }
    }


    /**
     * Removes queued messages and drops both listeners, so results already posted are discarded
     * and later ones reach no listener. Tasks already running on the pool still run, and can still
     * update userInfo and ssoToken.
     */
    public void clear(){
        if (ssoHandle != null){
            ssoHandle.removeCallbacksAndMessages(null);
        }
        loginBySsoTokenListener = null;
        getSsotokenListener = null;
    }


}
