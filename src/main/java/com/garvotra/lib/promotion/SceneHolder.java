/*
 * Builds and drives the promotion MainScene: inflate creates the scene and a Handler, and must run
 * before initData or initDqbData, which load the activity configuration through DataManager, apply
 * it, and then load the floor list. Two modes share the code, regular and Dqb; isDqb decides how
 * back presses, error retries and some resume actions behave. A splash image hides only once both
 * the timeOut and api flags are true. The timeOut flag is set two seconds after showSplash, and
 * api is set when loading finishes or after eight seconds. onResume replays one action that
 * PendingActions recorded before the user left, for example for login, and then clears it.
 */
package com.garvotra.lib.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tvlife.imageloader.core.DisplayImageOptions;
import com.garvotra.lib.promotion.data.DataManager;
import com.garvotra.lib.promotion.data.DqbProfile;
import com.garvotra.lib.promotion.data.DqbRootBean;
import com.garvotra.lib.promotion.data.DrawLotteryResult;
import com.garvotra.lib.promotion.data.PendingActions;
import com.garvotra.lib.promotion.data.SceneConfig;
import com.garvotra.lib.promotion.dialog.AwardsDialog;
import com.garvotra.lib.promotion.dialog.DrawRealisticDialog;
import com.garvotra.lib.promotion.dialog.DrawSuccessDialog;
import com.garvotra.lib.promotion.dialog.ErrorDialog;
import com.garvotra.lib.promotion.dialog.ExchangeResultDialog;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.venueprotocol.uitl.SpHelper;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.widget.WaitProgressDialog;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Map;

public class SceneHolder {

    /**
     * Created by inflate; nearly every method dereferences it, so calling them before inflate
     * throws NullPointerException.
     */
    private MainScene scene;

    /**
     * Set by initDqbData. It picks the back-press path and makes onResume skip the type 0 config
     * refresh.
     */
    private boolean isDqb = false;

    /**
     * Lets requestInitFocus run only once, whichever of applyConfig or setFirstFloor posts first.
     */
    boolean init = false;

    private WaitProgressDialog progressDialog;

    private CustomDialog confirmDialog;

    /**
     * Created in inflate on the calling thread; the focus request is posted through it so it runs
     * after the current data update.
     */
    private Handler handler;

    /**
     * Splash image options: cached on disc, not in memory, decoded as ARGB_8888.
     */
    private DisplayImageOptions option = new DisplayImageOptions.Builder().cacheOnDisc(true)
            .cacheInMemory(false).bitmapConfig(Bitmap.Config.ARGB_8888).build();

    /**
     * showLoading computes noSplashNeeded only once. splashChecked serves only as the marker that this has happened.
     */
    boolean noSplashNeeded = true;
    Object splashChecked = null;
    /**
     * Both flags must be true for hideSplash to act; the code only ever sets them to true.
     */
    public boolean timeOut = false;
    public boolean api = false;

    /**
     * Created by showSplash and used only to post the two delayed splash checks.
     */
    public Handler loadHandler;

    /**
     * Kept so that a refresh from the error dialog retries with the same show id; it is cleared
     * after a successful load.
     */
    private String showId;

    /**
     * Skipped while the splash is visible, so the spinner never sits over it. The dialog is built
     * lazily as non-cancelable, and a failing show() is ignored.
     */
    private void showProgressDialog() {
        if (splashShowing()){
            return;
        }
        if (progressDialog == null) {

            progressDialog = new WaitProgressDialog(scene.getContext());
            progressDialog.setCancelable(false);
        }
        try {
            progressDialog.show();
        } catch (Exception e) {

        }

    }

