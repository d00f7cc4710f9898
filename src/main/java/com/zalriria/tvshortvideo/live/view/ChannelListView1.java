/*
 * Keeps a channel list (a TvRecyclerView with a background image and a header holding the channel
 * name, a logo and two hint images) in step with the shared LiveViewState of its parent view. The
 * constructor subscribes to state change events and turns each event type into width and
 * visibility changes, deferred focus restoration, hint updates or exposure tracking. The views are
 * bound later by setViews, which also creates the adapter and reads dimension sizes; until then
 * the handlers that check for null views do nothing. setData loads channels into the adapter and
 * picks the first current channel, and adapter focus then flows through setCurrentChannel back
 * into the shared state.
 */
package com.zalriria.tvshortvideo.live.view;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.widget.TvRecyclerView;
import com.zalriria.common.widget.autofit.AutoFitTextView;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.live.model.ChannelInfo;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.adapters.ChannelListAdapter;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.yunos.tvbuyview.widget.NewGridLayoutManager;

import java.util.List;

public class ChannelListView1 implements LiveView.ChannelListView {

	ImageView channelHint1;
	ImageView channelHint2;
	TextView channelsName;
	ImageView logo;
    ConstraintLayout hintHoler;
    TvRecyclerView tvRecyclerView;
    ChannelListAdapter adapter;
    LiveView.LiveParentView parent;
    private String TAG = "ChannelListView1";
    private ImageView bgView;
    /**
     * Pixel widths read from dimension resources in setViews; the list's layout width is switched
     * between them as the expansion state changes.
     */
    int contractWidth;
    int expandWidth;
    /**
     * Negated dimension size set in setViews, applied as a translation only in the half-contracted
     * state so the list and its background slide left together.
     */
    int contracted2translationX;
    /**
     * Pixel sizes of the dp_16 and dp_8 dimensions, read in setViews.
     */
    int marginLeftWithoutChannelList;
    int marginLeftWithChannelList;
    /**
     * Passed in by the constructor; on a touch device it enlarges the channel name and makes the
     * first data load hide the list.
     */
    private boolean live = false;

