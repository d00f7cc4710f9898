/*
 * Drives a looping carousel of goods cards. Once items are set, getItemCount reports
 * Integer.MAX_VALUE, and binding maps each adapter position back into the list with a modulo.
 * Selection is tracked apart from scrolling: changeSelection moves currentSelected with wraparound
 * and truePosition without it. triggerSelect tells the SelectListener only when the index differs
 * from prevSelected. getInitPosition resets that state and returns a start position near a large
 * multiple of the list size, so the carousel can move both ways. Each card is restyled on bind,
 * and its focus frame takes the profile's card background once that image loads.
 */
package com.garvotra.lib.promotion.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.data.DataManager;
import com.garvotra.lib.promotion.data.DqbGoodsItem;
import com.garvotra.lib.promotion.view.EssenceGoodsCardV4;
import com.zalriria.common.util.ImageLoaderManager;

import java.util.List;

public class DqbGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * the unwrapped position, accumulated on every selection change
     */
    private int truePosition = 0;
    /**
     * the selected index within the data
     */
    int currentSelected = 0;

    /**
     * trigger when select
     */
    SelectListener selectListener;

    /**
     * trigger select if only the prevSelected != currentSelected
     */
    int prevSelected = -1;

    /**
     * Null until setGoodsItems receives a non-null list; getItemCount returns 0 in the meantime.
     */
    private List<DqbGoodsItem> goodsItems;
    public DqbGoodsAdapter(Context context) {
        this.context = context;
    }

    public void setGoodsItems(List<DqbGoodsItem> goodsItems) {
        // A null argument is ignored and the previous list stays in place.
        if (goodsItems != null) {
            this.goodsItems = goodsItems;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type; every holder wraps a fresh card, sized and padded in the
        // holder constructor.
        return new GoodsItemViewHolder(new EssenceGoodsCardV4(context));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The size check avoids a modulo by zero on the next line.
        if (goodsItems.size() >0 ) {
            // For example, with 5 items, adapter position 15001 binds item 15001 % 5 = 1.
            position = position % goodsItems.size();
            DqbGoodsItem dqbGoodsItem = goodsItems.get(position);
            if (dqbGoodsItem != null) {
                GoodsItemViewHolder goodsItemViewHolder = (GoodsItemViewHolder) holder;
                if(goodsItemViewHolder.goodCard != null) {
                    if (!TextUtils.isEmpty(dqbGoodsItem.getPictureUrl())) {
                        // A fixed suffix is appended to the stored picture URL before loading;
                        // nothing is loaded when the URL is empty.
                        String picUrl = dqbGoodsItem.getPictureUrl() + "_180x180.jpg";
                        ImageLoaderManager.getImageLoaderManager(context).displayImage(picUrl, goodsItemViewHolder.goodCard.getGoodImg());
                    }

                    if(goodsItemViewHolder.goodCard.getGoodName() != null) {
                        // The name is limited to one line inside a values_dp_24-high box, with
                        // side padding and dark grey text.
                        goodsItemViewHolder.goodCard.getGoodName().setHeight(context.getResources().getDimensionPixelSize(R.dimen.values_dp_24));
                        goodsItemViewHolder.goodCard.getGoodName().setPadding(context.getResources().getDimensionPixelOffset(R.dimen.values_dp_10), 0,context.getResources().getDimensionPixelOffset(R.dimen.values_dp_10),context.getResources().getDimensionPixelOffset(R.dimen.values_dp_2));
                        goodsItemViewHolder.goodCard.getGoodName().setMaxLines(1);
                        goodsItemViewHolder.goodCard.getGoodName().setTextColor(Color.parseColor("#4a4d52"));
                        goodsItemViewHolder.goodCard.getGoodName().setText(dqbGoodsItem.getTitle());
                    }
                    // Price padding is reapplied on each bind, and the price is drawn in #ff3300.
                    goodsItemViewHolder.goodCard.getGoodsPriceUnit().setPadding(context.getResources().getDimensionPixelOffset(R.dimen.values_dp_10), context.getResources().getDimensionPixelOffset(R.dimen.values_dp_4), 0,context.getResources().getDimensionPixelOffset(R.dimen.values_dp_4));
                    goodsItemViewHolder.goodCard.getGoodsPrice().setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.values_dp_4), 0,context.getResources().getDimensionPixelOffset(R.dimen.values_dp_1));
                    goodsItemViewHolder.goodCard.setGoodsPrice(dqbGoodsItem.getDisplayStrPrice(), "#ff3300");
                    // An empty sold text clears the label so a reused card does not keep the
                    // previous item's count.
                    if (!TextUtils.isEmpty(dqbGoodsItem.getTotalSoldText())) {
                        goodsItemViewHolder.goodCard.getSellCount().setText(dqbGoodsItem.getTotalSoldText());
                        goodsItemViewHolder.goodCard.getSellCount().setTextColor(Color.parseColor("#7b8185"));
                    } else {
                        goodsItemViewHolder.goodCard.getSellCount().setText("");
                    }
                    // All three tag views are hidden and the focus frame is shown for every card.
                    goodsItemViewHolder.goodCard.getGoodTags().setVisibility(View.GONE);
                    goodsItemViewHolder.goodCard.getGoodGarvoTraTags().setVisibility(View.GONE);
                    goodsItemViewHolder.goodCard.getIvTagAdv().setVisibility(View.GONE);
                    goodsItemViewHolder.goodCard.getFocusFrameHelper().setShowFocus(true);
                    // The card background loads asynchronously. Only a completed load sets the
                    // frame padding and drawable; failure or cancellation leaves the frame
                    // unchanged.
                    if (DataManager.getInstance().getDqbProfile() != null) {
                        ImageLoaderManager.getImageLoaderManager(context).loadImage(DataManager.getInstance().getDqbProfile().getCommoditycard_bg(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                goodsItemViewHolder.goodCard.getFocusFrameHelper().setFramePadding(context.getResources().getDimensionPixelSize(R.dimen.dp_6));
                                goodsItemViewHolder.goodCard.getFocusFrameHelper().setFocusDrawable(new BitmapDrawable(bitmap));
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                }

            }
        }

    }

    /**
     * Makes each card non-focusable, sizes it from the values_dp_184 by values_dp_264 dimensions,
     * and pads it by values_dp_4 on all sides.
     */
    public class GoodsItemViewHolder extends RecyclerView.ViewHolder {
        private EssenceGoodsCardV4 goodCard;
        public GoodsItemViewHolder(View itemView) {
            super(itemView);
            goodCard = (EssenceGoodsCardV4)itemView;
            goodCard.showContentView();
            goodCard.setFocusable(false);
            // The MATCH_PARENT arguments are overwritten at once by the fixed width and height
            // below.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.width = itemView.getResources().getDimensionPixelOffset(R.dimen.values_dp_184);
            layoutParams.height = itemView.getResources().getDimensionPixelOffset(R.dimen.values_dp_264);
            goodCard.setLayoutParams(layoutParams);
            int padding = itemView.getResources().getDimensionPixelOffset(R.dimen.values_dp_4);
            goodCard.setPadding(padding, padding, padding, padding);
        }
    }



    /**
     * change selection, wrapping around the data
     * @param changeStep number of steps to move the selection
     */
    public void changeSelection(int changeStep) {
        // Selection needs data; an empty list throws instead of wrapping against a size of zero.
        if(goodsItems.size() == 0) {
            throw new RuntimeException("data has not set for com.yunos.zalriria.homebundle.adapter.CyclicSelectAdapter!!");
        }
        // Example with 5 items: from 4, a step of +1 gives 5, which wraps to 0, while truePosition
        // goes from 4 to 5. From 0, a step of -1 gives 4. One correction by the size is applied,
        // which keeps the index in range for steps from -size to +size.
        currentSelected += changeStep;
        truePosition += changeStep;
        if(currentSelected < 0) {
            currentSelected += goodsItems.size();
        }
        if(currentSelected >= goodsItems.size()) {
            currentSelected -= goodsItems.size();
        }
        // The listener fires only when the index actually changed. With 5 items, a step of 5 lands
        // on the same index and sends no event.
        triggerSelect();
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE lets the list scroll with no practical end; the count is 0 while no
        // list is set.
        return goodsItems == null ? 0 : Integer.MAX_VALUE;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * trigger onSelected if need
     */
    public void triggerSelect() {
        // Because a reset sets prevSelected to -1, the first call after it fires even for index 0.
        if(selectListener != null && prevSelected != currentSelected &&  goodsItems != null && goodsItems.size() > 0) {
            selectListener.onSelected(currentSelected, goodsItems.get(currentSelected));
            prevSelected = currentSelected;
        }
    }

    /**
     * Both branches reset the selection to 0. With 5 items, true returns 15000, which binds item
     * 0, and false returns 15001, which binds item 1. The multiplier 3000 leaves room to scroll
     * back. An empty list yields 0 or 1.
     */
    public int getInitPosition(boolean isInitPosition) {
        int initPosition = 0;
        if (isInitPosition) {
            setFirstCurrentSelected(0);
            initPosition = goodsItems.size() * 3000;
        } else {
            setFirstCurrentSelected(0);
            initPosition = goodsItems.size() * 3000 + 1;
        }
        return initPosition;
    }


    /**
     * All three fields are reset together so the next triggerSelect is guaranteed to fire.
     */
    public void setFirstCurrentSelected(int position) {
        this.truePosition = position;
        this.currentSelected = position;
        this.prevSelected = -1;
    }

    public int getCurrentSelected() {
        return currentSelected;
    }

    /**
     * Grows by every step and never wraps, giving an unwrapped offset from the last reset.
     */
    public int getTruePosition() {
        return truePosition;
    }

    public interface SelectListener {
        void onSelected(int position, DqbGoodsItem dqbGoodsItem);
    }
}
