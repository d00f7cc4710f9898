/*
 * Shows a list of channels, one row each, where a row displays the channel name as text or, once
 * both of its focus and unfocus images have loaded, an image instead. Row styling is read from the
 * positions held in ChannelListView.extStateController: the last-focused position, the now-playing
 * position and the now-focused position. Binding starts the two image loads, and each load that
 * finishes posts a call to refreshFocusState. Clicks and gained focus first call the
 * OnItemStateListener and then restyle the row. The caller must call setData before the list is
 * laid out, because setData does not notify the adapter.
 */
package com.zalriria.tvshortvideo.views.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.views.ChannelListView;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private List<GetVideoContentResult.ChannelItem> categoryTestList;//频道列表数据集合
    private Context context;
    private OnItemStateListener onItemStateListener;
    View.OnKeyListener forbidGoingDownListener;
    private ViewHolder lastSelecttedHolder;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent on each inflate, so it is only set after the first
        // holder has been created.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.shortvideo_left_category_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is captured at bind time for the listeners, while the position they report is
        // read from getAdapterPosition when the event fires.
        final GetVideoContentResult.ChannelItem itemData = categoryTestList.get(position);
        holder.itemData = itemData;
        // The cached bitmaps are cleared first, so a recycled holder never shows the images of the
        // channel it held before.
        holder.downloadImgIfNeed();
        holder.flCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is restyled after the listener runs, so it reflects whatever positions
                // the controller holds after the callback.
                if(null!=onItemStateListener){
                    onItemStateListener.itemSelected(itemData, holder.getAdapterPosition());
                }
                holder.refreshFocusState();
            }
        });
        holder.flCategory.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus is ignored here, and gaining focus restyles the row only when a
                // listener is set.
                if(null!=onItemStateListener&&hasFocus){
                    onItemStateListener.itemFocused(itemData, holder.getAdapterPosition());
                    holder.refreshFocusState();
                }
            }
        });
        // A holder keeps any key listener it was given in an earlier bind when none is set now.
        if(null!=forbidGoingDownListener)
            holder.flCategory.setOnKeyListener(forbidGoingDownListener);
        holder.refreshFocusState();
    }

    public void setForbidGoingDownListener(View.OnKeyListener forbidGoingDownListener) {
        this.forbidGoingDownListener = forbidGoingDownListener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return null==categoryTestList?0:categoryTestList.size();
    }

    /**
     * The list is stored without a notify call, so the caller must notify the adapter after
     * changing it.
     */
    public void setData(List categoryTestList) {
        this.categoryTestList = categoryTestList;
    }

    public void setOnItemStateListener(OnItemStateListener onItemStateListener) {
        this.onItemStateListener = onItemStateListener;
    }

    public interface OnItemStateListener{
        public void itemSelected(GetVideoContentResult.ChannelItem itemData,int pos);
        public void itemFocused(GetVideoContentResult.ChannelItem itemData, int pos);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout flCategory;
        public TextView tvCategory;
        public ImageView imgPlaying;
        public ImageView ivCategory;
        GetVideoContentResult.ChannelItem itemData;
        /**
         * Index 0 holds the focused image and index 1 the unfocused one, and the image replaces
         * the text only when both are non-null.
         */
        Bitmap imgs[]=new Bitmap[2];
        public ViewHolder(View itemView) {
            super(itemView);
            flCategory = (FrameLayout) itemView.findViewById(R.id.fl_category);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
            imgPlaying = (ImageView) itemView.findViewById(R.id.img_playing);
            ivCategory = (ImageView) itemView.findViewById(R.id.iv_category);
        }

        private void downloadImgIfNeed(){
            imgs[0]=null;
            imgs[1]=null;
            // If either URL is empty, no load starts and the row stays in text mode.
            if(TextUtils.isEmpty(itemData.imgFocus)||TextUtils.isEmpty(itemData.imgUnFocus))
                return;
            // Each completion compares this snapshot with the holder's current item, so an image
            // that arrives after the holder was rebound to another channel is dropped.
            final GetVideoContentResult.ChannelItem loadingItem=itemData;
            // The restyle is posted to flCategory's queue for each completed image, so it runs
            // twice, and only the run after the second image switches the row to image mode.
            final Runnable checkDownload=new Runnable() {
                @Override
                public void run() {
                    refreshFocusState();
                }
            };
            ImageLoaderManager.getImageLoaderManager(flCategory.getContext()).loadImage(itemData.imgFocus, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(loadingItem!=itemData)
                        return;
                    imgs[0]=loadedImage;
                    flCategory.post(checkDownload);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            ImageLoaderManager.getImageLoaderManager(flCategory.getContext()).loadImage(itemData.imgUnFocus, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(loadingItem!=itemData)
                        return;
                    imgs[1]=loadedImage;
                    flCategory.post(checkDownload);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

        /**
         * Scales the image about its left edge and vertical centre, so it grows to the right: at
         * 1.14 a 100px-high image is pivoted at y=50 and becomes 114px high. While the height is
         * still 0 (not laid out), the work is reposted until it has a height, and nothing is done
         * while the image is not visible.
         */
        private void easyScale(final float scale){
            final Runnable doScale=new Runnable() {
                @Override
                public void run() {
                    if(ivCategory.getHeight()>0){
                        ivCategory.setPivotX(0);
                        ivCategory.setPivotY(ivCategory.getHeight()/2);
                        ivCategory.setScaleX(scale);
                        ivCategory.setScaleY(scale);
                    }else{
                        ivCategory.post(this);
                    }
                }
            };
            if(ivCategory.getVisibility()==View.VISIBLE){
                if(ivCategory.getHeight()>0){
                    doScale.run();
                }else{
                    ivCategory.post(doScale);
                }
            }
        }

        public void refreshFocusState(){
            // lastFocusOnPos acts once: the matching row takes focus and resets it to -1, so later
            // binds do not steal focus again.
            boolean initialFocus=(getAdapterPosition()==ChannelListView.extStateController.getLastFocusOnPos());
            if(initialFocus){
                ChannelListView.extStateController.setLastFocusOnPos(-1);
                flCategory.requestFocus();
            }
            // The colour starts as unselected, becomes the selected colour for the playing row,
            // and is overridden to white further down for the focused row.
            int textColor = R.color.shortvideo_category_no_selected_text_color;
            if(getAdapterPosition()==ChannelListView.extStateController.getNowPlayOnPos()){
                textColor = R.color.shortvideo_category_selected_text_color;
            }
            if(getAdapterPosition()==ChannelListView.extStateController.getNowPlayOnPos()){
                // The row that was just asked to take focus counts as focused here even if
                // hasFocus() does not report it yet.
                if(flCategory.hasFocus()||initialFocus){
                    imgPlaying.setBackgroundResource(R.drawable.shortvideo_playing_focus_anim);
                }else{
                    imgPlaying.setBackgroundResource(R.drawable.shortvideo_playing_anim);
                }
                imgPlaying.setVisibility(View.VISIBLE);
            }else{
                imgPlaying.setVisibility(View.INVISIBLE);
            }
            // The background may still be an animation left from an earlier bind, so an invisible
            // indicator has its running animation stopped.
            AnimationDrawable animationDrawable = (AnimationDrawable)imgPlaying.getBackground();
            if(imgPlaying.getVisibility()==View.VISIBLE){
                if(null != animationDrawable && !animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }else{
                if(null != animationDrawable && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }
            RecyclerView.LayoutParams lp= (RecyclerView.LayoutParams) flCategory.getLayoutParams();
            // The focused row is widened from the 240 to the 257 dimension, its text is enlarged
            // from the 28 to the 32 size, and its image is scaled by 1.14.
            if(getAdapterPosition()==ChannelListView.extStateController.getNowFocusOnPos()){
                textColor=R.color.text_color_white;
                lp.width=flCategory.getResources().getDimensionPixelOffset(R.dimen.values_dp_257);
                tvCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX,flCategory.getResources().getDimensionPixelOffset(R.dimen.sp_32));
                tvCategory.setSelected(true);
                easyScale(1.14f);
            }else{
                lp.width=flCategory.getResources().getDimensionPixelOffset(R.dimen.values_dp_240);
                tvCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX,flCategory.getResources().getDimensionPixelOffset(R.dimen.sp_28));
                tvCategory.setSelected(false);
                easyScale(1.0f);
            }
            flCategory.setLayoutParams(lp);
            tvCategory.setText(itemData.name);
            tvCategory.setTextColor(flCategory.getResources().getColor(textColor));
            // The image mode picks the focused bitmap by the view's real focus, not by the
            // controller's focused position.
            if(imgs[0]!=null&&imgs[1]!=null){
                if(flCategory.hasFocus()){
                    ivCategory.setImageBitmap(imgs[0]);
                }else{
                    ivCategory.setImageBitmap(imgs[1]);
                }
                ivCategory.setVisibility(View.VISIBLE);
                // The scale is applied again because the earlier easyScale calls did nothing while
                // the image was still invisible.
                easyScale(getAdapterPosition()==ChannelListView.extStateController.getNowFocusOnPos()?1.14f:1.0f);
                tvCategory.setVisibility(View.INVISIBLE);
            }else{
                ivCategory.setVisibility(View.INVISIBLE);
                tvCategory.setVisibility(View.VISIBLE);
            }
        }
    }
}
