/*
 * Live parent view whose children are built from widgets the caller supplies. Each setter wraps
 * its widgets in a concrete child class with this as parent and stores it in the matching slot,
 * replacing any earlier child there. getChild then hands the children out by view-type id, with a
 * sixth slot for the total background. Slots that are never set stay null, so the setters must run
 * before the children are looked up.
 */
package com.zalriria.tvshortvideo.live.view;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.common.base.BaseActivity;
import com.zalriria.common.widget.TvRecyclerView;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;

public class FullLiveSdkView extends AbstractLiveParent {

    LiveView.ChannelListView channelListView;
    LiveView.VideoListView videoListView;
    LiveView.BuyView buyView;
    LiveView.DarenView daren;
    LiveView.LivePLayer player;
    LiveView.LiveTotalBackground background;

    /**
     * Focus comes from the channel list alone, so setChannelListView must have been called first
     * or this throws.
     */
    @Override
    public View findFocus() {
        return channelListView.findFocus();
    }

    public void setChannelListView(TvRecyclerView rv1, ImageView bg, ConstraintLayout hintHoler, boolean live) {
        ChannelListView1 mChannelListView = new ChannelListView1(this, live);
        mChannelListView.setViews(rv1,  bg, hintHoler);
        channelListView = mChannelListView;
    }

    public void setVideoListView(TvRecyclerView rv1) {
        VideoListView1 mVideoListView = new VideoListView1(this);

        mVideoListView.setTvRecyclerView(rv1);
        videoListView = mVideoListView;
    }

    public void setBuyView(ViewGroup holder) {
        BuyView1 mBuyView = new BuyView1(this, holder);
        buyView = mBuyView;
    }

    /**
     * The short-video variant passes false as a third argument to BuyView1; both variants fill the
     * same buyView slot, so the later call wins.
     */
    public void setBuyView4ShortVideo(ViewGroup holder) {
        BuyView1 mBuyView = new BuyView1(this, holder, false);
        buyView = mBuyView;
    }

    /**
     * The three setPlayer overloads fill one player slot: the two PlayerView1 forms differ in how
     * many widgets they wire, and the holder-only form builds a ShortVideoPlayer instead.
     */
    public void setPlayer(ViewGroup holder, TextView playEndTip, TextView title, TextView state, TextView people, ImageView bg, ImageView focusIv, ImageView shadow) {
        PlayerView1 mPlayer = new PlayerView1(this, holder, playEndTip, title, state, people, bg, focusIv, shadow);
        player = mPlayer;
    }
    public void setPlayer(ViewGroup holder, TextView title) {
        PlayerView1 mPlayer = new PlayerView1(this, holder, title);
        player = mPlayer;
    }

    public void setPlayer(ViewGroup holder) {
        ShortVideoPlayer mPlayer = new ShortVideoPlayer(this, holder);
        player = mPlayer;
    }

    public void setDaren(TvDarenIcon icon, boolean isLive) {
        DarenView1 daren = new DarenView1(this, icon, isLive);
        this.daren = daren;
    }
    /**
     * DarenViewLive also receives the state object that getViewState returns at this call.
     */
    public void setDaren(TvLiveDarenIcon icon) {
        DarenViewLive daren = new DarenViewLive(this, icon, this.getViewState());
        this.daren = daren;
    }

    /**
     * The GaussianBackground constructor creates its dialog and toast from host and registers on
     * this view's state right away, so host must be usable as a context when this runs.
     */
    public void setBackGround(ImageView bg, BaseActivity host){
        GaussianBackground mbg = new GaussianBackground(this, bg, host);
        this.background = mbg;
    }

    /**
     * Besides the usual five ids, TotalBackground maps to the background. Keep this list in step with
     * getChild.
     */
    @Override
    public boolean hasChild(int viewType) {
        return viewType == LiveView.ChannelListView
                || viewType == LiveView.VideoListView
                || viewType == LiveView.LivePLayer
                || viewType == LiveView.BuyView
                || viewType == LiveView.DarenView
                || viewType == LiveView.TotalBackground;
    }

    /**
     * Slots that were never set and unknown ids both yield null.
     */
    @Override
    public LiveView getChild(int viewType) {
        return viewType == LiveView.ChannelListView ? channelListView
                :
                viewType == LiveView.VideoListView ? videoListView
                        :
                        viewType == LiveView.LivePLayer ? player
                                :
                                viewType == LiveView.BuyView ? buyView
                                        :
                                        viewType == LiveView.DarenView ? daren
                                                :
                                                viewType == LiveView.TotalBackground ? background
                                                        :
                                                        null;
    }
}