    public ChannelListView1(final LiveView.LiveParentView parentView, boolean live1) {
        parent = parentView;
        live = live1;
        // One listener handles every event type; each check below matches the type to a single
        // constant, so the branches act as a dispatch table.
        parentView.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int type, LiveViewState s) {
                TvBuyLog.i("LiveView", "ChannelListView1" + "   type:" + type + "  -- ");
                if(type == LiveViewState.CHANNEL_EXPANSION_CHANGE){
                    updateChannelListExpansion();
                }
                if(type == LiveViewState.VIDEO_CHANGE){
                    updateChannelOfCurrentVideo();
                }
                //处理视图在半屏状态下的显示隐藏
                if (type == LiveViewState.SCREEN_MODE_CHANGE) {
                    // Full screen hides both the list and the header; half screen shows the header
                    // again and shows the list unless the state says the list is hidden.
                    if (s.getScreenMode() == LiveViewState.FULL_SCREEN) {
                        if (tvRecyclerView != null) {
                            tvRecyclerView.setVisibility(View.GONE);
                        }
                        if (hintHoler != null) {
                            hintHoler.setVisibility(View.GONE);
                        }
                    }
                    if (s.getScreenMode() == LiveViewState.HALF_SCREEN) {
                        if (s.getChannelListExpandState() != LiveViewState.CHANNEL_LIST_HIDE && tvRecyclerView != null) {
                            tvRecyclerView.setVisibility(View.VISIBLE);
                        }
                        if (hintHoler != null) {
                            hintHoler.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Hint visibility depends on whether the video list holds focus, so it is
                // recomputed whenever focus enters or leaves that list.
                if (type == LiveViewState.VIDEO_LIST_VISIT_CHANGE
                        || type == LiveViewState.FOCUS_LEAVE_VIDEO_LIST
                        ) {
                    updateChannelHint();
                }

                if (type == LiveViewState.FOCUS_ON_VIDEO_LIST_FROM_DAREN_ICON_EVENT) {
                    updateChannelHint();
                }
                // The reset goes through the view's message queue so it runs after the current
                // event has been handled, not in the middle of the focus change.
                if (type == LiveViewState.FOCUS_LEAVE_CHANNEL_LIST) {
                    if (tvRecyclerView == null) {
                        return;
                    }
                    tvRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.resetFocus(false, tvRecyclerView);
                        }
                    },1);
                }
                // The 30 ms delay lets the list become focusable again before the last focused
                // item is restored and the adapter marks it as focused.
                if (type == LiveViewState.TO_FOCUS_ON_CHANNEL_LIST) {
                    if (tvRecyclerView == null) {
                        return;
                    }
                    tvRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvRecyclerView.requestLastFocusItem();
                            adapter.resetFocus(true, tvRecyclerView);
                        }
                    },30);
                }
                // The three key-driven channel changes share the same steps: find the new current
                // channel by list position, move both the list focus and the adapter's focus index
                // there, then refresh the playing-channel mark and the header text. If the channel
                // is not in the list, indexOf gives -1 and that value is passed on unchanged.
                if(type == LiveViewState.CHANNEL_CHANGE_BY_UP_DOWN_KEY) {
                    GetVideoContentResult.ChannelItem currentChannel = getParent().getViewState().getCurrentChannel().getChannel();
                    List<GetVideoContentResult.ChannelItem> channelItemList = getParent().getData().getChannelItemList();
                    int index = channelItemList.indexOf(currentChannel);
                    tvRecyclerView.resetFocusItem(index,false);
                    adapter.setFocusViewIndex(index);
                    updateChannelOfCurrentVideo();
                }
                if(type == LiveViewState.CHANNEL_CHANGE_BY_UP_KEY) {
                    GetVideoContentResult.ChannelItem currentChannel = getParent().getViewState().getCurrentChannel().getChannel();
                    List<GetVideoContentResult.ChannelItem> channelItemList = getParent().getData().getChannelItemList();
                    int index = channelItemList.indexOf(currentChannel);
                    tvRecyclerView.resetFocusItem(index,false);
                    adapter.setFocusViewIndex(index);
                    updateChannelOfCurrentVideo();
                }
                if(type == LiveViewState.CHANNEL_CHANGE_BY_DOWN_KEY) {
                    GetVideoContentResult.ChannelItem currentChannel = getParent().getViewState().getCurrentChannel().getChannel();
                    List<GetVideoContentResult.ChannelItem> channelItemList = getParent().getData().getChannelItemList();
                    int index = channelItemList.indexOf(currentChannel);
                    tvRecyclerView.resetFocusItem(index,false);
                    adapter.setFocusViewIndex(index);
                    updateChannelOfCurrentVideo();
                }
                // Back is only taken over while focus is inside this list: the list contracts and
                // focus is handed back to the video list.
                if(type == LiveViewState.HOST_ACTIVITY_BACK_INTERCEPT){
                    if(findFocus() != null){
                        getParent().getViewState().resetChannalListExpansion(LiveViewState.CHANNEL_LIST_CONTRACTED);
                        getParent().getViewState().notifyChange(LiveViewState.FOCUS_ON_VIDEO_LIST_FROM_CHANNEL_RETURN_EVENT);
                    }
                }
                // Leaving while the list is expanded reports the items shown so far, and only when
                // there is at least one.
                if(type == LiveViewState.HOST_ACTIVITY_BACK){
                    if(getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_EXPANDED){
                        if (adapter != null && adapter.getExposedItems().size() > 0) {
                            TvLiveUt.utChannelListExpose(getParent().getViewState(),adapter.getExposedItems());
                        }
                    }
                }
                if(type == LiveViewState.SHORT_VIDEO_CHANNELS_HIDE){
                    if (adapter != null && adapter.getExposedItems().size() > 0) {
                        TvLiveUt.utChannelListExpose(getParent().getViewState(),adapter.getExposedItems());
                    }
                }
            }
        });


    }

    /**
     * All three header views are needed; without any one of them nothing changes. After 30 ms it
     * checks whether focus sits in the video list: when the state wants the hint and that list has
     * focus, hint 2 replaces the channel name, otherwise the name shows. Hint 1 is hidden in both
     * cases, and INVISIBLE keeps the hidden view's space so the header does not shift.
     */
    private void updateChannelHint() {
        if (channelHint1 == null) {
            return;
        }
        if (channelHint2 == null) {
            return;
        }
        if (channelsName == null) {
            return;
        }
        channelHint1.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean focusInVideoList;
                View focusViewInVideoList = getParent().getChild(LiveView.VideoListView).findFocus();
                if (focusViewInVideoList != null) {
                    focusInVideoList = true;
                } else {
                    focusInVideoList = false;
                }
                LiveViewState state = getParent().getViewState();
                if (state.showChannelsHint() && focusInVideoList) {
                    channelHint1.setVisibility(View.GONE);
                    channelHint2.setVisibility(View.VISIBLE);
                    channelsName.setVisibility(View.INVISIBLE);
                } else {
                    channelHint1.setVisibility(View.GONE);
                    channelHint2.setVisibility(View.INVISIBLE);
                    channelsName.setVisibility(View.VISIBLE);
                }
            }
        },30);

    }

    /**
     * The background moves with the list so it stays behind the list during the half-contracted
     * shift.
     */
    private void setChannelTranslateX(int x) {
        tvRecyclerView.setTranslationX(x);
        if(getBgView() != null){
            getBgView().setTranslationX(x);
        }
    }


    /**
     * Applies one of four expansion states. Contracted first reports exposed items, then uses the
     * narrow width without background. Half-contracted and expanded both use the wide width with
     * background, and half-contracted is also shifted left. Hidden removes the list from layout.
     * getBgView needs no null check here, because setBgView always stores an image view.
     */
    private void updateChannelListExpansion() {


        if (tvRecyclerView != null) {
            if (getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_CONTRACTED) {
                TvLiveUt.utChannelListExpose(getParent().getViewState(),adapter.getExposedItems());
                //收缩模式
                tvRecyclerView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = tvRecyclerView.getLayoutParams();
                layoutParams.width = contractWidth;
                tvRecyclerView.setLayoutParams(layoutParams);
                getBgView().setVisibility(View.INVISIBLE);
                adapter.setExpand(false);

            } else if (getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_CONTRACTED_HALF) {
                //半收缩模式
                tvRecyclerView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = tvRecyclerView.getLayoutParams();
                layoutParams.width = expandWidth;
                tvRecyclerView.setLayoutParams(layoutParams);
                getBgView().setVisibility(View.VISIBLE);
                adapter.setExpand(true);
                setChannelTranslateX(contracted2translationX);
            } else if (getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_EXPANDED) {
                //展开模式
                tvRecyclerView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = tvRecyclerView.getLayoutParams();
                layoutParams.width = expandWidth;
                tvRecyclerView.setLayoutParams(layoutParams);
                getBgView().setVisibility(View.VISIBLE);
                adapter.setExpand(true);
            } else if (getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_HIDE) {
                //隐藏模式
                tvRecyclerView.setVisibility(View.GONE);
                getBgView().setVisibility(View.INVISIBLE);
            }
            // Any state other than half-contracted clears the shift, so an offset left by an
            // earlier half-contracted state is not kept.
            if (getParent().getViewState().getChannelListExpandState() != LiveViewState.CHANNEL_LIST_CONTRACTED_HALF) {
                setChannelTranslateX(0);
            }
        }
        // The logo shows only when the list is narrow or hidden, that is when it does not cover
        // the header area.
        if (hintHoler != null && logo != null) {
            if (getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_CONTRACTED
                    || getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_HIDE) {
                logo.setVisibility(View.VISIBLE);
            } else {
                logo.setVisibility(View.INVISIBLE);
            }
        }
        // Expanded and contracted both set the name's left margin to 0; half-contracted and hidden
        // keep whatever margin it has.
        if (channelsName != null && getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_EXPANDED) {
            ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) channelsName.getLayoutParams();
            p.leftMargin = 0;
            channelsName.setLayoutParams(p);
        }
        if (channelsName != null && getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_CONTRACTED) {
            ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) channelsName.getLayoutParams();
            p.leftMargin = 0;
            channelsName.setLayoutParams(p);
        }
    }

    /**
     * Two different channels are used here: the adapter marks the channel of the playing video,
     * while the header shows the current (focused) channel, and the two can differ while browsing.
     */
    private void updateChannelOfCurrentVideo(){
        if (adapter != null && tvRecyclerView != null) {
            adapter.setChannelOfCurrentVideo(getParent().getViewState().getChannelOfCurrentVideo(), tvRecyclerView);
        }
        updateChannelsText(getParent().getViewState().getCurrentChannel().getChannel().name);
    }

    private void updateChannelsText(String s) {
        if (channelsName == null) {
            return;
        }
        // On a touch device in live mode an auto-fit name is switched to wrap content with
        // auto-fit off, scaled by 1.3, moved 10 px right and 5 px down, and raised above its
        // siblings. The values are fixed, so running this on every update gives the same result.
        if(DeviceUtil.isTouch(channelsName.getContext()) && live){
            if(channelsName instanceof AutoFitTextView){
                ViewGroup.LayoutParams p = channelsName.getLayoutParams();
                p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                channelsName.setLayoutParams(p);
                ((AutoFitTextView) channelsName).setSizeToFit(false);
                channelsName.setScaleX(1.3f);
                channelsName.setScaleY(1.3f);
                channelsName.setTranslationX(10f);
                channelsName.setTranslationY(5f);
                channelsName.bringToFront();
            }
        }
        // The name is always shown after one leading space.
        channelsName.setText(" " + s);
    }

    /**
     * Binds the views and builds the list. A one-column grid layout manager makes a vertical list.
     * Adapter focus on an item sets that channel as current and reports a click. Up and down keys
     * keep focus inside the list.
     */
    public void setViews(TvRecyclerView tvRecyclerView, ImageView bg, final ConstraintLayout hintHoler) {
        this.tvRecyclerView = tvRecyclerView;
        this.tvRecyclerView.setIsFirstChildFocus(false);
        this.hintHoler = hintHoler;
        this.marginLeftWithChannelList = tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_8);
        this.marginLeftWithoutChannelList = tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_16);
        if (this.hintHoler != null) {
            channelsName = (TextView) this.hintHoler.findViewById(R.id.current_channel_name);
            logo = (ImageView) this.hintHoler.findViewById(R.id.live_sdk_logo);
            channelHint1 = (ImageView) this.hintHoler.findViewById(R.id.hint_channel_1);
            channelHint2 = (ImageView) this.hintHoler.findViewById(R.id.hint_channel_2);
        }
        NewGridLayoutManager gridLayoutManager = new NewGridLayoutManager(tvRecyclerView.getContext(),1) {};
        this.tvRecyclerView.setLayoutManager(gridLayoutManager);
        adapter = new ChannelListAdapter(this.tvRecyclerView);
        adapter.setOnFocusChangedListener(new ChannelListAdapter.OnFocusChanged() {
            @Override
            public void onFocusOn(GetVideoContentResult.ChannelItem channel) {
                ChannelInfo channelInfo = parent.getData().getChannelInfo(channel);
                setCurrentChannel(channelInfo);
                TvLiveUt.utChannelListItemClick(getParent().getViewState());
            }
        });
        this.tvRecyclerView.setAdapter(adapter);
        contractWidth = this.tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.channel_list_contracted_width);
        expandWidth = this.tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.channel_list_expanded_width);
        contracted2translationX = -this.tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_94);
        setBgView(bg);
        this.tvRecyclerView.setKeyUpFocusedUnDismiss(true);
        this.tvRecyclerView.setForceFocusStayInThisListForUpAndDownKey(true);
        // When up or down finds no next item, the focused item shakes 10 px in that direction. A
        // repeat count of 2 with REVERSE plays three 80 ms passes (out, back, out), 240 ms in all,
        // and the view returns to place when the animation ends.
        this.tvRecyclerView.setFocusSearchFailedListener(new TvRecyclerView.FocusSearchFailedListener() {
            @Override
            public void onSearchFailed(View currentFocused, int direction) {
                if (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) {
                    if (currentFocused != null) {
                        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, direction == View.FOCUS_DOWN ? 10 : -10);
                        translateAnimation.setRepeatMode(Animation.REVERSE);
                        translateAnimation.setRepeatCount(2);
                        translateAnimation.setDuration(80);
                        currentFocused.startAnimation(translateAnimation);
                    }
                }
            }
        });
    }

    @Override
    public void setData(int action, GarvoTraVideosCollection garvoTraVideosCollection) {
        // Only ACTION_CHANNEL_UPDATE is handled; any other action leaves everything unchanged.
        if (action == LiveView.ACTION_CHANNEL_UPDATE) {
            // The state gets the video lists and the whole collection before the adapter gets the
            // channel items.
            parent.getViewState().setVideoListMap(garvoTraVideosCollection.getVideoListMap());
            parent.getViewState().setGarvoTraVideosCollection(garvoTraVideosCollection);
            if (garvoTraVideosCollection.hasSingleChannel()) {
            }
            adapter.setChannelItemList(garvoTraVideosCollection.getChannelItemList());
            // The first channel is chosen only on the first load, while the state has no current
            // channel; later loads refresh the items and keep the selection.
            if (parent.getViewState().getCurrentChannel() == null) {
                int defaultChannelIndex = 0;
                int channelsCount = garvoTraVideosCollection.getChannelItemList().size();
                // Looks for the channel whose id equals the state's initial channel id and falls
                // back to index 0. Example: ids [a, b, c] with initial id b give index 1. An empty
                // list leaves 0.
                for (int i = 0 ; i < channelsCount; i++) {
                    String channelId = garvoTraVideosCollection.getChannelItemList().get(i).channelId;
                    if (parent.getViewState().getInitChannelID().equals(channelId)) {
                        defaultChannelIndex = i;
                        break;
                    }
                }
                // The loop only yields an index below the size, so this check mainly skips an
                // empty list, which leaves no current channel.
                if (garvoTraVideosCollection.getChannelItemList() != null && !garvoTraVideosCollection.getChannelItemList().isEmpty()
                        && defaultChannelIndex < garvoTraVideosCollection.getChannelItemList().size()) {
                    setCurrentChannel(garvoTraVideosCollection.getChannelInfo(garvoTraVideosCollection.getChannelItemList().get(defaultChannelIndex)));
                }
                // After 500 ms focus moves to the chosen item. For an index above 0 the adapter
                // first gets the index and redraws, so that item is drawn as focused; index 0 only
                // resets list focus.
                if (defaultChannelIndex > 0) {
                    final int finalDefaultChannelIndex = defaultChannelIndex;
                    tvRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setFocusViewIndex(finalDefaultChannelIndex);
                            adapter.notifyDataSetChanged();
                            tvRecyclerView.resetFocusItem(finalDefaultChannelIndex, false);
                        }
                    }, 500);
                } else {
                    tvRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvRecyclerView.resetFocusItem(0, false);
                        }
                    }, 500);
                }
                // Sets a listener that behaves like the one set in setViews, so focus on an item
                // still selects that channel and reports a click.
                adapter.setOnFocusChangedListener(new ChannelListAdapter.OnFocusChanged() {
                    @Override
                    public void onFocusOn(GetVideoContentResult.ChannelItem channel) {
                        ChannelInfo channelInfo = parent.getData().getChannelInfo(channel);
                        setCurrentChannel(channelInfo);
                        TvLiveUt.utChannelListItemClick(getParent().getViewState());

                    }
                });
                // On a touch device in live mode the list starts hidden.
                if(live){
                    if (DeviceUtil.isTouch(tvRecyclerView.getContext())){
                        parent.getViewState().resetChannalListExpansion(LiveViewState.CHANNEL_LIST_HIDE);
                    }
                }
            }
        }
    }

    @Override
    public LiveView.LiveParentView getParent() {
        return parent;
    }

    /**
     * Null before setViews; a non-null result means focus is inside the list, which the
     * back-intercept handler checks.
     */
    @Override
    public View findFocus() {
        return tvRecyclerView == null ? null : tvRecyclerView.findFocus();
    }

    /**
     * Only a channel that compare reports as different goes on: the header text changes first,
     * then the state stores the channel. Selecting the same channel again writes nothing.
     */
    @Override
    public void setCurrentChannel(ChannelInfo channel) {
        if (!GarvoTraVideosCollection.compare(parent.getViewState().getCurrentChannel(), channel)) {
            updateChannelsText(channel.getChannel().name);
            parent.getViewState().setCurrentChannel(channel);
        }
    }

    private ImageView getBgView() {
        return bgView;
    }

    /**
     * A null background is replaced by a new image view that is not attached to any layout, so
     * later background calls need no null checks.
     */
    private void setBgView(ImageView view) {
        bgView = view == null ? new ImageView(tvRecyclerView.getContext()) : view;
    }
}
