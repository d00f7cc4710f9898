/*
 * Lists one user's video feeds, and can add a non-focusable "no more" footer as an extra last row.
 * playingPosition marks the row that shows the playing animation, while selectPosition is a
 * one-shot that gives focus and focused styling to that row on its next bind. Clicking a row
 * records analytics, moves the playing indicator from lastSelectItemViewHolder to the clicked row,
 * and calls OnItemSelectedListener. setFeedsList, setPlayingPosition and setSelectPosition do not
 * notify, so the caller must notify afterwards; clear and setShowNoMoreData notify themselves.
 */
package com.zalriria.tvshortvideo.views.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tvlife.imageloader.core.DisplayImageOptions;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.bean.daren.DarenFeeds;
import com.zalriria.tvshortvideo.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DarenVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public static final int TYPE_NORMAL = 0x01;
    public static final int TYPE_FOOTER = 0x02;

    private List<DarenFeeds> feedsList;
    private Context mContext;
    /**
     * -1 means no row; a matching bind consumes the value and resets it to -1.
     */
    private int selectPosition = -1;
    private int playingPosition = -1;
    /**
     * The holder currently showing the playing animation, kept so the next click can stop it.
     */
    private ItemViewHolder lastSelectItemViewHolder;
    final private String userId;
    /**
     * The highest position bound so far; it only grows and is read through getLastExposePosition.
     */
    private int lastExposePosition;

    private boolean showNoMoreData=false;
    /**
     * Eight corner values: the first two and the last two are the 16dp radius and the rest are 0,
     * applied while a row is focused; unfocused rows use a single 8dp radius.
     */
    private float focusRadius[];
    private float unFocusRadius;
    public DarenVideosAdapter(Context context, String userId) {
        mContext = context;
        this.userId = userId;
        float r=mContext.getResources().getDimension(R.dimen.dp_16);
        focusRadius=new float[]{r,r,0,0,0,0,r,r};
        unFocusRadius=mContext.getResources().getDimension(R.dimen.dp_8);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder=null;
        if(viewType==TYPE_FOOTER){
            viewHolder=new FooterViewHolder(new TextView(parent.getContext()));
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shortvideo_daren_left_video_item, parent, false);
            viewHolder=new ItemViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the last row only when showNoMoreData is set: with 5 feeds the count is 6,
        // and position 5 is the footer.
        return (position==getItemCount()-1&&showNoMoreData)?TYPE_FOOTER:TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders need no binding because their text is fixed in their constructor.
        if(holder instanceof ItemViewHolder){
            ItemViewHolder itemHolder= (ItemViewHolder) holder;
            final DarenFeeds feeds = feedsList.get(position);
            showItemView(itemHolder, feeds, position);
        }
    }

    private void showItemView(final ItemViewHolder holder, final DarenFeeds feeds, final int position) {

        if(lastExposePosition<position){//视频曝光
            lastExposePosition=position;
        }

        String cover = feeds.getCover();
        if(null!=cover){
            // The default logo is shown while loading, on failure and for an empty URI.
            DisplayImageOptions options =new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.shortvideo_icon_daren_detault_logo)
                    .showImageOnFail(R.drawable.shortvideo_icon_daren_detault_logo)
                    .showImageForEmptyUri(R.drawable.shortvideo_icon_daren_detault_logo)
                    .build();
            ImageLoaderManager.getImageLoaderManager(mContext).displayImage(cover,holder.ivCover,options);
        }

        if(!TextUtils.isEmpty(feeds.getTitle())){
            holder.tvVideoName.setText(feeds.getTitle());
        }else {
            holder.tvVideoName.setText("");
        }

        // The duration is parsed as whole seconds, and a value that is not a number clears the
        // time text and hides its icon.
        if(!TextUtils.isEmpty(feeds.getDuration())){
            try {
                long time = Long.parseLong(feeds.getDuration());
                holder.tvVideoTime.setText(TimeUtil.secondToString(time));
                holder.ivVideoTime.setVisibility(View.VISIBLE);
            }catch (Exception e){
                holder.tvVideoTime.setText("");
                holder.ivVideoTime.setVisibility(View.GONE);
            }
        }else{
            holder.tvVideoTime.setText("");
            holder.ivVideoTime.setVisibility(View.GONE);
        }

        // Setting the background again on each bind gives the row its own animation: the playing
        // row starts it and every other row stops it.
        holder.imgVideoPlaying.setBackgroundResource(R.drawable.shortvideo_playing_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) holder.imgVideoPlaying.getBackground();

        if (playingPosition == position) {
            // Recording the playing row here lets a later click stop its animation even after it
            // was rebound.
            lastSelectItemViewHolder = holder;
            holder.imgVideoPlay.setVisibility(View.GONE);
            holder.imgVideoPlaying.setVisibility(View.VISIBLE);
            animationDrawable.start();
        } else {
            holder.imgVideoPlaying.setVisibility(View.GONE);
            animationDrawable.stop();
        }

        // Applies the same styling as gaining focus, and resets selectPosition so only the first
        // bind of that row does this.
        if(selectPosition==position){
            selectPosition=-1;
            holder.tvVideoName.setTextColor(videoNameSelectedTextColor);
            holder.tvVideoTime.setTextColor(videoTimeSelectedTextColor);
            holder.ivVideoTime.setImageResource(R.drawable.shortvideo_icon_video_time_focused);
            holder.itemView.setSelected(true);
            holder.ivCover.setCorners(focusRadius);
            holder.itemView.setScaleX(1.05f);
            holder.itemView.setScaleY(1.05f);
            // The row is bound before it is attached: it takes the focus once it is.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    holder.itemView.requestFocus();
                }
            });
            // The play icon appears only when the row is not already playing.
            if(holder.imgVideoPlaying.getVisibility() == View.GONE){
                holder.imgVideoPlay.setVisibility(View.VISIBLE);
            } else {
                holder.imgVideoPlay.setVisibility(View.GONE);
            }
        }

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.tvVideoName.setTextColor(videoNameSelectedTextColor);
                    holder.tvVideoTime.setTextColor(videoTimeSelectedTextColor);
                    holder.ivVideoTime.setImageResource(R.drawable.shortvideo_icon_video_time_focused);
                    holder.itemView.setSelected(true);
                    // Compares with the position captured at bind time, so the play icon shows on
                    // every focused row except the playing one.
                    if (playingPosition == position) {
                        holder.imgVideoPlay.setVisibility(View.GONE);
                    } else {
                        holder.imgVideoPlay.setVisibility(View.VISIBLE);
                    }
                    holder.ivCover.setCorners(focusRadius);
                    holder.itemView.setScaleX(1.05f);
                    holder.itemView.setScaleY(1.05f);

                } else {
                    holder.tvVideoName.setTextColor(videoNameTextColor);
                    holder.tvVideoTime.setTextColor(videoTimeTextColor);
                    holder.ivVideoTime.setImageResource(R.drawable.shortvideo_icon_video_time_unfocus);
                    holder.itemView.setSelected(false);
                    holder.imgVideoPlay.setVisibility(View.GONE);
                    holder.ivCover.setRadius(unFocusRadius);
                    holder.itemView.setScaleX(1.0f);
                    holder.itemView.setScaleY(1.0f);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same tracking string, with the bound position appended, is used for the next
                // page properties and for the click event parameters.
                UTAnalyUtils.updateNextPageProperties("a2o0j.13821763.videolist.d"+position);
                Map<String, String> params =new HashMap<>();
                params.put("video_id",feeds.getVideoId());
                params.put("spm","a2o0j.13821763.videolist.d"+position);
                UTAnalyUtils.utbcContronl("Click_videolist_daren", params);

                // The previous row's animation is stopped before the indicator moves to this row,
                // so only one row animates.
                if (lastSelectItemViewHolder != null) {
                    AnimationDrawable lastSelectAnimationDrawable = (AnimationDrawable) lastSelectItemViewHolder.imgVideoPlaying.getBackground();
                    lastSelectAnimationDrawable.stop();
                    lastSelectItemViewHolder.imgVideoPlaying.setVisibility(View.GONE);
                }
                // playingPosition takes the holder's current adapter position, while the listener
                // below receives the position captured at bind time.
                playingPosition = holder.getAdapterPosition();
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.imgVideoPlaying.getBackground();
                animationDrawable.start();
                holder.imgVideoPlaying.setVisibility(View.VISIBLE);
                holder.imgVideoPlay.setVisibility(View.GONE);

                lastSelectItemViewHolder = holder;
                if(null!=onItemSelectedListener){
                    onItemSelectedListener.itemSelected(position);
                }
            }
        });
    }

    private int videoNameTextColor=Color.parseColor("#CCFFFFFF");
    private int videoTimeTextColor=Color.parseColor("#80FFFFFF");
    private int videoNameSelectedTextColor=Color.parseColor("#202020");
    private int videoTimeSelectedTextColor=Color.parseColor("#8C94A3");

    @Override
    public int getItemCount() {
        // A null list gives zero rows even with the footer on; otherwise the footer adds one row.
        return feedsList == null ? 0 : (showNoMoreData?feedsList.size()+1:feedsList.size());
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not follow an item that moves.
        return position;
    }

    /**
     * Drops the list and redraws, which leaves zero rows.
     */
    public void clear(){
        feedsList=null;
        notifyDataSetChanged();
    }

    public List<DarenFeeds> getFeedsList() {
        return feedsList;
    }

    public int getLastExposePosition() {
        return lastExposePosition;
    }

    public void setFeedsList(List<DarenFeeds> feedsList) {
        this.feedsList = feedsList;
    }

    public void setPlayingPosition(int position) {
        playingPosition = position;
    }

    public void setSelectPosition(int position) {
        this.selectPosition = position;
    }


    public void setShowNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
        notifyDataSetChanged();
    }

    private OnItemSelectedListener onItemSelectedListener;
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener{
        public void itemSelected(int position);
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder{
        TextView footerText;
        public FooterViewHolder(View itemView) {
            super(itemView);
            Context context=itemView.getContext();
            // The footer is given a 96dp top margin and a 40dp bottom margin, with text that fills
            // the width and is centred at the bottom.
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin=(int) context.getResources().getDimension(R.dimen.dp_40);
            lp.topMargin=(int) context.getResources().getDimension(R.dimen.dp_96);
            footerText= (TextView) itemView;
            // The footer cannot take focus, so focus moving down stays on the video rows.
            footerText.setFocusable(false);
            footerText.setText("暂时没有更多啦");
            footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.sp_20));
            footerText.setTextColor(Color.parseColor("#80FFFFFF"));
            footerText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
            footerText.setLayoutParams(lp);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        RoundImageView ivCover;
        ImageView imgVideoPlaying;
        ImageView imgVideoPlay;
        TextView tvVideoName;
        ImageView ivVideoTime;
        TextView  tvVideoTime;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivCover = (RoundImageView) itemView.findViewById(R.id.iv_cover);
            ivCover.setDrawWay(RoundImageView.DrawWay.normal);
            imgVideoPlaying = (ImageView) itemView.findViewById(R.id.img_video_playing);
            imgVideoPlay = (ImageView) itemView.findViewById(R.id.img_video_play);
            tvVideoName = (TextView) itemView.findViewById(R.id.tv_video_name);
            ivVideoTime = (ImageView) itemView.findViewById(R.id.iv_video_time);
            tvVideoTime = (TextView) itemView.findViewById(R.id.tv_video_time);
        }
    }

}
