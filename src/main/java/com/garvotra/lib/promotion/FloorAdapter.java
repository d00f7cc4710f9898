/*
 * Drives a TV-style RecyclerView for the zero-price promotion: position 0 is a header screen, then
 * each floor gets a title row followed by rows of three goods, and the last position is an end row
 * with a back-to-top button. The floor list, the per-floor count of shown goods
 * (displayItemIndices) and the title-row positions (titleLinePositions) are parallel state that
 * setData, appendData and expandFloor must keep in step. calculateFloorLines and
 * calculateAppendFloorLines turn that state into row counts, and every position lookup depends on
 * it. Clicks on goods, the back button and the header go to an ItemClickListener. A "load more"
 * cell inside a floor grows that floor in place and reports exposure and click events through the
 * analytics helper.
 */
package com.garvotra.lib.promotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tvlife.imageloader.core.DisplayImageOptions;
import com.garvotra.lib.promotion.data.DataManager;
import com.garvotra.lib.promotion.data.ItemData;
import com.garvotra.lib.promotion.data.RebateBo;
import com.garvotra.lib.promotion.data.SceneConfig;
import com.garvotra.lib.promotion.view.DqbMainScreen;
import com.garvotra.lib.promotion.view.FloorGoodsView;
import com.garvotra.lib.promotion.view.FloorTitleView;
import com.garvotra.lib.promotion.view.LoadMoreView;
import com.garvotra.lib.promotion.view.MainScreen;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvdetail.util.ImageSpanCentre;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 0元购楼层adapter
 */

public class FloorAdapter extends RecyclerView.Adapter {
    /**
     * Adapter positions: 0 is the header (type 1, or type 5 when isDqb), positions equal to an
     * entry of titleLinePositions are floor titles, the last position is the end row, and every
     * other position is a row of up to three goods.
     */
    public static final int TYPE_MAINSCREEN = 1;

    public static final int TYPE_FLOOR_TITLE = 2;

    public static final int TYPE_FLOOR_ITEM = 3;

    public static final int TYPE_FLOOR_END = 4;

    public static final int TYPE_DQBMAINSCREEN = 5;

    /**
     * Chooses the DqbMainScreen header, the 120dp title height instead of 100dp, and skips the
     * floor background images in item rows.
     */
    private boolean isDqb;
    private int floorLines;
    /**
     * Adapter position of each floor's title row, indexed by floor and kept ascending; the
     * backward scans in the position lookups rely on that order.
     */
    public int[] titleLinePositions;
    public ArrayList<FloorData> floorData;
    /**
     * Number of goods currently shown per floor, indexed like floorData. When it is below the
     * floor's item count, one extra cell after the last shown good holds the load-more view.
     */
    public int[] displayItemIndices;
    /**
     * Rows added per expansion, and rows shown at first, for floors without a recommendEntry;
     * those floors start with expandLineStep * 3 - 1 goods.
     */
    private int expandLineStep = 3;
    private FloorAdapter.ItemClickListener itemClickListener;
    private RecyclerView recyclerView;

    /**
     * Used only for the load-more image: cached on disk but not in memory, and decoded as full
     * ARGB_8888.
     */
    private DisplayImageOptions option = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
    /**
     * Set after a load-more click moves focus by hand; checkSmooth reads it and clears it, so it
     * applies once.
     */
    private boolean dontScroll = false;

    public FloorAdapter(boolean isDqb) {
        this.isDqb = isDqb;

    }

    //初始化配置
    public void initConfig(SceneConfig config) {
        // The config argument is not read here; rebinding position 0 makes onBindViewHolder reload
        // the header from DataManager's current config.
        notifyItemChanged(0);
    }

