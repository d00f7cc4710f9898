/*
 * Shows a paged, three-column grid of the signed-in user's orders under up to four status tabs,
 * and turns the per-order buttons that the adapter reports into detail, logistics, cancel, pay and
 * add-to-bag actions. The host must call initData for the first load and relay onPause and
 * onResume, so that a login started here can be followed up when the login page returns. Focusing
 * a tab schedules a reload through the Handler, refreshData reloads the current tab, and the
 * recycler's load-more listener appends later pages. All of these requests share currentTab,
 * currentPage, totalPage and the adapter. The activity is held only weakly, and dispose drops it,
 * so callbacks that check it skip toasts, dialogs and navigation.
 */
package com.garvotra.lib.trade.order;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tvlife.imageloader.core.DisplayImageOptions;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.garvotra.lib.trade.order.pay.PaymentManager;
import com.garvotra.lib.trade.order.pay.TaobaoQRDialog;
import com.garvotra.lib.trade.order.request.LogisticResponse;
import com.garvotra.lib.trade.order.request.OrderListResponse;
import com.garvotra.lib.trade.order.request.RequestHelper;
import com.garvotra.lib.trade.order.view.CancelOrderDialog;
import com.garvotra.lib.trade.order.view.ImgLoader;
import com.garvotra.lib.trade.order.view.LogisticsDialog;
import com.garvotra.lib.trade.order.view.OrderDetailView;
import com.garvotra.lib.trade.order.view.OrderListAdapter;
import com.garvotra.lib.trade.order.view.OrdersRecyclerView;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.widget.WaitProgressDialog;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handler.Callback receives the delayed tab reload posted by triggerRefresh, and
 * OrderOpClickListener receives the per-order button presses from OrderListAdapter.
 */
public class OrderListView extends FrameLayout implements Handler.Callback, OrderListAdapter.OrderOpClickListener {

    private TextView title;
    private ImageView icon;
    private ImageView bgView;
    private View emptyView;
    /**
     * This is a custom recycler that also owns load-more paging and focus-search interception;
     * both are configured in findViews.
     */
    private OrdersRecyclerView recyclerView;
    private GridLayoutManager lm;
    /**
     * The footer text is shown or hidden only by the item decoration's onDrawOver and by the empty
     * or login states.
     */
    private TextView endView;

    private TextView emptyHint;
    private TextView btnLogin;
    private FrameLayout headContainer;

    private TextView tab1;
    private TextView tab2;
    private TextView tab3;
    private TextView tab4;

    private OrderListAdapter adapter;

    /**
     * Holds the 1-based page last reported by the server. Load-more asks for currentPage + 1, and
     * every successful load overwrites this value from the response's "currentPage" field.
     */
    private int currentPage;
    /**
     * Holds the server's page count; load-more stays enabled only while currentPage < totalPage.
     */
    private int totalPage;
    /**
     * Holds the server value of the tab type whose orders are loaded. It stays null until initData
     * or a tab focus sets it, and triggerRefresh compares against it to skip reloading the tab
     * already shown.
     */
    private String currentTab;
    private TextView loginHint;
    /**
     * This is the what-code for the delayed tab reload; triggerRefresh removes any queued one
     * first, so at most one waits at a time.
     */
    private static final int MSG_REFRESHORDER = 861222;
    /**
     * Maps tab position 0..3 (tab1..tab4) to a tab type. The default order matches the layout ids
     * bound in findViews, and applyConfig may replace it with a shorter or reordered array.
     */
    private StyleConfig.TabType[] mTabTypes = new StyleConfig.TabType[]{StyleConfig.TabType.All,
            StyleConfig.TabType.WaitPay, StyleConfig.TabType.WaitSend, StyleConfig.TabType.WaitConfirm};
    /**
     * Stays null unless setInitTab recognised a name; initData then selects the matching tab.
     */
    private StyleConfig.TabType initTab = null;
    /**
     * Run once by the next onResume after a pause, to continue after the login page returns.
     */
    private Runnable pendingAction = null;
    /**
     * Set by onPause and never cleared, so onResume runs pendingAction only once the host has been
     * paused at least once.
     */
    private boolean paused;
    /**
     * Created in the constructor with this view as callback, so MSG_REFRESHORDER is handled on the
     * looper of the thread that built the view.
     */
    private Handler handler;

    /**
     * The order of these steps matters: mActivity must be set before findViews, which passes
     * mActivity.get() to the GridLayoutManager, and findViews must run before applyConfig, which
     * styles the views it found. Inflating with attachToRoot true makes order_main's content a
     * child of this FrameLayout.
     */
    public OrderListView(Activity context, StyleConfig config) {
        super(context);
        setAddStatesFromChildren(false);
        mActivity = new WeakReference<Activity>(context);
        handler = new Handler(this);
        LayoutInflater.from(context).inflate(R.layout.order_main, this, true);
        // Lets child views draw outside their own bounds instead of being clipped by this
        // container.
        setClipChildren(false);
        findViews();
        applyConfig(config);
    }

    /**
     * A null config makes applyConfig use the bundled background and keep the default four tabs.
     */
    public OrderListView(Activity context) {
        this(context, null);
    }

    /**
     * Only the four names below are recognised; null or any other string leaves the earlier choice
     * in place. It has to be called before initData to have an effect, for example "waitPay" makes
     * initData select the WaitPay tab.
     */
    public void setInitTab(String initTab) {
        if (initTab != null) {
            switch (initTab) {
                case "all":
                    this.initTab = StyleConfig.TabType.All;
                    break;
                case "waitSend":
                    this.initTab = StyleConfig.TabType.WaitSend;
                    break;
                case "waitPay":
                    this.initTab = StyleConfig.TabType.WaitPay;
                    break;
                case "waitConfirm":
                    this.initTab = StyleConfig.TabType.WaitConfirm;
                    break;
            }
        }
    }

