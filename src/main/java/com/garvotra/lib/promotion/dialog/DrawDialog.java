/*
 * Shows a full-screen dialog that lists lottery items for today and, when there are any, for the
 * next day, in a horizontal list that scrolls without end and is driven by directional keys. Two
 * tab views switch the adapter between the two lists. Each switch or data load re-centers the list
 * on the item that maps to index 0. Clicking an item either asks DataManager to draw, then opens a
 * result dialog or shows a toast and refreshes the lists, or shows a toast for the item's status.
 * Focus changes, clicks, attachment and dismissal send analytics events. In isWeirdUTMode the
 * dialog also times how long each item keeps focus and, once that passes the page-stay limit,
 * reports the item with an id from the TkDelegate.
 */
package com.garvotra.lib.promotion.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tvlife.imageloader.core.DisplayImageOptions;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.data.DataManager;
import com.garvotra.lib.promotion.data.DrawLotteryResult;
import com.garvotra.lib.promotion.data.LotteryItem;
import com.garvotra.lib.promotion.data.SceneConfig;
import com.garvotra.lib.promotion.view.HCenterRecyclerView;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.delegate.TkDelegate;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.widget.WaitProgressDialog;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvdetail.util.ImageSpanCentre;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawDialog extends FullScreenDialog {
    /**
     * Page name and parameters of the screen shown before this dialog. Focus handling and dismiss
     * use them to close out or re-open that page in analytics.
     */
    private String lastPageName;
    private Map<String, String> lastPageParams;

    /**
     * Set before the dialog is shown so the first item focus and dismiss can report the previous
     * page. The parameters are cleared after their first use in the item focus listener.
     */
    public void setLastPageInfo(String pageName, Map<String, String> param){
        lastPageName = pageName;
        lastPageParams = param;
    }

    public DrawDialog(Context context) {
        super(context);
    }

    /**
     * Inflates the layout and wires every view. The views and the adapter exist only after this
     * runs, so setItemList must not be called earlier.
     */
    public View onCreateView() {
        View vg = LayoutInflater.from(this.getContext()).inflate(R.layout.promotion_layout_drawdialog, null);
        initViews(vg);
        return vg;
    }

    private void initViews(View view) {
        itemList = (HCenterRecyclerView) view.findViewById(R.id.itemList);
        today = (TextView) view.findViewById(R.id.type_today);
        bgView = (ImageView) view.findViewById(R.id.viewBackGround);
        title = (TextView) view.findViewById(R.id.title);
        subTitle = (TextView) view.findViewById(R.id.subtitle);
        nextDay = (TextView) view.findViewById(R.id.type_nextday);
        // Horizontal layout manager. When a scroll targets position 0 it adds no extra layout
        // space; any other target keeps the default.
        lm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                if (state.hasTargetScrollPosition() && state.getTargetScrollPosition() == 0) {
                    return 0;
                }
                return super.getExtraLayoutSpace(state);
            }
        };

        // Maps the position of each attached child through the adapter. The result is not stored
        // here.
        itemList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                int position = itemList.getChildAdapterPosition(view);
                adapter.mapPosition(position);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });

        // Stable ids come from getItemId, which returns the adapter position itself.
        adapter = new DrawItemAdapter();
        adapter.setHasStableIds(true);
        itemList.setAdapter(adapter);
        itemList.setLayoutManager(lm);

        // Initial tab state comes from the adapter, which starts on today, so the today tab begins
        // selected and coloured as selected.
        today.setSelected(adapter.isToday);
        nextDay.setSelected(!adapter.isToday);

        today.setTextColor(adapter.isToday ? selectedTextColor : normalTextColor);
        nextDay.setTextColor(adapter.isToday ? normalTextColor : selectedTextColor);

        // Optional style overrides from the scene config. Empty fields keep the layout defaults.
        SceneConfig.Styles styles = DataManager.getInstance().getConfig().getStyles();
        if (!TextUtils.isEmpty(styles.drawDialogBgImg)) {
            // The background image is cached on disk but not in memory, decoded as ARGB_8888.
            DisplayImageOptions option = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true)
                    .cacheInMemory(false)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
            ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(styles.drawDialogBgImg, bgView, option);
        }

        if (!TextUtils.isEmpty(styles.drawDialogTitleText)) {
            title.setText(styles.drawDialogTitleText);
        }

        if (!TextUtils.isEmpty(styles.drawDialogTitleColor)) {
            // A malformed colour string makes Color.parseColor throw. The catch keeps the layout's
            // colour.
            try {
                int color = Color.parseColor(styles.drawDialogTitleColor);
                title.setTextColor(color);
            } catch (Exception ex) {

            }
        }

        if (!TextUtils.isEmpty(styles.drawDialogSubTitleText)) {
            subTitle.setText(styles.drawDialogSubTitleText);
        }

        if (!TextUtils.isEmpty(styles.drawDialogSubTitleColor)) {
            try {
                int color = Color.parseColor(styles.drawDialogSubTitleColor);
                subTitle.setTextColor(color);
            } catch (Exception ex) {

            }
        }

        // When the today tab gains focus it logs an event, points the list's up-focus at itself,
        // marks itself selected, turns white and loads today's items. When it loses focus its
        // colour shows whether it is still the selected tab.
        today.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    {
                        Map<String, String> params = new HashMap<String, String>();
                        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                        }
                        params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                        String spm;
                        // The spm and event names depend on isWeirdUTMode, so the same focus is
                        // reported under different keys in each mode.
                        if (DataManager.getInstance().isWeirdUTMode()) {
                            spm = "a2o0j.7984570.Fuceng_Choujiang.today";
                        } else {
                            spm = "a2o0j.0yuanbuy.Fuceng_Choujiang.today";
                        }
                        String s = DataManager.getInstance().isWeirdUTMode() ? "Focus_0yuanbuy_Choujiang_Today" : "Expose_0yuanbuy_Choujiang_Focus_Today";
                        params.put("spm", spm);
                        UTAnalyUtils.utbcContronl("Page_0yuanbuy", s, params, false);
                    }
                    itemList.setNextFocusUpId(today.getId());
                    today.setSelected(true);
                    nextDay.setSelected(false);

                    today.setTextColor(focusTextColor);
                    nextDay.setTextColor(normalTextColor);

                    // Reloads only if the adapter is showing the next day. Focusing the tab
                    // already shown does not re-center the list.
                    switchToToday();
                } else {
                    today.setTextColor(today.isSelected() ? selectedTextColor : normalTextColor);
                }
            }
        });
        // Mirror of the today tab listener for the next-day tab. It selects this tab and switches
        // the adapter to the next-day list.
        nextDay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    {
                        Map<String, String> params = new HashMap<String, String>();
                        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                        }
                        params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());

                        String spm = null;
                        if (DataManager.getInstance().isWeirdUTMode()) {
                            spm = "a2o0j.7984570.Fuceng_Choujiang.tomorrow";
                        } else {
                            spm = "a2o0j.0yuanbuy.Fuceng_Choujiang.tomorrow";
                        }
                        String s = DataManager.getInstance().isWeirdUTMode() ? "Focus_0yuanbuy_Choujiang_Tomorrow" : "Expose_0yuanbuy_Choujiang_Focus_Tomorrow";
                        params.put("spm", spm);
                        UTAnalyUtils.utbcContronl("Page_0yuanbuy", s, params, false);
                    }
                    itemList.setNextFocusUpId(nextDay.getId());
                    nextDay.setSelected(true);
                    today.setSelected(false);

                    nextDay.setTextColor(focusTextColor);
                    today.setTextColor(normalTextColor);

                    switchToNextDay();
                } else {
                    nextDay.setTextColor(nextDay.isSelected() ? selectedTextColor : normalTextColor);
                }
            }
        });
        // Every side of each item gets this inset, so two neighbouring items end up twice this
        // distance apart.
        int space = (int) this.getContext().getResources().getDimensionPixelSize(R.dimen.dp_28);
        itemList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(space, space, space, space);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && itemList.hasFocus()) {
            View v = adapter.isToday ? today : nextDay;
            v.requestFocus();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Switches to today's list only when it is not already shown. stopScroll halts any fling so it
     * does not carry on over the new data. Centering passes false so focus stays on the tab.
     */
    private void switchToToday() {
        if (!adapter.isToday) {
            itemList.stopScroll();
            adapter.isToday = true;
            adapter.notifyDataSetChanged();
            initCenterPosition(false);
        }
    }

    /**
     * Same steps as switchToToday for the next-day list, again only on a real change.
     */
    private void switchToNextDay() {
        if (adapter.isToday) {
            itemList.stopScroll();
            adapter.isToday = false;
            adapter.notifyDataSetChanged();
            initCenterPosition(false);
        }
    }

    /**
     * Loads both lists and hides the next-day tab when its list is null or empty. Nothing here
     * makes the tab visible again. Centering passes true, so the center item takes focus once it
     * is laid out.
     */
    public void setItemList(List<LotteryItem> todayItems, List<LotteryItem> nextDayItems) {
        this.todayItems = todayItems;
        this.nextDayItems = nextDayItems;
        if (this.nextDayItems == null || this.nextDayItems.isEmpty()) {
            nextDay.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        initCenterPosition(true);
    }

    /**
     * Scrolls to just before the middle of the huge virtual range, then after 50 ms looks up the
     * view at the middle position, which mapPosition turns into real index 0. If that view is not
     * laid out yet, the second attached child is used instead. With focus true that view takes
     * focus. Otherwise the list scrolls by the distance between the item's center and the list's
     * center, so the item ends up centered without moving focus.
     */
    private void initCenterPosition(final boolean focus) {
        itemList.setInit(true);
        lm.scrollToPosition(Integer.MAX_VALUE / 2 - 1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Integer.MAX_VALUE / 2 is 1073741823. In mapPosition that value gives (1073741823
                // - 1073741823) % length, which is 0, the first item.
                View view = lm.findViewByPosition(Integer.MAX_VALUE / 2);
                if (view == null) {
                    view = lm.getChildAt(1);
                }
                if (view != null) {
                    if (focus) {
                        view.requestFocus();
                    } else {
                        Rect parentRoundRect = new Rect();
                        itemList.getDrawingRect(parentRoundRect);
                        Rect itemRect = new Rect();
                        view.getDrawingRect(itemRect);
                        // Turns the item's own drawing rect into the list's coordinates so both
                        // centers can be compared on one axis.
                        itemList.offsetDescendantRectToMyCoords(view, itemRect);
                        // For example, an item centered at x 700 in a list centered at x 480 gives
                        // 220, and scrollBy(220, 0) moves the content left so the item sits in the
                        // middle.
                        int scrollDistance = itemRect.centerX() - parentRoundRect.centerX();
                        itemList.setInit(false);
                        itemList.scrollBy(scrollDistance, 0);
                    }
                }
            }
        }, 50);
    }

    /**
     * Scale applied to an item while it has focus.
     */
    private final float SCALE_RATE = 1.11f;
    /**
     * Tab text colours: selected but unfocused, unselected, and focused.
     */
    private int selectedTextColor = 0xffff6000;
    private int normalTextColor = 0xff87aac0;
    private int focusTextColor = 0xffffffff;

    /**
     * Creates the wait dialog lazily as not cancelable, so a back key cannot close it while a draw
     * is running.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new WaitProgressDialog(getContext());
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * Clears the field after dismissing, so the next showProgressDialog builds a fresh dialog.
     */
    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Logs the click and then either runs a draw or explains why the item cannot be drawn. The
     * analytics type is true only when an item has held focus, isWeirdUTMode is on, and the time
     * since the last focus change reaches the page-stay limit. With a limit of 5 seconds and a
     * click 6000 ms after focus, 6000 >= 5000 gives the detail-page spm, event and page name.
     */
    private void onItemClick(LotteryItem itemData, int position) {
        Map<String, String> params = new HashMap<String, String>();
        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
        }
        params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
        if (!TextUtils.isEmpty(itemData.itemId)) {
            params.put("item_id", itemData.itemId);
        }
        if (DataManager.getInstance().isWeirdUTMode()) {
            params.put("scene", "3");
        }
        long duration = System.currentTimeMillis() - lastFocusTime;
        boolean type = (lastFocusItem != null) && (duration >= DataManager.getInstance().getPageStayLimitInSec() * 1000) && DataManager.getInstance().isWeirdUTMode();
        String spm = type ? "a2o0j.7984570.Fuceng_Choujiang.choujiang" :
                "a2o0j.0yuanbuy.Fuceng_Choujiang.choujiang";
        String event = type ? "Button_0yuanbuy_Choujiang" : "Expose_0yuanbuy_Choujiang_Button_Chou";
        params.put("spm", spm);
        String page = type ? "Page_TbDetail" : "Page_0yuanbuy";
        UTAnalyUtils.utbcContronl(page, event, params, false);
        // Only items flagged canDraw reach DataManager.drawLottery. The wait dialog stays up until
        // the callback runs.
        if (itemData.canDraw) {
            {
                showProgressDialog();
                DataManager.getInstance().drawLottery(itemData, new DataManager.DataCallback<DrawLotteryResult>() {
                    @Override
                    public void onDataResult(DrawLotteryResult data) {
                        hideProgressDialog();
                        // A win whose benefit type is not GARVOTRA_VIRTUALITY opens the success
                        // dialog. A virtual win opens DrawFailDialog instead. Either way this
                        // dialog closes.
                        if (data != null && data.deliverDTO != null && data.win && !"GARVOTRA_VIRTUALITY".equalsIgnoreCase(data.deliverDTO.benefitType)) {
                            DrawSuccessDialog dialog = new DrawSuccessDialog(DrawDialog.this.getContext());
                            dialog.setResult(data, false);
                            dialog.setLotteryItem(itemData);
                            dialog.show(true);
                            dismiss();
                        } else if (data != null && data.deliverDTO != null && data.win && "GARVOTRA_VIRTUALITY".equalsIgnoreCase(data.deliverDTO.benefitType)) {
                            DrawFailDialog dialog = new DrawFailDialog(getContext());
                            dialog.setResult(data);
                            dialog.show(true);
                            dismiss();
                        } else {
                            if (data != null && data.message != null) {
                                UI3Toast hint = UI3Toast.makeToast(getContext(), data.message);
                                hint.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                // The refresh starts before the toast shows, so the item statuses
                                // can update behind the message.
                                refreshData();
                                hint.show(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorCode, String msg) {
                        hideProgressDialog();
                        UI3Toast hint = UI3Toast.makeToast(DrawDialog.this.getContext(), "很遗憾没抽到\n去逛逛更多超值好货");
                        hint.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                        refreshData();
                        hint.show();
                    }
                });
            }
        } else {
            // The toast text depends on the item status. Statuses 5, 6, 8 and 9 share one text,
            // and any status not listed keeps the default.
            String msg = "很遗憾没抽到\n去逛逛更多超值好货";
            switch (itemData.status) {
                case 2:
                    msg = "活动还未开始\n去逛逛超值好货吧";
                    break;
                case 3:
                    msg = "活动已结束\n去逛逛超值好货吧";
                    break;
                case 4:
                    msg = "你已抽过啦\n去逛逛超值好货吧";
                    break;
                case 5:
                    msg = "活动太火爆啦\n奖品抽完了";
                    break;
                case 6:
                    msg = "活动太火爆啦\n奖品抽完了";
                    break;
                case 8:
                    msg = "活动太火爆啦\n奖品抽完了";
                    break;
                case 9:
                    msg = "活动太火爆啦\n奖品抽完了";
                    break;
                default:
                    break;
            }
            UI3Toast hint = UI3Toast.makeToast(DrawDialog.this.getContext(), msg);
            hint.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
            hint.show();
        }
    }

    /**
     * Reloads the scene config with the key "lotteries" and replaces both lists without
     * re-centering, so the visible positions stay where they are. The next-day tab is hidden again
     * if its list became empty. Failures are ignored and the old lists stay.
     */
    private void refreshData() {
        DataManager.getInstance().refreshConfig(new DataManager.DataCallback<SceneConfig>() {
            @Override
            public void onDataResult(SceneConfig data) {
                // A null config or a config with no lotteryItems leaves the current lists
                // untouched.
                if (data != null && data.lotteryItems != null) {
                    DrawDialog.this.todayItems = data.lotteryItems.todayItems;
                    DrawDialog.this.nextDayItems = data.lotteryItems.nextDayItems;
                    if (DrawDialog.this.nextDayItems == null || DrawDialog.this.nextDayItems.isEmpty()) {
                        nextDay.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code, String errorCode, String msg) {

            }
        }, "lotteries");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        {
            Map<String, String> params = new HashMap<String, String>();
            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
            }
            params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
            params.put("spm", "a2o0j.0yuanbuy.Fuceng_Choujiang");
            UTAnalyUtils.utExposeHit("Page_0yuanbuy", "Expose_0yuanbuy_Choujiang", params, false);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void dismiss() {
        if (DataManager.getInstance().isWeirdUTMode()) {
            long time = System.currentTimeMillis();
            // lastFocusId is set only by the item focus listener in isWeirdUTMode. Without a
            // focused item, nothing is reported.
            if (lastFocusId != null && time - lastFocusTime >= DataManager.getInstance().getPageStayLimitInSec() * 1000) {
                if (SdkDelegateConfig.getTkDelegate() != null) {
                    Map<String, String> taokeParams = new HashMap<String, String>();
                    taokeParams.put("type", "item");
                    if (lastFocusItem != null && !TextUtils.isEmpty(lastFocusItem.shopId)) {
                        taokeParams.put("shopId", lastFocusItem.shopId);
                    }
                    if (lastFocusItem != null && !TextUtils.isEmpty(lastFocusItem.itemId)) {
                        taokeParams.put("tid", lastFocusItem.itemId);
                    }
                    if (lastFocusItem != null && !TextUtils.isEmpty(lastFocusItem.sellerId)) {
                        taokeParams.put("sellerId", lastFocusItem.sellerId);
                    }
                    taokeParams.put("bizCode", "0yuanbuy");
                    SdkDelegateConfig.getTkDelegate().getTkSafeId(taokeParams, new TkDelegate.TkSafeCallback() {
                        @Override
                        public void onSuccess(String safeId) {
                            Map<String, String> params = new HashMap<String, String>();
                            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                            }
                            params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                            params.put("scene", "3");
                            if (!TextUtils.isEmpty(safeId)) {
                                params.put("tksafeid", safeId);
                            }
                            // preShop and preSeller hold the shop and seller of the item reported
                            // before this one, carried along as the previous-item fields.
                            if (preShop != null) {
                                params.put("pre_shop_id", preShop);
                            }
                            if (preSeller != null) {
                                params.put("pre_seller_id", preSeller);
                            }
                            if (lastFocusItem != null && !TextUtils.isEmpty(lastFocusItem.sellerId)) {
                                params.put("seller_id", lastFocusItem.sellerId);
                            }
                            if (lastFocusItem != null && !TextUtils.isEmpty(lastFocusItem.shopId)) {
                                params.put("shop_id", lastFocusItem.shopId);
                            }
                            params.put("item_id", lastFocusId);
                            params.put("spm", "a2o0j.7984570");
                            params.put("spm-cnt", "a2o0j.7984570");
                            UTAnalyUtils.utUpdatePageProperties("Page_TbDetail", params);
                            UTAnalyUtils.pageDisAppear("Page_TbDetail");
                        }
                    });
                }
            }
            if (lastPageName != null) {
                UTAnalyUtils.utPageAppear("zalriria", lastPageName);
            }
        }
        super.dismiss();
    }

    /**
     * Bound to the main looper so the delayed centering runnable can touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private TextView today;
    private TextView title;
    private TextView nextDay;
    private TextView subTitle;
    private LinearLayoutManager lm;
    private View emptyView;
    private HCenterRecyclerView itemList;
    private ImageView bgView;
    private DrawItemAdapter adapter;
    private WaitProgressDialog progressDialog;

    /**
     * Item lists for each tab. The adapter reads whichever one isToday selects, and refreshData
     * and setItemList replace both.
     */
    private List<LotteryItem> todayItems;
    private List<LotteryItem> nextDayItems;

    /**
     * Focus tracking for isWeirdUTMode: id, time and item of the most recently focused entry. They
     * are written only when an item gains focus in that mode.
     */
    private String lastFocusId = null;
    private long lastFocusTime;
    private LotteryItem lastFocusItem = null;
    /**
     * Seller and shop of the item last reported to Page_TbDetail from the focus listener, sent
     * with the next report.
     */
    private String preSeller = null;
    private String preShop = null;

    /**
     * Adapter over a virtual list of Integer.MAX_VALUE positions. mapPosition folds each one onto
     * the current day's list so the items repeat in both directions.
     */
    private class DrawItemAdapter extends RecyclerView.Adapter {

        /**
         * Picks the list shown. The tab focus listeners change it and then notify the adapter.
         */
        public boolean isToday = true;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prom_itemlayout_drawitem, parent, false);
            return new DrawItemViewHolder(view);
        }

        /**
         * Takes an index already mapped into the list, not an adapter position.
         */
        public LotteryItem getItemData(int realPosition) {
            return isToday ? todayItems.get(realPosition) : nextDayItems.get(realPosition);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DrawItemViewHolder) {
                int realPosition = mapPosition(position);
                final LotteryItem item = isToday ? todayItems.get(realPosition) : nextDayItems.get(realPosition);
                ((DrawItemViewHolder) holder).inflate(item);
                // The item exposure hit is sent only when a TkDelegate is configured. Its p value
                // is the real index, not the adapter position.
                if (SdkDelegateConfig.getTkDelegate() != null) {
                    Map<String, String> params = new HashMap<String, String>();
                    if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                    }
                    params.put("item_id", item.itemId);
                    params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                    params.put("scene", "3");
                    params.put("p", realPosition + "");
                    params.put("spm", "a2o0j.7984570");
                    params.put("spm-cnt", "a2o0j.7984570");
                    UTAnalyUtils.utExposeHit("Page_0yuanbuy", "Expose_0yuanbuy_Choujiang_item", params, false);
                }
                final LotteryItem data = item;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's position when the click happens, because a recycled
                        // holder may have been bound at a different position.
                        int adapterPosition = holder.getAdapterPosition();
                        int realPosition = mapPosition(adapterPosition);
                        onItemClick(data, realPosition);
                    }
                });
                holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Focus enlarges the item by SCALE_RATE and setStatus restyles its draw
                        // button for the new focus state.
                        v.setScaleY(hasFocus ? SCALE_RATE : 1f);
                        v.setScaleX(hasFocus ? SCALE_RATE : 1f);
                        if (holder instanceof DrawItemViewHolder) {
                            ((DrawItemViewHolder) holder).setStatus();
                        }

                        if (hasFocus) {
                            {
                                Map<String, String> clickParam = new HashMap<String, String>();
                                if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(clickParam);
                                }
                                clickParam.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                                clickParam.put("scene", "3");
                                if (data.itemId != null) {
                                    clickParam.put("item_id", data.itemId);
                                }
                                clickParam.put("spm", "a2o0j.7984570.Fuceng_Choujiang.choujiang");
                                UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Expose_0yuanbuy_Choujiang_click_item", clickParam, false);
                            }
                            // Before this item becomes the tracked one, the previous item is
                            // closed out. If it kept focus for at least the page-stay limit, it is
                            // reported under Page_TbDetail with an id from the TkDelegate. With a
                            // limit of 3 seconds, moving focus 4000 ms after the last change
                            // reports it, but moving after 2000 ms does not.
                            if (DataManager.getInstance().isWeirdUTMode()) {
                                long time = System.currentTimeMillis();
                                if (lastFocusItem != null && lastFocusId != null && time - lastFocusTime >= DataManager.getInstance().getPageStayLimitInSec() * 1000) {
                                    if (SdkDelegateConfig.getTkDelegate() != null) {
                                        Map<String, String> taokeParams = new HashMap<String, String>();
                                        taokeParams.put("type", "item");
                                        // Copies the previous item now, since lastFocusItem is
                                        // replaced below before the asynchronous callback can run.
                                        final LotteryItem focusItem = lastFocusItem;
                                        if (!TextUtils.isEmpty(focusItem.shopId)) {
                                            taokeParams.put("shopId", focusItem.shopId);
                                        }
                                        if (!TextUtils.isEmpty(focusItem.itemId)) {
                                            taokeParams.put("tid", focusItem.itemId);
                                        }
                                        if (!TextUtils.isEmpty(focusItem.sellerId)) {
                                            taokeParams.put("sellerId", focusItem.sellerId);
                                        }

                                        taokeParams.put("bizCode", "0yuanbuy");
                                        SdkDelegateConfig.getTkDelegate().getTkSafeId(taokeParams, new TkDelegate.TkSafeCallback() {
                                            @Override
                                            public void onSuccess(String safeId) {
                                                {
                                                    Map<String, String> params = new HashMap<String, String>();
                                                    if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                                                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                                                    }
                                                    params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                                                    params.put("scene", "3");
                                                    if (!TextUtils.isEmpty(safeId)) {
                                                        params.put("tksafeid", safeId);
                                                    }
                                                    params.put("item_id", focusItem.itemId);

                                                    params.put("spm", "a2o0j.7984570");
                                                    params.put("spm-cnt", "a2o0j.7984570");
                                                    if (focusItem != null && !TextUtils.isEmpty(focusItem.sellerId)) {
                                                        params.put("seller_id", focusItem.sellerId);
                                                    }
                                                    if (preShop != null) {
                                                        params.put("pre_shop_id", preShop);
                                                    }
                                                    if (preSeller != null) {
                                                        params.put("pre_seller_id", preSeller);
                                                    }
                                                    // After this report the previous shop and seller
                                                    // become this item's, so the next report carries
                                                    // them as pre_shop_id and pre_seller_id.
                                                    if (focusItem != null) {
                                                        preShop = focusItem.shopId;
                                                    } else {
                                                        preShop = null;
                                                    }
                                                    if (focusItem != null) {
                                                        preSeller = focusItem.sellerId;
                                                    } else {
                                                        preSeller = null;
                                                    }
                                                    if (focusItem != null && !TextUtils.isEmpty(focusItem.shopId)) {
                                                        params.put("shop_id", focusItem.shopId);
                                                    }
                                                    UTAnalyUtils.utUpdatePageProperties("Page_TbDetail", params);
                                                    UTAnalyUtils.pageDisAppear("Page_TbDetail");
                                                    // Starts a new Page_TbDetail appearance for the item
                                                    // that just took focus.
                                                    UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, "Page_TbDetail");
                                                }
                                            }
                                        });
                                    }
                                } else if (lastPageName != null && lastPageParams != null) {
                                    UTAnalyUtils.utUpdatePageProperties(lastPageName, lastPageParams);
                                    UTAnalyUtils.pageDisAppear(lastPageName);
                                    lastPageParams = null;
                                    UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, "Page_TbDetail");
                                }
                                // Records this item and the time it took focus, used as the start
                                // of its stay on the next focus change, click or dismiss.
                                lastFocusItem = data;
                                lastFocusTime = System.currentTimeMillis();
                                lastFocusId = data.itemId;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A non-empty list for the current day makes the list endlessly long. Real indexes
            // come from mapPosition, so the adapter never indexes past the data.
            List<LotteryItem> items = isToday ? todayItems : nextDayItems;
            return (items == null || items.isEmpty()) ? 0 : Integer.MAX_VALUE;
        }

        /**
         * Folds a virtual position onto 0..length-1, with the middle position 1073741823 (M)
         * landing on index 0. At or above M the result is (position - M) % length. With length 3,
         * M+4 gives 1. Below M it counts back from the end: M-1 gives 3 - 1 % 3 = 2, the last
         * item, and M-3 gives (3 - 0) % 3 = 0. An empty list returns the position unchanged.
         */
        public int mapPosition(int position) {
            int length;
            if (isToday) {
                length = todayItems.size();
            } else {
                length = nextDayItems.size();
            }
            if (length != 0) {
                if (position >= Integer.MAX_VALUE / 2) {
                    position = (position - Integer.MAX_VALUE / 2) % length;
                } else {
                    position = Math.max(0, length - (Integer.MAX_VALUE / 2 - position) % length) % length;
                }
            }
            return position;
        }
    }

    /**
     * Holds the views of one item card and the item last bound to it, which setStatus and the icon
     * callback read.
     */
    private class DrawItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemImage;
        private TextView shopTitle;
        private TextView itemTitle;
        private TextView price;
        private TextView drawBtn;
        private LotteryItem item;

        public DrawItemViewHolder(View itemView) {
            super(itemView);
            // Cards must be focusable, because directional keys move focus from card to card and
            // focus drives both the scaling and the analytics.
            itemView.setFocusable(true);
            itemImage = (ImageView) itemView.findViewById(R.id.itemImage);
            shopTitle = (TextView) itemView.findViewById(R.id.shoptitle);
            itemTitle = (TextView) itemView.findViewById(R.id.itemTitle);
            price = (TextView) itemView.findViewById(R.id.itemPrice);
            drawBtn = (TextView) itemView.findViewById(R.id.btn_draw);
        }

        /**
         * Colours the draw button for the current focus. Items that can be drawn, or that have
         * status 2, use the orange palette and the rest use grey. It reads item, so it only works
         * after inflate has bound the holder.
         */
        public void setStatus() {
            if (itemView.hasFocus()) {
                drawBtn.setTextColor(0xffffffff);
                drawBtn.setBackgroundColor(item.canDraw || item.status == 2 ? 0xffff9d21 : 0xffacb0b8);
            } else {
                drawBtn.setTextColor(item.canDraw || item.status == 2 ? 0xffff5500 : 0xff818598);
                drawBtn.setBackgroundColor(item.canDraw || item.status == 2 ? 0xfffff1ed : 0xffeef1f5);
            }
        }

        /**
         * Binds one item: image, shop line, title, price and the draw button's text and colours.
         */
        public void inflate(LotteryItem data) {
            item = data;
            ImageLoaderManager.getImageLoaderManager(DrawDialog.this.getContext()).displayImage(data.imageUrl, itemImage);
            // For sellerType "1" the shop line starts with a bundled icon. The "_ " prefix gives
            // the image span a character to replace at index 0.
            if ("1".equals(item.sellerType)) {
                Bitmap bitmap = BitmapFactory.decodeResource(DrawDialog.this.getContext().getResources(), R.drawable.prom_icon_tmall);
                Drawable drawable = new BitmapDrawable(bitmap);
                int height = itemView.getResources().getDimensionPixelSize(R.dimen.dp_20);
                // Keeps the icon's aspect ratio at a fixed height. A 60x30 bitmap at a height of
                // 40 px becomes 80x40.
                drawable.setBounds(0, 0, bitmap.getWidth() * height / bitmap.getHeight(), height);
                SpannableString spannableString = new SpannableString("_ " + (item.shopTitle == null ? "" : item.shopTitle));
                spannableString.setSpan(new ImageSpanCentre(drawable, 2), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                shopTitle.setText(spannableString);
            } else {
                shopTitle.setText(data.shopTitle);
                if (!TextUtils.isEmpty(data.shopIconUrl)) {
                    // Loads the shop icon asynchronously and, on success, shows it in front of the
                    // shop title at the height of a title line.
                    ImageLoaderManager.getImageLoaderManager(itemView.getContext()).loadImage(data.shopIconUrl, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // The holder may have been rebound to another item before the load
                            // finished. A stale bitmap is then dropped so it cannot appear under
                            // the wrong shop.
                            if (item != data) {
                                return;
                            }
                            Drawable drawable = new BitmapDrawable(bitmap);
                            int height = itemTitle.getLineHeight();
                            drawable.setBounds(0, 0, bitmap.getWidth() * height / bitmap.getHeight(), height);
                            SpannableString spannableString = new SpannableString("_ " + (item.shopTitle == null ? "" : item.shopTitle));
                            spannableString.setSpan(new ImageSpanCentre(drawable, 2), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            shopTitle.setText(spannableString);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
                }
            }
            itemTitle.setText(data.title);

            // The price is divided by 100 and formatted with at most two decimals. 1990 becomes "¥
            // 19.9" and 1900 becomes "¥ 19". The span over the first two characters sizes the "¥ "
            // prefix separately.
            DecimalFormat format = new DecimalFormat("¥ #.##");
            String priceText = format.format(data.price / 100f);
            SpannableString spannableString = new SpannableString(priceText);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.dp_15));
            spannableString.setSpan(absoluteSizeSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            price.setText(spannableString);
            // Items that can be drawn show a fixed prompt. Otherwise the text comes from the
            // status, with 5, 6, 8 and 9 sharing one text and unknown statuses keeping the
            // default.
            if (data.canDraw) {
                drawBtn.setText("点我0元抽");
            } else {
                String status = "不可抽奖";
                switch (data.status) {
                    case 2:
                        status = "活动未开始";
                        break;
                    case 3:
                        status = "已结束";
                        break;
                    case 4:
                        status = "已参与 明天再来";
                        break;
                    case 5:
                        status = "已抽完";
                        break;
                    case 6:
                        status = "已抽完";
                        break;
                    case 8:
                        status = "已抽完";
                        break;
                    case 9:
                        status = "已抽完";
                        break;
                    default:
                        break;
                }
                drawBtn.setText(status);
            }
            // Sets the same unfocused colours as setStatus, so a freshly bound card starts in its
            // unfocused style.
            drawBtn.setBackgroundColor(item.canDraw || data.status == 2 ? 0xfffff1ed : 0xffeef1f5);
            drawBtn.setTextColor(item.canDraw || data.status == 2 ? 0xffff5500 : 0xff818598);
        }
    }
}
