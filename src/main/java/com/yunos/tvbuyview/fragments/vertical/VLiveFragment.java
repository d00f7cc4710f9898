/*
 * Shows a vertical, focus-driven list of live-stream goods and keeps it in step with a
 * LivePresenter, which delivers newer goods to addNewGoods and older pages to addOldGoods. New
 * goods are inserted at once, or held in the adapter as pending until the user moves up from
 * position 1, depending on whether the header row is visible and this fragment holds focus. When
 * the end of the list is reached, a request for older goods is keyed by the adapter's oldest
 * index; requestingOld and a key interceptor stay set until addOldGoods clears them. Hints appear
 * on one TextView and hide through a HideHint runnable posted to the handler. On pause, all
 * exposed goods are sent as one analytics hit.
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.zalriria.common.base.BaseActivity;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.widget.TvRecyclerView;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.adapter.LiveGoodsAdapter;
import com.yunos.tvbuyview.fragments.BaseLiveFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.fragments.base.FragmentViewGroup;
import com.yunos.tvbuyview.model.LiveModel;
import com.yunos.tvbuyview.presenter.LivePresenter;
import com.yunos.tvbuyview.widget.NewGridLayoutManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VLiveFragment extends BaseLiveFragment {
    private static final String TAG = "tvt_" + VLiveFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; the next onResume of any instance consumes it and
     * resets it to false.
     */
    private static boolean SKIP_REFOCUS_ON_RESUME_ONCE = false;
    private TvRecyclerView tvRcv;
    private LiveGoodsAdapter adapter;
    private TextView hintNew;
    /**
     * Guards against a second older-goods request; onMove2End and onLoadMore set it, and
     * addOldGoods clears it once the batch is in or paging has ended.
     */
    private boolean requestingOld = false;
    private LinearLayoutManager loManager;
    private View view, noGoodsView, goodsPlaceHolder;

    /**
     * Returning true swallows these keys, so focus cannot leave the last row sideways or downward
     * while the next page loads; the up key still passes.
     */
    private TvRecyclerView.KeyInterceptor downKeyInterceptor = new TvRecyclerView.KeyInterceptor() {
        @Override
        public boolean intercept(KeyEvent key) {
            // The list installs this interceptor only while older goods are being fetched after
            // reaching the end, and addOldGoods removes it.
            return key.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || key.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || key.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT;
        }
    };

    /**
     * A single runnable is reused, so removeCallbacks in showHint can cancel a pending hide before
     * a new one is posted.
     */
    HideHint hideHint;
    /**
     * This Handler is only used to post and cancel hideHint; it uses the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Context and action are set straight on the fields, not through arguments; under the video
     * SDK, UT appear/disappear tracking is switched off.
     */
    public static VLiveFragment newInstance(Context c, InnerDirectAction action) {
        VLiveFragment ret = new VLiveFragment();
        ret.mContext = c;
        ret.mAction = action;
        if (ContentFragment.IS_VIDEO_SDk) {
            ret.setSkipUtAppearAndDisapper(true);
        }
        return ret;
    }

    public VLiveFragment() {
    }

    /**
     * hint1 reports that the list was refreshed, hint2 asks the user to swipe up to refresh (goods
     * pending), and hint3 asks the user to swipe up to view (header scrolled away).
     */
    private String hint1 = "宝贝上新啦，已为你刷新列表";
    private String hint2 = "宝贝上新啦，上滑刷新列表";
    private String hint3 = "宝贝上新啦，上滑查看";

    /**
     * A removeTime of zero or less leaves the hint up until removeHint or another showHint; touch
     * devices always get 3000 ms, so showHint(hint2, -1) there still hides after three seconds.
     */
    private void showHint(String hint, long removeTime) {
        TvBuyLog.d("addnew", "showHint:" + hint + "  removeTime:" + removeTime);

        if (DeviceUtil.isTouch(mContext)) {
            removeTime = 3000;
        }
        handler.removeCallbacks(hideHint);
        hintNew.setVisibility(View.VISIBLE);
        hintNew.setText(hint);
        if (removeTime > 0)
            handler.postDelayed(hideHint, removeTime);
    }

    /**
     * Hides the hint only if it still shows this exact text, so dismissing one hint cannot hide a
     * different hint shown later.
     */
    void removeHint(String content) {
        if (hintNew != null && hintNew.getText().toString().equals(content)) {
            hintNew.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The old presenter is deregistered before it is replaced, so callbacks for the previous video
     * stop; the new one is bound to the LiveModel instance for this id.
     */
    public void updateLiveID(String id) {
        videoId = id;
        if (livePresenter != null) {
            livePresenter.deRegisterListener();
        }
        livePresenter = new LivePresenter(LiveModel.getInstance(videoId), this);
        livePresenter.setupListener(videoId);
    }

    @Override
    public boolean needContentBackground() {
        return !isLiveSdk;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        readParams(getArguments());
        if (isLiveSdk) {
            FragmentViewGroup.findSingleInstanceInViewTree(container);
        }
        view = inflater.inflate(R.layout.layout_vertical_live, container, false);
        tvRcv = (TvRecyclerView) view.findViewById(R.id.live_rcv);
        tvRcv.setTAG("aaa");
        tvRcv.setHasFixedSize(true);
        tvRcv.setForceFocusStayInThisListForUpAndDownKey(true);
        // When up/down search finds no target, the focused view nudges 10 px that way and back:
        // repeat count 2 with REVERSE gives three 50 ms runs, a bounce at the list edge.
        tvRcv.setFocusSearchFailedListener(new TvRecyclerView.FocusSearchFailedListener() {
            @Override
            public void onSearchFailed(View focused, int direction) {
                if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                    View focusedChild = focused.findFocus();
                    if (focusedChild != null) {
                        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, direction == View.FOCUS_DOWN ? 10 : -10);
                        translateAnimation.setRepeatMode(Animation.REVERSE);
                        translateAnimation.setRepeatCount(2);
                        translateAnimation.setDuration(50);
                        focused.findFocus().startAnimation(translateAnimation);
                    }
                }
            }
        });
        tvRcv.setIsFirstChildFocus(false);
        noGoodsView = view.findViewById(R.id.no_good_hint);
        goodsPlaceHolder = view.findViewById(R.id.goods_place_holder1);
        if (isLiveSdk) {
            goodsPlaceHolder.setVisibility(View.GONE);
        }

        // An up move from position 1 while goods are pending is consumed: the hint2 text is
        // cleared and the pending goods are shown instead of moving focus; afterShow then runs in
        // onPostChange for any up move from position 1.
        tvRcv.setOnFocusShiftListener(new TvRecyclerView.OnFocusShiftListener() {
            @Override
            public boolean onchange(int currentFocus, int direction) {
                TvBuyLog.d("addnew", "onchange         currentFocus:" + currentFocus + "  hasPending:" + adapter.hasPending());
                if (adapter.hasPending() && currentFocus == 1 && direction == View.FOCUS_UP) {
                    removeHint(hint2);
                    adapter.preShow();
                    adapter.showPending();
                    return true;
                }
                return false;
            }

            @Override
            public void onPostChange(int currentFocus, int direction) {
                if (currentFocus == 1 && direction == View.FOCUS_UP) {
                    adapter.afterShow();
                }
            }
        });

        hintNew = (TextView) view.findViewById(R.id.new_good_hint);
        hideHint = new HideHint(this);
        // Inflating with the container but without attaching gives the root layout params, which
        // is what allows the width to be set here.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = mAction.getDisplayPixel();
        adapter = new LiveGoodsAdapter(mAction, tvRcv);
        adapter.setAutoFocusOnLogin(false);//自动聚焦登陆按钮，直播不需要
        adapter.setUtP(utP);
        // Restores the budget of 10 automatic older-goods requests used on touch devices.
        resetMoreCount();
        adapter.setOnItemSelectionChangeListener(new LiveGoodsAdapter.OnItemSelectionChangeListener() {
            @Override
            public void onMove2Top() {
                TvBuyLog.i("OnItemSelectionChangeListener", "onMove2Top");
                removeHint(hint3);
            }

            // Unlike onLoadMore, this path also installs downKeyInterceptor, so the user cannot
            // run past the end while the page loads.
            @Override
            public void onMove2End() {
                TvBuyLog.i("OnItemSelectionChangeListener", "onMove2End");
                if (adapter.hasMore() && !requestingOld) {
                    requestingOld = true;
                    adapter.setLoadMore(true);
                    tvRcv.setKeyinterceptor(downKeyInterceptor);
                    livePresenter.requestGoods(videoId, adapter.getCurrentOldestIndex());
                }
            }

            @Override
            public void onLoadMore() {
                TvBuyLog.i("OnItemSelectionChangeListener", "onLoadMore");
                if (adapter.hasMore() && !requestingOld) {
                    requestingOld = true;
                    adapter.setLoadMore(true);
                    livePresenter.requestGoods(videoId, adapter.getCurrentOldestIndex());
                }
            }
        });
        initTvRecyclerView();
        tvRcv.setAdapter(adapter);

        // Long-press down repeats are throttled to one every 200 ms and blocked at the last item;
        // for example, repeats at 50, 100 and 250 ms after the last accepted one give swallow,
        // swallow, pass. Long-press up far from the top jumps straight to the top, and is
        // swallowed while that jump is running.
        tvRcv.setLongPressCallback(new TvRecyclerView.LongPressKeyCallback() {
            long lastT = System.currentTimeMillis();

            @Override
            public boolean interceptLongPress(int keyCode) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    boolean isLast = adapter.isFocusAtLast();
                    if (!isLast) {
                        long t = System.currentTimeMillis();
                        if (t - lastT > 200) {
                            lastT = t;
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (adapter.farAwayFromTop()) {
                        adapter.move2Top();
                        return true;
                    } else {
                        return adapter.isMoving2top();
                    }
                }
                return false;
            }
        });
        TvBuyLog.i(TAG, "onCreateView   getDataCount:" + adapter.getDataCount());
        // The base onCreateView runs after all wiring, and its return value is ignored; the
        // inflated view is returned through loadViewWithAnimation.
        super.onCreateView(inflater, container, savedInstanceState);
        return loadViewWithAnimation(view);
    }

    private void initTvRecyclerView() {
        tvRcv.setKeyUpFocusedUnDismiss(true);
        // Left/right first ask the adapter to move the active button inside the focused item by -1
        // or +1; if it switches, the search is consumed. Right without a switch shakes
        // horizontally and still returns true, so focus never leaves to the right, while left
        // without a switch returns false and lets focus leave.
        tvRcv.setOnFocusSearchIntercept2(new TvRecyclerView.OnFocusSearchIntercept2() {
            @Override
            public boolean shouldInterceptFocusSearch(View focused, int direction) {
                TvBuyLog.d("horiz", "shouldInterceptFocusSearch2:" + direction);
                if (direction == View.FOCUS_LEFT) {
                    if (adapter.couldSwitchActiveBtnAndSwitchIfTrue(-1)) {
                        TvBuyLog.d("horiz", "shouldInterceptFocusSearch2:true");
                        return true;
                    } else {
                        TvBuyLog.d("horiz", "shouldInterceptFocusSearch2:false");
                        return false;
                    }
                } else if (direction == View.FOCUS_RIGHT) {
                    if (adapter.couldSwitchActiveBtnAndSwitchIfTrue(1)) {
                        TvBuyLog.d("horiz", "shouldInterceptFocusSearch2:true");
                        return true;
                    } else {
                        TvBuyLog.d("horiz", "shouldInterceptFocusSearch2:false");
                        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
                        translateAnimation.setRepeatMode(Animation.REVERSE);
                        translateAnimation.setRepeatCount(2);
                        translateAnimation.setDuration(50);
                        focused.findFocus().startAnimation(translateAnimation);

                        return true;
                    }
                }
                return false;
            }
        });
        // When focus leaves to the left, every item is rebound 10 ms later, after the focus change
        // has settled.
        tvRcv.setFocusLostListener(new TvRecyclerView.FocusLostListener() {
            @Override
            public void onFocusLost(View lostFrom, int direction) {
                if (direction == View.FOCUS_LEFT) {
                    tvRcv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null && tvRcv != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, 10);
                }
            }
        });
        // A one-column grid; it is also kept in loManager, whose non-null value tells addNewGoods
        // the view has been built.
        NewGridLayoutManager grid = new NewGridLayoutManager(mAction.getContext(), 1);
        loManager = grid;
        tvRcv.setLayoutManager(grid);
    }

    private void setupAnimator() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A set skip flag suppresses refocusing for exactly one resume.
        if (SKIP_REFOCUS_ON_RESUME_ONCE) {
            SKIP_REFOCUS_ON_RESUME_ONCE = false;
            return;
        }
        TvBuyLog.i(TAG, "onResume---focus:" + tvRcv.getmLastFocusPosition());
        // In the live SDK the last focused item is always restored; otherwise only once
        // kangjiaInit has been set by the delayed task in addNewGoods.
        if (isLiveSdk) {
            tvRcv.requestLastFocusItem();
        } else {
            if (kangjiaInit) {
                TvBuyLog.i(TAG, "onResume---  kangjia init focus:" + tvRcv.getmLastFocusPosition());
                tvRcv.requestLastFocusItem();
            } else {
                TvBuyLog.i(TAG, "onResume---  kangjia not init  focus:" + tvRcv.getmLastFocusPosition());
            }
        }
    }

    /**
     * Because the flag is static, this affects whichever instance resumes next, not a particular
     * fragment.
     */
    public static void setSkipRefocusOnResumeOnce(boolean skip) {
        SKIP_REFOCUS_ON_RESUME_ONCE = skip;
    }

    @Override
    public void onPause() {
        // Exposures are reported before super.onPause runs.
        utExposeList(adapter.getExposedGoods());
        super.onPause();
    }

    /**
     * 上报列表中已曝光商品的 id、店铺、卖家与标题
     *
     * @param mExposedGoods
     */
    public void utExposeList(HashMap<String, GoodItem> mExposedGoods) {
        // Builds four comma-joined lists, one per field, skipping null items and each empty field
        // on its own, so the lists can differ in length. For example, A(tid "1", shop "") and
        // B(tid "2", shop "9") give itemId "1,2" and shop_id "9". Order follows HashMap iteration.
        if (mExposedGoods != null && mExposedGoods.size() != 0) {
            StringBuilder tids = new StringBuilder();
            StringBuilder sids = new StringBuilder();
            StringBuilder selIds = new StringBuilder();
            StringBuilder titles = new StringBuilder();
            Set<String> keys = mExposedGoods.keySet();
            Iterator<String> itr = keys.iterator();
            String key = null;
            GoodItem item = null;
            while (itr.hasNext()) {
                key = itr.next();
                item = mExposedGoods.get(key);
                if (item == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(item.getTid())) {
                    // TextUtils.isEmpty on the builder checks its length, which decides whether a
                    // leading comma is needed.
                    if (TextUtils.isEmpty(tids)) {
                        tids.append(item.getTid());
                    } else {
                        tids.append(",").append(item.getTid());
                    }
                }
                if (!TextUtils.isEmpty(item.getShopId())) {
                    if (TextUtils.isEmpty(sids)) {
                        sids.append(item.getShopId());
                    } else {
                        sids.append(",").append(item.getShopId());
                    }
                }
                if (!TextUtils.isEmpty(item.getSellerId())) {
                    if (TextUtils.isEmpty(selIds)) {
                        selIds.append(item.getSellerId());
                    } else {
                        selIds.append(",").append(item.getSellerId());
                    }
                }
                if (!TextUtils.isEmpty(item.getTitle())) {
                    if (TextUtils.isEmpty(titles)) {
                        titles.append(item.getTitle());
                    } else {
                        titles.append(",").append(item.getTitle());
                    }
                }

            }
            Map<String, String> properties = getUtparam(tids.toString(), sids.toString(), selIds.toString(), titles.toString());
            // Added after utP is merged, so this key always ends up as "1".
            properties.put("USE_PREV_VIDEO_KEY", "1");
            UTAnalyUtils.utExposeHit("Page_VideoPlay", "Expose_ItemList_" + UTAnalyUtils.Type, properties);
            TvBuyLog.d("TvLiveUt", "Expose_ItemList_" + UTAnalyUtils.Type + "  p:" + properties);
        }
    }

    /**
     * Starts from the page properties, then adds the four lists, and merges utP last, so utP
     * entries override any key with the same name.
     */
    private Map<String, String> getUtparam(String tids, String sids, String selIds, String titles) {
        Map<String, String> map = getPageProperties();
        map.put("itemId", tids);
        map.put("shop_id", sids);
        map.put("seller_id", selIds);
        map.put("item_name", titles);
        map.putAll(utP);
        return map;
    }

    /**
     * Runs only in the live SDK with a BaseActivity context. The activity class and its reset
     * method are found by reflection, and any failure, such as a missing class, a failed cast or a
     * missing method, is printed and ignored.
     */
    private void updateLiveActivity() {
        if (isLiveSdk) {
            Context c = noGoodsView.getContext();
            if (c instanceof BaseActivity) {
                try {
                    Class<?> liveActivityClass = Class.forName("com.zalriria.tvshortvideo.activity.LiveSdkActivity");
                    Object liveActivity = liveActivityClass.cast(c);
                    boolean is = liveActivityClass.isInstance(liveActivity);
                    if (is) {
                        Method method = liveActivityClass.getDeclaredMethod("resetMockViewsOnLiveUpdate");
                        method.setAccessible(true);
                        method.invoke(liveActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void addNewGoods(List<GoodItem> goods) {
        // A null loManager means onCreateView has not run yet, so the batch is dropped.
        if (loManager == null) {
            return;
        }
        // Only an empty list shows the no-goods view; a null list takes the other branch, and both
        // branches hide the placeholder.
        if (goods != null && goods.size() == 0) {
            noGoodsView.setVisibility(View.VISIBLE);
            goodsPlaceHolder.setVisibility(View.GONE);
            updateLiveActivity();
        } else {
            noGoodsView.setVisibility(View.GONE);
            goodsPlaceHolder.setVisibility(View.GONE);
            updateLiveActivity();
        }
        adapter.setInitCompletedWithoutNotify();
        TvBuyLog.i("addnew", " findFirstVisibleItemPosition:" + loManager.findFirstVisibleItemPosition());
        boolean notHasFocus = !hasFocus();
        boolean hasFocus = !notHasFocus;
        boolean headerVisible = loManager.findFirstVisibleItemPosition() <= 0;
        //直接添加
        boolean _addNewDirect = false;
        //进入pending状态
        boolean _addNewPending = false;
        int c = 0;
        // Goods go pending only when the header row is visible, the last focus is not position 0,
        // the list already has data and this fragment holds focus; for example, focus on item 3
        // near the top gives pending, and the same state without focus inserts directly.
        if (headerVisible && tvRcv.getmLastFocusPosition() != 0 && adapter.getDataCount() >= 1 && !notHasFocus) {
            c = adapter.pendingAddNew(goods);
            TvBuyLog.i("addnew", "    不直接添加:" + c + "  focused:" + hasFocus());
            if (c > 0) {
                _addNewPending = true;
            }
        } else {
            c = adapter.addNew(goods);
            TvBuyLog.i("addnew", "    直接添加:" + c + "  focused:" + hasFocus());
            // After a direct insert of more than one item, focus is reset to position 1 once
            // layout has run.
            if (c > 1) {
                tvRcv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tvRcv != null) {
                            tvRcv.resetFocusItem(1, false);
                        }
                    }
                });
            }
            if (c > 0) {
                _addNewDirect = true;
            }
        }
        // Each batch that leaves the list empty spends one unit of requestHeaderFocusCount to
        // focus the header.
        if (adapter.getDataCount() == 0 && requestHeaderFocusCount > 0) {
            requestHeaderFocusCount--;
            adapter.requestHeaderFocus();
        }
        if (c == 0) {
            tvRcv.post(new Runnable() {
                @Override
                public void run() {
                    setupAnimator();
                }
            });
        }
        TvBuyLog.i("addnew", " -------" + c + "  headerVisible:" + headerVisible + "    notHasFocus:" + notHasFocus + "    hasFocus:" + hasFocus);

        // && binds tighter than ||, so this is (c > 0 && headerVisible && notHasFocus) ||
        // _addNewDirect. hint1SkipCount starts at 1, so the first qualifying batch shows nothing
        // and drops it to 0, and every later one shows hint1.
        if (c > 0 && headerVisible && notHasFocus || _addNewDirect) {
            if (hint1SkipCount <= 0)
                showHint(hint1, 3000);
            hint1SkipCount--;
        }
        // hint2 and hint3 get no timeout except on touch devices; focus moves remove them through
        // removeHint.
        if (_addNewPending) showHint(hint2, -1);
        if (c > 0 && !headerVisible) showHint(hint3, -1);
        // Outside the live SDK, the first batch focuses item 1 after 88 ms if goods arrived, or
        // item 0 if none did. The flag is set inside the delayed task, so it only stops later
        // batches once that task has run.
        if (!kangjiaInit && !isLiveSdk && c > 0) {
            TvBuyLog.i(TAG, "add new goods:" + tvRcv.getmLastFocusPosition());
            tvRcv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    kangjiaInit = true;
                    tvRcv.resetFocusItem(1, false);
                    tvRcv.requestLastFocusItem();
                }
            }, 88);
        }
        if (!kangjiaInit && !isLiveSdk && c == 0) {
            TvBuyLog.i(TAG, "add new no goods:" + tvRcv.getmLastFocusPosition());
            tvRcv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    kangjiaInit = true;
                    tvRcv.resetFocusItem(0, false);
                    tvRcv.requestLastFocusItem();
                }
            }, 88);
        }
        //触屏自动多加载几屏
        if (adapter.hasMore() && moreCount > 0 && DeviceUtil.isTouch(mContext)) {
            moreCount--;
            livePresenter.requestGoods(videoId, adapter.getCurrentOldestIndex());
        }
    }

    boolean kangjiaInit = false;
    int hint1SkipCount = 1;
    int requestHeaderFocusCount = 0;

    /**
     * Returns the activity's focused view, or null when the view's context is not an Activity.
     */
    View getCurrentFocus() {
        View focused = null;
        Context c = getView().getContext();
        if (c instanceof Activity) {
            Activity a = (Activity) c;
            focused = a.getCurrentFocus();
        }
        return focused;
    }

    /**
     * True only when the focused view's enclosing FragmentViewGroup is this fragment's own group.
     */
    boolean hasFocus() {
        View focused = getCurrentFocus();
        return focused != null && getFragmentViewGroup() != null && getFragmentViewGroup() == FragmentViewGroup.findSingleInstanceInViewTree(focused);
    }

    int moreCount = 10;

    private void resetMoreCount() {
        moreCount = 10;
    }

    @Override
    public void addOldGoods(List<GoodItem> goods) {
        // A null or empty batch ends paging for good: hasMore is cleared, so onMove2End and
        // onLoadMore stop requesting.
        if (adapter == null || tvRcv == null) {
            return;
        }
        if (goods == null || goods.size() == 0) {
            adapter.setHasMore(false);
            adapter.setLoadMore(false);
            tvRcv.setKeyinterceptor(null);
            requestingOld = false;
        } else {
            adapter.addOldGoods(goods);
            // After a non-empty batch, keys stay blocked and further requests stay off for 100 ms,
            // giving the new rows time to be laid out.
            tvRcv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter == null || tvRcv == null) {
                        return;
                    }
                    tvRcv.setKeyinterceptor(null);
                    requestingOld = false;
                    adapter.setLoadMore(false);
                }
            }, 100);
        }
    }

    /**
     * Returns the view inflated in onCreateView, which getCurrentFocus relies on.
     */
    @Override
    public View getView() {
        return view;
    }

    /**
     * Static, with a weak reference, so a queued hide does not keep the fragment alive; it does
     * nothing once the fragment is collected.
     */
    static class HideHint implements Runnable {
        WeakReference<VLiveFragment> ref;

        public HideHint(VLiveFragment f) {
            ref = new WeakReference<VLiveFragment>(f);
        }

        @Override
        public void run() {
            VLiveFragment f = ref.get();
            if (f != null && f.hintNew != null) {
                f.hintNew.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void loginSuccess(String UID) {
        super.loginSuccess(UID);
        updateViewLoginStatus();
    }

    @Override
    public void loginOut(Context context) {
        super.loginOut(context);
        updateViewLoginStatus();
    }

    @Override
    public void focusAfterLogout() {
        updateViewLoginStatus();
    }

    private void updateViewLoginStatus() {
        if (adapter != null) {
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void login() {
        mAction.showAuthTaoBaoPage(null, -1);
    }

    /**
     * Deregistering stops presenter callbacks from reaching this fragment after its view is gone.
     */
    @Override
    public void destroyView() {
        if (livePresenter != null) {
            livePresenter.deRegisterListener();
        }
    }
}