    /**
     * Dismisses only while the host Activity is alive. isDestroyed needs API 17 (JELLY_BEAN_MR1),
     * so older devices check isFinishing alone. The field is nulled in every case, so the next
     * showProgressDialog builds a new dialog.
     */
    private void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                if(scene.getContext()!=null && scene.getContext() instanceof  Activity){
                    Activity activity =(Activity )scene.getContext();
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if(!activity
                                .isDestroyed() && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }else {
                        if(!activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }

                }

            }

        }
        progressDialog=null;

    }

    /**
     * Must be called first, because it creates the handler and scene that the other methods use.
     * Passing attachImmediately false lets the caller add the returned view itself.
     */
    public View inflate(Context context, ViewGroup parent, boolean attachImmediately, boolean initDqb) {
        handler = new Handler();

        scene = new MainScene(context, initDqb);
        if(parent!=null && attachImmediately) {
            parent.addView(scene);
        }
        return scene;
    }

    public void initData(String activityId) {
        initData(activityId,null);
    }

    /**
     * The splash is shown before the spinner, so showProgressDialog returns early while the splash
     * is up. The request asks for activity, lotteries and awards. On success the config is
     * applied, floors load, api is marked and the splash may hide. On failure, "EMPTY_DATA" gives
     * a dialog that closes the page; any other error gives a retry dialog.
     */
    public void initData(String activityId,String showId) {
        showSplash();
        this.showId=showId;
        showProgressDialog();
        DataManager.getInstance().setActivityId(activityId);
        DataManager.getInstance().setShowId(showId);
        DataManager.getInstance().refreshConfig(new DataManager.DataCallback<SceneConfig>() {
            @Override
            public void onDataResult(SceneConfig data) {
                // After this, a floor-load failure that retries through alertError calls
                // initData(activityId, null).
                SceneHolder.this.showId=null;
                hideProgressDialog();
                applyConfig(data);
                refreshFloors(false);
                apiMarked();
                hideSplash();

            }

            @Override
            public void onFailure(int code, String errorCode, String msg) {
                apiMarked();
                hideSplash();
                hideProgressDialog();
                if ("EMPTY_DATA".equalsIgnoreCase(errorCode)) {
                    alertError("来晚啦，活动已结束", false,false);
                } else {
                    alertError("前方拥堵，刷新一下试试", true,false);
                }

            }
        }, "activity","lotteries", "awards");
    }

    /**
     * The callback fills the first floors. The observer appends floors that arrive later. A
     * failure offers a retry that re-enters the regular or Dqb load according to isDQB.
     */
    private void refreshFloors(boolean isDQB) {
        DataManager.getInstance().initFloors(isDQB,new DataManager.DataCallback<FloorData>() {
            @Override
            public void onDataResult(FloorData data) {

                setFirstFloor();
            }

            @Override
            public void onFailure(int code, String errorCode, String msg) {
                alertError("前方拥堵，刷新一下试试", true, isDQB);
            }

        }, new DataManager.FloorDataObserver() {
            @Override
            public void onFloorDataChanged() {
                appendFloors();

            }
        });
    }

    /**
     * With refresh true, the button re-runs the matching load; with refresh false, it finishes the
     * Activity. The button does nothing unless the scene's context is an Activity. Cancelling, for
     * example with back, always finishes the Activity.
     */
    private void alertError(String errMsg, final boolean refresh, final boolean isDqb) {
        ErrorDialog dialog = new ErrorDialog(scene.getContext());
        dialog.setErrorMessage(errMsg);
        dialog.setIcon(refresh ? R.drawable.prom_icon_refresh : R.drawable.prom_icon_abort);
        dialog.setButtonText(refresh ? "刷新" : "返回");
        dialog.setOnClickListener(new ErrorDialog.OnClickListener() {
            @Override
            public void onClickOK(DialogInterface dialog) {

                if (scene.getContext() instanceof Activity) {
                    dialog.dismiss();
                    if (!refresh) {
                        ((Activity) scene.getContext()).finish();
                    } else {
                        if (isDqb) {
                            // Passing false skips the enter-page analytics event on a retry.
                            initDqbData(DataManager.getInstance().getDqbActivityId(), false);
                        } else {
                            initData(DataManager.getInstance().getActivityId(), showId);
                        }

                    }
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (scene.getContext() instanceof Activity) {
                    ((Activity) scene.getContext()).finish();
                }
            }
        });
        dialog.setCancelable(true);
        try {
            dialog.show(true);
        } catch (Exception e) {

        }

    }

    /**
     * Pushes the regular config into the scene, then posts the one-time initial focus request.
     */
    public void applyConfig(SceneConfig config) {

        scene.applyConfig(config);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!init) {
                    init = true;
                    scene.requestInitFocus();
                }
            }
        });

    }

    /**
     * Replaces the scene's data with the full floor list held by DataManager.
     */
    public void setFirstFloor() {
        scene.setData(DataManager.getInstance().getFloorDataList());

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!init) {
                    init = true;
                    scene.requestInitFocus();
                }
            }
        });

    }


    /**
     * Called by the floor observer; the true flag appends the newest floor data to what is already
     * shown. The spinner wraps the update and is dropped afterwards.
     */
    public void appendFloors(){
        showProgressDialog();
        scene.setData(DataManager.getInstance().getFloorData(), true);
        hideProgressDialog();
    }


    /**
     * A type of -1 means nothing is pending. Each recorded type is handled once and then cleared:
     * 0 refreshes config in regular mode, 1 refreshes and then lists awards for a logged-in user,
     * 2 claims the award in an open draw dialog, 3 settles an open draw dialog, 4 reloads Dqb
     * data, and 5 shows an exchange result.
     */
    public void onResume() {
        int actionType = PendingActions.getType();
        if (actionType != -1) {
            switch (actionType) {
                case 0:
                    if (!isDqb) {
                        DataManager.getInstance().refreshConfig(new DataManager.DataCallback<SceneConfig>() {
                            @Override
                            public void onDataResult(SceneConfig data) {
                                scene.applyConfig(data);

                            }

                            @Override
                            public void onFailure(int code, String errorCode, String msg) {

                            }

                        }, "activity","awards", "lotteries");
                    }

                    break;
                case 1:
                    // 拉取更新中奖信息等
                    if (SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                        DataManager.getInstance().refreshConfig(new DataManager.DataCallback<SceneConfig>() {
                            @Override
                            public void onDataResult(SceneConfig data) {
                                AwardsDialog dialog = new AwardsDialog(scene.getContext());
                                dialog.setData(DataManager.getInstance().getConfig().awards);
                                dialog.show(true);
                            }

                            @Override
                            public void onFailure(int code, String errorCode, String msg) {

                            }

                        }, "activity","awards","lotteries");
                    }
                    break;
                case 2:
                    // The payload's class decides which dialog claims the award; either one acts
                    // only if it is still showing and the user is logged in.
                    if (PendingActions.getPayLoad() instanceof DrawSuccessDialog) {
                        DrawSuccessDialog dialog = (DrawSuccessDialog) PendingActions.getPayLoad();
                        if (dialog != null && dialog.isShowing()) {
                            if (SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                                dialog.receiveAward();
                            }
                        }
                    }else if (PendingActions.getPayLoad() instanceof DrawRealisticDialog) {
                        DrawRealisticDialog dialog = (DrawRealisticDialog) PendingActions.getPayLoad();
                        if (dialog != null && dialog.isShowing()) {
                            if (SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                                dialog.receiveAward();
                            }
                        }
                    }
                    break;
                case 3: {
                    // Expects the payload to be a DrawSuccessDialog. If its award is already used
                    // the dialog closes; otherwise its action button becomes clickable again.
                    DrawSuccessDialog dialog = (DrawSuccessDialog) PendingActions.getPayLoad();
                    if (dialog != null && dialog.isShowing()) {
                        DrawLotteryResult result = dialog.getDrawResult();
                        if (!TextUtils.isEmpty(result.awardId)) {
                            if (DataManager.getInstance().isAwardUsed(result.awardId)) {
                                dialog.dismiss();
                            } else {
                                dialog.getActionBtn().setClickable(true);
                            }
                        }

                    }
                }
                break;
                case 4:
                    // Set by the login button in handleDqbBackPress. The request leaves out
                    // "activity", so the profile is not re-applied; a failure offers the Dqb retry
                    // or close dialog.
                    DataManager.getInstance().getDqbinfo(DataManager.getInstance().getActivityId(), "award, mission, item", new DataManager.DataCallback<DqbRootBean>() {
                        @Override
                        public void onDataResult(DqbRootBean data) {
                            SceneHolder.this.showId=null;
                            hideProgressDialog();
                        }

                        @Override
                        public void onFailure(int code, String errorCode, String msg) {
                            hideProgressDialog();
                            if ("EMPTY_DATA".equalsIgnoreCase(errorCode)) {
                                alertError("来晚啦，活动已结束", false,true);
                            } else {
                                alertError("前方拥堵，刷新一下试试", true,true);
                            }
                        }
                    });
                    break;
                case 5: {
                    ExchangeResultDialog dialog = (ExchangeResultDialog) PendingActions.getPayLoad();
                    if (dialog != null && SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                        dialog.showDialog();

                    }
                }
                break;


            }
            // Reached for any type other than -1, including types with no case, so a stale action
            // never repeats.
            PendingActions.clear();
        }
    }

    public void onPause() {


    }

    /**
     * Releases DataManager state and drops any pending action.
     */
    public void dispose() {
        DataManager.getInstance().dispose();
        PendingActions.clear();
    }


    /**
     * Returns true when the press was consumed, either by the scene or by the Dqb login prompt.
     */
    public boolean handleBackPress() {
        if (!isDqb) {
            return scene.handleBackPress();
        } else {
            return handleDqbBackPress();
        }

    }

    /**
     * Enters Dqb mode and uses the same id as both the Dqb id and the current activity id. The
     * enter-page analytics event is sent only when showBeginLoading is true. A failure also marks
     * api, so the splash can still hide once the timeout has passed.
     */
    public void initDqbData(String activityId, boolean showBeginLoading) {
        showSplash();
        this.isDqb = true;
        if (showBeginLoading) {
            Map<String, String> params = new HashMap<String, String>();
            if (SdkDelegateConfig.getAnalyticDelegate() != null)
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
            params.put("dianqianbao_id", activityId);
            UTAnalyUtils.utbcContronl("Page_Dianqianbao", "Button_EnterPv", params, false);
        }
        showProgressDialog();
        DataManager.getInstance().setDqbActivityId(activityId);
        DataManager.getInstance().setActivityId(activityId);
        // Asked once the scene is laid out: the wallet registers its observers when the list creates it, and an
        // answer that came before would be lost.
        scene.post(new Runnable() {
            @Override
            public void run() {
        DataManager.getInstance().getDqbinfo(DataManager.getInstance().getActivityId(), "activity, award, mission, item", new DataManager.DataCallback<DqbRootBean>() {
            @Override
            public void onDataResult(DqbRootBean data) {
                SceneHolder.this.showId=null;
                hideProgressDialog();
                // A null result or activity skips the profile, but floors are still loaded in Dqb
                // mode.
                if (data != null && data.getActivity() != null) {
                    applyConfig(data.getActivity().getProfile());
                }
                refreshFloors(true);
                apiMarked();
                hideSplash();

            }

            @Override
            public void onFailure(int code, String errorCode, String msg) {
                hideProgressDialog();
                if ("EMPTY_DATA".equalsIgnoreCase(errorCode)) {
                    alertError("来晚啦，活动已结束", false,true);
                } else {
                    alertError("前方拥堵，刷新一下试试", true,true);
                }
                apiMarked();
                hideSplash();
            }
        });
            }
        });
    }

    public void applyConfig(DqbProfile config) {

        scene.applyConfig(config);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!init) {
                    init = true;
                    scene.requestInitFocus();
                }
            }
        });

    }

    /**
     * Intercepts back only when a user delegate exists, the user is not logged in, and the award
     * amount parses above zero: "0.5" shows the prompt, while "0" returns false. parseDouble
     * throws NumberFormatException on non-numeric text.
     */
    public boolean handleDqbBackPress() {
        if (SdkDelegateConfig.getUserInfoDelegate() != null && !SdkDelegateConfig.getUserInfoDelegate().isUserLogin() && DataManager.getInstance().getAwards() != null && !TextUtils.isEmpty(DataManager.getInstance().getAwards().getAmount()) &&

                Double.parseDouble(DataManager.getInstance().getAwards().getAmount())>0) {

            // Built once and reused on later back presses.
            if (confirmDialog == null) {
                confirmDialog = new CustomDialog.Builder(scene.getContext())
                        .setType(CustomDialog.Type.double_btn)
                        .setMessage("请登录领取金额\n如不登录，金额次日失效")
                        .setCancelable(true)
                        .setPositiveButton("去领取", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Records pending action 4 before going to login, so onResume
                                // reloads Dqb data after the user returns.
                                PendingActions.setPendingAction(4, null);
                                SdkDelegateConfig.getUserInfoDelegate().toLogin(scene.getContext());
                                dialog.dismiss();
                            }
                        }).setNegativeButton("狠心放弃", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (scene.getContext() instanceof Activity) {
                                    ((Activity) scene.getContext()).finish();
                                }
                            }
                        }).create();
            }
            confirmDialog.show();
            return true;

        }
        return false;
    }

    /**
     * True only while the splash view exists and is VISIBLE.
     */
    public boolean splashShowing(){
        return splash!=null && splash.getVisibility()==View.VISIBLE;
    }
    public ImageView splash ;
    /**
     * Reads the splash from the scene and calls showLoading before the stored flag is cleared.
     * With no splash needed the view is hidden. Otherwise exposure is logged, the flag is cleared
     * so the splash shows once, and the colour and image come from SpHelper; Color.parseColor
     * throws on a value it cannot parse. If api arrives at 1s the splash hides at 2s, and if it
     * arrives at 5s it hides then. With no api the splash hides at 8s.
     */
    public void showSplash(){
        this.splash = scene.getSplash();
        showLoading();
        if(splash!= null){
            if(!SpHelper.isNeedToShowSplash()){
                if (splash != null) splash.setVisibility(View.GONE);
            }
            else { //开启启动页
                //埋点
                Map<String,String> args = new HashMap<String,String>();
                args.put("spm-cnt","a2o0j.13871097");
                UTAnalyUtils.utExposeHit("Expose_StartPage",args);
                //标记启动页已展示
                SpHelper.setNeedToShowSplash(false);
                //设置背景颜色
                String color = SpHelper.getInstance(scene.getContext()).get("BG_COLOR_KEY");
                int bgcolor = Color.parseColor(color);
                splash.setBackgroundColor(bgcolor);
                //设置背景图片加载
                String url = SpHelper.getInstance(scene.getContext()).get("BG_IMG_KEY");
                ImageLoaderManager.getImageLoaderManager(scene.getContext()).displayImage(url,splash,option);
                // The override only delegates to super; the handler exists to run the postDelayed
                // tasks.
                loadHandler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                    }
                };

                // Sets the minimum display time: after two seconds timeOut is set, and the splash
                // hides if api is already set.
                loadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //timeout和api同时满足则隐藏启动页
                        SceneHolder.this.timeMarked();
                        hideSplash();
                    }
                },2000);

                // Sets the upper bound: after eight seconds api is forced, so the splash hides
                // even if loading never reports.
                loadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //timeout和api同时满足则隐藏启动页
                        SceneHolder.this.apiMarked();
                        hideSplash();
                    }
                },8000);

            }
        }
    }


    public void apiMarked(){
        this.api = true;
    }

    public void timeMarked(){
        this.timeOut = true;
    }

    /**
     * The first call caches the inverse of SpHelper's flag, and later calls return that cached
     * value even after showSplash clears the flag.
     */
    public boolean showLoading(){
        if (splashChecked==null){
            noSplashNeeded = !SpHelper.isNeedToShowSplash();
            splashChecked = new Object();
        }
        return noSplashNeeded;
    }

    /**
     * Hides only when both flags are set, so whichever of the loading result or the two-second
     * timeout comes second does the hiding.
     */
    public void hideSplash(){
        if(splash!=null && api && timeOut) {//同时满足才隐藏启动页
            splash.setVisibility(View.GONE);
        }
    }

}
