/*
 * Drives the single-column video list shown beside the channel list on the live screen. The
 * constructor subscribes to the parent's shared LiveViewState and sends each event type to a list
 * update: reloading videos, resizing titles and margins on expansion changes, hiding or showing by
 * screen mode, focus highlighting, exposure reporting and item removal. setTvRecyclerView must be
 * called before most of this has any effect, because it creates the adapter, layout manager, key
 * interceptor and edge-focus handler. Focus position, scroll distance and item top offset are
 * written back into the view state, so a later reload can restore the list position. Pressing up
 * or down twice at a list end within five seconds moves focus to the neighbouring channel.
 */
package com.zalriria.tvshortvideo.live.view;

import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.widget.TvRecyclerView;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.adapters.VideoListAdapter;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.yunos.tvbuyview.widget.NewGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class  VideoListView1 implements LiveView.VideoListView {
    private String TAG = "VideoListView1";

    /**
     * Window in milliseconds after a first blocked up or down press at a list end; a second press
     * in the same direction within it switches channel, and after it clearDirectionAction clears
     * lastDirection.
     */
    private final int BLOCK_FOCUS_DURATION = 5000;

    LiveView.LiveParentView parent;
    TvRecyclerView tvRecyclerView;

    /**
     * Loaded in pixels from channel_list_distance_to_top and subtracted from an item's on-screen y
     * in getFocusItemOffsetToRecyclerView.
     */
    int videoListDistanceToTop = 0; // RecyclerView show area top margin to current screen Top+
    /**
     * The two title widths handed to the adapter: large when the channel list is contracted,
     * half-contracted or hidden, small otherwise.
     */
    int titleWidthSmall;
    int titleWidthLarge;
    /**
     * Left margins for the list under the expanded and half-contracted channel list states; dp_20
     * is the margin for the contracted state.
     */
    int channelExpandedWidth;
    int channelHalfExpandedLeftMargin;
    int dp_20;

    VideoListAdapter adapter; // video list adapter
    /**
     * Created in the constructor, so it posts to the constructing thread's Looper; used only to
     * schedule and cancel clearDirectionAction.
     */
    Handler handler;
    public VideoListView1(LiveView.LiveParentView parent){
        this.parent = parent;
        handler = new Handler();
        // Registered once for this object's lifetime; every event type is checked in its own if
        // block against the state passed in.
        parent.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int type, final LiveViewState viewState) {

                // The list is tagged with the current view state, then reloaded through setVideos,
                // which may also pick and set a current video.
                if(type == LiveViewState.CHANNEL_CHANGE){
                    if(tvRecyclerView!=null){
                        tvRecyclerView.setTag(LiveView.VIEW_STATE_KEY,viewState);
                    }
                    setVideos(viewState.getCurrentChannel().getVideos());
                }

                if(type == LiveViewState.CHANNEL_EXPANSION_CHANGE){
                    updateVideoListExpansion();
                }

                // The view state already holds the new video, so only the adapter's highlight is
                // refreshed; the list contents stay as they are.
                if(type == LiveViewState.VIDEO_CHANGE_BY_UP_DOWN_KEY ) {
                    if (adapter != null && tvRecyclerView != null) {
                        adapter.setCurrentVideo(getParent().getViewState().getCurrentVideo(), tvRecyclerView);
                    }
                }

                // The current video is kept; the list is reloaded around it without starting
                // playback.
                if(type == LiveViewState.CHANNEL_CHANGE_BY_UP_DOWN_KEY){
                    setVideosWithoutPlay(viewState.getCurrentChannel().getVideos());
                }

                // Up lands focus on the new channel's last item and down on its first, so focus
                // continues in the direction of travel.
                if(type == LiveViewState.CHANNEL_CHANGE_BY_UP_KEY){
                    switchChannelWithoutPlay(viewState.getCurrentChannel().getVideos(),View.FOCUS_UP);
                }

                if(type == LiveViewState.CHANNEL_CHANGE_BY_DOWN_KEY){
                    switchChannelWithoutPlay(viewState.getCurrentChannel().getVideos(),View.FOCUS_DOWN);
                }

                if(type == LiveViewState.SCREEN_MODE_CHANGE){
                    // GONE also removes the list from layout in full screen; HALF_SCREEN makes it
                    // visible again.
                    if(viewState.getScreenMode() == LiveViewState.FULL_SCREEN){
                        tvRecyclerView.setVisibility(View.GONE);
                    }

                    if(viewState.getScreenMode() == LiveViewState.HALF_SCREEN){
                        tvRecyclerView.setVisibility(View.VISIBLE);
                    }

                }
                // list gains focus
                if(type == LiveViewState.FOCUS_ON_VIDEO_LIST && adapter != null && tvRecyclerView != null){
                    adapter.resetFocus(true,tvRecyclerView);
                }

                if(type == LiveViewState.FOCUS_ON_VIDEO_LIST_FROM_CHANNEL_RETURN_EVENT && adapter != null && tvRecyclerView != null){
                    // The last focused item is restored before the focused highlight is reapplied.
                    tvRecyclerView.requestLastFocusItem();
                    adapter.resetFocus(true,tvRecyclerView);
                }

                // list loses focus
                if(type == LiveViewState.FOCUS_LEAVE_VIDEO_LIST && adapter != null && tvRecyclerView != null){
                    adapter.resetFocus(false,tvRecyclerView);
                }

                // Exposures are flushed on pause only for the non short-video SDK type; the
                // short-video type flushes on SHORT_VIDEO_CHANNELS_HIDE instead. After sending,
                // the map is reset so the same exposures are not reported twice.
                if(type == LiveViewState.HOST_ACTIVITY_PAUSE) {
                    if(viewState.isSdkTypeShortVideo()){
                        return;
                    }
                    if (adapter != null && adapter.getExposedMap().size() > 0) {
                        TvLiveUt.utVideoListExposed(getParent().getViewState(), adapter.getExposedMap());
                        adapter.resetExposedMap();
                    }
                }
                if(type == LiveViewState.SHORT_VIDEO_CHANNELS_HIDE) {
                    if(!viewState.isSdkTypeShortVideo()){
                        return;
                    }
                    if (adapter != null && adapter.getExposedMap().size() > 0) {
                        TvLiveUt.utVideoListExposed(getParent().getViewState(), adapter.getExposedMap());
                        adapter.resetExposedMap();
                    }
                }

               if(type == LiveViewState.REMOVE_VIDEO){
                   // The id to remove is read from the view state, where the requester stores it
                   // before firing this event.
                   String id =  getParent().getViewState().getPendingRemoveVideoId();
                   adapter.removeVideo(id);
               }
            }
        });
    }


    // update expand or contracted
    private void updateVideoListExpansion() {
        // Does nothing until setTvRecyclerView has created both the list and the adapter.
        if(tvRecyclerView != null && adapter != null){

            // update item expand state
            if(getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_CONTRACTED
                    || getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_HIDE
                    || getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_CONTRACTED_HALF){
                // Contracted, hidden and half-contracted channel lists leave more room, so titles
                // get the large width; the expanded state gets the small one.
                adapter.updateExpandState(true,titleWidthLarge,tvRecyclerView);
            }else{
                adapter.updateExpandState(false,titleWidthSmall,tvRecyclerView);
            }

            // The left margin follows the channel list: expanded uses channelExpandedWidth,
            // contracted uses dp_20, half-contracted uses the dp_58 size; the hidden state leaves
            // the margin unchanged.
            if(getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_EXPANDED){
                ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) tvRecyclerView.getLayoutParams();
                p.leftMargin = channelExpandedWidth;
                tvRecyclerView.setLayoutParams(p);
            }

            if(getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_CONTRACTED){
                ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) tvRecyclerView.getLayoutParams();
                p.leftMargin = dp_20;
                tvRecyclerView.setLayoutParams(p);
            }

            if(getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_CONTRACTED_HALF){
                ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) tvRecyclerView.getLayoutParams();
                p.leftMargin = channelHalfExpandedLeftMargin;
                tvRecyclerView.setLayoutParams(p);
            }

        }
    }

    // calculate focus item top to recyclerview distance
    private int getFocusItemOffsetToRecyclerView(int distanceToTopWindow){
        // Turns an on-screen y into an offset from the list's top; for example, an item at y 300
        // with videoListDistanceToTop 120 gives 180.
        return distanceToTopWindow - videoListDistanceToTop;
    }


    /**
     * Intentionally empty; list contents arrive through setVideos, setVideosWithoutPlay and
     * switchChannelWithoutPlay.
     */
    @Override
    public void setData(int action, GarvoTraVideosCollection data) {

    }


    /**
     * Must be called once after construction with the inflated list; all sizes below are read as
     * pixel sizes from dimension resources.
     */
    public void setTvRecyclerView(final TvRecyclerView tvRecyclerView){
        this.tvRecyclerView = tvRecyclerView;
        this.tvRecyclerView.setIsFirstChildFocus(false);
        videoListDistanceToTop = tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.channel_list_distance_to_top);
        titleWidthLarge = tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.video_list_item_title_width_large);
        titleWidthSmall = tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.video_list_item_title_width_small);
        channelExpandedWidth = tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.channel_list_expanded_width);
        channelHalfExpandedLeftMargin = tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_58);
        dp_20 = tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_20);

        TvBuyLog.d(TAG,"videoListDistanceToTop:"+videoListDistanceToTop);

        // Span count 1 makes a single-column list; predictive item animations are turned off for
        // it.
        NewGridLayoutManager gridLayoutManager = new NewGridLayoutManager(tvRecyclerView.getContext(), 1){
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };

        this.tvRecyclerView.setLayoutManager(gridLayoutManager);
        this.tvRecyclerView.setKeyUpFocusedUnDismiss(true);
        this.tvRecyclerView.setForceFocusStayInThisListForUpAndDownKey(true);
        // Invoked when an up or down move finds no item to go to, that is at either end of the
        // list.
        this.tvRecyclerView.setFocusSearchFailedListener(new TvRecyclerView.FocusSearchFailedListener() {
            @Override
            public void onSearchFailed(View focused, int direction) {
                // First blocked press: remember the direction, shake the focused item 10 pixels
                // toward the key for 50 ms, reversing for two repeats, and start the five second
                // reset. A second press in the same direction before the reset switches channel by
                // +1 for down or -1 for up, when the view state allows it. Example: at the last
                // item press down (shake), press down again within 5 s, and
                // switchFocusChannelBy(1) runs.
                if(direction == View.FOCUS_UP || direction == View.FOCUS_DOWN){
                    if(lastDirection != direction){
                        lastDirection = direction;

                        if(focused != null){
                            TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, direction == View.FOCUS_DOWN?10.0f : -10.0f);
                            animation.setRepeatMode(Animation.REVERSE);
                            animation.setRepeatCount(2);
                            animation.setDuration(50);
                            focused.startAnimation(animation);
                        }

                        // Any earlier pending reset is removed first, so only one timer is ever
                        // queued and the window restarts from this press.
                        handler.removeCallbacks(clearDirectionAction);
                        // 5秒内没再次按同方向键就重置
                        handler.postDelayed(clearDirectionAction,BLOCK_FOCUS_DURATION);
                    }else{
                        // 用户再次按下了同样的按键 --- 切换频道
                        lastDirection = 0;
                        // Down maps to the next channel (+1), up to the previous one (-1).
                        int offset = direction==View.FOCUS_DOWN?1:-1;
                        if(parent.getViewState().canSwitchFocusChannel(offset)){
                            parent.getViewState().switchFocusChannelBy(offset);
                        }

                    }
                }

            }
        });


        tvRecyclerView.setKeyinterceptor(new TvRecyclerView.KeyInterceptor() {
            @Override
            public boolean intercept(KeyEvent event) {
                // Any other key press cancels a pending edge press, so a channel switch needs two
                // consecutive presses in the same direction. Returning false leaves the event for
                // normal handling.
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if(event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN && lastDirection == View.FOCUS_DOWN){
                        lastDirection = 0;
                        handler.removeCallbacks(clearDirectionAction);

                    }else if(event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP && lastDirection == View.FOCUS_UP){
                        lastDirection = 0;
                        handler.removeCallbacks(clearDirectionAction);
                    }
                }

                return false;
            }
        });


        // The adapter exists only from here on, which is why the event handlers check it for null.
        adapter = new VideoListAdapter(this.tvRecyclerView);

        adapter.setVideoSelectedListener(new VideoListAdapter.OnVideoSelectedListener() {
            @Override
            public void onSelected(GetVideoContentResult.VideoItem videoItem) {
                // A click both sets the playing video through the view state and reports the click
                // for tracking.
                setCurrentVideo(videoItem);
                TvLiveUt.utVideoListItemClick(getParent().getViewState(), videoItem);
            }
        });

        adapter.setOnFocusChangedListener(new VideoListAdapter.OnFocusChanged() {
            @Override
            public void onFocusOn(GetVideoContentResult.VideoItem videoItem, int position, final View focus) {
                // Each focus change saves the item position and current scroll distance in the
                // view state, and later the item's top offset; setVideos and setVideosWithoutPlay
                // read these back for scroll2PrePosition.
                getParent().getViewState().updateVideoListFocusMap(position);

                if( tvRecyclerView!=null){
                    int dy = tvRecyclerView.getScollYDistance();
                    getParent().getViewState().updateVideoListScrollMap(dy);
                    TvBuyLog.d(TAG,"--------  dy:"+dy);
                    int[] distance = new int[2];
                    focus.getLocationOnScreen(distance);
                    TvBuyLog.d(TAG,"--------  top:"+getFocusItemOffsetToRecyclerView(distance[1]));
                    tvRecyclerView.setTag(LiveView.VIEW_STATE_KEY,getParent().getViewState());
                    // The location is measured again 200 ms later, after the list has had time to
                    // scroll, and only that later value is stored; the immediate one is just
                    // logged.
                    tvRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int[] distance = new int[2];
                            focus.getLocationOnScreen(distance);
                            TvBuyLog.d(TAG,"--------delay top:"+getFocusItemOffsetToRecyclerView(distance[1]));
                            getParent().getViewState().updateVideoListTopOffsetMap(getFocusItemOffsetToRecyclerView(distance[1]));

                        }
                    },200);

                }

            }
        });

        this.tvRecyclerView.setAdapter(adapter);
    }




    /**
     * Clears a first edge press once BLOCK_FOCUS_DURATION has passed without a second one.
     */
    private Runnable clearDirectionAction = new Runnable() {
        @Override
        public void run() {
            lastDirection = 0;
        }
    };

    /**
     * Holds 0, View.FOCUS_UP or View.FOCUS_DOWN: the direction of a first edge press still waiting
     * for its second press.
     */
    int lastDirection = 0; // 0:默认   up down 避免在还在动画之前卡住不动
    @Override
    public LiveView.LiveParentView getParent() {
        return parent;
    }

    @Override
    public View findFocus() {
        // Returns the focused view inside the list, so it relies on setTvRecyclerView having been
        // called.
        return tvRecyclerView.findFocus();
    }

    /**
     * Builds a log string of title|channelId|id followed by "--" for each item, for example
     * "A|c1|v1--B|c1|v2--", or "null" for a null or empty list.
     */
    private String printVideos(List<GetVideoContentResult.VideoItem> videoItems){
        String videosStr = "null";
        if(videoItems != null && videoItems.size()!=0){
            StringBuilder sb = new StringBuilder();
            for (GetVideoContentResult.VideoItem item : videoItems){
                sb.append(item.getTitle());
                sb.append("|");

                sb.append(item.getChannelId());
                sb.append("|");
                sb.append(item.getId());

                sb.append("--");
            }

            videosStr = sb.toString();
        }

        return videosStr;

    }

    // 更新列表切换视频
    @Override
    public void setVideos(List<GetVideoContentResult.VideoItem> videoItems) {
        // A null or empty list clears the adapter and returns before any exposure flush, position
        // restore or default selection.
        if(tvRecyclerView == null){
            return;
        }
        // empty
        if(videoItems == null || videoItems.size() == 0){
            adapter.setVideosList(new ArrayList<GetVideoContentResult.VideoItem>(),tvRecyclerView);
            return;
        }

        // have exposed data
        if(adapter.getExposedMap().size() >0){
            TvLiveUt.utVideoListExposed(getParent().getViewState(), adapter.getExposedMap());
            adapter.resetExposedMap();
        }

        adapter.setVideosList(videoItems,tvRecyclerView);
        int focusPosition  = getParent().getViewState().getVideoListFocus();
        int scrollMap = getParent().getViewState().getVideoListScroll();
        int topMap = getParent().getViewState().getVideoListTopOffset();
        // record history position
        tvRecyclerView.scroll2PrePosition(focusPosition,topMap);
        // have not video selected
        if(getParent().getViewState().getCurrentVideo() == null){
            int defaultCheckedIndex = 0;
            int size = videoItems.size();
            for(int i=0;i<size;i++){
                if(getParent().getViewState().getInitVideoID().equals(videoItems.get(i).getId())){
                    defaultCheckedIndex = i;
                    break;
                }
            }

            setCurrentVideo(videoItems.get(defaultCheckedIndex));
            final int finalDefaultCheckedIndex = defaultCheckedIndex;
            // Focus is moved to the chosen item 500 ms later, after the new items have had time to
            // be laid out.
            tvRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvRecyclerView.resetFocusItem(finalDefaultCheckedIndex,false);
                }
            },500);

        }
    }



    public void setVideosWithoutPlay(List<GetVideoContentResult.VideoItem> videoItems) {
        if(tvRecyclerView == null){
            return;
        }

        if(videoItems == null || videoItems.size() == 0){
            adapter.setVideosList(new ArrayList<GetVideoContentResult.VideoItem>(),tvRecyclerView);
            return;
        }

        // have exposed data
        if(adapter.getExposedMap().size() >0){
            TvLiveUt.utVideoListExposed(getParent().getViewState(), adapter.getExposedMap());
            adapter.resetExposedMap();
        }

        // The focus position is the current video's index in the new list, or 0 with no current
        // video; if that video is not in the list, indexOf gives -1 and that value is stored.
        int focusPosition = 0;
        GetVideoContentResult.VideoItem item =  getParent().getViewState().getCurrentVideo();
        if(item != null){
            focusPosition = videoItems.indexOf(item);
        }
        parent.getViewState().updateVideoListFocusMap(focusPosition);
        // The current video and whether the list has focus are passed on, so the adapter can mark
        // the item without changing playback.
        adapter.setVideosList(videoItems,tvRecyclerView,item,tvRecyclerView.hasFocus());
        int topMap = getParent().getViewState().getVideoListTopOffset();
        // Scrolling to the saved position happens only when the list lacks focus.
        if(!tvRecyclerView.hasFocus()){
            tvRecyclerView.scroll2PrePosition(focusPosition,topMap);

        }
    }

    public void switchChannelWithoutPlay(List<GetVideoContentResult.VideoItem> videoItems, int direct) {
        if(tvRecyclerView == null){
            return;
        }

        if(videoItems == null || videoItems.size() == 0){
            adapter.setVideosList(new ArrayList<GetVideoContentResult.VideoItem>(),tvRecyclerView);
            return;
        }

        // have exposed data
        if(adapter.getExposedMap().size() >0){
            TvLiveUt.utVideoListExposed(getParent().getViewState(), adapter.getExposedMap());
            adapter.resetExposedMap();
        }

        // Down starts at item 0 and up at the last item; for example, with 8 items an up switch
        // focuses index 7.
        int focusPosition = 0;

        if(direct == View.FOCUS_UP){
            focusPosition = videoItems.size()-1; // 最后一项
        }

        // The target item is marked in the adapter before the list is loaded, then the list
        // scrolls to it and focus moves there.
        adapter.setFocusItem(videoItems.get(focusPosition));
        adapter.setVideosList(videoItems,tvRecyclerView);
        int topMap = getParent().getViewState().getVideoListTopOffset();
        tvRecyclerView.scroll2PrePosition(focusPosition,topMap);
        tvRecyclerView.resetFocusItem(focusPosition,true);

    }




    // set play video
    @Override
    public void setCurrentVideo(GetVideoContentResult.VideoItem videoItem) {
        // The view state is updated first, and the adapter then reads the video back from it, so
        // the highlight always matches the stored current video.
        getParent().getViewState().setCurrentVideo(videoItem);
        if(adapter != null && tvRecyclerView != null){
            adapter.setCurrentVideo(getParent().getViewState().getCurrentVideo(), tvRecyclerView);
        }

    }
}
