/*
 * Runs the main promotion screen as one FrameLayout. It shows a header with account, awards and
 * rules buttons, a money amount, an exchange button, a horizontal goods list and a detail panel.
 * DataManager drives it through registered observers: style updates reskin images and colors,
 * award updates refresh the amount and may open a result dialog, and data updates fill the list
 * and set the first selection. Focus stays on the detail panel, whose left and right key releases
 * scroll the list and move the adapter's selection. That selection calls onSelected, which swaps
 * the detail, sends analytics for the item left and the item entered, and starts or shows the
 * timed visit task. currentDqbGoodsItem is the state shared by selection, the mission-completion
 * callback and the attach and detach hooks.
 */
package com.garvotra.lib.promotion.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.alimama.api.AdSDK;
import com.taobao.alimama.sdk.common.CommonService;
import com.tvlife.imageloader.core.listener.SimpleImageLoadingListener;
import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.activity.TaobaoCouponActivity;
import com.garvotra.lib.promotion.adapter.DqbGoodsAdapter;
import com.garvotra.lib.promotion.data.Awards;
import com.garvotra.lib.promotion.data.DataManager;
import com.garvotra.lib.promotion.data.DqbActivityInfo;
import com.garvotra.lib.promotion.data.DqbGoodsItem;
import com.garvotra.lib.promotion.data.DqbProfile;
import com.garvotra.lib.promotion.data.DqbRootBean;
import com.garvotra.lib.promotion.data.DrawLotteryResult;
import com.garvotra.lib.promotion.data.MissionInfo;
import com.garvotra.lib.promotion.data.PendingActions;
import com.garvotra.lib.promotion.data.UserDqbInfo;
import com.garvotra.lib.promotion.dialog.DrawRealisticDialog;
import com.garvotra.lib.promotion.dialog.ExchangeResultDialog;
import com.garvotra.lib.promotion.dialog.RulesDialog;
import com.garvotra.lib.promotion.microDetail.ut.MicroUt;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.delegate.TkDelegate;
import com.zalriria.common.delegate.UserInfoDelegate;
import com.zalriria.common.util.AlimamaUtils;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.UserManager;
import com.zalriria.common.widget.TvToast;
import com.zalriria.tvalibaselib.util.MD5Util;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as DataManager's dispose listener in initListener, so onDispose can stop the
 * task view. It is also the exchange listener of both ExchangeResultDialog instances it creates,
 * which call back into onExchange, onExchangeFinish and onUseDialogDismiss.
 */
public class DqbMainScreen extends FrameLayout implements ExchangeResultDialog.ExchangeListener, DataManager.DisposeListener {
    private static final String TAG = DqbMainScreen.class.getSimpleName();
    /**
     * Key under which the activity id goes into the analytics parameters of the header buttons,
     * the exchange button and the new-user exposure.
     */
    public static final String DianqianbaoId = "dianqianbao_id";
    public static final String Page_Dianqianbao = "Page_Dianqianbao";
    public static final String Page_Bkbm = "Page_Detail_Bkbm";
    /**
     * Keys read from an item's report JSON string: clickId names the click event in onSelected,
     * page names the page that onDetachedFromWindow leaves, and args holds extra parameters merged
     * into every report about that item.
     */
    public static String KEY_CLICK_ID = "clickId";
    public static String KEY_PAGE = "page";
    public static String KEY_ARGS = "args";
    private ConstraintLayout accountView;
    private RoundImageView userIcon;
    private TextView userNick;
    private ImageView viewBackGround;
    private LinearLayout headerContainer;
    private ConstraintLayout awardsView;
    private ConstraintLayout rulesView;
    private TextView tvMoneyDesc;
    private TextView tvMoneyAmount;
    private TextView tvMoneyUnit;
    /**
     * Horizontal list of goods; it is made non-focusable in findViewById, so only the detail
     * panel's key listener moves it.
     */
    private HLeftRecyclerView recyclerview;
    private ImageView ivDraw;
    /**
     * Bitmaps kept after the first load of the exchange button's normal and focused images, so
     * later focus changes swap them without loading again; applyStyles refills ivDrawNormal
     * whenever a style update arrives.
     */
    private Bitmap ivDrawNormal;
    private Bitmap ivDrawFocused;

    private DqbDetailGoodsView detailGoodsView;

    /**
     * When a mission completes, ivCoin and ivCoin1 to ivCoin4 each fly from their place toward
     * ivCoinEnd with a different duration, and ivCoinKeep stays visible until the shortest of
     * those flights ends.
     */
    private ImageView ivCoin, ivCoin1, ivCoin2, ivCoin3, ivCoin4, ivCoinEnd, ivCoinKeep;
    /**
     * Optional receiver of onScrollToUse, forwarded from onUseDialogDismiss; while it is null that
     * callback does nothing.
     */
    private DqbMainScreenListner dqbMainScreenListner;
    private DqbGoodsAdapter dqbGoodsAdapter;
    /**
     * Created on the first realistic-prize event and reused for later ones, with its result
     * replaced each time.
     */
    private DrawRealisticDialog drawRealisticDialog;

    /**
     * Bound to the main looper, so the runnables posted by initCenterPosition run on the UI thread
     * after the work already queued there.
     */
    private Handler handler;
    private Context context;
    /**
     * Pixel width of one key-driven scroll, read from dp_200; both directions use the same value,
     * so each key release moves the list by exactly this distance.
     */
    private int step;
    private LinearLayoutManager lm;
    /**
     * Starts empty and is replaced by the list of each data update; the attach listener indexes it
     * by adapter position modulo its size.
     */
    private List<DqbGoodsItem> goodsItems;
    /**
     * exchangeResultDialog is the type 2 dialog opened when the mission info reports completion;
     * userDialog is the type 1 dialog opened from the exchange button or from onExchange; both are
     * created lazily and reused.
     */
    private ExchangeResultDialog exchangeResultDialog;
    private ExchangeResultDialog userDialog;

    private ImageView ivGuideLeft, ivGuideRight;
    private TaskView taskView;
    private TextView tvEmptyTask;

    /**
     * User section of the last non-empty data update; its new-user flag decides which selection
     * path the data observer takes.
     */
    private UserDqbInfo userDqbInfo;

