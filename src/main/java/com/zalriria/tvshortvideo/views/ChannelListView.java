/*
 * Shows a channel list over the short-video player, lets the user pick a channel with the remote,
 * and starts playback of that channel's first video. setData must run before show: it stores the
 * data source, resets the static ExtStateController and reports the current channel's first video
 * to the update listener. show builds a fresh CategoryAdapter whose callbacks track focus and
 * playing positions in that shared controller. Selecting a channel switches the data source and
 * requests its videos, which come back through onVideoListResult. Moving right past the last
 * focusable view, or calling dismiss, hides the list and saves the focus position for the next
 * show.
 */
package com.zalriria.tvshortvideo.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.bean.GetTaobaoTVChanelResponse;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.bean.VideoBean;
import com.zalriria.tvshortvideo.fragments.ShortVideoFragment;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;
import com.zalriria.tvshortvideo.operation.ShortVideoController;
import com.zalriria.tvshortvideo.operation.ShortVideoItem;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.zalriria.tvshortvideo.views.adapter.CategoryAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelListView extends FrameLayout implements ShortVideoFragment.GetVideoListCallback<GetVideoContentResult.VideoItem> {
    /**
     * Log tag for the focus tracing below.
     */
    private String TAG = ChannelListView.class.getSimpleName();
    private TVRecyclerViewA categoryRecyclerView;
    private CategoryAdapter categoryAdapter;
    private List<GetTaobaoTVChanelResponse.ResultItem> chanelList;
    private OnUpdateVideoRawsListener onUpdateVideoRawsListener;
    private OnDismissListener onDismissListener;
    private ShortVideoFragment.DataSource dataSource;
    /**
     * Held weakly, so this view does not keep the controller alive; it is checked for null and for
     * collection before each use.
     */
    private WeakReference<ShortVideoController> controller;
    /**
     * Time of the last key press that was passed on; swallowed repeats do not update it.
     */
    private long mLastKeyDownTime;
    private String sceneCode = null;

    /**
     * Click listeners go to the inner recycler view rather than this frame, so clicks on the list
     * reach the caller.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        //层次关系为  LinearLayout->FrameLayout->TvRecyclerViewA
        //层次关系为  LinearLayout->FrameLayout(this、clickble=true)->TvRecyclerViewA(focuable、clickble=false)
        categoryRecyclerView.setOnClickListener(l);
    }

    public void setController(ShortVideoController controller) {
        this.controller = controller == null ? null : new WeakReference<>(controller);
    }

    /**
     * The controller is taken from the OperationShortVideoUI singleton at construction, so
     * setController is only needed to replace it.
     */
    public ChannelListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setController(OperationShortVideoUI.getInstance(getContext()).getController());
    }

    /**
     * Each call replaces the static state controller, so positions from any earlier list are
     * discarded. lastFocusOnPos is set with the state check bypassed because the new controller's
     * dlgShowState is false. With 5 channels maxPos becomes 4; with none it becomes -1, and
     * canGoDown then always returns false.
     */
    public void setData(ShortVideoFragment.DataSource dataSource) {
        this.dataSource = dataSource;
        ChannelListView.extStateController = new ExtStateController();
        extStateController.setLastFocusOnPos(0, true);
        extStateController.setNowFocusOnPos(0);
        extStateController.setNowPlayOnPos(0);
        extStateController.setMaxPos(dataSource.getChannelData().size() - 1);

        inflateData();
    }

    /**
     * Nothing is reported when no update listener is set, for example after clear. Otherwise the
     * listener gets an error for a null or empty video list, or the current channel with its first
     * video at position 0.
     */
    private void inflateData() {
        if (onUpdateVideoRawsListener != null) {
            if (((List) dataSource.getVideoList()) == null || dataSource.getVideoList().isEmpty()) {
                onUpdateVideoRawsListener.onUpdateError();
            } else {
                onUpdateVideoRawsListener.onUpdateSuccess(
                        dataSource.getCurrentChannel(),
                        dataSource.getVideoList().get(0),
                        0
                );
            }
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Repeats within 150 ms are consumed without reaching the parent. Because the timestamp only
     * moves when a press is passed on, a held key still gets through about once every 150 ms.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long keyDownTime = System.currentTimeMillis();
        //150ms内的重复按键直接消费
        if (keyDownTime - mLastKeyDownTime < 150) {
            return true;
        }
        boolean handled = super.onKeyDown(keyCode, event);
        mLastKeyDownTime = keyDownTime;
        return handled;
    }

    /**
     * The focus position is saved before dlgShowState is cleared, because setLastFocusOnPos
     * ignores the change once the list counts as hidden. show later scrolls back to this position.
     */
    public void dismiss() {
        TvBuyLog.i("DarenIcon", " channellistview dismiss ");
        extStateController.setLastFocusOnPos(extStateController.getNowFocusOnPos());
        this.setVisibility(View.GONE);
        extStateController.dlgShowState = false;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    /**
     * The exposure hit is sent even when channel data is still missing. In that case a toast is
     * shown and no adapter is built.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        Map<String, String> trackMap = new HashMap<>();
        TvLiveUt.addParams(trackMap, dataSource);
        UTAnalyUtils.utExposeHit("Page_ShortVideoSDK_Video", "Expose_videolist", trackMap);
        if (dataSource != null && dataSource.getChannelData() != null) {
            onDlgShow();
        } else {
            Toast.makeText(getContext(), "频道列表数据查询中...", Toast.LENGTH_SHORT).show();
        }
        // Set after onDlgShow, so focus changes made while the list is visible can update
        // lastFocusOnPos.
        if (extStateController != null) {
            extStateController.dlgShowState = true;
        }
    }

    public void setOnUpdateVideoRawsListener(OnUpdateVideoRawsListener onUpdateVideoRawsListener) {
        this.onUpdateVideoRawsListener = onUpdateVideoRawsListener;
    }

    /**
     * Calls super unchanged and logs the focusable count before and after, to trace focus.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        TvBuyLog.d(TAG, "addFocusables " + views.size());
        super.addFocusables(views, direction, focusableMode);
        TvBuyLog.d(TAG, "addFocusables " + views.size());
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        TvBuyLog.d(TAG, "requestChildFocus new " + child + " " + (child != null ? child.findFocus() : null));
        TvBuyLog.d(TAG, "requestChildFocus old " + focused + " " + (focused != null ? focused.findFocus() : null));
        super.requestChildFocus(child, focused);
    }

    /**
     * When nothing can take focus to the right, the list dismisses itself. The dismiss is posted,
     * so it runs after this focus search has returned its result.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View rtn = super.focusSearch(focused, direction);
        TvBuyLog.d(TAG, "focusSearch " + rtn + " now focusOn:" + focused);
        if (rtn == null && direction == View.FOCUS_RIGHT) {
            post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
        return rtn;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.shortvideo_left_view, this);
        categoryRecyclerView = (TVRecyclerViewA) findViewById(R.id.category_recycler);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        initDialogAnimations();
    }

    /**
     * A new adapter is built on every show, so the listeners below always read the current data
     * source and the current static state controller.
     */
    private void onDlgShow() {
        categoryAdapter = new CategoryAdapter();
        categoryAdapter.setForbidGoingDownListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // DPAD_DOWN is consumed at the last channel, for example at position 4 of 5
                // channels, so focus cannot leave the bottom of the list while it is visible and
                // focused.
                return keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        && !extStateController.canGoDown()
                        && ChannelListView.this.isShown()
                        && ChannelListView.this.hasFocus();
            }
        });
        categoryAdapter.setData(dataSource.getChannelData());
        categoryRecyclerView.setItemAnimator(null);//屏蔽动画
        categoryAdapter.setOnItemStateListener(new CategoryAdapter.OnItemStateListener() {
            @Override
            public void itemSelected(GetVideoContentResult.ChannelItem dataItem, int pos) {
                TvBuyLog.i("LEVEL_KEY", ".itemSelected    :" + pos);
                // The holder at the old playing position is fetched before the position changes,
                // then refreshed so it can redraw against the new state. It is null when that row
                // is off screen.
                CategoryAdapter.ViewHolder vhOld = (CategoryAdapter.ViewHolder) categoryRecyclerView.findViewHolderForLayoutPosition(extStateController.getNowPlayOnPos());
                extStateController.setNowPlayOnPos(pos);
                if (vhOld != null) {
                    vhOld.refreshFocusState();
                }

                if (dataItem instanceof GetVideoContentResult.ChannelItem) {
                    if (dataItem.channelId != null) {

                        // Tracking and the video request happen only when the data source reports
                        // that it switched channels.
                        if (dataSource.switchToChannel(dataItem)) {
                            Map<String, String> trackMap = new HashMap<>();
                            trackMap.put("channel_name", dataItem.name);
                            trackMap.put("channel_id", dataItem.channelId);
                            trackMap.put("desktop_type", dataSource.getTrackingInfo().get("desktopType"));
                            trackMap.put("scene_id", dataSource.getTrackingInfo().get("currentScene"));
                            trackMap.put("dock_mode", "on_line");
                            trackMap.put("spm", "a2o0j.13523040.videolist.d"+pos);
                            UTAnalyUtils.utbcContronl("Page_ShortVideoSDK_Video", "Click_videolist", trackMap);

                            // The result comes back to onVideoListResult on this view.
                            dataSource.getChannelVideoList(ChannelListView.this);
                        }
                    } else {
                        TvBuyLog.i(TAG, "发现channelID为null");
                        Toast.makeText(getContext(), "发现channelID为null", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void itemFocused(GetVideoContentResult.ChannelItem dataItem, int pos) {
                TvBuyLog.i("LEVEL_KEY", ".itemFocused  :" + pos);
                // Same pattern as itemSelected, applied to the focus position instead of the
                // playing position.
                CategoryAdapter.ViewHolder vhOld = (CategoryAdapter.ViewHolder) categoryRecyclerView.findViewHolderForLayoutPosition(extStateController.getNowFocusOnPos());
                extStateController.setNowFocusOnPos(pos);
                if (vhOld != null) {
                    vhOld.refreshFocusState();
                }
            }
        });
        categoryRecyclerView.setAdapter(categoryAdapter);
        // Restores the row that had focus when the list was last dismissed; after setData this is
        // row 0.
        categoryRecyclerView.scrollToPosition(extStateController.getLastFocusOnPos());
    }


    private void initDialogAnimations() {
    }

    /**
     * Later calls to inflateData then notify no one.
     */
    public void clear() {
        onUpdateVideoRawsListener = null;
    }

    public interface OnUpdateVideoRawsListener {
        void onUpdateSuccess(GetVideoContentResult.ChannelItem item, ShortVideoItem itemList, int videoPos1st);

        void onUpdateError();
    }

    /**
     * Shared by every instance and replaced by each setData call. dismiss and show reach it
     * without their own setup, so setData must come first.
     */
    public static ExtStateController extStateController;

    public interface OnDismissListener {
        void onDismiss(ChannelListView dlg);
    }

    public static class ExtStateController {
        //上下焦点轨迹记录
        //nowFocusOnPos变更 lastFocusOnPos 不变
        //重新显示时，lastFocusOnPos 应置为 nowFocusOnPos
        private int nowFocusOnPos = -1;
        private int lastFocusOnPos = -1;
        private int nowPlayOnPos = -1;

        /**
         * Set by show and cleared by dismiss; it controls whether setLastFocusOnPos takes effect.
         */
        public boolean dlgShowState = false;

        /**
         * True only while focus sits on a valid row above the last index, for example on rows 0 to
         * 3 when maxPos is 4.
         */
        public boolean canGoDown() {
            return getNowFocusOnPos() >= 0 && maxPos >= 0 && getNowFocusOnPos() < maxPos;
        }

        /**
         * Index of the last channel, channel count minus one, set only from setData.
         */
        private int maxPos = -1;

        private void setMaxPos(int size) {
            this.maxPos = size;
        }

        public int getNowFocusOnPos() {
            return nowFocusOnPos;
        }

        public void setNowFocusOnPos(int nowFocusOnPos) {
            this.nowFocusOnPos = nowFocusOnPos;
        }

        public int getLastFocusOnPos() {
            return lastFocusOnPos;
        }

        public void setLastFocusOnPos(int lastFocusOnPos) {
            setLastFocusOnPos(lastFocusOnPos, false);
        }

        /**
         * The public overload passes false, so outside the shown state the call has no effect.
         * Only setData, through this private overload, writes the value unconditionally.
         */
        private void setLastFocusOnPos(int lastFocusOnPos, boolean ignoreStateCheck) {
            //不在dlgShow状态下，忽略 lastFocusOnPos 修改
            if (ignoreStateCheck) {
                this.lastFocusOnPos = lastFocusOnPos;
            } else if (dlgShowState) {
                this.lastFocusOnPos = lastFocusOnPos;
            }
        }

        public int getNowPlayOnPos() {
            return nowPlayOnPos;
        }

        public void setNowPlayOnPos(int nowPlayOnPos) {
            this.nowPlayOnPos = nowPlayOnPos;
        }
    }

    /**
     * Receives the list requested after a channel switch; the channelId argument is not read here.
     */
    @Override
    public void onVideoListResult(String channelId, boolean success, List<GetVideoContentResult.VideoItem> list) {
        if (success) {
            // Playback starts at the first returned video, and only if the controller has not been
            // collected. An empty result starts nothing.
            if (list != null && !list.isEmpty() && controller != null && controller.get() != null) {
                controller.get().playvideo(VideoBean.convert(list.get(0)), 0);
            }
        } else {
            // A failed request leaves the current playback unchanged and only shows a toast.
            Toast.makeText(getContext(), "获取相关视频失败", Toast.LENGTH_SHORT).show();
        }
    }
}