    /**
     * The background is chosen in this order: a resource id, then an image URL, then the bundled
     * orderlist_bg. For the resource-id fields, -1 means "not configured", and a failure while
     * applying a tab colour, tab background or button background is ignored so the layout's own
     * value stays.
     */
    private void applyConfig(StyleConfig config) {
        if (config != null) {
            if (config.backgoundDrawableResId != -1) {
                try {
                    // If setting the configured resource throws, the catch falls back to the
                    // bundled background exactly as the unconfigured branch does.
                    bgView.setImageResource(config.backgoundDrawableResId);
                } catch (Exception e) {
                    e.printStackTrace();
                    bgView.setImageResource(R.drawable.orderlist_bg);
                    ImgLoader.loadOrderBg(bgView);
                }
            } else if (!TextUtils.isEmpty(config.backgroundImgUrl)) {
                // The URL image is cached on disk only, not in memory, and decoded at full
                // ARGB_8888 quality.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(false)
                        .cacheOnDisc(true)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .showImageOnFail(R.drawable.orderlist_bg)
                        .showImageForEmptyUri(R.drawable.orderlist_bg)
                        .build();
                // When the activity is gone the URL load is skipped. bgView changes only in
                // onLoadingComplete; a failed or cancelled load leaves it as it is.
                if (mActivity != null && mActivity.get() != null) {
                    ImageLoaderManager.getImageLoaderManager(mActivity.get()).loadImage(config.backgroundImgUrl, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            bgView.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            } else {
                bgView.setImageResource(R.drawable.orderlist_bg);
                ImgLoader.loadOrderBg(bgView);
            }
            if (config.tabTextColorResId != -1) {
                try {
                    // One ColorStateList is shared by all four tabs, so they all switch colours on
                    // the same states.
                    ColorStateList color = getResources().getColorStateList(config.tabTextColorResId);
                    tab4.setTextColor(color);
                    tab1.setTextColor(color);
                    tab3.setTextColor(color);
                    tab2.setTextColor(color);
                } catch (Exception e) {

                }
            }
            if (config.tabBackgroundDrawableResId != -1) {
                try {
                    // The drawable is fetched again and mutated for each tab. Drawables loaded
                    // from the same resource share constant state, so without mutate a state
                    // change on one tab could show on the others.
                    Drawable b = getResources().getDrawable(config.tabBackgroundDrawableResId);
                    tab4.setBackground(b.mutate());
                    b = getResources().getDrawable(config.tabBackgroundDrawableResId);
                    tab1.setBackground(b.mutate());
                    b = getResources().getDrawable(config.tabBackgroundDrawableResId);
                    tab3.setBackground(b.mutate());
                    b = getResources().getDrawable(config.tabBackgroundDrawableResId);
                    tab2.setBackground(b.mutate());
                } catch (Exception e) {

                }
            }
            if (config.buttonBgResId != -1) {
                try {
                    btnLogin.setBackgroundResource(config.buttonBgResId);
                } catch (Exception e) {

                }
            }
            // Custom tabs apply only when both arrays are non-empty. The tab count is the shorter
            // length: for example, 4 types with 3 names gives three tabs, and tab4 stays hidden.
            if (config.tabTypes != null && config.tabTypes.length > 0 & config.tabNames != null && config.tabNames.length > 0) {
                int min = Math.min(config.tabNames.length, config.tabTypes.length);
                mTabTypes = new StyleConfig.TabType[min];
                // INVISIBLE rather than GONE keeps each hidden tab's slot in the layout, so the
                // shown tabs keep their positions.
                tab1.setVisibility(INVISIBLE);
                tab2.setVisibility(INVISIBLE);
                tab3.setVisibility(INVISIBLE);
                tab4.setVisibility(INVISIBLE);
                // Each type is stored at the same index as its name, so triggerRefresh can map the
                // focused tab view back to its type by position.
                for (int i = 0; i < min; i++) {
                    mTabTypes[i] = config.tabTypes[i];
                    setTab(i, config.tabNames[i]);
                }
            }
        } else {
            bgView.setImageResource(R.drawable.orderlist_bg);
            ImgLoader.loadOrderBg(bgView);
        }
    }

    /**
     * Indexes 0..3 map to tab1..tab4; any other index is ignored, and the tab is shown only after
     * its text is set.
     */
    private void setTab(int i, CharSequence text) {
        TextView view = null;
        switch (i) {
            case 0:
                view = tab1;
                break;
            case 1:
                view = tab2;
                break;
            case 2:
                view = tab3;
                break;
            case 3:
                view = tab4;
                break;
        }
        if (view != null) {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Runs and clears the action stored by initData or the login button, once per pending action.
     */
    public void onResume() {
        // the host's first resume comes before the login page that the action waits for
        if (!paused) {
            return;
        }
        if (pendingAction != null) {
            pendingAction.run();
        }
        // The action is cleared after it runs, so any new action stored during the run is also
        // discarded.
        pendingAction = null;
    }

    /**
     * The dialog is created lazily and nulled on hide. Two overlapping requests share one dialog,
     * and whichever finishes first closes it for both.
     */
    private WaitProgressDialog progressDialog;

    /**
     * Any failure is swallowed, including a null mActivity after dispose, so the request still
     * goes ahead without a dialog.
     */
    public void showProgress() {
        try {
            if (progressDialog == null) {
                progressDialog = new WaitProgressDialog(mActivity.get());
            }
            progressDialog.show();
        } catch (Throwable e) {
        }
    }

    /**
     * Besides closing the dialog, this recomputes the empty hint: it is hidden when the adapter
     * holds items and shown when there is no adapter or it is empty.
     */
    public void hideProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        progressDialog = null;
        if (adapter != null && adapter.getItemCount() != 0) {
            emptyHint.setVisibility(INVISIBLE);
        } else {
            emptyHint.setVisibility(VISIBLE);
        }
    }


    /**
     * Reloads page 1 of the current tab into the existing adapter. It is used after a cancel or a
     * successful payment, and unlike initData it does not change the visibility of the list or the
     * empty view.
     */
    public void refreshData() {
        // Reset before the request so that page 1 is requested.
        currentPage = 1;
        if (SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
            showProgress();
            RequestHelper.requestBoughtList(currentTab, "" + currentPage, "tborder", "1.0", new RequestHelper.RequestCallback<OrderListResponse>() {

                @Override
                public void onSuccess(OrderListResponse result) {
                    try {
                        // A missing or non-numeric field is swallowed and the previous value is
                        // kept. For example, without "totalPage" the old count still decides
                        // whether load-more stays on.
                        String s = result.data.meta.page.fields.get("currentPage");
                        currentPage = Integer.parseInt(s);
                    } catch (Exception e) {

                    }
                    try {
                        String s = result.data.meta.page.fields.get("totalPage");
                        totalPage = Integer.parseInt(s);
                    } catch (Exception e) {

                    }
                    // The first load creates and attaches the adapter; later loads replace its
                    // data in place.
                    if (adapter == null) {
                        adapter = new OrderListAdapter();

                        adapter.setOrderOpClickListener(OrderListView.this);
                        adapter.setData(result.data.group);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setData(result.data.group);
                        adapter.notifyDataSetChanged();
                    }

                    // For example, currentPage 1 of totalPage 3 enables load-more, and 3 of 3
                    // disables it.
                    recyclerView.setEnableLoadMore(currentPage < totalPage);
                    hideProgress();
                }

                @Override
                public void onFailure(int code, String errorCode, String message) {
                    hideProgress();
                    // Login failures show no toast; every other failure shows the server's
                    // message.
                    if (!"ANDROID_SYS_LOGIN_FAIL".equalsIgnoreCase(errorCode)) {
                        if (mActivity != null && mActivity.get() != null) {
                            UI3Toast.makeToast(mActivity.get(), message).show();
                        }
                    }
                }
            });
        } else if (SdkDelegateConfig.getUserInfoDelegate() != null) {
            // this host type shows an in-page login prompt instead of opening the login page
            if (SdkDelegateConfig.getType() == 111) {
                // The login prompt reuses the empty view: loginHint and btnLogin are shown, the
                // empty hint and footer are hidden, and focus moves to the button.
                emptyView.setVisibility(VISIBLE);
                loginHint.setVisibility(View.VISIBLE);
                emptyHint.setVisibility(GONE);
                endView.setVisibility(GONE);
                btnLogin.setVisibility(VISIBLE);
                btnLogin.requestFocus();
            } else {
                if (mActivity != null && mActivity.get() != null) {
                    // This path stores no pendingAction, so onResume does not reload anything
                    // after this login.
                    SdkDelegateConfig.getUserInfoDelegate().toLogin(mActivity.get());
                }
            }
        }
    }

    /**
     * Performs the first load. If initTab is one of mTabTypes, that tab is hovered and focused;
     * for example, WaitSend with the default array selects index 2 (tab3). A tab that the
     * configured array omits selects nothing, and the list loads "all".
     */
    public void initData() {
        boolean initBtn = false;
        if (initTab != null && mTabTypes != null && mTabTypes.length > 0) {
            for (int i = 0; i < mTabTypes.length; i++) {
                if (mTabTypes[i] == initTab) {
                    getButton(i).setHovered(true);
                    // currentTab is set before requestFocus. The focus listener's triggerRefresh
                    // then sees the same tab and posts no second reload.
                    currentTab = initTab.getValue();
                    initBtn = true;
                    getButton(i).requestFocus();
                    break;
                }
            }
        }
        if (SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
            emptyView.setVisibility(GONE);
            showProgress();
            final String tabName = initBtn && initTab != null ? initTab.getValue() : "all";
            currentTab = tabName;
            RequestHelper.requestBoughtList(tabName, "1", "tborder", "1.0", new RequestHelper.RequestCallback<OrderListResponse>() {

                @Override
                public void onSuccess(OrderListResponse result) {
                    try {
                        String s = result.data.meta.page.fields.get("currentPage");
                        currentPage = Integer.parseInt(s);
                    } catch (Exception e) {

                    }
                    try {
                        String s = result.data.meta.page.fields.get("totalPage");
                        totalPage = Integer.parseInt(s);
                    } catch (Exception e) {

                    }
                    if (adapter == null) {
                        adapter = new OrderListAdapter();
                        adapter.setHasStableIds(true);
                        adapter.setOrderOpClickListener(OrderListView.this);
                        adapter.setData(result.data.group);
                        recyclerView.setAdapter(adapter);
                        // Focus moves to the first grid item after a 20 ms delay, so the adapter's
                        // items can be laid out first. If no child exists by then, focus stays
                        // where it is.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (recyclerView.getChildCount() > 0) {
                                    recyclerView.getChildAt(0).requestFocus();
                                }
                            }
                        }, 20);
                    } else {
                        adapter.setData(result.data.group);
                        adapter.notifyDataSetChanged();
                    }
                    recyclerView.setEnableLoadMore(currentPage < totalPage);
                    // An empty result shows the empty view with only its empty-hint part; the
                    // login prompt pieces are hidden.
                    if (result.data.group != null && !result.data.group.isEmpty()) {
                        recyclerView.setVisibility(VISIBLE);
                        emptyView.setVisibility(GONE);
                    } else {
                        recyclerView.setVisibility(INVISIBLE);
                        emptyView.setVisibility(VISIBLE);
                        loginHint.setVisibility(GONE);
                        endView.setVisibility(GONE);
                        btnLogin.setVisibility(GONE);
                    }
                    hideProgress();
                }

                @Override
                public void onFailure(int code, String errorCode, String message) {
                    hideProgress();
                    if (!"ANDROID_SYS_LOGIN_FAIL".equalsIgnoreCase(errorCode)) {
                        if (mActivity != null && mActivity.get() != null) {
                            UI3Toast.makeToast(mActivity.get(), message).show();
                        }
                    }
                }

            });
        } else if (SdkDelegateConfig.getUserInfoDelegate() != null) {
            // this host type shows an in-page login prompt instead of opening the login page
            if (SdkDelegateConfig.getType() == 111) {
                emptyView.setVisibility(VISIBLE);
                loginHint.setVisibility(View.VISIBLE);
                emptyHint.setVisibility(GONE);
                endView.setVisibility(GONE);
                btnLogin.setVisibility(VISIBLE);
                btnLogin.requestFocus();
            } else {
                // For hosts that open a login page, this action runs on the next onResume after a
                // pause. If the user is now logged in it loads the data; otherwise it finishes the
                // activity.
                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        if (SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                            initData();
                        } else {
                            if (mActivity != null && mActivity.get() != null) {
                                mActivity.get().finish();
                            }
                        }
                    }
                };
                if (mActivity != null && mActivity.get() != null) {
                    SdkDelegateConfig.getUserInfoDelegate().toLogin(mActivity.get());
                }
            }
        }
    }


    /**
     * Marks the view as paused; onResume relies on this before it runs any pending action.
     */
    public void onPause() {
        paused = true;
    }

    /**
     * Drops the activity so that later callbacks that check mActivity skip their UI work, and
     * showProgress then silently does nothing.
     */
    public void dispose() {
        mActivity = null;
    }

    /**
     * Held weakly so that request callbacks still in flight do not keep a finished activity alive.
     */
    private WeakReference<Activity> mActivity;

    /**
     * Binds the views and wires the listeners, focus rules, grid layout, decoration and paging.
     * The ids map all to tab1, waitpay to tab2, waitsend to tab3 and waitconfirm to tab4, the same
     * order as the default mTabTypes.
     */
    private void findViews() {
        title = (TextView) findViewById(R.id.title);
        icon = (ImageView) findViewById(R.id.icon);
        bgView = (ImageView) findViewById(R.id.bg);
        emptyView = findViewById(R.id.emptyView);
        emptyHint = (TextView) findViewById(R.id.emptyHint);
        btnLogin = (TextView) findViewById(R.id.btnLogin);
        headContainer = (FrameLayout) findViewById(R.id.headcontainer);
        headContainer.setScrollContainer(true);
        loginHint = (TextView) findViewById(R.id.loginHint);
        tab1 = (TextView) findViewById(R.id.all);
        tab4 = (TextView) findViewById(R.id.waitconfirm);
        tab2 = (TextView) findViewById(R.id.waitpay);
        tab3 = (TextView) findViewById(R.id.waitsend);
        endView = (TextView) findViewById(R.id.endView);
        recyclerView = (OrdersRecyclerView) findViewById(R.id.goodsList);
        // The action is stored before opening the login page, so that initData runs on the next
        // onResume after a pause.
        btnLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SdkDelegateConfig.getUserInfoDelegate() != null) {
                    pendingAction = new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    };
                    if (mActivity != null && mActivity.get() != null) {
                        SdkDelegateConfig.getUserInfoDelegate().toLogin(mActivity.get());
                    }
                }
            }
        });

        // Walks up from the focused view to its direct child of the recycler. For adapter
        // positions 0..2, the first grid row, pressing UP returns the selected tab; otherwise null
        // leaves the normal focus search in place. For example, position 4 with UP returns null.
        recyclerView.setOnFocusSearchIntercept(new OrdersRecyclerView.OnFocusSearchIntercept() {
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                View item = focused;
                while (item.getParent() != recyclerView && item.getParent() instanceof View) {
                    item = (View) item.getParent();
                }
                if (item.getParent() == recyclerView) {
                    int position = recyclerView.getChildAdapterPosition(item);
                    if (position >= 0 && position < 3 && direction == FOCUS_UP) {
                        return findCurrentButton();
                    }
                }
                return null;
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
        tab1.setOnFocusChangeListener(tabFocusListener);
        tab3.setOnFocusChangeListener(tabFocusListener);
        tab2.setOnFocusChangeListener(tabFocusListener);
        tab4.setOnFocusChangeListener(tabFocusListener);
        // The grid has three columns, and getExtraLayoutSpace of 0 asks for no extra off-screen
        // layout.
        lm = new GridLayoutManager(mActivity.get(), 3) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 0;
            }

            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                try {
                    Rect parentRect = new Rect();
                    parent.getDrawingRect(parentRect);
                    Rect childRect = new Rect();
                    child.getDrawingRect(childRect);
                    RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(child);
                    // Moves the child's rect into the recycler's coordinates, so that both centres
                    // are compared in the same space.
                    parent.offsetDescendantRectToMyCoords(child, childRect);
                    int dis = childRect.centerY() - parentRect.centerY();
                    dis += getResources().getDimensionPixelSize(R.dimen.dp_32);
                    if (parent.getChildAdapterPosition(child) <= 2) {
                        parent.smoothScrollToPosition(0);
                    } else if (dis != 0) {
                        parent.smoothScrollBy(0, dis);
                    }
                    // The newly focused order card is told to expand.
                    if (viewHolder instanceof OrderListAdapter.ItemViewHolder) {
                        ((OrderListAdapter.ItemViewHolder) viewHolder).expand();
                    }
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return super.onRequestChildFocus(parent, state, child, focused);
                }
            }
        };
        // Prefetching is turned off entirely, matching the zero extra layout space above.
        lm.setInitialPrefetchItemCount(0);
        lm.setItemPrefetchEnabled(false);
        // The last adapter position spans all three columns and every other position takes one
        // cell. Each load path sets the adapter field before setAdapter, so it is non-null
        // whenever layout asks.
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == adapter.getItemCount() - 1) {
                    return 3;
                }
                return 1;
            }
        });
        // Every item except the last gets dp_8 on each side. The first row gets dp_20 of top space
        // and later rows a negative dp_21 top, which pulls each row up into the one above. The
        // last, full-width item gets the default offsets.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                int dp8 = getResources().getDimensionPixelSize(R.dimen.dp_8);
                int dp20 = getResources().getDimensionPixelSize(R.dimen.dp_20);
                int top = getResources().getDimensionPixelSize(R.dimen.dp_21);
                if (pos != parent.getAdapter().getItemCount() - 1) {
                    if (pos < 3) {
                        outRect.set(dp8, dp20, dp8, 0);
                    } else {
                        outRect.set(dp8, -top, dp8, 0);
                    }
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                int n = parent.getChildCount();
                // endView shows only when the last attached child is a ViewGroup with no children
                // at adapter position 4 or higher. For example, such a child at position 5 shows
                // it, and one at position 3 hides it.
                if (n - 1 >= 0) {
                    View child = parent.getChildAt(n - 1);
                    if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() <= 0) {
                        int position = parent.getChildAdapterPosition(child);
                        if (position >= 4) {
                            endView.setVisibility(VISIBLE);
                        } else {
                            endView.setVisibility(GONE);
                        }
                    } else {
                        endView.setVisibility(GONE);
                    }
                }
                // The header scrolls back to 0 while focus is in the first row, and by dp_16 for
                // any later row.
                View focused = recyclerView.getFocusedChild();
                if (focused != null) {
                    int p = recyclerView.getChildAdapterPosition(focused);
                    if (p < 3) {
                        headContainer.scrollTo(0, 0);
                    } else {
                        headContainer.scrollTo(0, getResources().getDimensionPixelSize(R.dimen.dp_16));
                    }
                }
            }

        });
        // Passes 2 as the count of items before the end at which the recycler asks for the next
        // page.
        recyclerView.setLoadMoreBeforehandCount(2);
        recyclerView.setOnLoadMoreListener(new OrdersRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The loading flag stops overlapping page requests; both callbacks reset it.
                if (!loading) {
                    loading = true;
                    showProgress();
                    // currentPage is not incremented locally; it is only overwritten from the
                    // response. So if the response lacks "currentPage", the next load-more asks
                    // for the same page again.
                    RequestHelper.requestBoughtList(currentTab, "" + (currentPage + 1), "tborder", "1.0", new RequestHelper.RequestCallback<OrderListResponse>() {

                        @Override
                        public void onSuccess(OrderListResponse result) {
                            try {
                                String s = result.data.meta.page.fields.get("currentPage");
                                currentPage = Integer.parseInt(s);
                            } catch (Exception e) {

                            }
                            try {
                                String s = result.data.meta.page.fields.get("totalPage");
                                totalPage = Integer.parseInt(s);
                            } catch (Exception e) {

                            }
                            // Appends to the existing list instead of replacing it, unlike the
                            // page-1 loads.
                            adapter.appendData(result.data.group);
                            recyclerView.setEnableLoadMore(currentPage < totalPage);
                            loading = false;
                            hideProgress();
                        }

                        @Override
                        public void onFailure(int code, String errorCode, String message) {
                            // A failed page turns load-more off until a later page-1 load enables
                            // it again.
                            recyclerView.setEnableLoadMore(false);
                            loading = false;
                            hideProgress();
                            if (!"ANDROID_SYS_LOGIN_FAIL".equalsIgnoreCase(errorCode)) {
                                if (mActivity != null && mActivity.get() != null) {
                                    UI3Toast.makeToast(mActivity.get(), message).show();
                                }
                            }
                        }
                    });
                }
            }
        });
        // The recycler itself cannot take focus, so focus lands on its items.
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(lm);
    }

    /**
     * Maps 0..3 to tab1..tab4 in the same order as mTabTypes; any other index gives null.
     */
    private View getButton(int i) {
        TextView target = null;
        switch (i) {
            case 0:
                target = tab1;
                break;
            case 1:
                target = tab2;
                break;
            case 2:
                target = tab3;
                break;
            case 3:
                target = tab4;
                break;
        }
        return target;
    }

    /**
     * The hovered flag marks the selected tab. Tabs are checked in the order tab1, tab4, tab3,
     * tab2, and null means no tab is marked.
     */
    private View findCurrentButton() {
        if (tab1.isHovered()) {
            return tab1;
        } else if (tab4.isHovered()) {
            return tab4;
        } else if (tab3.isHovered()) {
            return tab3;
        } else if (tab2.isHovered()) {
            return tab2;
        }
        return null;
    }

    private boolean consumKeyUp = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (recyclerView.findFocus() != null) {
                    return true;
                }
            } else {
                if (recyclerView.findFocus() != null) {
                    View current = findCurrentButton();
                    if (current != null) {
                        current.requestFocus();
                    }
                    recyclerView.scrollToPosition(0);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESHORDER:
                String type = (String) msg.obj;
                refreshOrderList(type);
                break;
        }
        return false;
    }

    /**
     * Builds a new adapter for each tab switch, so the previous tab's data and view holders are
     * discarded. Unlike refreshData, it always requests page 1 of the given type.
     */
    private void refreshOrderList(final String type) {
        showProgress();
        RequestHelper.requestBoughtList(type, "1", "tborder", "1.0", new RequestHelper.RequestCallback<OrderListResponse>() {

            @Override
            public void onSuccess(OrderListResponse result) {
                try {
                    String s = result.data.meta.page.fields.get("currentPage");
                    currentPage = Integer.parseInt(s);
                } catch (Exception e) {

                }
                try {
                    String s = result.data.meta.page.fields.get("totalPage");
                    totalPage = Integer.parseInt(s);
                } catch (Exception e) {

                }
                adapter = new OrderListAdapter();
                adapter.setHasStableIds(true);
                adapter.setOrderOpClickListener(OrderListView.this);
                adapter.setData(result.data.group);
                recyclerView.setAdapter(adapter);
                recyclerView.setEnableLoadMore(currentPage < totalPage);
                if (result.data.group != null && !result.data.group.isEmpty()) {
                    recyclerView.setVisibility(VISIBLE);
                    emptyView.setVisibility(GONE);
                } else {
                    recyclerView.setVisibility(INVISIBLE);
                    emptyView.setVisibility(VISIBLE);
                    loginHint.setVisibility(GONE);
                    btnLogin.setVisibility(GONE);
                    endView.setVisibility(GONE);
                }
                hideProgress();
            }

            @Override
            public void onFailure(int code, String errorCode, String message) {
                recyclerView.setEnableLoadMore(false);
                hideProgress();
                if (!"ANDROID_SYS_LOGIN_FAIL".equalsIgnoreCase(errorCode)) {
                    if (mActivity != null && mActivity.get() != null) {
                        UI3Toast.makeToast(mActivity.get(), message).show();
                    }
                }
            }

        });
    }

    /**
     * Returns the first entry of the storage cell's subAuctionIds that is neither empty nor "0";
     * for example, ["0","123"] gives "123". It returns null when the cell, its biz data or the
     * array is missing.
     */
    private String getFirstItemId(List<OrderListResponse.Cell> cellData) {

        List<OrderListResponse.Cell> storage = OrderListAdapter.findCell(cellData, "storage");
        if (storage != null && !storage.isEmpty()) {
            OrderListResponse.CellData s = storage.get(0).findCellData("biz", "storage");
            if (s != null) {
                JSONArray array = (JSONArray) s.getFieldData("subAuctionIds");
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        String id = array.getString(i);
                        if (!TextUtils.isEmpty(id) && !"0".equalsIgnoreCase(id)) {
                            return id;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads the seller id from the first head cell's biz data; it returns null when the cell or
     * the data is missing.
     */
    private String getShopId(List<OrderListResponse.Cell> cellData) {
        List<OrderListResponse.Cell> head = OrderListAdapter.findCell(cellData, "head");
        if (head != null && !head.isEmpty()) {
            OrderListResponse.CellData s = head.get(0).findCellData("biz", "seller");
            if (s != null) {
                Object data = s.getFieldData("id");
                return (String) data;
            }
        }
        return null;
    }

    /**
     * Guards only the load-more request; the page-1 loads do not check or set it.
     */
    private boolean loading = false;

    /**
     * Maps the focused tab view back to its index, and then through mTabTypes to a tab type. A tab
     * index past the configured array gives no name and no reload. currentTab changes at once, but
     * the list reload waits for the queued message.
     */
    private void triggerRefresh(View focused) {
        int index = -1;
        if (focused == tab4) {
            index = 3;
        } else if (focused == tab3) {
            index = 2;
        } else if (focused == tab2) {
            index = 1;
        } else if (focused == tab1) {
            index = 0;
        }
        String tabName = null;
        if (index < mTabTypes.length && index >= 0) {
            tabName = mTabTypes[index].getValue();
        }
        if (tabName != null) {
            boolean changed = !tabName.equals(currentTab);
            currentTab = tabName;
            if (changed) {
                // The new message is not queued yet, so removeMessages drops only older pending
                // reloads. Moving from tab2 to tab3 within 200 ms therefore loads only tab3.
                Message message = handler.obtainMessage(MSG_REFRESHORDER);
                message.obj = tabName;
                handler.removeMessages(MSG_REFRESHORDER);
                handler.sendMessageDelayed(message, 200);
            }
        }
    }


    @Override
    public void onClickOp(final String type, final String orderid, final List<OrderListResponse.Cell> orderData) {
        if ("viewDetail".equalsIgnoreCase(type)) {
            String itemId = getFirstItemId(orderData);
            String shopId = getShopId(orderData);
            Map<String, String> params = new HashMap<>();
            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
            }
            if (!TextUtils.isEmpty(itemId)) {
                params.put("item_id", itemId);
            }
            if (!TextUtils.isEmpty(shopId)) {
                params.put("shop_id", shopId);
            }
            params.put("spm", "a2o0j.13825966.button.detail");
            UTAnalyUtils.updateNextPageProperties("a2o0j.13825966");
            UTAnalyUtils.utbcContronl("Page_TbOrders", "Button_Orders_Detail", params, false);
            // Opens order detail through the transition delegate with the order id; nothing
            // happens without a delegate or an activity.
            if (SdkDelegateConfig.getTransitionDelegate() != null) {
                Map<String, Serializable> params2 = new HashMap<>();
                params2.put("TO_KEY", "TO_ORDER_DETAIL");
                params2.put(OrderDetailView.ORDER_ID_KEY, orderid);
                if (mActivity != null && mActivity.get() != null) {
                    SdkDelegateConfig.getTransitionDelegate().performTransition(mActivity.get(), params2);
                }
            }
        } else if ("viewLogistic".equalsIgnoreCase(type)) {
            // The progress dialog opens before the logistics request. On success it closes only
            // when the activity is still alive, after the dialog and its exposure event are shown.
            showProgress();
            final String itemId = getFirstItemId(orderData);
            final String shopId = getShopId(orderData);
            Map<String, String> params = new HashMap<>();
            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
            }
            if (!TextUtils.isEmpty(itemId)) {
                params.put("item_id", itemId);
            }
            if (!TextUtils.isEmpty(shopId)) {
                params.put("shop_id", shopId);
            }
            params.put("spm", "a2o0j.13825966.button.logistic");
            UTAnalyUtils.utbcContronl("Page_TbOrders", "Button_Orders_Logistic", params, false);
            RequestHelper.requestLogistics(orderid, new RequestHelper.RequestCallback<LogisticResponse>() {
                @Override
                public void onSuccess(LogisticResponse result) {
                    if (mActivity != null && mActivity.get() != null) {
                        LogisticsDialog ld = new LogisticsDialog(mActivity.get());
                        ld.setData(result, orderData);
                        ld.show(true);
                        Map<String, String> params = new HashMap<>();
                        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                        }
                        if (!TextUtils.isEmpty(itemId)) {
                            params.put("item_id", itemId);
                        }
                        if (!TextUtils.isEmpty(shopId)) {
                            params.put("shop_id", shopId);
                        }
                        params.put("spm", "a2o0j.13825966.logistic");
                        UTAnalyUtils.utExposeHit("Page_TbOrders", "Expose_Logistic", params, false);

                        hideProgress();
                    }
                }

                @Override
                public void onFailure(int code, String errorCode, String message) {
                    hideProgress();
                    if (mActivity != null && mActivity.get() != null) {
                        UI3Toast.makeToast(mActivity.get(), message).show();
                    }
                }
            });
        } else if ("cancelOrder".equalsIgnoreCase(type) || "cancelPayOrderV1".equalsIgnoreCase(type)) {
            // The cancel dialog's exposure is logged when the dialog opens, not when a reason is
            // chosen. Choosing a reason cancels the order and then reloads the list; dismissing
            // the dialog does nothing.
            CancelOrderDialog dialog = new CancelOrderDialog(getContext());
            dialog.setCallback(new CancelOrderDialog.CancelCallback() {
                @Override
                public void onSelectedReason(CancelOrderDialog.CancelReason reason) {
                    showProgress();
                    RequestHelper.requestCancelOrder(orderid, reason.reasonId(), new RequestHelper.RequestCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            hideProgress();
                            refreshData();
                        }

                        @Override
                        public void onFailure(int code, String errorCode, String message) {
                            hideProgress();
                            if (mActivity != null && mActivity.get() != null) {
                                UI3Toast.makeToast(mActivity.get(), message).show();
                            }
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
            Map<String, String> params = new HashMap<>();
            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
            }
            String itemId = getFirstItemId(orderData);
            String shopId = getShopId(orderData);
            if (!TextUtils.isEmpty(shopId)) {
                params.put("shop_id", shopId);
            }
            if (!TextUtils.isEmpty(itemId)) {
                params.put("item_id", itemId);
            }
            params.put("spm", "a2o0j.13825966.cancel");
            UTAnalyUtils.utExposeHit("Page_TbOrders", "Expose_Popup_Cancels", params, false);
        } else if ("pay".equalsIgnoreCase(type) || "stepPay".equalsIgnoreCase(type) || "taobaoBuy".equalsIgnoreCase(type) || "prePay".equalsIgnoreCase(type)) {
            String itemId = getFirstItemId(orderData);
            String shopId = getShopId(orderData);
            Map<String, String> params = new HashMap<>();
            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
            }
            if (!TextUtils.isEmpty(itemId)) {
                params.put("item_id", itemId);
            }
            if (!TextUtils.isEmpty(shopId)) {
                params.put("shop_id", shopId);
            }
            params.put("spm", "a2o0j.13825966.button.pay");
            UTAnalyUtils.utbcContronl("Page_TbOrders", "Button_Orders_Pay", params, false);
            // The amount comes from actualFee's value if present. Otherwise it is depositFee's
            // value when its prefix contains the marker text, or else tailFee's value under the
            // same check, which also sets step2Pay. For example, with no actualFee, a deposit
            // prefix without the marker and a tail prefix with it, the tail value is used and
            // step2Pay is true. If none match, null is passed.
            String amount = null;
            boolean step2Pay = false;
            List<OrderListResponse.Cell> pay = OrderListAdapter.findCell(orderData, "pay");
            if (pay != null && !pay.isEmpty()) {
                OrderListResponse.CellData s = pay.get(0).findCellData("biz", "pay");
                JSONObject actualFee = (JSONObject) s.getFieldData("actualFee");
                JSONObject tailFee = (JSONObject) s.getFieldData("tailFee");
                JSONObject depositFee = (JSONObject) s.getFieldData("depositFee");
                if (actualFee != null) {
                    amount = actualFee.getString("value");
                }
                if (amount == null && depositFee != null) {
                    String mstr = depositFee.getString("prefix");
                    if (mstr != null) {
                        if (mstr.contains("待支付")) {
                            amount = depositFee.getString("value");
                        }
                    }
                }
                if (amount == null && tailFee != null) {
                    String mstr = tailFee.getString("prefix");
                    if (mstr != null) {
                        if (mstr.contains("待支付")) {
                            amount = tailFee.getString("value");
                            step2Pay = true;
                        }
                    }
                }
            }
            showProgress();
            // A successful payment reloads the list and shows a toast. On failure, content that
            // equals the literal compared below is only toasted, and any other text opens a QR
            // dialog that shows the message.
            PaymentManager.doPay(mActivity.get(), orderid, amount, step2Pay, new PaymentManager.PaymentCallback() {
                @Override
                public void onPaymentSuccess(String content) {
                    if (mActivity != null && mActivity.get() != null) {
                        hideProgress();
                        refreshData();
                        UI3Toast.makeToast(mActivity.get(), "支付成功").show();
                    }
                }

                @Override
                public void onPaymentFailure(String content) {
                    if (mActivity != null && mActivity.get() != null) {
                        hideProgress();
                        if ("取消支付".equalsIgnoreCase(content)) {
                            UI3Toast.makeToast(mActivity.get(), content).show();
                        } else {
                            TaobaoQRDialog dialog = new TaobaoQRDialog(mActivity.get());
                            dialog.setTitleMessage("亲，非常抱歉\n" + content);
                            dialog.show();
                        }
                    }
                }
            });
        } else if ("addBag".equalsIgnoreCase(type)) {
            // isPreBuy is true when any entry of the orderop cell's values equals the op string
            // compared below; this later chooses the order-level add-to-bag request.
            List<OrderListResponse.Cell> orderop = OrderListAdapter.findCell(orderData, "orderop");
            boolean isPreBuy = false;
            if (orderop != null && !orderop.isEmpty()) {
                OrderListResponse.CellData s = orderop.get(0).findCellData("biz", "orderop");
                if (s != null) {
                    JSONArray values = (JSONArray) s.getFieldData("values");
                    if (values != null) {
                        for (int i = 0; i < values.size(); i++) {
                            String o = values.getString(i);
                            if ("taobaoBuy".equalsIgnoreCase(o)) {
                                isPreBuy = true;
                                break;
                            }
                        }
                    }
                }
            }
            final String itemId = getFirstItemId(orderData);
            final String shopId = getShopId(orderData);
            Map<String, String> params = new HashMap<>();
            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
            }
            if (!TextUtils.isEmpty(itemId)) {
                params.put("item_id", itemId);
            }
            if (!TextUtils.isEmpty(shopId)) {
                params.put("shop_id", shopId);
            }
            params.put("spm", "a2o0j.13825966.button.addcart");
            UTAnalyUtils.utbcContronl("Page_TbOrders", "Button_Orders_Addcart", params, false);
            String add = null;
            String exparams = null;

            // A server-provided "add" string is used as is. Otherwise one is built from parallel
            // arrays, up to the shorter of the id and quantity arrays, skipping id "0" and
            // quantity 0 or less. For example, ids ["11","0"], quantities [2,1] and skus
            // ["s1","s2"] give {"items":[{"itemId":"11","skuId":"s1","quantity":2}]}.
            List<OrderListResponse.Cell> storage = OrderListAdapter.findCell(orderData, "storage");
            if (storage != null && !storage.isEmpty()) {
                OrderListResponse.CellData s = storage.get(0).findCellData("biz", "storage");
                if (s != null) {
                    JSONArray subAuctionIds = (JSONArray) s.getFieldData("subAuctionIds");
                    JSONArray subAddBagQuantitys = (JSONArray) s.getFieldData("subAddBagQuantitys");
                    JSONArray subItemSkuIdsForAddBag = (JSONArray) s.getFieldData("subItemSkuIdsForAddBag");
                    exparams = (String) s.getFieldData("exParams");
                    add = (String) s.getFieldData("add");
                    if (add == null && subAuctionIds != null && subAddBagQuantitys != null && subItemSkuIdsForAddBag != null) {
                        JSONArray array = new JSONArray();
                        for (int i = 0, size = Math.min(subAuctionIds.size(), subAddBagQuantitys.size()); i < size; i++) {
                            String itemid = subAuctionIds.getString(i);
                            String skuId = subItemSkuIdsForAddBag.getString(i);
                            int quantity = subAddBagQuantitys.getIntValue(i);
                            if (!"0".equals(itemid) && quantity > 0) {
                                JSONObject wrap = new JSONObject();
                                wrap.put("itemId", itemid);
                                wrap.put("skuId", skuId);
                                wrap.put("quantity", quantity);
                                array.add(wrap);
                            }
                        }
                        // If no entry survives the filter, add stays null, and the item-level
                        // branch below then sends no request.
                        if (array.size() > 0) {
                            JSONObject wrap = new JSONObject();
                            wrap.put("items", array);
                            add = wrap.toJSONString();
                        }
                    }
                }
            }
            // An ordinary order adds items from the built payload; a pre-buy order asks for an
            // order-level add using the order id and the first item id.
            if (!isPreBuy) {
                if (add != null) {
                    showProgress();
                    RequestHelper.requestAddBag(add, exparams, new RequestHelper.RequestCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            hideProgress();
                            UI3Toast.makeToast(getContext(), "加购成功").show();
                        }

                        @Override
                        public void onFailure(int code, String errorCode, String message) {
                            hideProgress();
                            if (mActivity != null && mActivity.get() != null) {
                                UI3Toast.makeToast(getContext(), message).show();
                            }
                        }
                    });
                }
            } else {
                showProgress();
                RequestHelper.requestOrderAddBag(orderid, itemId, exparams, new RequestHelper.RequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        hideProgress();
                        UI3Toast.makeToast(getContext(), "加购成功").show();
                    }

                    @Override
                    public void onFailure(int code, String errorCode, String message) {
                        if (mActivity != null && mActivity.get() != null) {
                            UI3Toast.makeToast(mActivity.get(), message).show();
                            hideProgress();
                        }
                    }
                });
            }
        }
    }

    /**
     * Gaining focus makes the focused tab the only hovered one, and that flag is what
     * findCurrentButton reads for UP and BACK navigation. It also resets the header scroll and
     * schedules the tab's reload. Losing focus changes nothing, so the tab stays marked while
     * focus is in the list.
     */
    private View.OnFocusChangeListener tabFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                tab1.setHovered(v == tab1);
                tab2.setHovered(v == tab2);
                tab3.setHovered(v == tab3);
                tab4.setHovered(v == tab4);
                try {
                    headContainer.scrollTo(0, 0);
                } catch (Exception e) {

                }
                triggerRefresh(v);
            }
        }
    };
}
