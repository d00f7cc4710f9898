/*
 * A TV side panel that lists one creator's videos in a vertical recycler, under a header with
 * avatar, name, badge and follow button. The host passes a data source, header and starting index
 * to setDataSource, then calls show, which rebuilds the adapter from that state and scrolls to the
 * playing item. Selecting an item asks the weakly held controller to play it. The recycler's
 * load-more callback pulls the next page through the data source into onLoadMoreResult. The follow
 * button sends follow or unfollow requests and announces each success as a fav.action broadcast,
 * which the registered receiver turns back into the following flag and icon for a matching user
 * id. Moving focus right past the last view, or calling dismiss, reports the exposed video ids,
 * hides the panel and tells the dismiss listener.
 */
package com.zalriria.tvshortvideo.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.zalriria.android.recyclerviews.TvRecyclerViewB;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.bean.VideoBean;
import com.zalriria.tvshortvideo.bean.daren.DarenData;
import com.zalriria.tvshortvideo.bean.daren.DarenFeeds;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.bean.daren.DarenResult;
import com.zalriria.tvshortvideo.fragments.ShortVideoFragment;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;
import com.zalriria.tvshortvideo.operation.ShortVideoController;
import com.zalriria.tvshortvideo.request.GetDarenHomeRequest;
import com.zalriria.tvshortvideo.util.FollowSwitchUtil;
import com.zalriria.tvshortvideo.views.adapter.DarenVideosAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DarenVideoListView extends FrameLayout implements TvRecyclerViewB.OnLoadMoreListener, OperationShortVideoUI.LoadMoreListener<DarenFeeds> {
    private TvRecyclerViewB darenVideosRecyclerView;
    private ConstraintLayout clDarenLeftHeader;
    private RoundImageView ivDarenPic, ivDarenV;
    private TextView tvDarenName;
    /**
     * Package-visible so the follow listeners can set its image directly.
     */
    ImageView ivDarenFollow;
    private DarenVideosAdapter darenVideosAdapter;
    private OnUpdateVideoRawsListener onUpdateVideoRawsListener;
    private OnDismissListener dismissListener;
    private ShortVideoFragment.DataSource dataSource;
    /**
     * Held weakly so the panel does not keep the controller alive; each use checks get() for null
     * first.
     */
    private WeakReference<ShortVideoController> controller;
    /**
     * Index of the playing video; show() passes it to the adapter as both playing and selected
     * position and scrolls to it.
     */
    private int currentVideoIndex;
    private DarenHeader darenHeader;
    /**
     * Id of the creator shown; package-visible so the follow listeners can read it, and compared
     * with the userId extra of each broadcast.
     */
    String userId;
    /**
     * Feeds the adapter shows; pages from onLoadMoreResult are appended to this same list.
     */
    private List<DarenFeeds> allFeeds;
    private int position;
    /**
     * Follow state kept as a string; only the exact value "true" counts as followed wherever it is
     * tested.
     */
    String following;


    /**
     * Keeps the follow flag and icon in step with fav.action broadcasts; extras for another user
     * id, or a type other than add or remove, are ignored. The focused or unfocused icon is chosen
     * from whether the header currently holds focus.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            String uid = intent.getStringExtra("userId");
            if (DarenVideoListView.this.userId != null && DarenVideoListView.this.userId.equals(uid)) {
                if ("add".equals(type)) {
                    DarenVideoListView.this.following = "true";
                    updateFollowBtn(clDarenLeftHeader.hasFocus());
                } else if ("remove".equals(type)) {
                    DarenVideoListView.this.following = "false";
                    updateFollowBtn(clDarenLeftHeader.hasFocus());
                }
            }

        }
    };


    /**
     * Logs each visibility change; both show and dismiss go through here.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        TvBuyLog.d(TAG, "DarenVideoListView   setVisibility:" + visibility);

    }

    /**
     * Builds the views and a first, empty adapter, then takes the controller from the shared
     * OperationShortVideoUI instance.
     */
    public DarenVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setController(OperationShortVideoUI.getInstance(getContext()).getController());
    }

    /**
     * Appends a page of feeds; a null or empty page changes nothing. When no list is held yet, the
     * page list itself becomes allFeeds. The adapter is told only about the inserted range instead
     * of rebinding every row.
     */
    @Override
    public void onLoadMoreResult(boolean isSuccess, List<DarenFeeds> feedsList) {
        if (feedsList != null && !feedsList.isEmpty()) {
            if (null == allFeeds) {
                allFeeds = feedsList;
            } else {
                allFeeds.addAll(feedsList);
            }
            darenVideosAdapter.setFeedsList(allFeeds);
            // With 10 feeds held and a page of 5 arriving, allFeeds.size() is 15, so positionStart
            // = 15 - 5 = 10 and itemCount = 5.
            int positionStart = allFeeds.size() - feedsList.size();
            int itemCount = feedsList.size();
            darenVideosAdapter.notifyItemRangeInserted(positionStart, itemCount);

        }
    }

    public void setController(ShortVideoController controller) {
        if (controller == null) {
            this.controller = null;
        }
        this.controller = new WeakReference<ShortVideoController>(controller);
    }

    public interface OnDismissListener {
        void onDismiss(DarenVideoListView view);
    }

    /**
     * Stores the state that show() reads: source, header, creator id and starting index. A null
     * source leaves header, feeds and id unchanged; a null video list keeps the previous feeds,
     * and a negative position keeps the previous index. Call before show(), since the adapter
     * picks these up only when show rebuilds it.
     */
    public void setDataSource(ShortVideoFragment.DataSource dataSource, DarenHeader darenHeader, int currentVideoPos, int currentPage) {
        this.dataSource = dataSource;
        if (dataSource != null) {
            this.darenHeader = darenHeader;
            if (dataSource != null && dataSource.getVideoList() != null) {
                this.allFeeds = dataSource.getVideoList();
            }

            userId = dataSource.getUserId();
            if (currentVideoPos >= 0) {
                this.currentVideoIndex = currentVideoPos;
            }
        }
    }

    public void setOnUpdateVideoRawsListener(OnUpdateVideoRawsListener onUpdateVideoRawsListener) {
        this.onUpdateVideoRawsListener = onUpdateVideoRawsListener;
    }

    /**
     * Time in milliseconds of the last key press passed on to the default handling.
     */
    private long mLastKeyDownTime;

    /**
     * Swallows key presses that come within 150 ms of the last handled one, returning true so they
     * count as consumed. With a handled press at 1000 ms, one at 1100 gives 100 < 150 and is
     * dropped without moving the reference time; one at 1160 gives 160 and is handled, becoming
     * the new reference.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long mCurrentKeyDownTime = System.currentTimeMillis();
        boolean isVaildTime;
        if ((mCurrentKeyDownTime - mLastKeyDownTime) < 150) {
            isVaildTime = true;
        } else {
            TvBuyLog.i(TAG, "onKeyDown is vaild");
            isVaildTime = super.onKeyDown(keyCode, event);
            mLastKeyDownTime = mCurrentKeyDownTime;
        }
        return isVaildTime;
    }

    /**
     * Reports the exposed videos, hides the panel and notifies the dismiss listener, in that
     * order. An exception is printed and swallowed, which also skips the steps after it.
     */
    public void dismiss() {
        try {
            // Comma-joined video ids of the exposed feeds; stays empty when no adapter or feeds
            // are held.
            StringBuffer map = new StringBuffer();
            if (null != darenVideosAdapter && null != allFeeds) {
                int position;
                // The count is capped at allFeeds.size() so get(i) stays in range. With 8 feeds
                // and a last exposed position of 5, the ids at 0..5 are joined.
                if (darenVideosAdapter.getLastExposePosition() + 1 < allFeeds.size()) {
                    position = darenVideosAdapter.getLastExposePosition() + 1;
                } else {
                    position = allFeeds.size();
                }

                for (int i = 0; i < position; i++) {

                    DarenFeeds darenFeed = allFeeds.get(i);
                    map.append(darenFeed.getVideoId());
                    // No comma after the last id, so ids 1, 2, 3 give "1,2,3".
                    if (i < position - 1) {
                        map.append(",");
                    }
                }
            }
            Map<String, String> utMap = new HashMap<String, String>();
            // The same id string is sent under both video_id and video_ids.
            utMap.put("video_id", map.toString());
            utMap.put("USE_VIDEOS_KEY", "1");
            utMap.put("video_ids", map.toString());
            UTAnalyUtils.utExposeHit("Expose_videolist_daren", utMap);
            setVisibility(GONE);

            if (dismissListener != null) {
                dismissListener.onDismiss(DarenVideoListView.this);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void setCurrentVideoIndex(int currentVideoIndex) {
        this.currentVideoIndex = currentVideoIndex;
    }

    /**
     * Rebuilds the adapter so it sees the feeds, header and creator id set through setDataSource,
     * marks the current index as playing and selected, scrolls to it, then makes the panel
     * visible.
     */
    public void show() {
        initAdapter();
        darenVideosAdapter.setPlayingPosition(currentVideoIndex);
        darenVideosAdapter.setSelectPosition(currentVideoIndex);

        darenVideosAdapter.notifyDataSetChanged();
        darenVideosRecyclerView.scrollToPosition(currentVideoIndex);
        setVisibility(VISIBLE);

    }

    private String TAG = DarenVideoListView.class.getSimpleName();

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        TvBuyLog.d(TAG, "addFocusables " + views.size());
        super.addFocusables(views, direction, focusableMode);
        TvBuyLog.d(TAG, "addFocusables " + views.size());
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        TvBuyLog.d(TAG, "requestChildFocus new " + child+" "+(child!=null?child.findFocus():null));
        TvBuyLog.d(TAG, "requestChildFocus old " + focused+" "+(focused!=null?focused.findFocus():null));
        super.requestChildFocus(child, focused);
    }

    /**
     * When no view lies to the right of the focused one, the panel closes. The dismiss is posted
     * so it runs after this focus search returns; the null result is still returned, so focus does
     * not move on this press.
     */
    @Override
    public View focusSearch(View focused, int direction) {

        View v = super.focusSearch(focused, direction);
        TvBuyLog.d(TAG, "focusSearch " + v+" now focusOn:"+focused);
        if (v == null) {
            if (direction == FOCUS_RIGHT) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        }
        return v;
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        // Inflates the layout into this frame and wires the recycler: linear vertical layout,
        // focus allowed to leave it vertically, and load more enabled with this view as its
        // listener.
        LayoutInflater.from(context).inflate(R.layout.shortvideo_daren_left_view, this);
        darenVideosRecyclerView = findViewById(R.id.daren_videos_recycler);
        clDarenLeftHeader = findViewById(R.id.cl_daren_left_header);
        ivDarenPic = findViewById(R.id.iv_daren_pic);
        ivDarenPic.setDrawWay(RoundImageView.DrawWay.normal);
        ivDarenV = findViewById(R.id.iv_daren_v);
        tvDarenName = findViewById(R.id.tv_daren_name);
        ivDarenFollow = findViewById(R.id.iv_daren_follow);
        darenVideosRecyclerView.setCanFocusOutVertical(true);
        darenVideosRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        darenVideosRecyclerView.setIsFirstChildFocus(false);
        darenVideosRecyclerView.setEnableLoadMore(true);
        darenVideosRecyclerView.setOnLoadMoreListener(this);
        darenVideosRecyclerView.setLoadMoreBeforehandCount(3);

        // The header is transparent while the first row sits at or below the top padding, and
        // translucent black once that row scrolls above it or is no longer laid out. A first row
        // top of 24 with padding 24 gives 0, so the header stays clear; a top of 10 gives -14 and
        // the dark background. With no children laid out, nothing changes.
        darenVideosRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (manager.getChildCount() > 0) {
                    if (manager.findViewByPosition(0) != null) {
                        if (manager.findViewByPosition(0).getTop() - recyclerView.getPaddingTop() >= 0) {
                            clDarenLeftHeader.setBackgroundColor(0);
                        } else {
                            clDarenLeftHeader.setBackgroundColor(Color.parseColor("#cc000000"));
                        }
                    } else {
                        clDarenLeftHeader.setBackgroundColor(Color.parseColor("#cc000000"));
                    }
                }
            }
        });
        // This first adapter has no feeds, header or creator id yet; show() builds the one that is
        // actually displayed.
        initAdapter();
        initDialogAnimations();
    }

    private boolean isRequestIng = false;
    private boolean isNoMore = false;


    /**
     * Creates a new adapter on each call, bound to the current userId and allFeeds with stable
     * ids, and redraws the header from darenHeader.
     */
    private void initAdapter() {
        darenVideosAdapter = new DarenVideosAdapter(getContext(), userId);
        darenVideosAdapter.setHasStableIds(true);
        darenVideosRecyclerView.setAdapter(darenVideosAdapter);
        showHeaderView(darenHeader);
        darenVideosAdapter.setFeedsList(allFeeds);
        darenVideosAdapter.setOnItemSelectedListener(new DarenVideosAdapter.OnItemSelectedListener() {
            @Override
            public void itemSelected(int position) {
                // Plays the selected feed only while the controller is still reachable and the
                // position falls inside allFeeds; the feed records its own position before it is
                // turned into a VideoBean.
                if (controller != null && controller.get() != null && allFeeds != null && !allFeeds.isEmpty()&&allFeeds.size()>position) {
                    DarenFeeds darenFeed = allFeeds.get(position);
                    darenFeed.setPosition(position);
                    controller.get().playvideo(VideoBean.assembleVideoBean(darenFeed), position);
                }
            }
        });
    }

    /**
     * Fills the header from the creator data; a null header leaves it untouched. Each call also
     * replaces the header's focus and click listeners.
     */
    private void showHeaderView(DarenHeader darenHeader) {
        if (darenHeader != null) {
            String avatar = darenHeader.getPicUrl();
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(avatar, ivDarenPic);
            }
            String Ver = darenHeader.getV();
            // The verified badge shows only for the exact value "true".
            if (!TextUtils.isEmpty(Ver) && "true".equals(Ver)) {
                ivDarenV.setVisibility(VISIBLE);
            } else {
                ivDarenV.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(darenHeader.getName())) {
                tvDarenName.setText(darenHeader.getName());
            } else {
                tvDarenName.setText("");
            }

            following = darenHeader.getFollowing();
            // A switch decides whether the follow icon is visible, independently of the follow
            // state that picks its image.
            if (FollowSwitchUtil.isShowFollow(getContext())) {
                ivDarenFollow.setVisibility(VISIBLE);
            } else {
                ivDarenFollow.setVisibility(GONE);
            }
            // The unfocused image is drawn here; later focus changes switch to the focused variant
            // through updateFollowBtn.
            if ("true".equals(following)) {
                ivDarenFollow.setImageResource(R.drawable.shortvideo_daren_video_follow_unfocus);
            } else {
                ivDarenFollow.setImageResource(R.drawable.shortvideo_daren_video_unfollow_unfocus);
            }

            clDarenLeftHeader.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    TvBuyLog.i("curf","clDarenLeftHeader   onFocusChange:"+hasFocus);
                    updateFollowBtn(hasFocus);
                }
            });

            clDarenLeftHeader.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without a creator id nothing is logged or requested; with no request
                    // delegate configured, only the analytics are sent.
                    if (!TextUtils.isEmpty(userId)) {
                        Map<String, String> params = new HashMap<>();
                        params.put("daren_id", userId);
                        params.put("spm", "a2o0j.13523040.videolist.follow");
                        UTAnalyUtils.updateNextPageProperties("a2o0j.13523040.videolist.follow");
                        UTAnalyUtils.utbcContronl("Button_video_follow", params);
                        if (SdkDelegateConfig.getRequestDelegate() != null) {
                            // Anything but the exact string "true" sends a follow request, as
                            // the icon draws it; "true" sends an unfollow.
                            if (!"true".equals(following)) {
                                HashMap<String, String> invoke_api_add = new HashMap<>();
                                if (!TextUtils.isEmpty(userId)) {
                                    invoke_api_add.put("followedId", userId);
                                }
                                invoke_api_add.put("originBiz", "zalriria");
                                invoke_api_add.put("type", "1");
                                //关注达人
                                SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.social.follow.weitao.add", "3.2", invoke_api_add, true,
                                        new RequestDelegate.MtopRequestListener() {
                                            // Updates the cache and flag, records the local status
                                            // and broadcasts an add. The icon itself is redrawn
                                            // when this panel's receiver gets that broadcast while
                                            // attached.
                                            @Override
                                            public void onSuccess(int code, String result) {
                                                DarenHeader.getCache().onFollowSuccess(userId);
                                                following = "true";
                                                Intent intent = new Intent("fav.action");
                                                intent.putExtra("type", "add");
                                                intent.putExtra("userId", userId);
                                                OperationShortVideoUI.getInstance(getContext());
                                                OperationShortVideoUI.updateLocalDarenFollowingStatus(userId, true);
                                                getContext().sendBroadcast(intent);
                                            }

                                            // A failed request leaves the flag and icon as they
                                            // were.
                                            @Override
                                            public void onError(int code, String msg, String result) {
                                            }
                                        });
                            } else {
                                HashMap<String, String> invoke_api_remove = new HashMap<>();
                                if (!TextUtils.isEmpty(userId)) {
                                    invoke_api_remove.put("followedId", userId);
                                }
                                invoke_api_remove.put("originBiz", "zalriria");
                                invoke_api_remove.put("type", "1");
                                //取消关注达人
                                SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.weitao.follow.remove", "3.2", invoke_api_remove, true,
                                        new RequestDelegate.MtopRequestListener() {
                                            @Override
                                            public void onSuccess(int code, String result) {
                                                DarenHeader.getCache().onUnFollowSuccess(userId);
                                                // Unlike the follow path, the icon is set here
                                                // straight away, and the remove broadcast then
                                                // redraws it through the receiver.
                                                ivDarenFollow.setImageResource(R.drawable.shortvideo_daren_home_unfollow_focused);
                                                following = "false";
                                                Intent intent = new Intent("fav.action");
                                                intent.putExtra("type", "remove");
                                                intent.putExtra("userId", userId);
                                                OperationShortVideoUI.getInstance(getContext());
                                                OperationShortVideoUI.updateLocalDarenFollowingStatus(userId, false);
                                                getContext().sendBroadcast(intent);
                                            }

                                            @Override
                                            public void onError(int code, String msg, String result) {
                                            }
                                        });
                            }
                        }
                    }

                }

            });
        }
    }

    /**
     * Picks one of four images: focused or unfocused, followed or not.
     */
    private void updateFollowBtn(boolean hasFocus) {
        if(hasFocus) {
            if ("true".equals(following)) {
                ivDarenFollow.setImageResource(R.drawable.shortvideo_daren_video_follow_focused);
            } else {
                ivDarenFollow.setImageResource(R.drawable.shortvideo_daren_video_unfollow_focused);
            }
        }else {
            if ("true".equals(following)) {
                ivDarenFollow.setImageResource(R.drawable.shortvideo_daren_video_follow_unfocus);
            } else {
                ivDarenFollow.setImageResource(R.drawable.shortvideo_daren_video_unfollow_unfocus);
            }
        }
    }

    private void initDialogAnimations() {
    }

    /**
     * Clears references.
     */
    public void clear() {
        // Only the update listener is released; the dismiss listener and controller stay set.
        onUpdateVideoRawsListener = null;
    }

    /**
     * Called by the recycler when a new page is due; the source answers through onLoadMoreResult.
     * setDataSource must have supplied a non-null source first.
     */
    @Override
    public void onLoadMore() {
        dataSource.loadMore(this);
    }

    /**
     * Fetches the creator's home data. If the parsed response carries result, data and header, the
     * header is stored and redrawn; errors or missing parts leave it unchanged.
     */
    private void requestDarenHeader(String userId) {
        GetDarenHomeRequest darenHomeRequest = new GetDarenHomeRequest(userId);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String jsonResult = networkResponse.jsonData;
                DarenData darenData = JSON.parseObject(jsonResult, DarenData.class);
                if (darenData != null) {
                    DarenResult result = darenData.getResult();
                    if (result != null && result.getData() != null) {
                        darenHeader = result.getData().getHeader();
                        showHeaderView(darenHeader);
                    }
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
            }
        }, darenHomeRequest);
    }

    public interface OnUpdateVideoRawsListener {
        void onUpdateSuccess(List<DarenFeeds> feedList, DarenHeader darenHeader, boolean isMore);

        void onUpdateError();
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Unregisters the receiver added in onAttachedToWindow; the two are paired so each attach
     * holds one registration.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(receiver);
    }

    /**
     * Listens for fav.action only while attached, so the follow icon tracks those broadcasts.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fav.action");
        getContext().registerReceiver(receiver,filter);
    }


}