    //设置楼层数据
    public void setData(List<FloorData> floorData, boolean notify) {
        // The whole list is replaced, so the per-floor arrays below are rebuilt from scratch
        // rather than extended.
        this.floorData = new ArrayList<>(floorData);
        if (floorData == null || floorData.isEmpty()) {
            this.displayItemIndices = new int[0];
        } else {
            displayItemIndices = new int[floorData.size()];
            for (int i = 0; i < floorData.size(); i++) {
                FloorData fd = floorData.get(i);
                // Leaves one cell of the last row free for load-more. For example, with a step of
                // 3 rows the floor starts with 8 goods and the load-more view in the ninth cell.
                int resultByfloorLine = fd.recommendEntry == null ? expandLineStep * 3 - 1 : fd.recommendEntry.rowsLimit * 3 - 1;
                int itemCount = fd.items == null ? 0 : fd.items.size();
                // When the floor holds exactly rows * 3 goods, for example 9 with a limit of 8, a
                // load-more cell would only reveal one good, so all goods are shown instead.
                if (resultByfloorLine == itemCount - 1) {
                    resultByfloorLine = itemCount;
                }
                displayItemIndices[i] = Math.min(resultByfloorLine, itemCount);
            }
        }
        // Must run after displayItemIndices is filled, because the row counts are derived from it.
        calculateFloorLines();

        if (notify) {
            // Inserts the floor rows just after the header at position 0.
            notifyItemRangeInserted(1, floorLines);
        }
    }
    //加载剩余数据
    public void appendData(boolean notify) {
        // DataManager returns the full floor list, and only the floors past the current size are
        // appended.
        List<FloorData> newFloors = DataManager.getInstance().getFloorDataList();
        if (floorData == null) {
            floorData = new ArrayList<>();
        }
        // Nothing is appended when the adapter already holds at least as many floors as
        // DataManager.
        int beginIndex = floorData.size();
        if (beginIndex >= newFloors.size()) {
            return;
        }
        if (newFloors == null) {
            return;
        }
        floorData.addAll(newFloors.subList(beginIndex, newFloors.size()));

        if (displayItemIndices == null) {
            displayItemIndices = new int[0];
            titleLinePositions = new int[0];
        }
        // Copies the old limits and zero-pads the new slots, which the loop then fills for the
        // appended floors only.
        int[] dii = Arrays.copyOf(displayItemIndices, newFloors.size());
        for (int i = beginIndex; i < dii.length; i++) {
            FloorData fd = floorData.get(i);
            // Same limit formula as setData, but without raising the limit to the item count when
            // the rows would be exactly full.
            int resultByfloorLine = fd.recommendEntry == null ? expandLineStep * 3 - 1 : fd.recommendEntry.rowsLimit * 3 - 1;
            int itemCount = fd.items == null ? 0 : fd.items.size();
            dii[i] = Math.min(resultByfloorLine, itemCount);
        }
        displayItemIndices = dii;
        int oldFl = floorLines;
        // Extends titleLinePositions and floorLines from beginIndex onward, leaving the earlier
        // floors' positions unchanged.
        int newFloorLines = calculateAppendFloorLines(beginIndex);
        if (notify) {
            // The new rows start right after the last old floor row; the header takes position 0,
            // so old floor rows run from 1 to oldFl.
            notifyItemRangeInserted(oldFl + 1, newFloorLines - oldFl);
        }
    }

    //更新返利数据
    public void setRebateInfo(List<RebateBo> rebateBoList) {
        // Rebates are keyed by item id; if an id repeats, the later entry wins.
        Map<String, RebateBo> others = new HashMap<>();
        for (RebateBo rebateBo : rebateBoList) {
            others.put(rebateBo.getItemId(), rebateBo);
        }
        for (FloorData fd : floorData) {
            if (fd.items == null) {
                continue;
            }
            for (ItemData itemData : fd.items) {
                // Every item with an id gets the lookup result, so an item missing from the list
                // has its rebate set to null.
                if (!TextUtils.isEmpty(itemData.taobaoItemId())) {
                    itemData.setRebateInfo(others.get(itemData.taobaoItemId()));
                }
            }
        }
        // A full refresh, because any row may show a changed rebate.
        notifyDataSetChanged();
    }

