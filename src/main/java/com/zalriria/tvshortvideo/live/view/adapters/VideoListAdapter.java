/*
 * Backs a focus-driven TV list of short videos. Each VideoItem is bound into a row with cover,
 * creator avatar and name, title and viewer count, styled by whether it is the playing item, the
 * focused item, both or neither. The list, currentVideo, focusItem, focusOnRv, the expand flag and
 * the tracked scroll state are read on every bind, so the setters change them and then ask for a
 * full notifyDataSetChanged, often posted to the view or to a main-thread handler. Image loads are
 * held back while the list scrolls, and the scroll listener rebinds on each state change so the
 * images load once scrolling settles. Every bound item is recorded by id in a map that callers can
 * read.
 */
package com.zalriria.tvshortvideo.live.view.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tvlife.imageloader.core.DisplayImageOptions;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.widget.TvRecyclerView;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult.VideoItem;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has one view type, ItemViewHolder, inflated from video_item_view for every position; it also
 * keeps the TvRecyclerView given to the constructor for use by removeVideo.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * True while the list as a whole is marked focused through resetFocus; only the dimming of
     * rows that are neither playing nor focused reads it.
     */
    boolean focusOnRv = false;
    /**
     * Mirror of the list's last scroll state, updated by the scroll listener registered in the
     * constructor; executeItemViewHolder starts image loads only while this is idle.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    OnFocusChanged onFocusChangedListener;
    OnVideoSelectedListener videoSelectedListener;
    /**
     * Swaps a view's background between the color4a4d52 and garvotra_white color resources as the
     * view gains or loses focus.
     */
    View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus)
                v.setBackgroundResource(R.color.color4a4d52);
            else
                v.setBackgroundResource(R.color.garvotra_white);
        }
    };
    /**
     * The playing item; rows matching it by GarvoTraVideosCollection.compare get the playing icon
     * and the extra left title padding.
     */
    GetVideoContentResult.VideoItem currentVideo;
    /**
     * The item whose row has focus, set by the row focus listener and by the four-argument
     * setVideosList, and cleared when a row loses focus; null means no row gets the focused style.
     */
    GetVideoContentResult.VideoItem focusItem = null;

    /**
     * Stable ids are turned on in the constructor, so this id hash is what RecyclerView uses to
     * match rows across notifyDataSetChanged; -11 is returned only for a null or empty list.
     */
    @Override
    public long getItemId(int position) {
        if (videos == null || videos.size() == 0)
            return -11;
        return videos.get(position).getId().hashCode();
    }

    /**
     * Null-safe match against the playing item, used to choose the row style in
     * executeItemViewHolder.
     */
    private boolean isItemdisplaying(GetVideoContentResult.VideoItem item) {
        return currentVideo != null && GarvoTraVideosCollection.compare(currentVideo, item);
    }

    /**
     * Null-safe match against the focused item; with no focused row, no row is styled as focused.
     */
    private boolean isItemFocusing(GetVideoContentResult.VideoItem item) {
        return focusItem != null && GarvoTraVideosCollection.compare(focusItem, item);
    }

    /**
     * Finds the first index that matches by compare and stores the new playing item at once.
     * Scrolling and the refresh are posted to the list's queue, so they run after any pending
     * layout. If nothing matches, the index stays -1: centering is skipped but styles are still
     * refreshed.
     */
    public void setCurrentVideo(final GetVideoContentResult.VideoItem currentVideo, final TvRecyclerView rv) {
        if (rv == null)
            return;
        int currentIndex = -1;
        for (int i = 0; i < videos.size(); i++) {
            if (GarvoTraVideosCollection.compare(videos.get(i), currentVideo)) {
                currentIndex = i;
                break;
            }
        }
        TvBuyLog.i("setVideo", "current play index:" + currentIndex);
        this.currentVideo = currentVideo;
        final int copy = currentIndex;
        rv.post(new Runnable() {
            @Override
            public void run() {
                if (copy >= 0)
                    rv.resetItemToCenterAndResetLastFocus(copy, false);
                // The refresh is skipped while the list is scrolling or settling, and in that case
                // the constructor's scroll listener rebinds when the list reaches idle. Anything
                // thrown by the refresh is printed and not passed on.
                try {
                    if (rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)
                        notifyDataSetChanged();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private Handler handler;

    /**
     * Records whether the list has focus and posts a full rebind, so rows that are neither playing
     * nor focused switch between their two dimming levels; tvRecyclerView must be non-null because
     * its post is used.
     */
    public void resetFocus(boolean focus, final TvRecyclerView tvRecyclerView) {
        focusOnRv = focus;
        tvRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void setCurrentVideoAndScroll(final GetVideoContentResult.VideoItem currentVideo, final TvRecyclerView rv) {
        // currentVideo must be non-null here: its id is read in the loop. Matching is by id
        // equality rather than GarvoTraVideosCollection.compare.
        if (rv == null)
            return;
        int currentIndex = -1;
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getId().equals(currentVideo.getId())) {
                currentIndex = i;
                break;
            }
        }
        TvBuyLog.i("setVideo", "current play index:" + currentIndex);
        this.currentVideo = currentVideo;
        final int copy = currentIndex;

        // Posted through the main-looper handler and only centers the row; no rebind is asked for
        // here, so row styles change with the next refresh.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (copy >= 0)
                    rv.resetItemToCenter(copy);
            }
        });
    }

    public void setFocusItem(GetVideoContentResult.VideoItem focusItem) {
        this.focusItem = focusItem;
    }

    /**
     * Replaces the list only when compareVideos reports a difference, which avoids a full rebind
     * for the same content; currentVideo and focusItem are left as they are. The list object is
     * stored as given, so removeVideo later edits it in place.
     */
    public void setVideosList(List<GetVideoContentResult.VideoItem> videos, View rv) {
        if (videos == null)
            return;
        if (GarvoTraVideosCollection.compareVideos(this.videos, videos))
            return;
        this.videos = videos;
        rv.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Replaces the list in every case and resets both highlights: item becomes the playing entry
     * and, only when focus is true, the focused entry as well. The rebind is asked for at once,
     * not posted, and only the focus case posts the forced centering of the matched row, so with
     * focus false the list does not scroll.
     */
    public void setVideosList(List<GetVideoContentResult.VideoItem> videos, final TvRecyclerView rv,
                              GetVideoContentResult.VideoItem item, boolean focus) {
        if (videos == null)
            return;
        this.videos = videos;
        // Cleared first, so with focus false no focus from the previous list carries over.
        focusItem = null;
        currentVideo = item;
        if (focus) {
            focusItem = item;
        }
        int currentIndex = -1;
        for (int i = 0; i < videos.size(); i++) {
            if (GarvoTraVideosCollection.compare(videos.get(i), item)) {
                currentIndex = i;
                break;
            }
        }
        final int cpy = currentIndex;
        notifyDataSetChanged();
        if (focus) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cpy >= 0)
                        rv.forceResetItemToCenterAndResetLastFocus(cpy, true);
                }
            });
        }
    }

    /**
     * Starts as an empty list, so getItemCount is 0 before any setter runs; the setters return on
     * null, so they never make this null.
     */
    List<GetVideoContentResult.VideoItem> videos = new ArrayList<>();

    /**
     * setHasStableIds is called here, before the adapter is attached to a list. The main-looper
     * handler serves the posts in setCurrentVideoAndScroll and the four-argument setVideosList.
     * The scroll listener feeds setScrollState, so image loads skipped during scrolling resume
     * when it stops.
     */
    public VideoListAdapter(TvRecyclerView tvRecyclerView) {
        super();
        this.setHasStableIds(true);
        handler = new Handler(Looper.getMainLooper());
        this.tvRv = tvRecyclerView;
        tvRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                setScrollState(newState);
            }
        });
        resetExposedMap();
    }

    /**
     * Rebinds all rows on every state change, not only on reaching idle; the idle rebind is what
     * lets executeItemViewHolder load the covers and avatars it skipped while scrolling. A
     * repeated report of the same state does nothing.
     */
    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            notifyDataSetChanged();
        }
    }

    private boolean isRvIdle() {
        return scrollState == RecyclerView.SCROLL_STATE_IDLE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_view, parent, false);

        return new ItemViewHolder(view);
    }

    /**
     * Only ItemViewHolder instances are bound, and onCreateViewHolder creates no other kind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder tempHolder = null;
        if (holder instanceof ItemViewHolder) {
            tempHolder = (ItemViewHolder) holder;
            executeItemViewHolder(tempHolder, position);
        }
    }

    public void setOnFocusChangedListener(OnFocusChanged onFocusChangedListener) {
        this.onFocusChangedListener = onFocusChangedListener;
    }

    public void setVideoSelectedListener(OnVideoSelectedListener videoSelectedListener) {
        this.videoSelectedListener = videoSelectedListener;
    }

    /**
     * Formats a count for display: values of 10000 or more become the whole number of
     * ten-thousands followed by 万, and smaller or unparsable values come back unchanged. Example:
     * "123456" gives 123456 / 10000 = 12, so "12万"; "9999" stays "9999"; "abc" fails to parse,
     * number stays 0, and "abc" is returned.
     */
    private String getPeople(String count) {
        int number = 0;
        try {
            number = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (number >= 10000) {
            int wans = number / 10000;
            count = wans + "万";
        }

        return count;
    }

    /**
     * Every item bound since the last reset, keyed by id, so binding the same id again overwrites
     * its entry. resetExposedMap swaps in a new map, so a map fetched earlier keeps its old
     * contents.
     */
    private HashMap<String, GetVideoContentResult.VideoItem> exposedMap = new HashMap<>();
    String extraSpacingForIcon = "　";

    /**
     * Returns the live map; entries from later binds appear in it until the next reset.
     */
    public HashMap<String, GetVideoContentResult.VideoItem> getExposedMap() {
        return exposedMap;
    }

    public void resetExposedMap() {
        exposedMap = new HashMap<>();
    }

    private void add2Exposed(VideoItem item) {
        exposedMap.put(item.getId(), item);
    }

    /**
     * Whether the list is in its expanded layout; it picks titleWidthLarge or titleWidthSmall and
     * the title's right padding. Only updateExpandState changes it.
     */
    private boolean videoListExpaned = true;

    /**
     * Binds one row: records the item as exposed, fills the viewer count, loads or clears the
     * cover and avatar according to scroll state, then styles the row by whether it is playing,
     * focused, both or neither. Styling writes colors, visibility and alpha in each branch because
     * the holder may last have been styled for another item.
     */
    private void executeItemViewHolder(final ItemViewHolder holder, final int position){

        final VideoItem item = videos.get(position);

        add2Exposed(item);

        holder.itemView.setTag(LiveView.LEVEL_KEY, LiveView.LEFT_2);

        // Both video types show the watching label. Its wording depends only on whether
        // SdkDelegateConfig.getResourceId("totalkey", String.class) is non-null, and getPeople
        // formats the count.
        if (item.videoType.equals("TAOBAO_WEBCAST")){
            holder.watching.setVisibility(View.VISIBLE);
            if(SdkDelegateConfig.getResourceId("totalkey", String.class)!=null)
                holder.watching.setText("累计" + getPeople(item.getPlayTimes()) + "观看");
            else
                holder.watching.setText( getPeople(item.getPlayTimes()) + "观看");

        }else{
            holder.watching.setVisibility(View.VISIBLE);
            if(SdkDelegateConfig.getResourceId("totalkey", String.class)!=null)
                holder.watching.setText("累计" + getPeople(item.getPlayTimes()) + "观看");
            else
                holder.watching.setText( getPeople(item.getPlayTimes()) + "观看");
        }

        // The tag under R.id.video_img records which cover URL the view shows: the URL after a
        // completed load, an empty string after a failure, cancellation or reset, and null if it
        // was never set. Comparing this tag with the item's URL lets a recycled view keep a
        // correct image without reloading it.
        Object imgTag = holder.video.getTag(R.id.video_img);

        String tagUrl = (String) imgTag;
        boolean validImg = !TextUtils.isEmpty(item.coverImg);
        if (isRvIdle() && validImg) {
            TvBuyLog.d("imgload", "position:" + position+"     title:"+item.getTitle()+"      tagUrl:"+tagUrl);
            // Loads only when the image shown is not already this item's cover. Example: a view
            // last showing URL A, with tag A, is rebound while idle to an item with URL B; A
            // differs from B, so B is loaded and the tag becomes B when it completes.
            if (imgTag == null || validImg&&!item.coverImg.equals(tagUrl)) {
                ImageLoaderManager.getImageLoaderManager(holder.itemView.getContext()).loadImage(item.coverImg, holder.video, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        holder.video.setImageResource(R.color.live_empty_img_bg);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        holder.video.setTag(R.id.video_img, "");
                        holder.video.setImageResource(R.color.live_empty_img_bg);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The tag is written only on completion, so an interrupted load leaves it
                        // different from this URL and the next idle bind tries again.
                        holder.video.setTag(R.id.video_img, item.coverImg);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        holder.video.setImageResource(R.color.live_empty_img_bg);
                        holder.video.setTag(R.id.video_img, "");
                    }
                });
            }
        } else {
            // While scrolling, or when the item has no cover URL, nothing is loaded. The
            // placeholder color replaces any image that is not this item's cover, and the empty
            // tag makes the idle rebind load it. A view whose tag already equals this item's
            // non-empty cover keeps its image even during scrolling.
            if (imgTag == null || (!validImg)||(validImg && !item.coverImg.equals(tagUrl))) {
                holder.video.setImageResource(R.color.live_empty_img_bg);
                holder.video.setTag(R.id.video_img, "");
            }
        }

        boolean validDarenImg = !TextUtils.isEmpty(item.getHeadImg());
        String darenIconUrl = item.getHeadImg();
        TvBuyLog.d("darenimgload", "position:" + position+" validDarenImg:"+validDarenImg+"   darenIconUrl:"+darenIconUrl);

        // The avatar uses the same tag scheme under R.id.video_daren_img, with live_empty_img as
        // its placeholder.
        Object darenImgTag = holder.darenIcon.getTag(R.id.video_daren_img);
        String darenImgTagUrl = (String) darenImgTag;
        if (isRvIdle() &&
                validDarenImg) {
            TvBuyLog.d("darenimgload", "position:" + position+"     title:"+item.getTitle()+"      darenIconUrl:"+darenIconUrl);
            // darenImgTagUrl is read only after the null test has failed, so equals is called on a
            // non-null tag.
            if (darenImgTag == null ||
                    validDarenImg&&!darenImgTagUrl.equals(darenIconUrl)) {
                ImageLoaderManager.getImageLoaderManager(holder.darenIcon.getContext()).loadImage(darenIconUrl, holder.darenIcon, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        TvBuyLog.d("darenimgload", "position:" + position + "     onLoadingStarted:" + s);
                        holder.darenIcon.setImageResource(R.color.live_empty_img);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        TvBuyLog.d("darenimgload", "position:" + position + "     onLoadingFailed:" + s);
                        holder.darenIcon.setTag(R.id.video_daren_img, "");
                        holder.darenIcon.setImageResource(R.color.live_empty_img);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        TvBuyLog.d("darenimgload", "position:" + position + "     onLoadingComplete:" + s);
                        holder.darenIcon.setTag(R.id.video_daren_img, darenIconUrl);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        holder.darenIcon.setImageResource(R.color.live_empty_img);
                        holder.darenIcon.setTag(R.id.video_daren_img, "");
                    }
                });
            }
        } else {
                // Same rule as the cover while scrolling: reset to the placeholder unless the tag
                // already holds this avatar URL.
                if ( darenImgTag == null ||
                        (!validDarenImg || validDarenImg && !darenIconUrl.equals(darenImgTagUrl))) {
                    holder.darenIcon.setImageResource(R.color.live_empty_img);
                    holder.darenIcon.setTag(R.id.video_daren_img, "");
                }
        }

        // A new listener is set on every bind, so the item and position it captures match the
        // row's current content. On focus gain the item goes to onFocusChangedListener before
        // focusItem is updated. Either change posts a full rebind, so every row re-checks its
        // focused style, not only this one.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (onFocusChangedListener != null)
                        onFocusChangedListener.onFocusOn(item, position, holder.itemView);
                    focusItem = item;
                } else {
                    focusItem = null;
                }
                // Posted so the rebind runs after the focus callback returns, not during it.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });

        // A click passes the bound item to videoSelectedListener when one is set; nothing else
        // happens here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvBuyLog.d("GaussianBackground", "click ----- url:" + item.coverImg);
                if(videoSelectedListener!=null)videoSelectedListener.onSelected(item);
            }
        });



        // A width is applied only after updateExpandState has given a positive value for the
        // current mode. Otherwise the title keeps whatever width its layout params already hold,
        // which on a reused holder may come from an earlier bind.
        if(videoListExpaned){
            if (titleWidthLarge > 0) {
                final ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) holder.channelTitle.getLayoutParams();
                p.width = titleWidthLarge;
                holder.channelTitle.setLayoutParams(p);
            }
        }else{
            if (titleWidthSmall > 0) {
                final ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) holder.channelTitle.getLayoutParams();
                p.width = titleWidthSmall;
                holder.channelTitle.setLayoutParams(p);
            }
        }
        holder.darenName.setText(item.getUserNick());

        // Exactly one of the four blocks below runs, since together they cover every combination
        // of these two flags.
        boolean displaying = isItemdisplaying(item);
        boolean focusing = isItemFocusing(item);

        // Reset first because only the neither-playing-nor-focused block lowers the avatar alpha;
        // without this a reused holder would keep 0.8.
        holder.darenIcon.setAlpha(1f);
        // Playing but not focused: the playing icon shows, the title gets the left padding that
        // makes room for it, and text uses the current-item colors at full alpha.
        if (displaying && !focusing){
            holder.channelTitle.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), R.color.live_video_text_unfocus_current));
            holder.watching.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), R.color.live_video_text_unfocus_current));
            holder.resetTitlePaddingForIcon();
            holder.channelTitle.setText(item.getTitle());
            holder.showFocusBg(false);
            holder.showDisplayingIcon(true);
            holder.focusIcon.setVisibility(View.INVISIBLE);
            holder.channelTitle.setAlpha(1f);
            holder.watching.setAlpha(1f);
            holder.darenName.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), R.color.live_video_text_unfocus_current));
            holder.darenName.setAlpha(1f);
        }
        // Neither playing nor focused: no icons, no extra left padding, and the creator name at
        // half alpha.
        if (!displaying && !focusing){
            holder.channelTitle.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), R.color.live_video_text_unfocus_notcurrent));
            holder.watching.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), R.color.live_video_text_unfocus_notcurrent));
            holder.clearTitlePaddingForIcon();
            holder.channelTitle.setText(item.getTitle());
            holder.showFocusBg(false);
            holder.showDisplayingIcon(false);
            holder.focusIcon.setVisibility(View.INVISIBLE);

                holder.darenName.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), R.color.live_video_text_unfocus_notcurrent));
                holder.darenName.setAlpha(0.5f);

            // Dimming depends on whether the list has focus. With focus the title is at 0.8 and
            // the avatar stays at 1; without it the title drops to 0.5 and the avatar to 0.8.
            if(focusOnRv) {
                holder.channelTitle.setAlpha(0.8f);
                holder.watching.setAlpha(0.5f);
            }else{
                holder.channelTitle.setAlpha(0.5f);
                holder.watching.setAlpha(0.5f);
                holder.darenIcon.setAlpha(0.8f);
            }
        }
        // Playing and focused: focus backgrounds, the right icon with the playing drawable, and
        // the animated playing icon.
        if (focusing && displaying){
            holder.channelTitle.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), R.color.live_video_text_focus_1));
            holder.watching.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), R.color.live_video_text_focus_2));
            holder.resetTitlePaddingForIcon();
            holder.channelTitle.setText(item.getTitle());
            holder.showFocusBg(true);
            holder.showDisplayingIcon(true);
            holder.focusIcon.setVisibility(View.VISIBLE);
            holder.focusIcon.setBackgroundResource(R.drawable.video_item_playing_icon);
            holder.channelTitle.setAlpha(1f);
            holder.watching.setAlpha(1f);

            holder.darenName.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), R.color.live_video_text_focus_2));
            holder.darenName.setAlpha(1f);
        }
        // Focused but not playing: focus backgrounds and the right icon with the to-play drawable,
        // with no playing icon and no left title padding.
        if (focusing && !displaying){
            holder.channelTitle.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), R.color.live_video_text_focus_1));
            holder.watching.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), R.color.live_video_text_focus_2));
            holder.clearTitlePaddingForIcon();
            holder.channelTitle.setText(item.getTitle());
            holder.showFocusBg(true);
            holder.showDisplayingIcon(false);
            holder.focusIcon.setVisibility(View.VISIBLE);
            holder.focusIcon.setBackgroundResource(R.drawable.video_item_to_play_icon);
            holder.channelTitle.setAlpha(1f);
            holder.watching.setAlpha(1f);

            holder.darenName.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), R.color.live_video_text_focus_2));
            holder.darenName.setAlpha(1f);
        }
        // Corners and center crop are set again on every bind, so a reused holder drops the
        // focused corner shape.
        holder.resetCornersForFocus(focusing);

        // The delayed marquee is used only when SdkDelegateConfig.getPerformLevel() returns 3; at
        // other levels, and on rows without focus, the title is only deselected.
        if (focusing && SdkDelegateConfig.getPerformLevel() == 3) {
            //获取焦点1秒后，如果仍在焦点，则开启跑马灯，否则停止
            holder.channelTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (holder.itemView.isFocused()) {
                        holder.channelTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        holder.channelTitle.setMarqueeRepeatLimit(-1);
                        holder.channelTitle.setSelected(true);
                        holder.channelTitle.setSingleLine(true);
                    } else {
                        holder.channelTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        holder.channelTitle.setSelected(false);
                    }
                }
            }, 1000);
        } else {
            // The marquee ellipsize stays, but a TextView that is not selected does not scroll, so
            // the title stays still.
            holder.channelTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.channelTitle.setSelected(false);
        }

        // Runs after the style blocks so the left padding they chose is kept when the right
        // padding is written.
        holder.resetTitlePaddingRight(videoListExpaned, focusing);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Called from a row's focus listener on focus gain, with the item, the position captured at
     * bind time and the row view.
     */
    public interface OnFocusChanged {
        void onFocusOn(GetVideoContentResult.VideoItem item, int position, View itemView);
    }

    /**
     * Called when a row is clicked, with that row's item.
     */
    public interface OnVideoSelectedListener {
        void onSelected(GetVideoContentResult.VideoItem item);
    }

    /**
     * Holds the row's child views and works out the corner arrays and paddings from dimension
     * resources once per holder, so each bind only applies stored values.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView channelTitle;
        RoundImageView video;
        RoundImageView darenIcon;
        TextView darenName;
        TextView watching;
        ImageView focusBg;
        ImageView focusSubRightBg;
        ImageView playingIcon;
        ImageView focusIcon;
        ImageView focusBg2;
        /**
         * Eight-value radius arrays for RoundImageView.setCorners. The focused array holds twice
         * dp_8 only in entries 0, 1, 6 and 7, with the rest 0. The unfocused array holds twice
         * dp_8 in all eight.
         */
        float[] cornersFocus;
        float[] cornersNonFocus;
        /**
         * Left title padding that leaves room for the playing icon; resetTitlePaddingRight chooses
         * between the two right paddings.
         */
        int extraLeftPadding = 0;
        int paddingRight_dp9 = 0;
        int paddingRight_dp4 = 0;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            channelTitle = itemView.findViewById(R.id.title);
            video = itemView.findViewById(R.id.video_img);
            watching = itemView.findViewById(R.id.watching_count);
            focusBg = itemView.findViewById(R.id.focus_bg);
            focusSubRightBg = itemView.findViewById(R.id.focus_right_sub_bg);
            playingIcon = itemView.findViewById(R.id.playing_icon);
            focusIcon = itemView.findViewById(R.id.focus_right_icon);
            focusBg2 = itemView.findViewById(R.id.video_item_focus_sub_bg_2);
            darenIcon = itemView.findViewById(R.id.video_daren_img);
            darenName = itemView.findViewById(R.id.video_daren_name);
            cornersFocus = new float[8];
            cornersNonFocus= new float[8];

            cornersFocus[0] = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_8)*2;
            cornersFocus[1] = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_8)*2;

            cornersFocus[2] = 0;
            cornersFocus[3] = 0;

            cornersFocus[4] = 0;
            cornersFocus[5] = 0;

            cornersFocus[6] = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_8)*2;
            cornersFocus[7] = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_8)*2;

            cornersNonFocus[0]= itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_8)*2;
            cornersNonFocus[1]= itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_8)*2;

            cornersNonFocus[2]= itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_8)*2;
            cornersNonFocus[3]= itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_8)*2;

            cornersNonFocus[4]= itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_8)*2;
            cornersNonFocus[5]= itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_8)*2;

            cornersNonFocus[6]= itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_8)*2;
            cornersNonFocus[7]= itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_8)*2;

            extraLeftPadding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_21);
            paddingRight_dp4 = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_4);
            paddingRight_dp9 = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_9);
        }

        /**
         * Changes only the left padding and keeps the other three as the view has them.
         */
        private void resetTitlePaddingForIcon() {
            if (channelTitle == null) {
                return;
            }
            int leftP = extraLeftPadding;
            int topP = channelTitle.getPaddingTop();
            int rightP = channelTitle.getPaddingRight();
            int bottomP = channelTitle.getPaddingBottom();
            channelTitle.setPadding(leftP, topP, rightP, bottomP);
        }

        private void clearTitlePaddingForIcon() {
            if (channelTitle == null) {
                return;
            }
            int leftP = 0;
            int topP = channelTitle.getPaddingTop();
            int rightP = channelTitle.getPaddingRight();
            int bottomP = channelTitle.getPaddingBottom();
            channelTitle.setPadding(leftP, topP, rightP, bottomP);
        }

        /**
         * Right padding is dp_4 only when the list is collapsed and the row is focused; expanded
         * rows and collapsed unfocused rows get dp_9.
         */
        private void resetTitlePaddingRight(boolean videoListExpanded, boolean focusing) {
            if (channelTitle == null) {
                return;
            }
            int leftP = channelTitle.getPaddingLeft();
            int topP = channelTitle.getPaddingTop();
            int rightP;
            int bottomP = channelTitle.getPaddingBottom();
            if(videoListExpanded){
                rightP = paddingRight_dp9;
            }else if(focusing){
                rightP = paddingRight_dp4;
            }else{
                rightP = paddingRight_dp9;
            }
            channelTitle.setPadding(leftP, topP, rightP, bottomP);
        }

        /**
         * Both branches use center crop; only the radius array differs.
         */
        void resetCornersForFocus(boolean hasFocus) {
            if (hasFocus) {
                video.setScaleType(ImageView.ScaleType.CENTER_CROP);
                video.setCorners(cornersFocus);
            } else {
                video.setScaleType(ImageView.ScaleType.CENTER_CROP);
                video.setCorners(cornersNonFocus);
            }

        }

        /**
         * Hidden with INVISIBLE rather than GONE, so the backgrounds keep their space in the
         * layout.
         */
        void showFocusBg(boolean show) {
            if (show) {
                focusBg2.setVisibility(View.VISIBLE);
                focusBg.setVisibility(View.VISIBLE);
                focusSubRightBg.setVisibility(View.VISIBLE);
            } else {
                focusBg2.setVisibility(View.INVISIBLE);
                focusBg.setVisibility(View.INVISIBLE);
                focusSubRightBg.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The animation starts in a posted task, so it runs after the visibility change, and only
         * if the icon's drawable is an AnimationDrawable.
         */
        void showDisplayingIcon(boolean show) {
            if (show) {
                playingIcon.setVisibility(View.VISIBLE);
                playingIcon.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playingIcon.getDrawable() instanceof AnimationDrawable) {
                            AnimationDrawable animationDrawable = ((AnimationDrawable) playingIcon.getDrawable());
                            animationDrawable.start();
                        }
                    }
                });
            } else {
                playingIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Display options that use the default avatar drawable while loading, on failure and for an
     * empty URI.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.shortvideo_icon_daren_detault_logo)
            .showImageOnFail(R.drawable.shortvideo_icon_daren_detault_logo)
            .showImageForEmptyUri(R.drawable.shortvideo_icon_daren_detault_logo)
            .build();


    /**
     * Title widths for the expanded and collapsed layouts, each 0 until updateExpandState gives
     * one; at 0 the bind leaves the width alone.
     */
    int titleWidthLarge;
    int titleWidthSmall;

    /**
     * Stores the width only for the given mode and keeps the other mode's last value, then
     * switches mode and posts a rebind. Example: (true, 300) then (false, 200) leaves large at 300
     * and small at 200, and binds use 200 until expand is true again.
     */
    public void updateExpandState(boolean expand, int titleWidth, View rv) {
        TvBuyLog.d("ccc", "expand:" + expand + "  titleWidth:" + titleWidth);
        if (expand) {
            titleWidthLarge = titleWidth;
        } else {
            titleWidthSmall = titleWidth;
        }
        videoListExpaned = expand;
        rv.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The list given to the constructor; removeVideo posts its refresh to it and returns early if
     * it is null.
     */
    TvRecyclerView tvRv;
    /**
     * Removes only the first item whose id equals videoId, editing in place the list object stored
     * by the last setter. The break right after remove ends the for-each loop before its iterator
     * moves on. The refresh is posted only when an item was removed; currentVideo and focusItem
     * are left as they are.
     */
    public void removeVideo(String videoId){
        if (this.videos == null || this.videos.size() == 0 || this.tvRv == null) {
            return;
        }

        if (TextUtils.isEmpty(videoId)) {
            return;
        }

        boolean find = false;
        for (VideoItem t : this.videos) {
            if (videoId.equals(t.getId())) {
                find = true;
                this.videos.remove(t);
                break;
            }
        }

        if (find) {
            tvRv.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }
}
