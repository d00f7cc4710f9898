/*
 * Shows a promotion screen for a TV app: a background, a header with the user's account, allowance
 * amount and an hh:mm:ss countdown, three preview images of today's lottery items, and buttons
 * that open the draw, rules and awards dialogs or start login and logout. All data comes from the
 * shared DataManager singleton's SceneConfig. The constructor renders the current config once.
 * While the view is attached it is registered as the config observer, and each change re-runs
 * applyStyles and then applyData. When the countdown reaches zero, refreshRunnable asks
 * DataManager to refresh, and the new config comes back through onSceneConfigChanged. Analytics
 * events go out through UTAnalyUtils, with common parameters filled by the analytic delegate when
 * one is set.
 */
package com.garvotra.lib.promotion.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tvlife.imageloader.core.DisplayImageOptions;
import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.data.DataManager;
import com.garvotra.lib.promotion.data.LotteryItem;
import com.garvotra.lib.promotion.data.PendingActions;
import com.garvotra.lib.promotion.data.SceneConfig;
import com.garvotra.lib.promotion.dialog.AwardsDialog;
import com.garvotra.lib.promotion.dialog.DrawDialog;
import com.garvotra.lib.promotion.dialog.RulesDialog;
import com.garvotra.lib.promotion.util.RoundCornerDrawableUtil;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.delegate.UserInfoDelegate;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainScreen extends FrameLayout implements DataManager.ConfigObserver {
    /**
     * 今日抽奖的推荐商品id
     */
    private String itemIds = null;
    private ImageView bgView;
    private View drawBtn;
    private ImageView drawbtnBg;
    private View accountView;
    private TextView userNick;
    private RoundImageView userIcon;
    private TextView amountView;
    private TextView hiddenAmountView;
    private View awardsView;
    private View countDownView;
    private View rulesView;
    private View headerContainer;
    private ImageView drawStatusView;
    private ImageView loginHint;
    /**
     * The six digit views form the clock as hr1 hr0 : min1 min0 : sec1 sec0. The "1" view holds
     * the tens digit and the "0" view holds the units digit, as onTick writes them.
     */
    private TextView sec0;
    private TextView sec1;
    private TextView min0;
    private TextView min1;
    private TextView hr0;
    private TextView hr1;
    /**
     * These show the first three of today's lottery items, in list order. applyData hides any slot
     * that has no item.
     */
    private RoundImageView lottery1;
    private RoundImageView lottery2;
    private RoundImageView lottery3;
    /**
     * Exposes the draw button view that was looked up in the constructor, so code outside this
     * class can reach it.
     */
    public View getDrawBtn(){
        return drawBtn;
    }

    /**
     * Holds the running countdown. startCountDown replaces it, cancelling the old one first, and
     * onDetachedFromWindow cancels it and clears it to null.
     */
    private CountDownTimer timer;

    /**
     * Posted one second after the countdown ends or is found already expired. It asks DataManager
     * to refresh the "activity" and "lotteries" parts, and the result arrives later through
     * onSceneConfigChanged.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            DataManager.getInstance().refreshConfig(null, "activity", "lotteries");
        }
    };

    public MainScreen(@NonNull Context context) {
        super(context);
        // The layout is inflated with attachToRoot set to true, so its views become children of
        // this FrameLayout. Every findViewById call below depends on this.
        LayoutInflater.from(context).inflate(R.layout.promotion_layout_mainscreen, this, true);
        // Lets child views draw outside their bounds, which the 5% focus enlargement of the draw
        // button can need.
        setClipChildren(false);
        bgView = (ImageView)findViewById(R.id.viewBackGround);
        drawBtn = findViewById(R.id.btn_draw);
        drawbtnBg = (ImageView) findViewById(R.id.drawbtnBg);
        accountView = findViewById(R.id.accountview);
        userNick = (TextView)findViewById(R.id.tv_account);
        userIcon = (RoundImageView)findViewById(R.id.icon_account);
        amountView = (TextView)findViewById(R.id.tv_amount);
        hiddenAmountView = (TextView)findViewById(R.id.tv_hiddenamount);
        awardsView = findViewById(R.id.awardsview);
        countDownView = findViewById(R.id.countdown);
        rulesView = findViewById(R.id.rulesview);
        headerContainer = findViewById(R.id.headercontainer);
        drawStatusView = (ImageView)findViewById(R.id.drawstatus);
        loginHint = (ImageView)findViewById(R.id.loginhint);
        sec0 = (TextView)findViewById(R.id.tv_sec0);
        sec1 = (TextView)findViewById(R.id.tv_sec1);
        min0 = (TextView)findViewById(R.id.tv_min0);
        min1 = (TextView)findViewById(R.id.tv_min1);
        hr0 = (TextView)findViewById(R.id.tv_hr0);
        hr1 = (TextView)findViewById(R.id.tv_hr1);
        lottery1 = (RoundImageView)findViewById(R.id.img1);
        lottery2 = (RoundImageView)findViewById(R.id.img2);
        lottery3 = (RoundImageView)findViewById(R.id.img3);
        // The config may still be null here. applyStyles then does nothing, and applyData renders
        // only the account header before it returns.
        SceneConfig config = DataManager.getInstance().getConfig();
        applyStyles(config);
        applyData(config);
        drawBtn.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Enlarges the draw button by 5% while it has focus and restores it to normal size
                // when focus leaves.
                if (b) {
                    drawBtn.setScaleY(1.05f);
                    drawBtn.setScaleX(1.05f);
                } else {
                    drawBtn.setScaleY(1f);
                    drawBtn.setScaleX(1f);
                }
            }
        });
        drawBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens, not even the click event, until a config with lotteryItems has
                // arrived.
                if (DataManager.getInstance().getConfig() == null || DataManager.getInstance().getConfig().lotteryItems == null) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
                }
                map.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                // itemIds is the comma-joined list of ids built by the last applyData that had
                // today's items. It is still null if none has been seen yet.
                map.put("item_id", itemIds);
                map.put("spm", "a2o0j.0yuanbuy.choujiang.rukou");
                UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Click_ChoujiangRk", map, false);
                List<LotteryItem> todayItems = DataManager.getInstance().getConfig().lotteryItems.todayItems;
                List<LotteryItem> nextDayItems = DataManager.getInstance().getConfig().lotteryItems.nextDayItems;
                // The draw dialog opens when either day's list has items. Both lists are passed on
                // as they are, so one of them may be null or empty.
                if ((todayItems != null && !todayItems.isEmpty())
                        || (nextDayItems != null && !nextDayItems.isEmpty())) {
                    DrawDialog drawDialog = new DrawDialog(getContext());
                    // These parameters describe this page as the page the user came from, so the
                    // dialog can report where it was opened.
                    Map<String, String> lastPageParams = new HashMap<>();
                    if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(lastPageParams);
                    }
                    lastPageParams.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                    lastPageParams.put("scene", "3");
                    lastPageParams.put("spm-cnt", "a2o0j.0yuanbuy");
                    drawDialog.setLastPageInfo("Page_0yuanbuy", lastPageParams);
                    drawDialog.setItemList(todayItems, nextDayItems);
                    drawDialog.show(true);
                }
            }
        });

        rulesView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click event is sent before the config check, so it is logged even when no
                // rules dialog can open.
                Map<String, String> map = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
                }
                map.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                map.put("spm", "a2o0j.0yuanbuy.function.rule");
                UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Button_Rule", map, false);

                SceneConfig config = DataManager.getInstance().getConfig();
                if (config == null || config.activity == null) {
                    return;
                }
                RulesDialog rulesDialog = new RulesDialog(getContext(), false);
                rulesDialog.setContent(config.activity.businessStatement);
                rulesDialog.show(true);
            }
        });

        accountView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a user-info delegate, a click on the account view does nothing and sends
                // no event.
                if(null != SdkDelegateConfig.getUserInfoDelegate()) {
                    if(!SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                        // Stores pending action 0 in PendingActions and then hands off to the
                        // delegate's login flow.
                        PendingActions.setPendingAction(0, null);
                        SdkDelegateConfig.getUserInfoDelegate().toLogin(getContext());
                        Map<String, String> map = new HashMap<>();
                        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
                        }
                        map.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                        map.put("spm", "a2o0j.0yuanbuy.function.login");
                        UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Button_Login", map, false);
                    } else {
                        Map<String, String> map = new HashMap<>();
                        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
                        }
                        map.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                        map.put("spm", "a2o0j.0yuanbuy.function.login");
                        UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Button_Logoff", map, false);
                        // A logged-in user is asked to confirm logout in a two-button dialog, and
                        // "取消" only dismisses it.
                        CustomDialog dialog = new CustomDialog.Builder(getContext())
                                .setType(CustomDialog.Type.double_btn)
                                .setMessage("是否要退出登录？")
                                .setCancelable(true)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // toLogout is asynchronous. The dialog is dismissed right
                                        // after the call, without waiting for the result.
                                        SdkDelegateConfig.getUserInfoDelegate().toLogout(new UserInfoDelegate.LogoutCallback(){
                                            @Override
                                            public void onlogOut(boolean isOk)
                                            {
                                                // The header is reset to its logged-out look only on
                                                // success, before the refreshed config arrives. A
                                                // failed logout leaves the screen unchanged. The
                                                // refresh also asks for "awards", because they
                                                // depend on the user.
                                                if(isOk) {
                                                    userIcon.setImageResource(R.drawable.prom_icon_account);
                                                    userNick.setText("登录账号");
                                                    loginHint.setVisibility(INVISIBLE);
                                                    hiddenAmountView.setVisibility(INVISIBLE);
                                                    amountView.setVisibility(INVISIBLE);
                                                    countDownView.setVisibility(INVISIBLE);
                                                    DataManager.getInstance().refreshConfig(null,
                                                            "activity",
                                                            "awards",
                                                            "lotteries");
                                                }
                                            }
                                        }, getContext());
                                        dialogInterface.dismiss();
                                    };

                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).create();
                        dialog.show();
                    }
                }
            }
        });

        awardsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
                }
                map.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                map.put("spm", "a2o0j.0yuanbuy.function.mybonus");
                UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Button_MyBonus", map, false);
                // A logged-in user sees the current awards. A logged-out user gets pending action
                // 1 stored and is sent to login. Without a delegate, only the click event is sent.
                if(null != SdkDelegateConfig.getUserInfoDelegate() && SdkDelegateConfig.getUserInfoDelegate().isUserLogin())
                {
                    AwardsDialog dialog = new AwardsDialog(getContext());
                    dialog.setData(DataManager.getInstance().getConfig().awards);
                    dialog.show(true);
                } else if(null != SdkDelegateConfig.getUserInfoDelegate()) {
                    PendingActions.setPendingAction(1, null);
                    SdkDelegateConfig.getUserInfoDelegate().toLogin(getContext());
                }
            }
        });

        // One listener is shared by the awards, account and rules views. While any of them has
        // focus the header is fully opaque, and it drops to 70% when focus leaves. When the
        // account view itself is focused, the nickname line shows the action it offers, "登出账号" to
        // log out or "登录账号" to log in. Otherwise it shows the nickname, or the login label when
        // logged out. When focus moves between two of these views, the loss is handled first and
        // the gain second, so the gaining view sets the final text.
        View.OnFocusChangeListener listener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    if(view == accountView && null != SdkDelegateConfig.getUserInfoDelegate()) {
                        userNick.setText(SdkDelegateConfig.getUserInfoDelegate().isUserLogin() ?
                                "登出账号" : "登录账号");
                    } else {
                        userNick.setText(null != SdkDelegateConfig.getUserInfoDelegate() && SdkDelegateConfig.getUserInfoDelegate().isUserLogin() ?
                                UserManager.getNickName(): "登录账号");
                    }
                    headerContainer.setAlpha(1f);
                } else {
                    headerContainer.setAlpha(0.7f);
                    userNick.setText(null != SdkDelegateConfig.getUserInfoDelegate() && SdkDelegateConfig.getUserInfoDelegate().isUserLogin() ?
                            UserManager.getNickName(): "登录账号");
                }
            }
        };

        awardsView.setOnFocusChangeListener(listener);
        accountView.setOnFocusChangeListener(listener);
        rulesView.setOnFocusChangeListener(listener);
    }

    /**
     * Applies only the style entries that are non-empty, so a missing entry keeps whatever was
     * shown before. Images are cached on disk but not in memory and are decoded as ARGB_8888. A
     * null config, or one without styles, changes nothing.
     */
    public void applyStyles(SceneConfig config) {
        if(config != null && config.getStyles() != null) {
            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true)
                    .cacheInMemory(false)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();

            if(!TextUtils.isEmpty(config.getStyles().mainScreenBg)) {
                ImageLoaderManager.getImageLoaderManager(getContext())
                        .displayImage(config.getStyles().mainScreenBg, bgView, imageOptions);
            }

            if(!TextUtils.isEmpty(config.getStyles().loginPromptImg)) {
                ImageLoaderManager.getImageLoaderManager(getContext())
                        .displayImage(config.getStyles().loginPromptImg, loginHint, imageOptions);
            }

            // Color.parseColor throws IllegalArgumentException on a string it cannot read.
            // Catching it skips just this style and leaves the rest of applyStyles running. One
            // rounded drawable is shared by all six digit views.
            if(!TextUtils.isEmpty(config.getStyles().countDownBgColor)) {
                try {
                    int color = Color.parseColor(config.getStyles().countDownBgColor);
                    Drawable drawable = RoundCornerDrawableUtil
                            .getRoundCornerColorDrawable(color, getResources()
                                    .getDimensionPixelSize(R.dimen.dp_2));
                    sec0.setBackgroundDrawable(drawable);
                    sec1.setBackgroundDrawable(drawable);
                    min0.setBackgroundDrawable(drawable);
                    min1.setBackgroundDrawable(drawable);
                    hr0.setBackgroundDrawable(drawable);
                    hr1.setBackgroundDrawable(drawable);
                } catch (Exception e) {
                }
            }

            if(!TextUtils.isEmpty(config.getStyles().countDownTextColor)) {
                try {
                    int color = Color.parseColor(config.getStyles().countDownTextColor);
                    sec0.setTextColor(color);
                    sec1.setTextColor(color);
                    min0.setTextColor(color);
                    min1.setTextColor(color);
                    hr0.setTextColor(color);
                    hr1.setTextColor(color);
                } catch (Exception e) {
                }
            }

            if(!TextUtils.isEmpty(config.getStyles().amountTextColor)) {
                try {
                    int color = Color.parseColor(config.getStyles().amountTextColor);
                    amountView.setTextColor(color);
                    hiddenAmountView.setTextColor(color);
                } catch (Exception e) {
                }
            }
            if(!TextUtils.isEmpty(config.getStyles().drawAreaBgImg)) {
                ImageLoaderManager.getImageLoaderManager(getContext())
                        .displayImage(config.getStyles().drawAreaBgImg, drawbtnBg, imageOptions);
            }

            // The status image depends on canDraw. When lotteryItems is missing, the screen is
            // treated as finished and shows the finished image.
            if(config.lotteryItems != null && config.lotteryItems.canDraw) {
                if(!TextUtils.isEmpty(config.getStyles().drawStatusBgImg)) {
                    ImageLoaderManager.getImageLoaderManager(getContext())
                            .displayImage(config.getStyles().drawStatusBgImg, drawStatusView, imageOptions);
                }
            } else {
                if(!TextUtils.isEmpty(config.getStyles().drawFinishStatusBgImg)) {
                    ImageLoaderManager.getImageLoaderManager(getContext())
                            .displayImage(config.getStyles().drawFinishStatusBgImg, drawStatusView, imageOptions);
                }
            }
        }
    }

    /**
     * Renders the account header from the login state first, which works even with no config. It
     * then updates the amount and countdown from config.user, and the lottery previews from
     * config.lotteryItems.
     */
    public void applyData(SceneConfig config) {
        if(null != SdkDelegateConfig.getUserInfoDelegate() && SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
            ImageLoaderManager.getImageLoaderManager(getContext())
                    .displayImage(UserManager.getProfilePhoto(), userIcon);
            // If the account view has focus, this shows the logout label, matching what the focus
            // listener would show.
            userNick.setText(accountView.hasFocus() ? "登出账号" : UserManager.getNickName());
        } else {
            userIcon.setImageResource(R.drawable.prom_icon_account);
            userNick.setText("登录账号");
        }
        // Without user data, the amount, countdown, hint and previews keep their previous state.
        if (config == null || config.user == null) {
            return;
        }
        // A logged-in user always sees the amount and the running countdown, and the login hint is
        // hidden.
        if(null != SdkDelegateConfig.getUserInfoDelegate() && SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
            countDownView.setVisibility(VISIBLE);
            loginHint.setVisibility(GONE);
            // Appends "元" and enlarges only that last character to dp_28. For example, the text
            // "12.5" becomes "12.5元", and the span covers index 4 up to 5.
            SpannableString styledText = new SpannableString(String.format("%s元", config.user.allowanceAmountText));
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.dp_28));
            styledText.setSpan(span, styledText.length() - 1, styledText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            amountView.setText(styledText);

            hiddenAmountView.setVisibility(GONE);
            amountView.setVisibility(VISIBLE);
            countDownView.setVisibility(VISIBLE);
            startCountDown();
        } else {
            // For a logged-out user the countdown is hidden first. Only a non-zero allowance shows
            // it again. If allowanceAmount is empty, the rest of this branch is skipped and the
            // other views stay as they were.
            countDownView.setVisibility(GONE);
            if (config.user != null && !TextUtils.isEmpty(config.user.allowanceAmount)) {
                // allowanceAmount is read as a whole number. A value of zero shows the login hint
                // and the hidden-amount text, hides the amount and stops the countdown. Any other
                // value is shown the same way as for a logged-in user.
                if (Long.parseLong(config.user.allowanceAmount) == 0) {
                    loginHint.setVisibility(VISIBLE);
                    hiddenAmountView.setVisibility(VISIBLE);
                    if (!TextUtils.isEmpty(config.user.allowanceAmountText)) {
                        hiddenAmountView.setText(String.format("%s", config.user.allowanceAmountText));
                    }
                    amountView.setVisibility(INVISIBLE);
                    cancelCountDown();
                } else {
                    SpannableString styledText = new SpannableString(String.format("%s元", config.user.allowanceAmountText));
                    AbsoluteSizeSpan span = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.dp_28));
                    styledText.setSpan(span, styledText.length() - 1, styledText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    amountView.setText(styledText);

                    loginHint.setVisibility(GONE);
                    hiddenAmountView.setVisibility(GONE);
                    amountView.setVisibility(VISIBLE);
                    countDownView.setVisibility(VISIBLE);
                    startCountDown();
                }
            }
        }
        // If todayItems is null, the previews and itemIds keep their previous values. Items beyond
        // the third are ignored.
        if(config.lotteryItems != null && config.lotteryItems.todayItems != null) {

            // Collects the ids of the shown items, separated by commas. For example, two items
            // with ids a and b give "a,b", and lottery3 is hidden.
            StringBuffer sb = new StringBuffer();
            if (config.lotteryItems.todayItems.size() > 0) {
                lottery1.setVisibility(VISIBLE);
                sb.append(config.lotteryItems.todayItems.get(0).itemId);
                ImageLoaderManager.getImageLoaderManager(getContext())
                        .displayImage(config.lotteryItems.todayItems.get(0).imageUrl, lottery1);
            } else {
                lottery1.setVisibility(INVISIBLE);
            }
            if (config.lotteryItems.todayItems.size() > 1) {
                lottery2.setVisibility(VISIBLE);
                sb.append(",").append(config.lotteryItems.todayItems.get(1).itemId);
                ImageLoaderManager.getImageLoaderManager(getContext())
                        .displayImage(config.lotteryItems.todayItems.get(1).imageUrl, lottery2);
            } else {
                lottery2.setVisibility(INVISIBLE);
            }
            if (config.lotteryItems.todayItems.size() > 2) {
                lottery3.setVisibility(VISIBLE);
                sb.append(",").append(config.lotteryItems.todayItems.get(2).itemId);
                ImageLoaderManager.getImageLoaderManager(getContext())
                        .displayImage(config.lotteryItems.todayItems.get(2).imageUrl, lottery3);
            } else {
                lottery3.setVisibility(INVISIBLE);
            }
            itemIds = sb.toString();
            // The exposure event is sent only for the first applyData with today's items after
            // needUt becomes true. That means once after construction and once after each attach,
            // because the flag is cleared right after.
            if (needUt) {
                Map<String, String> map = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
                }
                map.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                map.put("item_id", itemIds);
                map.put("spm", "a2o0j.0yuanbuy.choujiang.rukou");
                UTAnalyUtils.utExposeHit("Page_0yuanbuy", "Expose_0yuanbuy_ChoujiangRk", map, false);
            }
            needUt = false;
        }
    }

    /**
     * Works out the remaining seconds as countDownInSecs minus the whole seconds since
     * localStartTime. For example, 3600 with 90.5 seconds elapsed gives an offset of 90 and a
     * 3510-second timer. A negative result starts no timer and only schedules the refresh. A
     * result of exactly zero creates a zero-length timer, which finishes at once and schedules the
     * refresh through onFinish. This reads DataManager's current config, not the config passed to
     * applyData.
     */
    private void startCountDown() {
        SceneConfig config = DataManager.getInstance().getConfig();
        long secs = config.countDownInSecs;
        long offset = (System.currentTimeMillis() - config.localStartTime) / 1000;
        secs = secs - offset;
        if (secs < 0) {
            // Removing any pending refresh before posting keeps at most one refresh queued, even
            // when the countdown restarts or ends repeatedly.
            removeCallbacks(refreshRunnable);
            postDelayed(refreshRunnable, 1000);
        } else {
            // The old timer is cancelled first so two timers never write to the same digit views.
            if (timer != null) {
                timer.cancel();
            }
            timer = new CountDownTimer(secs * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Splits the remaining time into hours, minutes and seconds. For example,
                    // 3725000 ms is 3725 s, which gives hr 1, min 2 and sec 5, shown as 01:02:05.
                    // At 100 hours or more, hr / 10 has two digits, so hr1 shows a wider number.
                    long secs = millisUntilFinished / 1000;
                    long hr = secs / 3600;
                    long min = (secs % 3600) / 60;
                    long sec = (secs % 3600) % 60;
                    hr1.setText("" + hr / 10);
                    hr0.setText("" + hr % 10);
                    min1.setText("" + min / 10);
                    min0.setText("" + min % 10);
                    sec1.setText("" + sec / 10);
                    sec0.setText("" + sec % 10);
                }

                @Override
                public void onFinish() {
                    // At the end all six digits are zeroed, and a config refresh is scheduled one
                    // second later.
                    hr1.setText("0");
                    hr0.setText("0");
                    min1.setText("0");
                    min0.setText("0");
                    sec1.setText("0");
                    sec0.setText("0");
                    removeCallbacks(refreshRunnable);
                    postDelayed(refreshRunnable, 1000);
                }
            };
            timer.start();
        }
    }

    /**
     * Only stops the ticking. The timer reference stays set, and the digits keep their last
     * values.
     */
    private void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Set to true when the field is initialised and again on each attach. applyData clears it once
     * the lottery exposure event has been handled.
     */
    boolean needUt = true;

    @Override
    protected void onAttachedToWindow() {
        // Registers this view for config changes while it is attached, and re-arms the exposure
        // event for the next applyData that has today's items.
        DataManager.getInstance().registerConfigObserver(this);
        needUt = true;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On detach the exposure flag is cleared, the countdown is stopped and dropped, and the
        // observer registration is cleared by registering null.
        needUt = false;
        if (timer != null) {
            try {
                timer.cancel();
                timer = null;
            } catch (Exception e) {
            }
        }
        DataManager.getInstance().registerConfigObserver(null);
    }

    @Override
    public void onSceneConfigChanged(SceneConfig config) {
        applyStyles(config);
        applyData(config);
    }
}