    /**
     * Returns whether the last load-more click asked to skip a smooth scroll, and resets the flag
     * so the next call returns false.
     */
    public boolean checkSmooth() {
        boolean dontscroll = this.dontScroll;
        this.dontScroll = false;
        return dontscroll;
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * Affects only limits computed later by setData, appendData or expandFloor, and only for
     * floors without a recommendEntry.
     */
    public void setExpandLineStep(int expandLineStep) {
        this.expandLineStep = expandLineStep;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    //点击展开更多商品
    public void expandFloor(int floor, int currentPosition) {
        // The floor's items are assumed non-null past this check, since their size is read
        // directly.
        if (floorData == null || floorData.isEmpty() || floor < 0 || floor >= floorData.size()) {
            return;
        }
        int totalNum = floorData.get(floor).items.size();
        int displayCount = displayItemIndices[floor];
        int realExpand = 0;
        // The floor's own rowsLimit, when present, replaces the adapter-wide step.
        int step = floorData.get(floor).recommendEntry == null ? expandLineStep : floorData.get(floor).recommendEntry.rowsLimit;
        if (displayCount < totalNum) {
            // Enough goods remain for a full step: for example, total 20, shown 8, step 3 gives 20
            // > 17, so 9 more goods are shown (17) and 3 rows are added.
            if (totalNum > step * 3 + displayCount) {
                realExpand = step;
                displayItemIndices[floor] = displayCount + realExpand * 3;
            } else {
                // Shows the rest. The minus one counts the load-more cell, which already holds a
                // slot. For example, total 20, shown 17 adds ceil(2 / 3) = 1 row, and rows go from
                // ceil(18 / 3) = 6 to ceil(20 / 3) = 7.
                realExpand = (int) Math.ceil((totalNum - displayCount - 1) / 3.0);
                displayItemIndices[floor] = totalNum;
            }
        }
        // Floors below the expanded one move down by the rows added, keeping title positions in
        // step with the inserted rows.
        for (int i = floor + 1; i < floorData.size(); i++) {
            titleLinePositions[i] += realExpand;
        }
        floorLines += realExpand;
        // New rows go after the row that held the load-more cell; that row itself is re-filled by
        // its view holder in the click handler.
        notifyItemRangeInserted(currentPosition + 1, realExpand);
    }

    //判断是否为每一楼层的第一行
    public boolean firstLineOfFloor(int position) {
        // True when the position is the row just after a title, that is, the first goods row of a
        // floor.
        if (titleLinePositions == null || position == 0) {
            return false;
        }
        for (int titlePos : titleLinePositions) {
            if (titlePos + 1 == position) {
                return true;
            }

        }
        return false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        // Both header types share MainScreenViewHolder; onBindViewHolder tells them apart by the
        // view's class.
        if (viewType == TYPE_MAINSCREEN) {
            holder = new MainScreenViewHolder(new MainScreen(parent.getContext()));
        }else if (viewType == TYPE_DQBMAINSCREEN) {
            holder = new MainScreenViewHolder(new DqbMainScreen(parent.getContext()));
        } else if (viewType == TYPE_FLOOR_TITLE) {
            FloorTitleView ftv = new FloorTitleView(parent.getContext());
            if (isDqb) {
                ftv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_120)));
            }else {
                ftv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_100)));
            }

            holder = new FloorLabelViewHolder(ftv);
        } else if (viewType == TYPE_FLOOR_ITEM) {
            View ftv = inflater.inflate(R.layout.promotion_layout_flooritem, null);
            ftv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getResources().getDimensionPixelSize(R.dimen.dp_203)));
            holder = new FloorItemViewHolder(ftv);
        } else if (viewType == TYPE_FLOOR_END) {
            holder = new EndViewHolder(parent.getContext());
        } else {
            // An unknown view type gets a blank View, so a holder is always returned.
            holder = new EmptyViewHolder(parent.getContext());
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A MainScreen gets data and styles from DataManager's config; a DqbMainScreen only gets a
        // listener that forwards onScrollToUse to the adapter's listener, if one is set.
        if (holder instanceof MainScreenViewHolder) {
            if (holder.itemView instanceof MainScreen) {
                ((MainScreen) holder.itemView).applyData(DataManager.getInstance().getConfig());
                ((MainScreen) holder.itemView).applyStyles(DataManager.getInstance().getConfig());
            }else if (holder.itemView instanceof DqbMainScreen){
                ((DqbMainScreen) holder.itemView).setDqbMainScreenListner(new DqbMainScreen.DqbMainScreenListner() {
                    @Override
                    public void onScrollToUse() {
                        if (itemClickListener != null) {
                            itemClickListener.onScrollToUse();
                        }
                    }
                });
            }
        } else if (holder instanceof FloorLabelViewHolder) {
            // Resolves the floor whose title is the closest one at or before this position.
            FloorData fd = getFloorData(position);
            ((FloorLabelViewHolder) holder).inflateData(fd);
        } else if (holder instanceof FloorItemViewHolder) {
            FloorData fd = getFloorData(position);
            // Index of the first good in this row; for example, the second row after a title
            // starts at index 3.
            int index = getPositionInFloor(position);
            int floorIndex = getFloorByPosition(position);
            // The floor's current shown count, passed on so the holder knows where goods stop and
            // the load-more cell goes.
            int limit = displayItemIndices[floorIndex];
            ((FloorItemViewHolder) holder).inflateData(position, fd, floorIndex, index, limit);
        }
    }
    //根据坐标获取相应楼层数据
    @Nullable
    private FloorData getFloorData(int position) {
        // Scans from the last floor backward and returns the first floor whose title is at or
        // before the position. A position before the first title, such as the header, gives null.
        for (int i = titleLinePositions.length - 1; i >= 0; i--) {
            if (position >= titleLinePositions[i]) {
                return floorData.get(i);
            }
        }
        return null;
    }

    public int getFloorByPosition(int position) {
        // Same backward scan as getFloorData, but it returns the floor index, or -1 before the
        // first title.
        for (int i = titleLinePositions.length - 1; i >= 0; i--) {
            if (titleLinePositions[i] <= position) {
                return i;
            }
        }
        return -1;
    }

    public FloorData getFloordata(int floorIndex) {
        return floorData.get(floorIndex);
    }
    //计算坐标在所属楼层中的行号
    public int getLineIndexInFloor(int position) {
        // Row number within the floor's goods rows: 0 for the first goods row and -1 for the title
        // row itself.
        int floor = getFloorByPosition(position);
        int titlePosition = titleLinePositions[floor];
        return position - titlePosition - 1;
    }

    public int getPositionInFloor(int position) {
        int currentIndex = 0;
        for (int i = titleLinePositions.length - 1; i >= 0; i--) {
            // Strict comparison, so a title row falls through to the previous floor's title and
            // computes that offset instead; item rows always match their own title here.
            if (position > titleLinePositions[i]) {
                currentIndex = position - titleLinePositions[i] - 1;
                break;
            }
        }
        // Row offset times three goods per row; for example, with a title at 5, position 7 gives
        // (7 - 5 - 1) * 3 = 3.
        currentIndex *= 3;
        return currentIndex;
    }

    //根据位置坐标获取对应商品数据
    public ItemData getDataForPosition(int floor, int line, int position) {
        FloorData data = floorData.get(floor);
        int index = line * 3 + position;
        if (data == null || data.items == null || index >= data.items.size()) {
            return null;
        }
        return data.items.get(index);
    }

    public String getRecommendIdForFloor(int floor) {
        FloorData fd = floorData.get(floor);
        return fd.recommendEntry == null ? null : fd.recommendEntry.recommendId;
    }

    @Override
    public int getItemCount() {
        // With no floor rows only the header is shown, and there is no end row.
        if (floorLines == 0) {
            return 1;
        } else {
            // One header plus all floor rows plus the end row.
            return floorLines + 1 + 1;
        }
    }

    private void calculateFloorLines() {
        if (floorData == null || floorData.isEmpty()) {
            floorLines = 0;
            titleLinePositions = new int[0];
            return;
        }
        titleLinePositions = new int[floorData.size()];
        floorLines = 0;
        for (int i = 0; i < floorData.size(); i++) {
            // Title positions start at 1 because position 0 is the header.
            titleLinePositions[i] = floorLines + 1;
            if (floorData.get(i).items == null || floorData.get(i).items.isEmpty()) {
                floorLines++;
                continue;
            }
            //加上每一楼层数据行数
            int limit = displayItemIndices[i];
            // Counts this floor's title row. A floor with no items gets only that row, handled
            // just above.
            floorLines++;
            // All goods shown: rows = ceil(limit / 3). Otherwise the load-more cell counts as one
            // more good, so a limit of 8 gives ceil(9 / 3) = 3 rows.
            if (limit >= floorData.get(i).items.size()) {
                floorLines += (int) Math.ceil(limit / 3.0);
            } else {
                floorLines += (int) Math.ceil((limit + 1) / 3.0);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept so the load-more click can scroll the list; cleared on detach so the adapter does
        // not hold a detached view.
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private int calculateAppendFloorLines(int startingFloor) {
        // Copying keeps the title positions of the earlier floors; new slots are overwritten in
        // the loop.
        int[] newFloorTitleLines = Arrays.copyOf(titleLinePositions, floorData.size());
        int newFloorLines = floorLines;
        for (int i = startingFloor; i < floorData.size(); i++) {
            // Continues numbering from the current floorLines, so appended titles follow the last
            // existing row.
            newFloorTitleLines[i] = newFloorLines + 1;
            if (floorData.get(i).items == null || floorData.get(i).items.isEmpty()) {
                newFloorLines++;
                continue;
            }
            int limit = displayItemIndices[i];
            //本层标题行
            newFloorLines++;
            //每行商品
            if (limit >= floorData.get(i).items.size()) {
                newFloorLines += (int) Math.ceil(limit / 3.0);
            } else {
                newFloorLines += (int) Math.ceil((limit + 1) / 3.0);
            }
        }
        // Both fields are replaced together so the row count and title positions stay in step; the
        // same count is returned for the caller's notify.
        floorLines = newFloorLines;
        titleLinePositions = newFloorTitleLines;
        return newFloorLines;
    }

    @Override
    public int getItemViewType(int position) {
        // The header type depends only on isDqb.
        if (position == 0) {
            return !isDqb?TYPE_MAINSCREEN:TYPE_DQBMAINSCREEN;
        }
        // Only the last position is the end row; everything between header and end is a title or a
        // goods row.
        if (position < getItemCount() - 1) {
            for (int titlePos : titleLinePositions) {
                if (titlePos == position) {
                    return TYPE_FLOOR_TITLE;
                }
            }
            return TYPE_FLOOR_ITEM;
        } else {
            return TYPE_FLOOR_END;
        }
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(Context context) {
            // A blank placeholder used only for view types not handled above.
            super(new View(context));
        }
    }

    private class EndViewHolder extends RecyclerView.ViewHolder {
        private TextView backBtn;

        //返回顶部按钮
        public EndViewHolder(Context context) {
            super(LayoutInflater.from(context).inflate(R.layout.promotion_itemlayout_end, null));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemView.getResources().getDimensionPixelOffset(R.dimen.dp_240)));
            backBtn = (TextView) itemView.findViewById(R.id.backbtn);
            // The first character is a placeholder that the span below draws as the back-to-top
            // icon.
            SpannableString spannableString = new SpannableString("_ 回到顶部");
            Drawable drawable = context.getResources().getDrawable(R.drawable.prom_icon_backtotop);
            drawable.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.dp_25), context.getResources().getDimensionPixelSize(R.dimen.dp_25));
            // Covers only the first character, so the icon replaces the placeholder and the text
            // follows it.
            spannableString.setSpan(new ImageSpanCentre(drawable, 2), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            backBtn.setText(spannableString);
            backBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The button is dimmed when unfocused and fully opaque when focused.
                    backBtn.setAlpha(hasFocus ? 1.0f : 0.7f);
                }
            });
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBackBtnClicked(backBtn);
                    }
                }
            });
        }
    }

    private static class MainScreenViewHolder extends RecyclerView.ViewHolder {
        public MainScreenViewHolder(View itemView) {
            super(itemView);

        }


    }

    private static class FloorLabelViewHolder extends RecyclerView.ViewHolder {
        private FloorTitleView titleView;

        public FloorLabelViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            titleView = (FloorTitleView) itemView;
        }

        public void inflateData(FloorData fd) {
            titleView.inflate(fd);
        }
    }

    public class FloorItemViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup container;
        private FloorGoodsView floorGoodsView1;
        private FloorGoodsView floorGoodsView2;
        private FloorGoodsView floorGoodsView3;
        private ImageView bgView;
        private LoadMoreView loadMoreView;

        /**
         * Binding state saved by inflateData so the click handler can read the floor, its first
         * good's index, the adapter position and the shown count.
         */
        private FloorData floorData;
        private int startIndex;
        private int floorIndex;
        private int position;
        private int limit;

        public FloorItemViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        /**
         * Counts the visible FloorGoodsView children before the given child in the container,
         * giving its cell index. For the load-more view, this is the cell it occupied.
         */
        private int getIndexOfView(View child) {
            int index = 0;
            for (int i = 0; i < container.getChildCount(); i++) {
                View c = container.getChildAt(i);
                if (c != child && c instanceof FloorGoodsView && c.getVisibility() == View.VISIBLE) {
                    index++;
                } else if (c == child) {
                    return index;
                }
            }
            return index;
        }

        //点击事件/点击展开更多
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The load-more cell expands the floor, re-fills this row in place, then reports
                // the expansion.
                if (v == loadMoreView) {
                    // Uses the live adapter position when it is known, falling back to the
                    // position saved at bind time.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        position = adapterPosition;
                    }
                    // Must run before limit is re-read, because it raises displayItemIndices for
                    // this floor.
                    expandFloor(floorIndex, position);
                    limit = displayItemIndices[floorIndex];
                    // Hidden first; the loop shows it again only if this row still has a free cell
                    // after the new limit.
                    loadMoreView.setVisibility(View.GONE);
                    // Taken after the goods are known but before re-filling, so it names the slot
                    // where load-more sat, which now holds the next good.
                    int gfvIndex = getIndexOfView(loadMoreView);
                    // Re-fills up to three cells from startIndex using the new limit, because the
                    // new rows inserted below do not re-bind this one.
                    for (int i = 0; i < 3; i++) {
                        if (startIndex + i < limit) {
                            ItemData item = floorData.items.get(startIndex + i);
                            getView(i).inflate(item, startIndex + i, isDqb);
                            getView(i).setVisibility(View.VISIBLE);
                        } else {
                            loadMoreView.setVisibility(View.VISIBLE);
                            break;
                        }
                        ItemData item = floorData.items.get(startIndex + i);
                        getView(i).inflate(item, startIndex + i, isDqb);
                        getView(i).setVisibility(View.VISIBLE);
                    }
                    // The good that replaced the load-more cell is reported as exposed.
                    ItemData item = floorData.items.get(startIndex + gfvIndex);
                    if (item != null) {
                        Map<String,String> paramsExpose = new HashMap<>();
                        if(SdkDelegateConfig.getAnalyticDelegate() != null){
                            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(paramsExpose);
                        }
                        if (item != null && !TextUtils.isEmpty(item.taobaoItemId())) {
                            paramsExpose.put("item_id", item.taobaoItemId());
                        }
                        // Floor and item positions are reported starting from 1.
                        paramsExpose.put("floor_p", "" + (floorIndex + 1));
                        paramsExpose.put("p", "" + (startIndex + gfvIndex + 1));
                        paramsExpose.put("KM", checkKM(item) ? "true" : "false");
                        if (!TextUtils.isEmpty(item.recommendId())) {
                            paramsExpose.put("recommendId", item.recommendId());
                        }
                        paramsExpose.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                        paramsExpose.put("spm", "a2o0j.0yuanbuy.floor.item");
                        UTAnalyUtils.utExposeHit("Page_0yuanbuy", "Expose_0yuanbuy_item",
                                paramsExpose, false);
                    }
                    // Keeps the expanded row on screen; dontScroll then tells the caller, through
                    // checkSmooth, to skip its own smooth scroll once.
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(position);
                    }
                    dontScroll = true;
                    getView(gfvIndex).requestFocus();
                    Map<String,String> params = new HashMap<>();
                    if(SdkDelegateConfig.getAnalyticDelegate() != null){
                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                    }
                    params.put("floor_p", "" + (floorIndex + 1));
                    // getPositionInFloor(position) is this row's start index, so p is the same
                    // 1-based index as in the exposure event above.
                    params.put("p", gfvIndex + getPositionInFloor(position) + 1 + "");
                    if (!TextUtils.isEmpty(getRecommendIdForFloor(floorIndex))) {
                        params.put("recommendId", getRecommendIdForFloor(floorIndex));
                    }
                    params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                    params.put("spm", "a2o0j.0yuanbuy.floor.item");
                    UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Click_checkmoreitem", params, false);
                    return;
                }
                // A goods click is passed to the adapter's listener through getItemClickListener,
                // because this holder's own itemClickListener field shadows the adapter's field.
                if (v instanceof FloorGoodsView) {
                    // The cell index plus startIndex gives the good's index within the floor.
                    int index = getIndexOfView(v);
                    ItemData item = floorData.items.get(startIndex + index);
                    if (getItemClickListener() != null) {
                        getItemClickListener().onItemClicked(item, floorIndex, startIndex + index);
                    }
                }
            }
        };

        public void startDisplay() {
            // Rendering starts only for visible cells; stopping, below, is applied to all three.
            if (floorGoodsView1.getVisibility() == View.VISIBLE) {
                floorGoodsView1.startRender();
            }
            if (floorGoodsView2.getVisibility() == View.VISIBLE) {
                floorGoodsView2.startRender();
            }
            if (floorGoodsView3.getVisibility() == View.VISIBLE) {
                floorGoodsView3.startRender();
            }
        }

        public void cancelDisplay() {
            floorGoodsView1.stopRender();
            floorGoodsView2.stopRender();
            floorGoodsView3.stopRender();
        }

        //根据SDK类型判断商品是否带有可用链接
        private boolean checkKM(ItemData item) {
            // Type 111 needs an eurl; type 112 needs either an eurl or an sdkUrl; any other type
            // gives false.
            if (SdkDelegateConfig.getType() == 111) {
                return item!=null && !TextUtils.isEmpty(item.eurl());
            }
            if(SdkDelegateConfig.getType() == 112){
                return item!=null && !(TextUtils.isEmpty(item.eurl()) && TextUtils.isEmpty(item.sdkUrl()));
            }
            return false;
        }


        private void initViews() {
            container = (ViewGroup) itemView.findViewById(R.id.container);
            floorGoodsView1 = (FloorGoodsView) itemView.findViewById(R.id.goodsview1);
            floorGoodsView2 = (FloorGoodsView) itemView.findViewById(R.id.goodsview2);
            floorGoodsView3 = (FloorGoodsView) itemView.findViewById(R.id.goodsview3);
            // All three cells and the load-more view share one listener, which tells them apart by
            // the clicked view.
            floorGoodsView1.setOnClickListener(itemClickListener);
            floorGoodsView2.setOnClickListener(itemClickListener);
            floorGoodsView3.setOnClickListener(itemClickListener);

            bgView = (ImageView) itemView.findViewById(R.id.viewBackGround);
            loadMoreView = (LoadMoreView) itemView.findViewById(R.id.loadmore);
            loadMoreView.setOnClickListener(itemClickListener);
        }

        //根据序号获取商品视图
        private FloorGoodsView getView(int index) {
            // Maps cells 0 to 2 to the three goods views; any other index gives null.
            FloorGoodsView fgv = null;
            switch (index) {
                case 0:
                    fgv = floorGoodsView1;
                    break;
                case 1:
                    fgv = floorGoodsView2;
                    break;
                case 2:
                    fgv = floorGoodsView3;
                    break;
            }
            return fgv;
        }

        public void inflateData(int position, FloorData floorData, int floorIndex, int startIndex, int limit) {
            Log.d("test", "inflate Datal position:" + position);
            // Holders are recycled, so every cell and the load-more view are hidden before the row
            // is filled again.
            floorGoodsView1.setVisibility(View.GONE);
            floorGoodsView2.setVisibility(View.GONE);
            floorGoodsView3.setVisibility(View.GONE);
            loadMoreView.setVisibility(View.GONE);
            this.floorData = floorData;
            this.startIndex = startIndex;
            this.floorIndex = floorIndex;
            this.position = position;
            this.limit = limit;
            //楼层背景图
            if(!isDqb){
                // Only the first goods row of a floor shows the floor background image (bgImg2);
                // other rows cancel any pending load and clear the image so a recycled view shows
                // no stale picture.
                if (startIndex == 0) {
                    if (floorData.recommendEntry != null && !TextUtils.isEmpty(floorData.recommendEntry.bgImg2)) {
                        ImageLoaderManager.getImageLoaderManager(itemView.getContext()).displayImage(floorData.recommendEntry.bgImg2, bgView);
                    } else {
                        ImageLoaderManager.getImageLoaderManager(itemView.getContext()).cancelDisplayTask(bgView);
                        bgView.setImageDrawable(null);
                    }
                } else {
                    ImageLoaderManager.getImageLoaderManager(itemView.getContext()).cancelDisplayTask(bgView);
                    bgView.setImageDrawable(null);
                }
            }

            // Fills cells while goods remain under the limit. The first cell past the limit
            // becomes the load-more view when the floor has more goods. For example, limit 8 and
            // startIndex 6 show goods 6 and 7, then load-more in the third cell.
            for (int i = 0; i < 3; i++) {
                if (startIndex + i < limit) {
                    ItemData item = floorData.items.get(startIndex + i);
                    getView(i).inflate(item, startIndex + i, isDqb);
                    getView(i).setVisibility(View.VISIBLE);
                } else {
                    //显示更多商品
                    if (limit < floorData.items.size()) {
                        loadMoreView.setVisibility(View.VISIBLE);
                        if (floorData.recommendEntry != null) {
                            // The load-more image is loaded only when the floor has a
                            // recommendEntry, and it uses the disk-cached options field.
                            ImageLoaderManager.getImageLoaderManager(itemView.getContext()).displayImage(floorData.recommendEntry.loadMoreImg, loadMoreView.itemImage, option);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Implemented by the screen that hosts the adapter. floor and index are zero-based, and index
     * counts goods within the floor.
     */
    public interface ItemClickListener {
        void onItemClicked(ItemData data, int floor, int index);

        void onBackBtnClicked(View view);

        void onScrollToUse();
    }
}