    public DqbMainScreen(@NonNull Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.promotion_layout_dqbmainscreen, this, true);
        findViewById();
        // Lets child views draw outside their own bounds instead of being clipped to them.
        setClipChildren(false);
        step = getContext().getResources().getDimensionPixelSize(R.dimen.dp_200);
        handler = new Handler(Looper.getMainLooper());
        lm = new LinearLayoutManager(context);
        // The list scrolls sideways; moveLeft and moveRight scroll it by pixels, and
        // initCenterPosition positions it through this manager.
        lm.setOrientation(RecyclerView.HORIZONTAL);
        recyclerview.setLayoutManager(lm);
        // Puts 8dp on both sides of every item, so two neighbours end up 16dp apart and the outer
        // items keep 8dp from the edges.
        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            final int dp_8 = getResources().getDimensionPixelOffset(R.dimen.dp_8);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = dp_8;
                outRect.right = dp_8;
            }
        });
        // Sends one exposure event each time an item view is attached, that is whenever scrolling
        // brings it into the window, so the same item can be reported again after it scrolls out
        // and back.
        recyclerview.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                RecyclerView.ViewHolder childViewHolder = recyclerview.getChildViewHolder(view);
                // Only goods view holders are reported; any other holder type the adapter may
                // create is ignored.
                if(childViewHolder instanceof DqbGoodsAdapter.GoodsItemViewHolder){
                    int adapterPosition = childViewHolder.getAdapterPosition();
                    Map<String, String> params = new HashMap<>();
                    if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                    }
                    // The modulo maps the adapter position onto the data list: with 5 items,
                    // position 7 reads item 2 and position 5 reads item 0.
                    final DqbGoodsItem dqbGoodsItem = goodsItems.get(adapterPosition%goodsItems.size());
                    Log.d(TAG, "adapterPosition = " + adapterPosition);
                    // A report string that is not valid JSON only prints the stack trace; args
                    // stays null and the event is still sent with the common parameters and spm
                    // alone.
                    JSONObject args = null;
                    try {
                        JSONObject objectReport = new JSONObject(dqbGoodsItem.getReport());
                        args = objectReport.optJSONObject(KEY_ARGS);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(args != null) {
                        try {
                            params.putAll(UTAnalyUtils.JSONtoMap(args));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    params.put("spm", "a2o0j.Dianqianbao.Task.item");
                    UTAnalyUtils.utExposeHit(Page_Dianqianbao, "Expose_Task_Item", params);
                }
            }
            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        dqbGoodsAdapter = new DqbGoodsAdapter(context);
        // Runs whenever the adapter changes its selection, from a key release or from
        // triggerSelect. At that point currentDqbGoodsItem still holds the item being left, and
        // dqbGoodsItem is the new one. The order matters: the click and leave reports must read
        // the old item before it is replaced further down.
        dqbGoodsAdapter.setSelectListener(new DqbGoodsAdapter.SelectListener() {
            @Override
            public void onSelected(int position, DqbGoodsItem dqbGoodsItem) {
                // Shows the detail panel again if it was hidden and gives it focus back, so the
                // key listener keeps working after the selection changes.
                if(detailGoodsView.getVisibility() == INVISIBLE){
                    detailGoodsView.setVisibility(VISIBLE);
                    detailGoodsView.requestFocus();
                }
                // Stops any coin flight still running for the item being left and hides the coins,
                // so the animation cannot carry over to the next item.
                ivCoin.clearAnimation();
                ivCoin.invalidate();
                ivCoin.setVisibility(GONE);
                ivCoinKeep.setVisibility(GONE);
                Map<String,String> commonParams = new HashMap<>();
                if(SdkDelegateConfig.getAnalyticDelegate() != null)
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(commonParams);
                // Click report for the item being left. A finished task is reported against
                // Page_Bkbm. An unfinished one first cancels the running timed task and is
                // reported against Page_Dianqianbao. In both cases the event name is the report's
                // clickId, or "Click_Task_Item" when clickId is missing or empty.
                if(currentDqbGoodsItem != null) {
                    Map<String, String> params = new HashMap<>();
                    JSONObject args = null;
                    String clickId = null;
                    try {
                        JSONObject objectReport = new JSONObject(currentDqbGoodsItem.getReport());
                        args = objectReport.optJSONObject(KEY_ARGS);
                        clickId = objectReport.optString(KEY_CLICK_ID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Common parameters go in before args here, so a key present in both keeps the
                    // value from args.
                    params.putAll(commonParams);
                    if(args != null) {
                        try {
                            params.putAll(UTAnalyUtils.JSONtoMap(args));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    params.put("spm","a2o0j.Dianqianbao.Task.item");
                    if(currentDqbGoodsItem.isFinishTask()){
                        if(!TextUtils.isEmpty(clickId)){
                            UTAnalyUtils.utbcContronl(Page_Bkbm, clickId, params, false);
                        }else{
                            UTAnalyUtils.utbcContronl(Page_Bkbm, "Click_Task_Item", params, false);
                        }
                    }else{
                        taskView.cancel();
                        if(!TextUtils.isEmpty(clickId)){
                            UTAnalyUtils.utbcContronl(Page_Dianqianbao, clickId, params, false);
                        }else{
                            UTAnalyUtils.utbcContronl(Page_Dianqianbao, "Click_Task_Item", params, false);
                        }
                    }
                }
                // Leave report for the old item on Page_Bkbm. It updates the page properties with
                // the item's args, clickid and tracking fields, then marks the page as
                // disappeared, before the new item's page appears below.
                if(currentDqbGoodsItem != null && currentDqbGoodsItem.getReport() != null) {
                    JSONObject args = null;
                    try {
                        JSONObject objectReport = new JSONObject(currentDqbGoodsItem.getReport());
                        args = objectReport.optJSONObject(KEY_ARGS);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map<String, String> params = new HashMap<>();
                    Map<String, String> timeoutClickMap = UTAnalyUtils.JSONtoMap(args);
                    if(args != null && timeoutClickMap != null) {
                        params.putAll(timeoutClickMap);
                    }
                    // tkp is the parameter map handed to getTkSafeId. km records whether the item
                    // has an eurl, and tid, sellerId and shopId are added only when non-empty.
                    Map<String, String> tkp = new HashMap<>();
                    if (!TextUtils.isEmpty(currentDqbGoodsItem.getEurl())) {
                        String pageClickId = getClickId(currentDqbGoodsItem);
                        if(!TextUtils.isEmpty(pageClickId)){
                            // Added to params only, so the page-properties update for the item
                            // being left carries this clickid and the exposure report for the
                            // newly selected item below does not.
                            params.put("clickid", pageClickId);
                        }
                        tkp.put("km", "1");
                    } else {
                        tkp.put("km", "0");
                    }
                    tkp.put("bizCode", MicroUt.BIZ_CODE_DQB);
                    if (!TextUtils.isEmpty(currentDqbGoodsItem.getItemId())) {
                        tkp.put("tid", currentDqbGoodsItem.getItemId());
                    }
                    if (!TextUtils.isEmpty(currentDqbGoodsItem.getSellerId())) {
                        tkp.put("sellerId", currentDqbGoodsItem.getSellerId());
                    }
                    if (!TextUtils.isEmpty(currentDqbGoodsItem.getShopId())) {
                        tkp.put("shopId", currentDqbGoodsItem.getShopId());
                    }
                    // The tracking id hashes the item id, the current time in ms, and the
                    // nickname. When no nickname is set, the device utdid is used instead. Each
                    // leave therefore produces a fresh id. The same "garvotra_item_"-prefixed hash
                    // goes into tkp as tkid and into the report as tksafeid, which ties the two
                    // together.
                    String key = String.valueOf(currentDqbGoodsItem.getItemId()) +
                            System.currentTimeMillis() + (TextUtils.isEmpty(UserManager.getNickName()) ? UTDevice.getUtdid(getContext()) : UserManager.getNickName());
                    String MD5 = "garvotra_item_" + MD5Util.md5(key);
                    tkp.put("tkid", MD5);
                    params.put("tksafeid", MD5);
                    SdkDelegateConfig.getTkDelegate().getTkSafeId(tkp, new TkDelegate.TkSafeCallback() {
                        @Override
                        public void onSuccess(String safeId) {
                        }
                    });
                    // The common parameters are added last, so here they replace any key of the
                    // same name taken from args, which is the reverse of the click report above.
                    params.put("spm-cnt", "a2o0j.13625225");
                    params.putAll(commonParams);
                    UTAnalyUtils.utUpdatePageProperties(Page_Bkbm, params);
                    UTAnalyUtils.pageDisAppear(Page_Bkbm);
                }
                // From here on currentDqbGoodsItem is the new item; the completion callback and
                // the attach and detach hooks read this field.
                currentDqbGoodsItem = dqbGoodsItem;
                // Opens the Page_Bkbm page for the new item, paired with the pageDisAppear sent
                // when it is later left or when the screen detaches.
                if(currentDqbGoodsItem != null && currentDqbGoodsItem.getReport() != null){
                    UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, Page_Bkbm);
                }
                // Exposure report for the newly selected item; unlike the leave report it carries
                // neither clickid nor tksafeid.
                if(currentDqbGoodsItem != null && currentDqbGoodsItem.getReport() != null) {
                    Map<String, String> params = new HashMap<>();
                    JSONObject args = null;
                    try {
                        JSONObject objectReport = new JSONObject(currentDqbGoodsItem.getReport());
                        args = objectReport.optJSONObject(KEY_ARGS);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(args != null) {
                        params.putAll(UTAnalyUtils.JSONtoMap(args));
                    }
                    params.putAll(commonParams);
                    params.put("spm","a2o0j.Dianqianbao.Task.item");
                    UTAnalyUtils.utExposeHit(Page_Dianqianbao, "Expose_Task_Item", params, false);
                }
                detailGoodsView.setData(dqbGoodsItem);
                // The task view is hidden first and shown again only for mission type "1" while
                // the mission is joinable, so any other item, or a missing mission, leaves it
                // hidden.
                taskView.setVisibility(GONE);
                if(TextUtils.equals(currentDqbGoodsItem.getMissionType(), "1")) {
                    DataManager instance = DataManager.getInstance();
                    if (instance != null) {
                        MissionInfo missionInfo = instance.getMissionInfo();
                        if (missionInfo != null && missionInfo.getJoinAble()) {
                            taskView.setVisibility(VISIBLE);
                            // An item with an id that is not finished starts a countdown of the
                            // mission's visit time, parsed as an integer. A finished item, or one
                            // without an id, shows the finished state instead.
                            if(!TextUtils.isEmpty(currentDqbGoodsItem.getItemId()) && !currentDqbGoodsItem.isFinishTask()) {
                                taskView.startTimedTask(currentDqbGoodsItem, Integer.parseInt(missionInfo.getVisitTime()));
                            }else{
                                taskView.showFinish();
                            }
                        }
                    }
                }else{
                    taskView.setVisibility(GONE);
                }
            }
        });
        goodsItems = new ArrayList<>();
        recyclerview.setAdapter(dqbGoodsAdapter);
        initListener(context);
    }

    /**
     * Handles a right key release. Scrolling by a positive step moves the content so the next item
     * comes into view, and the selection moves forward by one. The left guide appears because
     * there is now something to go back to.
     */
    private void moveLeft() {
        // 0 is RecyclerView.SCROLL_STATE_IDLE, so a press that arrives during a running smooth
        // scroll is dropped, which keeps the scroll offset and the adapter's selection in step.
        if (recyclerview.getScrollState() == 0) {
            recyclerview.smoothScrollBy(step, 0);
            dqbGoodsAdapter.changeSelection(1);
            ivGuideLeft.setVisibility(VISIBLE);
        }
    }

    /**
     * Handles a left key release. It moves back by one step only while the adapter's true position
     * is above 0, so at the first item a left press changes nothing.
     */
    private void moveRight() {
        if (recyclerview.getScrollState() == 0) {
            if (dqbGoodsAdapter.getTruePosition() > 0) {
                recyclerview.smoothScrollBy(-step, 0);
                dqbGoodsAdapter.changeSelection(-1);
                // Checked again after the move: going from position 1 to 0 hides the left guide,
                // and going from 3 to 2 keeps it shown.
                if (dqbGoodsAdapter.getTruePosition() > 0)
                    ivGuideLeft.setVisibility(VISIBLE);
                else
                    ivGuideLeft.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * The last item passed to onSelected, or null before the first selection.
     */
    private DqbGoodsItem currentDqbGoodsItem;

    /**
     * Binds every child of the inflated layout. The constructor calls it right after inflation,
     * before the list, adapter or listeners touch these fields.
     */
    public void findViewById() {
        viewBackGround     = (ImageView) findViewById(R.id.viewBackGround);
        headerContainer    = (LinearLayout) findViewById(R.id.headercontainer);
        accountView        = (ConstraintLayout) findViewById(R.id.accountview);
        userNick           = (TextView) findViewById(R.id.tv_account);
        userIcon           = (RoundImageView) findViewById(R.id.icon_account);
        awardsView         = (ConstraintLayout) findViewById(R.id.awardsview);
        detailGoodsView    = (DqbDetailGoodsView) findViewById(R.id.detail_goods);
        // Posted so the focus request runs after the view is attached and laid out, which gives
        // the detail panel the initial focus.
        detailGoodsView.post(new Runnable() {
            @Override
            public void run() {
                detailGoodsView.requestFocus();
            }
        });

        rulesView          = (ConstraintLayout) findViewById(R.id.rulesview);
        tvMoneyDesc        = (TextView) findViewById(R.id.tv_money_desc);
        tvMoneyAmount      = (TextView) findViewById(R.id.tv_money_amount);
        tvMoneyUnit        = (TextView) findViewById(R.id.tv_money_unit);
        ivDraw             = (ImageView) findViewById(R.id.iv_draw);
        recyclerview       = (HLeftRecyclerView) findViewById(R.id.recyclerview);
        // The list never takes focus; keys reach the detail panel, whose listener scrolls the list
        // instead.
        recyclerview.setFocusable(false);
        ivCoin             = (ImageView) findViewById(R.id.iv_coin);
        ivCoin1            = (ImageView) findViewById(R.id.iv_coin1);
        ivCoin2            = (ImageView) findViewById(R.id.iv_coin2);
        ivCoin3            = (ImageView) findViewById(R.id.iv_coin3);
        ivCoin4            = (ImageView) findViewById(R.id.iv_coin4);
        ivCoinEnd          = (ImageView) findViewById(R.id.iv_coin_end);
        ivCoinKeep         = (ImageView) findViewById(R.id.iv_coin_keep);
        ivGuideLeft        = (ImageView) findViewById(R.id.iv_guide_left);
        ivGuideRight       = (ImageView) findViewById(R.id.iv_guide_right);
        taskView           = (TaskView) findViewById(R.id.task_view);
        tvEmptyTask        = (TextView) findViewById(R.id.tv_empty_task);
        // Called by the task view when the timed visit ends. It asks DataManager to complete the
        // mission for the current item and the current activity.
        taskView.setCompleteMissionListener(new TaskView.CompleteMissionListener() {
            @Override
            public void completeMission() {
                DataManager.getInstance().getCompleteMissionResult(DataManager.getInstance().getActivityId(),
                        currentDqbGoodsItem.getItemId(),
                        new DataManager.DataCallback<DqbRootBean>() {
                    @Override
                    public void onDataResult(DqbRootBean data) {
                        // Marks the item as finished locally, so a later selection or reattach
                        // shows the finished state instead of starting the timer again.
                        currentDqbGoodsItem.setFinishTask(true);
                        ivCoinKeep.setVisibility(VISIBLE);
                        // Both centers are taken in global screen coordinates, so their difference
                        // is the on-screen distance from ivCoin to ivCoinEnd. For example, centers
                        // at (300,200) and (900,80) give a shift of 600 right and 120 up. All five
                        // animations reuse this same shift.
                        Rect endRect = new Rect();
                        ivCoinEnd.getGlobalVisibleRect(endRect);
                        Rect keepRect = new Rect();
                        ivCoin.getGlobalVisibleRect(keepRect);
                        TranslateAnimation animation1 = new TranslateAnimation(0, endRect.centerX() - keepRect.centerX(), 0, endRect.centerY() - keepRect.centerY());
                        // The durations fall from 680 to 550, 420, 290 and 160 ms, so the five
                        // coins arrive one after another instead of together.
                        animation1.setDuration(680);
                        animation1.setInterpolator(new AccelerateDecelerateInterpolator());
                        animation1.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // When the longest flight ends, ivCoin loses its final translated
                                // frame and is hidden.
                                ivCoin.clearAnimation();
                                ivCoin.invalidate();
                                ivCoin.setVisibility(INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        TranslateAnimation animation2 = new TranslateAnimation(0, endRect.centerX() - keepRect.centerX(), 0, endRect.centerY() - keepRect.centerY());
                        animation2.setDuration(550);
                        animation2.setInterpolator(new AccelerateDecelerateInterpolator());
                        TranslateAnimation animation3 = new TranslateAnimation(0, endRect.centerX() - keepRect.centerX(), 0, endRect.centerY() - keepRect.centerY());
                        animation3.setDuration(420);
                        animation3.setInterpolator(new AccelerateDecelerateInterpolator());
                        TranslateAnimation animation4 = new TranslateAnimation(0, endRect.centerX() - keepRect.centerX(), 0, endRect.centerY() - keepRect.centerY());
                        animation4.setDuration(290);
                        animation4.setInterpolator(new AccelerateDecelerateInterpolator());
                        TranslateAnimation animation5 = new TranslateAnimation(0, endRect.centerX() - keepRect.centerX(), 0, endRect.centerY() - keepRect.centerY());
                        animation5.setDuration(160);
                        animation5.setInterpolator(new AccelerateDecelerateInterpolator());
                        animation5.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The shortest flight, 160 ms on ivCoin4, hides ivCoinKeep, so the
                                // kept coin disappears as the first coin lands.
                                ivCoinKeep.setVisibility(INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        // The flight only plays while the task view is still visible; if the user
                        // has moved to an item without a task, the item is still marked finished
                        // but nothing animates. ivCoin starts at once, and the other four get
                        // their animation attached through setAnimation.
                        if (taskView.getVisibility() == VISIBLE) {
                            ivCoin.startAnimation(animation1);
                            ivCoin1.setAnimation(animation2);
                            ivCoin2.setAnimation(animation3);
                            ivCoin3.setAnimation(animation4);
                            ivCoin4.setAnimation(animation5);
                        }
                    }

                    @Override
                    public void onFailure(int rspCode, String msg, String data) {
                        // On failure the toast shows the response's data string, not msg, and the
                        // item stays unfinished.
                        new TvToast.Builder(getContext()).setMainContent(data).create().show();
                    }
                });
            }
        });
    }

    /**
     * Wires everything that depends on the bound views: DataManager observers, key and focus
     * handling on the detail panel, and the click and focus listeners of the header and exchange
     * button. The constructor calls it last, after the adapter is set.
     */
    public void initListener(final Context context) {
        DataManager.getInstance().setDisposeListener(this);
        // Left and right key events are consumed on both DOWN and UP, so the framework never moves
        // focus sideways out of the panel, but the list only moves on UP. Left calls moveRight and
        // right calls moveLeft. Any other key returns false and is handled as usual.
        detailGoodsView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        moveRight();
                    }
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        moveLeft();
                    }
                    flag = true;
                }
                return flag;
            }
        });
        // While the panel has focus, the right guide is shown, and the left guide is shown unless
        // the true position is 0. Losing focus hides both guides.
        detailGoodsView.getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect, View view) {
                if (hasFocus) {
                    if (dqbGoodsAdapter.getTruePosition() == 0)
                        ivGuideLeft.setVisibility(INVISIBLE);
                    else
                        ivGuideLeft.setVisibility(VISIBLE);
                    ivGuideRight.setVisibility(VISIBLE);
                } else {
                    ivGuideLeft.setVisibility(INVISIBLE);
                    ivGuideRight.setVisibility(INVISIBLE);
                }
            }
        });
        // Forwards award changes to setAwards, which refreshes the account area and amount and may
        // open the exchange dialog.
        DataManager.getInstance().registerDqbAwardsObserver(new DataManager.DqbAwardsObserver() {
            @Override
            public void onAwardsChangeed(MissionInfo missionInfo, Awards awards, boolean completeMission) {
                setAwards(missionInfo, awards, completeMission);
            }
        });
        DataManager.getInstance().registerDqbStyleObserver(new DataManager.DqbStyleObserver() {
            @Override
            public void onStyleChangeed(DqbProfile dqbProfile) {
                applyStyles(dqbProfile);
            }
        });
        // Rebuilds the list from each data update. A null bean is ignored and leaves the current
        // list in place.
        DataManager.getInstance().registerDqbDataObserver(new DataManager.DqbDataObserver() {
            @Override
            public void onDqbDataChangeed(DqbRootBean dqbRootBean) {
                if (dqbRootBean != null) {
                    goodsItems = dqbRootBean.getItemList();
                    // A non-empty list shows the panel and the list and hands the items to the
                    // adapter; an empty list (the else branch) shows the empty-task text and hides
                    // the task view, the panel and the list.
                    if(goodsItems.size() > 0) {
                        tvEmptyTask.setVisibility(GONE);
                        detailGoodsView.setVisibility(VISIBLE);
                        recyclerview.setVisibility(VISIBLE);
                        detailGoodsView.requestFocus();
                        dqbGoodsAdapter.setGoodsItems(goodsItems);
                        userDqbInfo = dqbRootBean.getUser();
                        // New users get -1 as the first selection and no triggerSelect, so
                        // onSelected does not run at this point. They get a novice exposure report
                        // and, when the profile has a guide image, that image on the detail panel.
                        // The list is then moved to position 0 with the left guide hidden.
                        if(userDqbInfo.getIsNewUser()){
                            dqbGoodsAdapter.setFirstCurrentSelected(-1);
                            Map<String, String> params = new HashMap<>();
                            if (SdkDelegateConfig.getAnalyticDelegate() != null)
                                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                            params.put(DianqianbaoId, DataManager.getInstance().getActivityId());
                            params.put("spm","a2o0j.Dianqianbao.Task.Novice");
                            UTAnalyUtils.utExposeHit(Page_Dianqianbao, "Expose_NoviceTis", params);
                            DqbProfile dqbProfile = DataManager.getInstance().getDqbProfile();
                            if (dqbProfile != null && !TextUtils.isEmpty(dqbProfile.getImg_uesrguide())) {
                                detailGoodsView.setIvNewUserGuideImg(dqbProfile.getImg_uesrguide());
                                if(detailGoodsView.getVisibility() == INVISIBLE) {
                                    detailGoodsView.setVisibility(VISIBLE);
                                    detailGoodsView.requestFocus();
                                }
                            }
                            ivGuideLeft.setVisibility(INVISIBLE);
                            ivGuideRight.setVisibility(VISIBLE);
                            initCenterPosition(0, true);
                        }else{
                            // Returning users get selection 0, and triggerSelect runs onSelected
                            // right away to fill the detail panel. The list is then moved to
                            // position 1.
                            dqbGoodsAdapter.setFirstCurrentSelected(0);
                            dqbGoodsAdapter.triggerSelect();
                            initCenterPosition(1, true);
                        }
                    }else{
                        tvEmptyTask.setVisibility(VISIBLE);
                        taskView.setVisibility(GONE);
                        detailGoodsView.setVisibility(GONE);
                        recyclerview.setVisibility(GONE);
                    }
                }
            }

            // Shows the realistic-prize dialog with the delivered benefit. When the benefit is
            // null, the exposure is still sent without the item and prize fields.
            @Override
            public void onDqbGetRealistic(DrawLotteryResult.BenefitDeliverDTO benefitDeliverDTO) {
                if (drawRealisticDialog == null) {
                    drawRealisticDialog = new DrawRealisticDialog(context);
                }
                drawRealisticDialog.setResult(benefitDeliverDTO, false);
                Map<String, String> params = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null)
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                params.put("spm","a2o0j.Dianqianbao.Materialobject");
                if(benefitDeliverDTO != null) {
                    params.put("item_id", benefitDeliverDTO.itemId);
                    params.put("CouponName", benefitDeliverDTO.benefitName);
                    params.put("PrizeId", benefitDeliverDTO.benefitId);
                }
                UTAnalyUtils.utExposeHit(Page_Bkbm, "Expose_Materialobject", params, false);
                drawRealisticDialog.show(true);
            }
        });

        // Sends the rule click report and opens a new RulesDialog each time; when there is no
        // activity info, the dialog opens without setContent.
        rulesView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null)
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                params.put(DianqianbaoId, DataManager.getInstance().getActivityId());
                params.put("spm","a2o0j.Dianqianbao.function.rule");
                UTAnalyUtils.utbcContronl(Page_Dianqianbao, "Button_Rule", params);
                DqbActivityInfo dqbActivityInfo = DataManager.getInstance().getDqbActivityInfo();
                RulesDialog rulesDialog = new RulesDialog(getContext(), true);
                if (dqbActivityInfo != null) {
                    rulesDialog.setContent(dqbActivityInfo.getBusinessStatement());
                }
                rulesDialog.show(true);
            }
        });

        // Account button: a logged-out user records pending action 4 and goes to login. A
        // logged-in user gets a confirmation dialog whose positive button logs out.
        accountView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null)
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                params.put(DianqianbaoId, DataManager.getInstance().getDqbActivityId());
                params.put("spm","a2o0j.Dianqianbao.function.login");
                UTAnalyUtils.utbcContronl(Page_Dianqianbao, "Button_TtMyTaoBao", params);
                if (SdkDelegateConfig.getUserInfoDelegate() != null) {
                    if (!SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                        PendingActions.setPendingAction(4, null);
                        SdkDelegateConfig.getUserInfoDelegate().toLogin(getContext());
                    } else {
                        CustomDialog confirmDialog = new CustomDialog.Builder(getContext())
                                .setType(CustomDialog.Type.double_btn)
                                .setMessage("是否要退出登录？")
                                .setCancelable(true)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SdkDelegateConfig.getUserInfoDelegate().toLogout(new UserInfoDelegate.LogoutCallback() {
                                            @Override
                                            public void onlogOut(boolean isSuccess) {
                                                // After a successful logout the header falls back to
                                                // the default icon and the login label, and
                                                // DataManager fetches award, mission and item data
                                                // again for the same activity id, which reaches this
                                                // view through the observers.
                                                if (isSuccess) {
                                                    userIcon.setImageResource(R.drawable.prom_icon_account);
                                                    userNick.setText("登录账号");
                                                    DataManager.getInstance().getDqbinfo(DataManager.getInstance().getActivityId(), "award, mission, item", null);
                                                }
                                            }
                                        }, getContext());
                                        // The confirmation dialog is dismissed right after logout
                                        // is requested, without waiting for the logout callback.
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        confirmDialog.show();
                    }
                }
            }
        });
        // Awards button: a logged-out user records pending action 4 and goes to login, as the
        // account button does.
        awardsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null)
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                params.put(DianqianbaoId, DataManager.getInstance().getDqbActivityId());
                params.put("spm","a2o0j.Dianqianbao.function.mybonus");
                UTAnalyUtils.utbcContronl(Page_Dianqianbao, "Button_Coupon", params);
                if (SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                    // SDK type 111 opens TaobaoCouponActivity. Any other type needs a starter
                    // delegate and a non-empty coupon URL in the activity info; otherwise the
                    // click only sends its report.
                    if (SdkDelegateConfig.getType() == 111) {
                        Intent intent = new Intent(context, TaobaoCouponActivity.class);
                        context.startActivity(intent);
                    } else if (SdkDelegateConfig.getStarterDelegate() != null) {
                        DqbActivityInfo dqbActivityInfo = DataManager.getInstance().getDqbActivityInfo();
                        boolean flag = false;
                        if (dqbActivityInfo != null && !TextUtils.isEmpty(DataManager.getInstance().getDqbActivityInfo().getCouponUrl())) {
                            flag = true;
                        }
                        if (flag) {
                            SdkDelegateConfig.getStarterDelegate().startKaoQuanBao(DataManager.getInstance().getDqbActivityInfo().getCouponUrl(), getContext());
                        }
                    }
                } else {
                    PendingActions.setPendingAction(4, null);
                    SdkDelegateConfig.getUserInfoDelegate().toLogin(getContext());
                }
            }
        });

        // Shared by the account, awards and rules views. Focus on any of them brings the header to
        // full opacity; losing it drops the header to 0.7.
        OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Only the focused account view switches the label to the log-out text for a
                    // logged-in user. Focus on the other two views shows the nickname, or the
                    // login text when logged out or when there is no user delegate.
                    if (v == accountView && SdkDelegateConfig.getUserInfoDelegate() != null) {
                        userNick.setText(SdkDelegateConfig.getUserInfoDelegate().isUserLogin() ? "登出账号" : "登录账号");
                    } else {
                        if (SdkDelegateConfig.getUserInfoDelegate() != null)
                            userNick.setText(SdkDelegateConfig.getUserInfoDelegate().isUserLogin() ? UserManager.getNickName() : "登录账号");
                        else
                            userNick.setText("登录账号");
                    }
                    headerContainer.setAlpha(1);
                } else {
                    headerContainer.setAlpha(0.7f);
                    userNick.setText(SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin() ? UserManager.getNickName() : "登录账号");
                }
            }
        };
        awardsView.setOnFocusChangeListener(focusChangeListener);
        accountView.setOnFocusChangeListener(focusChangeListener);
        rulesView.setOnFocusChangeListener(focusChangeListener);
        // Swaps the exchange button between its normal and focused images. Each bitmap is loaded
        // from the profile URL the first time it is needed and cached afterwards. Without a
        // profile or URL the image stays as it is.
        ivDraw.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (ivDrawFocused != null) {
                        ivDraw.setImageBitmap(ivDrawFocused);
                    } else {
                        if (DataManager.getInstance() != null && DataManager.getInstance().getDqbProfile() != null) {
                            if (!TextUtils.isEmpty(DataManager.getInstance().getDqbProfile().getBtn_exchange_focused())) {
                                ImageLoaderManager
                                        .getImageLoaderManager(getContext())
                                        .loadImage(DataManager.getInstance().getDqbProfile().getBtn_exchange_focused(), ivDraw,
                                                new SimpleImageLoadingListener() {
                                                    @Override
                                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                        ivDrawFocused = loadedImage;
                                                        ivDraw.setImageBitmap(loadedImage);
                                                    }
                                                });
                            }
                        }
                    }
                } else {
                    if (ivDrawNormal != null) {
                        ivDraw.setImageBitmap(ivDrawNormal);
                    } else {
                        if (DataManager.getInstance() != null && DataManager.getInstance().getDqbProfile() != null) {
							if (!TextUtils.isEmpty(DataManager.getInstance().getDqbProfile().getBtn_exchange_def())) {
								ImageLoaderManager
										.getImageLoaderManager(getContext())
										.loadImage(DataManager.getInstance().getDqbProfile().getBtn_exchange_def(), ivDraw,
												new SimpleImageLoadingListener() {
													@Override
													public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
														ivDrawNormal = loadedImage;
														ivDraw.setImageBitmap(loadedImage);
													}
												});
							}
						}
                    }
                }
            }
        });
        // Exchange button. It sends the report, then opens the type 1 dialog when logged in.
        // Otherwise it records pending action 5 together with that dialog and goes to login.
        ivDraw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// isFastClick returns false when the previous click was under 500 ms ago, so such
            	// a click is dropped before any report or dialog.
            	if (!isFastClick()) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null)
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                params.put(DianqianbaoId, DataManager.getInstance().getActivityId());
                params.put("scenes","7");
                params.put("spm","a2o0j.13625225");
                UTAnalyUtils.utExposeHit(Page_Dianqianbao, "Button_Receive", params);
                // The dialog is built once, with the profile present at that moment, and reused
                // for every later click.
                if (userDialog == null) {
                    userDialog = new ExchangeResultDialog(getContext());
                    userDialog.setType(1, DataManager.getInstance().getDqbProfile());
                    userDialog.setExchangeListener(DqbMainScreen.this);
                }
                if (SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                    userDialog.showDialog();
                } else {
                    PendingActions.setPendingAction(5, userDialog);
                    SdkDelegateConfig.getUserInfoDelegate().toLogin(getContext());
                }
            }
        });
    }

    /**
     * Last non-null awards passed to setAwards; numberTimer reads it when its animation ends.
     */
    private Awards awards;

    /**
     * Refreshes the account area from the login state. It then shows the amount, animating it when
     * completeMission is true, and opens the exchange dialog when the mission info reports
     * completion. Null awards leave the amount as it was.
     */
    public void setAwards(MissionInfo missionInfo, Awards awards, boolean completeMission) {
        if (SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
            ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(UserManager.getProfilePhoto(), userIcon);
            userNick.setText(accountView.hasFocus() ? "登出账号" : UserManager.getNickName());
        } else {
            userIcon.setImageResource(R.drawable.prom_icon_account);
            userNick.setText("登录账号");
        }
        if (awards != null) {
            // Stored before numberTimer is started, because the animation's end listener reads
            // this field for the final text.
            this.awards = awards;
            if (!TextUtils.isEmpty(awards.getAmount())) {
                tvMoneyUnit.setText("元");
                if (DataManager.getInstance() != null && DataManager.getInstance().getDqbProfile() != null)
                    tvMoneyUnit.setTextColor(Color.parseColor(DataManager.getInstance().getDqbProfile().getMsg_money_txt_color_start()));
                // On completion the amount is parsed and counts from its value up to the largest
                // figure with the same number of integer digits and back. The text also shrinks as
                // the digits grow: under 10 keeps the current size, under 100 uses sp_52, under
                // 1000 sp_40, and 1000 or more sp_32 with no animation. For example, 12.50 uses
                // sp_52 and runs 12.5 to 99.99 and back to 12.5.
                if (completeMission) {
                    String amount_str = awards.getAmount();
                    float amount = Float.parseFloat(amount_str);
                    if (amount < 10.00f) {
                        numberTimer(tvMoneyAmount, amount, 9.99f);
                    } else if (amount < 100f) {
                        tvMoneyAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_52));
                        numberTimer(tvMoneyAmount, amount, 99.99f);
                    } else if (amount < 1000f) {
                        tvMoneyAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_40));
                        numberTimer(tvMoneyAmount, amount, 999.99f);
                    } else {
                        tvMoneyAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_32));
                        tvMoneyAmount.setText(awards.getAmount());
                    }
                } else {
                    // Without completion the amount text is set directly and colored with the
                    // profile's start color.
                    tvMoneyAmount.setText(awards.getAmount());
                    if (DataManager.getInstance() != null && DataManager.getInstance().getDqbProfile() != null)
                        tvMoneyAmount.setTextColor(Color.parseColor(DataManager.getInstance().getDqbProfile().getMsg_money_txt_color_start()));
                }
            }
        }
        if (missionInfo != null && missionInfo.getIsCompleted()) {
            // The dialog is created once; the type and listener are set only if a profile exists
            // at that moment.
            if (exchangeResultDialog == null) {
                exchangeResultDialog = new ExchangeResultDialog(getContext());
                if (DataManager.getInstance() != null && DataManager.getInstance().getDqbProfile() != null) {
                    exchangeResultDialog.setType(2, DataManager.getInstance().getDqbProfile());
                    exchangeResultDialog.setExchangeListener(this);
                }
            }
            // Fed with the awards argument of this call, which may be null even when the field
            // above still holds earlier awards.
            exchangeResultDialog.setAwards(awards);
            exchangeResultDialog.showDialog();
        }
    }

    /**
     * Applies a style profile: background image, exchange button default image, state text and
     * color, and the task view style. A null profile changes nothing.
     */
    public void applyStyles(final DqbProfile dqbProfile) {
        if (dqbProfile != null) {
            ImageLoaderManager
                    .getImageLoaderManager(getContext())
                    .loadImage(dqbProfile.getClickmoney_interface_bg_v2(),
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    // The loaded bitmap becomes the background of viewBackGround,
                                    // not its image content.
                                    Drawable drawable = new BitmapDrawable(bitmap);
                                    viewBackGround.setBackgroundDrawable(drawable);
                                }
                            });
            // Loading the default exchange image here also refreshes the ivDrawNormal cache, so
            // the next focus loss shows the new style.
            if (!TextUtils.isEmpty(dqbProfile.getBtn_exchange_def())) {
                ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(dqbProfile.getBtn_exchange_def(), ivDraw, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                ivDrawNormal = loadedImage;
                                ivDraw.setImageBitmap(loadedImage);
                            }
                        });
            }
            if (!TextUtils.isEmpty(dqbProfile.getMsg_state_txt())) {
                tvMoneyDesc.setText(dqbProfile.getMsg_state_txt());
                // Only this color parse is guarded. An unparsable color string leaves the text set
                // with its previous color instead of aborting the rest of applyStyles.
                try {
                    tvMoneyDesc.setTextColor(Color.parseColor(dqbProfile.getMsg_state_txt_color_start()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            taskView.setTaskViewStyle(dqbProfile);
        }
    }

    /**
     * Scrolls the list so the given position exists and then, after two queued main-thread turns,
     * looks up that item's view. With needFocus it focuses the view; otherwise it scrolls so the
     * view sits centered. If the view is still not found, nothing more happens.
     */
    private void initCenterPosition(final int position, final boolean needFocus) {
    	final int dummyPosition = position;
        recyclerview.setInit(true);
        lm.scrollToPosition(dummyPosition);
        // Two nested posts push the lookup behind the layout requested by scrollToPosition and the
        // work already queued, so findViewByPosition sees the scrolled layout.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    	if (lm.findViewByPosition(dummyPosition) != null) {
	                        View view = lm.findViewByPosition(dummyPosition);
	                        if (needFocus) {
	                            view.requestFocus();
	                        } else {
	                            // The offset is how far the view's left edge is from where a
	                            // centered view would start. With a list 1000 wide, a view 200
	                            // wide and left at 600, ex = 600 - (500 - 100) = 200. Scrolling by
	                            // 200 puts the left edge at 400 and the center at 500.
	                            int ex = view.getLeft() - (recyclerview.getWidth() / 2 - view.getWidth() / 2);
	                            recyclerview.setInit(false);
	                            recyclerview.scrollBy(ex, 0);
	                        }
						}
                    }
                });
            }
        });
    }

    /**
     * Restores the timed task on reattach for a current item of mission type "1" while the mission
     * is joinable. The countdown restarts only for an unfinished item with an id; for others the
     * task view is only made visible.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MissionInfo missionInfo = DataManager.getInstance().getMissionInfo();
        if (missionInfo != null && missionInfo.getJoinAble() && taskView != null && currentDqbGoodsItem!=null && TextUtils.equals(currentDqbGoodsItem.getMissionType(), "1")) {
            taskView.setVisibility(VISIBLE);
            if(currentDqbGoodsItem != null && !currentDqbGoodsItem.isFinishTask() && !TextUtils.isEmpty(currentDqbGoodsItem.getItemId())){
                taskView.startTimedTask(currentDqbGoodsItem, Integer.parseInt(missionInfo.getVisitTime()));
            }
        }
    }

    /**
     * Hides the task view and sends the leave report for the current item on detach. It differs
     * from the report in onSelected in two ways: the page name comes from the report's page key,
     * not Page_Bkbm, and the common parameters go in first so args can override them.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        taskView.setVisibility(GONE);
        if(currentDqbGoodsItem != null && currentDqbGoodsItem.getReport() != null){
            JSONObject args = null;
            String pageName = null;
            try {
                JSONObject objectReport = new JSONObject(currentDqbGoodsItem.getReport());
                args = objectReport.optJSONObject(KEY_ARGS);
                // optString returns an empty string when page is missing, so in that case the page
                // update and the disappear event are sent with an empty page name.
                pageName = objectReport.optString(KEY_PAGE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, String> params = new HashMap<>();
            if (SdkDelegateConfig.getAnalyticDelegate() != null)
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
            if(args != null) {
                try {
                    params.putAll(UTAnalyUtils.JSONtoMap(args));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Map<String, String> tkp = new HashMap<>();
            if (!TextUtils.isEmpty(currentDqbGoodsItem.getEurl())) {
                String pageClickId = getClickId(currentDqbGoodsItem);
                if(!TextUtils.isEmpty(pageClickId)){
                    params.put("clickid", pageClickId);
                }
                tkp.put("km", "1");
            } else {
                tkp.put("km", "0");
            }
            tkp.put("bizCode", MicroUt.BIZ_CODE_DQB);
            if (!TextUtils.isEmpty(currentDqbGoodsItem.getItemId())) {
                tkp.put("tid", currentDqbGoodsItem.getItemId());
            }
            if (!TextUtils.isEmpty(currentDqbGoodsItem.getSellerId())) {
                tkp.put("sellerId", currentDqbGoodsItem.getSellerId());
            }
            if (!TextUtils.isEmpty(currentDqbGoodsItem.getShopId())) {
                tkp.put("shopId", currentDqbGoodsItem.getShopId());
            }
            // Built the same way as the tracking id in onSelected: a fresh hash per call, prefixed
            // and used as both tkid and tksafeid.
            String key = String.valueOf(currentDqbGoodsItem.getItemId()) +
                    System.currentTimeMillis() + (TextUtils.isEmpty(UserManager.getNickName()) ? UTDevice.getUtdid(getContext()) : UserManager.getNickName());
            String MD5 = "garvotra_item_" + MD5Util.md5(key);
            tkp.put("tkid", MD5);
            params.put("tksafeid", MD5);
            SdkDelegateConfig.getTkDelegate().getTkSafeId(tkp, new TkDelegate.TkSafeCallback() {
                @Override
                public void onSuccess(String safeId) {
                }
            });
            params.put("spm-cnt", "a2o0j.13625225");
            UTAnalyUtils.utUpdatePageProperties(pageName, params);
            UTAnalyUtils.pageDisAppear(pageName);
        }
    }

    public void setDqbMainScreenListner(DqbMainScreenListner dqbMainScreenListner) {
        this.dqbMainScreenListner = dqbMainScreenListner;
    }

    /**
     * Exchange request from either result dialog. userDialog is created lazily, as in the exchange
     * button's click handler.
     */
    @Override
    public void onExchange() {
        if (userDialog == null) {
            userDialog = new ExchangeResultDialog(getContext());
            userDialog.setType(1, DataManager.getInstance().getDqbProfile());
            userDialog.setExchangeListener(this);
        }
        // A logged-out user gets a login report and the login screen. Pending action 5 keeps
        // userDialog for after login, and the completion dialog is dismissed before returning.
        if (!SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
            Map<String, String> params = new HashMap<>();
            if (SdkDelegateConfig.getAnalyticDelegate() != null)
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
            params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
            params.put("spm","a2o0j.0yuanbuy.function.login");
            UTAnalyUtils.utbcContronl( "Button_login", params);
            SdkDelegateConfig.getUserInfoDelegate().toLogin(getContext());
            PendingActions.setPendingAction(5, userDialog);
            exchangeResultDialog.dismiss();
            return;
        }
        // A logged-in user closes the completion dialog if it is open, then sees the type 1
        // dialog.
        if (exchangeResultDialog.isShowing()) {
            exchangeResultDialog.dismiss();
        }
        userDialog.showDialog();
    }

    /**
     * After an exchange finishes, the account area is refreshed and the displayed amount is reset
     * to 0.00 with the unit, both colored from the profile when one exists.
     */
    @Override
    public void onExchangeFinish() {
        if (SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
            ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(UserManager.getProfilePhoto(), userIcon);
            userNick.setText(accountView.hasFocus() ? "登出账号" : UserManager.getNickName());
        } else {
            userIcon.setImageResource(R.drawable.prom_icon_account);
            userNick.setText("登录账号");
        }
        tvMoneyAmount.setText("0.00");
        if (DataManager.getInstance() != null && DataManager.getInstance().getDqbProfile() != null)
            tvMoneyAmount.setTextColor(Color.parseColor(DataManager.getInstance().getDqbProfile().getMsg_money_txt_color_start()));
        tvMoneyUnit.setText("元");
        if (DataManager.getInstance() != null && DataManager.getInstance().getDqbProfile() != null)
            tvMoneyUnit.setTextColor(Color.parseColor(DataManager.getInstance().getDqbProfile().getMsg_money_txt_color_start()));
    }

    /**
     * Passes the dialog's dismissal on to the screen listener, if one is set.
     */
    @Override
    public void onUseDialogDismiss() {
        if (dqbMainScreenListner != null) {
            dqbMainScreenListner.onScrollToUse();
        }
    }

    /**
     * Static, so a single timestamp is shared by every instance of this screen.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 500;

    /**
     * Returns true when at least 500 ms have passed since the previous call and false otherwise.
     * The timestamp is updated on every call, including refused ones. Calls at 1000, 1300 and 1700
     * ms return true, false and false; only a call at 2200 or later returns true again.
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    public interface DqbMainScreenListner {
        void onScrollToUse();
    }

    /**
     * Animates the text from start to end and back to start over 680 ms, then replaces it with the
     * exact amount string from the awards field.
     */
    private void numberTimer(final TextView view, float start, float end) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end, start);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Rounds to two decimals: 12.3456 becomes 1234.56 after the multiply, 1235 after
                // rounding and 12.35 after the division. The float's own string form drops
                // trailing zeros, so 12.50 shows as 12.5 during the animation.
                float result = (float) (Math.round(value * 100) / 100.00);
                view.setText("" + result);
            }
        });
        valueAnimator.setDuration(680);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The final text is the amount string itself, so formatting such as a trailing
                // zero is restored once the counting ends.
                view.setText(awards.getAmount());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    /**
     * Called by DataManager on dispose; it tells the task view to exit if the view has been bound.
     */
    @Override
    public void onDispose() {
        if(taskView != null)
            taskView.exit();
    }

    /**
     * Derives the click id sent as clickid in the leave reports. SDK type 111 takes it from the
     * eurl through AlimamaUtils. Type 112 asks AdSDK's CommonService, preferring sdkurl and
     * falling back to eurl, with a different second argument for each. Any other type, a null
     * item, or type 112 with neither URL set gives null.
     */
    private static String getClickId(DqbGoodsItem dqbGoodsItem){
        String pageClickId = null;
        if(dqbGoodsItem != null) {
            if (SdkDelegateConfig.getType() == 111) {
                pageClickId = AlimamaUtils.getClickId(dqbGoodsItem.getEurl());
            } else if (SdkDelegateConfig.getType() == 112) {
                if (!TextUtils.isEmpty(dqbGoodsItem.getSdkurl())) {
                    pageClickId = ((CommonService) AdSDK.getService(CommonService.class)).handleAdUrlForClickId(dqbGoodsItem.getSdkurl(), true);
                } else if (!TextUtils.isEmpty(dqbGoodsItem.getEurl())) {
                    pageClickId = ((CommonService) AdSDK.getService(CommonService.class)).handleAdUrlForClickId(dqbGoodsItem.getEurl(), "1");
                }
            }
        }
        return pageClickId;
    }
}
