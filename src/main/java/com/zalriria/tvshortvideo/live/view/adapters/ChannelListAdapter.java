/*
 * Binds a list of channel items to a TvRecyclerView and styles each row from shared state: the
 * list, the current row index focusViewIndex, focusOnRv, expand and the channel that is now
 * playing. Each bind records the item in exposedItems by channelId. It then sets the title's
 * alpha, text and color, and shows or hides the focus background and the playing indicator. When a
 * row gains focus and a listener is set, that row becomes the current row, the listener gets its
 * item, and a full rebind is posted so every row restyles. Setters change state and then call
 * notifyDataSetChanged, some of them through a post.
 */
package com.zalriria.tvshortvideo.live.view.adapters;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.widget.TvRecyclerView;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.live.model.ChannelInfo;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the row whose channelId equals this channel's id shows the playing indicator; while it
     * is null, no row does.
     */
    ChannelInfo channelOfCurrentVideo;
    TvRecyclerView rv;
    /**
     * While false, the focus background stays hidden even on the focused current row.
     */
    private boolean expand = false;
    OnFocusChanged onFocusChangedListener;
    /**
     * Each bound item is stored under its channelId, and a later bind of the same id replaces the
     * entry; this class only adds to it.
     */
    HashMap<String, GetVideoContentResult.ChannelItem> exposedItems = new HashMap<>();

    /**
     * Sets the base title alpha for rows that are not current: 0.8 when true, 0.6 when false.
     */
    boolean focusOnRv = false;
    Runnable delayRunnable;
    /**
     * The no-argument Handler uses the looper of the thread that builds the adapter; it delays the
     * marquee switch by 500 ms.
     */
    Handler delayHandler = new Handler() {
    };

    /**
     * Bound rows compare their position with this index to choose current-row styling.
     */
    int focusViewIndex = 0;

    public ChannelListAdapter(TvRecyclerView rv) {
        // Stable ids come from getItemId, so each id follows a channelId rather than a position.
        setHasStableIds(true);
        this.rv = rv;
        this.exposedItems = new HashMap<>();
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
        notifyDataSetChanged();
    }

    /**
     * The rebind is posted to the given view, so it runs on a later turn of its message loop and
     * not inside the current call.
     */
    public void setChannelOfCurrentVideo(ChannelInfo channelOfCurrentVideo, View rv) {

        this.channelOfCurrentVideo = channelOfCurrentVideo;
        rv.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Does not rebind; the new index takes effect at the next bind.
     */
    public void setFocusViewIndex(int focusViewIndex) {
        this.focusViewIndex = focusViewIndex;
    }

    /**
     * Returns the live map, so callers see later additions and any change they make is seen here.
     */
    public HashMap<String, GetVideoContentResult.ChannelItem> getExposedItems() {
        return exposedItems;
    }

    public void resetFocus(boolean focus, TvRecyclerView rv) {
        this.focusOnRv = focus;
        rv.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public long getItemId(int position) {

        // Id is channelId.hashCode(); -112 is returned only when the list is empty.
        return (channelItemList == null || channelItemList.size() == 0) ? -112 : channelItemList.get(position).channelId.hashCode();
    }

    /**
     * Keeps the caller's list reference and rebinds every row; the list must not be null, because
     * getItemCount calls size() on it.
     */
    public void setChannelItemList(List<GetVideoContentResult.ChannelItem> channelItemList) {
        TvBuyLog.d("LiveView", "setChannelItemList " + (" not same ----> op:"));

        this.channelItemList = channelItemList;
        notifyDataSetChanged();
    }

    List<GetVideoContentResult.ChannelItem> channelItemList = new ArrayList<>();


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.channel_item_view, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            executeItemViewHolder((ItemViewHolder) holder, position);
        }
    }

    public void setOnFocusChangedListener(OnFocusChanged onFocusChangedListener) {
        this.onFocusChangedListener = onFocusChangedListener;
    }

    private void executeItemViewHolder(final ItemViewHolder holder, final int position) {
        final GetVideoContentResult.ChannelItem item = channelItemList.get(position);
        exposedItems.put(item.channelId, item);
        // Names longer than 4 characters are cut to 4 plus "..": "ABCDEFG" becomes "ABCD..", while
        // "ABCD" is kept. The name must not be null.
        final String displayName = item.name.length() > 4 ? item.name.substring(0, 4) + ".." : item.name;
        // Tags the row with level LEFT_1 under LiveView.LEVEL_KEY.
        holder.itemView.setTag(LiveView.LEVEL_KEY, LiveView.LEFT_1);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {


                // Focus changes do nothing while no listener is set.
                if (onFocusChangedListener != null) {
                    if (hasFocus) {
                        // The position captured at bind time becomes current, and the posted
                        // rebind restyles both the old and the new current rows.
                        focusViewIndex = position;
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });


                        if (onFocusChangedListener != null) {
                            onFocusChangedListener.onFocusOn(item);
                        }
                    } else {

                        // Rebinds only when focus has left the whole RecyclerView, so the rows
                        // drop their focused styling; a move to another row is handled by that
                        // row's focus gain.
                        if (rv.findFocus() == null) {

                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }


            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // These three flags pick the indicator image in updateCurrentDisplayingChannel.
        boolean isChannelCurrentPlaying = false;
        boolean focused = false;
        boolean positionedChannelPlaying = false;

        if (channelOfCurrentVideo != null) {
            // The channel must have a non-null channelId, because equals is called on it.
            isChannelCurrentPlaying = channelOfCurrentVideo.getChannel().channelId.equals(item.channelId);
        }
        if (focusOnRv) {
            holder.channelTitle.setAlpha(0.8f);
        } else {
            holder.channelTitle.setAlpha(0.6f);
        }

        // The current row is always fully opaque; its other styling depends on whether the row
        // view actually holds focus.
        if (position == focusViewIndex) {
            holder.channelTitle.setAlpha(1f);
            if (holder.itemView.isFocused()) {
                focused = true;
                holder.focusView.setVisibility(View.VISIBLE);
                holder.channelTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.live_channel_text_focus));
                // At perform level 3 the full name scrolls without limit. MARQUEE ellipsizing is
                // applied 500 ms later, and each bind replaces delayRunnable.
                if (SdkDelegateConfig.getPerformLevel() == 3) {
                    holder.channelTitle.setText(item.name);
                    holder.channelTitle.setMarqueeRepeatLimit(-1);
                    holder.channelTitle.setSelected(true);
                    holder.channelTitle.setSingleLine(true);

                    delayRunnable = new Runnable() {
                        @Override
                        public void run() {
                            holder.channelTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        }
                    };
                    delayHandler.postDelayed(delayRunnable, 500);

                } else {
                    holder.channelTitle.setText(item.name);
                }
            } else {
                // A current row without focus keeps the short name with a distinct color and
                // counts as "positioned" for the indicator.
                holder.focusView.setVisibility(View.INVISIBLE);
                holder.channelTitle.setText(displayName);
                holder.channelTitle.setEllipsize(TextUtils.TruncateAt.END);
                holder.channelTitle.setSelected(false);
                holder.channelTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.live_channel_text_n_focus_current));
                positionedChannelPlaying = true;
            }

            // While collapsed, the focus background is hidden even on the focused row.
            if (!expand) {
                holder.focusView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Rows that are not current show the short name in white with no focus background.
            holder.focusView.setVisibility(View.INVISIBLE);
            holder.channelTitle.setText(displayName);
            holder.channelTitle.setEllipsize(TextUtils.TruncateAt.END);
            holder.channelTitle.setSelected(false);
            holder.channelTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.live_white));
        }
        holder.updateCurrentDisplayingChannel(isChannelCurrentPlaying, focused, positionedChannelPlaying);
    }

    @Override
    public int getItemCount() {
        return channelItemList.size();
    }

    /**
     * Holds the row's title, focus background and playing indicator. On touch devices a row can
     * take focus in touch mode.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView channelTitle;
        ImageView focusView;
        ImageView currentDisplayingChannelIndicator;

        public ItemViewHolder(View itemView) {
            super(itemView);
            if (DeviceUtil.isTouch(itemView.getContext())) {
                itemView.setFocusableInTouchMode(true);
            }
            channelTitle = itemView.findViewById(R.id.title);
            focusView = itemView.findViewById(R.id.channel_bg);
            currentDisplayingChannelIndicator = itemView.findViewById(R.id.current_display_channel_icon);
        }

        /**
         * Picks the indicator image on a posted turn: focused gives anim_1, current but unfocused
         * gives anim_3, and any other case gives anim_2. It starts the image if it is an
         * AnimationDrawable. While the indicator shows, the title moves to a shifted top margin.
         */
        private void updateCurrentDisplayingChannel(boolean isCurrentDisplayingChannel, boolean focused, boolean positionedChannelPlaying) {
            if (isCurrentDisplayingChannel) {
                currentDisplayingChannelIndicator.setVisibility(View.VISIBLE);
                currentDisplayingChannelIndicator.post(new Runnable() {
                    @Override
                    public void run() {
                        if (focused) {
                            currentDisplayingChannelIndicator.setImageResource(R.drawable.shortvideo_playing_anim_1);
                        } else if (positionedChannelPlaying) {
                            currentDisplayingChannelIndicator.setImageResource(R.drawable.shortvideo_playing_anim_3);
                        } else {
                            currentDisplayingChannelIndicator.setImageResource(R.drawable.shortvideo_playing_anim_2);
                        }

                        if (currentDisplayingChannelIndicator.getDrawable() instanceof AnimationDrawable) {
                            AnimationDrawable animationDrawable = (AnimationDrawable) currentDisplayingChannelIndicator.getDrawable();
                            animationDrawable.start();
                        }

                    }
                });

                // The title must sit in a ConstraintLayout, or this cast fails.
                ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) channelTitle.getLayoutParams();
                p.topMargin = channelTitle.getContext().getResources().getDimensionPixelSize(R.dimen.channel_list_item_text_margin_top_to_content_shifted);
                channelTitle.setLayoutParams(p);
            } else {
                currentDisplayingChannelIndicator.setVisibility(View.INVISIBLE);

                ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) channelTitle.getLayoutParams();
                p.topMargin = channelTitle.getContext().getResources().getDimensionPixelSize(R.dimen.channel_list_item_text_margin_top_to_content);
                channelTitle.setLayoutParams(p);
            }
        }

    }

    /**
     * Called with the item of a row that gains focus.
     */
    public interface OnFocusChanged {
        void onFocusOn(GetVideoContentResult.ChannelItem channelItem);
    }
}
