/*
 * Shows the user's won prizes in a full-screen dialog. onCreateView inflates the layout, styles
 * the background and the empty-state message from the shared DataManager config, and wires a
 * vertical list with paging. setData must run after onCreateView, because it writes to the views
 * created there; it copies the first page into awardInfos, which the adapter reads, and enables
 * paging when that page reports more. Each load-more request asks DataManager for the page after
 * data.pageNum, appends the result and replaces data, so the next request advances again.
 */
package com.garvotra.lib.promotion.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.data.AwardData;
import com.garvotra.lib.promotion.data.AwardInfo;
import com.garvotra.lib.promotion.data.DataManager;
import com.garvotra.lib.promotion.data.SceneConfig;
import com.zalriria.android.recyclerviews.TvRecyclerViewB;
import com.zalriria.android.ui3.widget.ConstraintLayoutSimpleCardView;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.widget.WaitProgressDialog;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的奖品
 */
public class AwardsDialog extends FullScreenDialog {

    private TvRecyclerViewB awardList;

    private TextView emptyText;

    private AwardsAdapter awardsAdapter;

    private ImageView bgView;

    /**
     * The last page response received; its pageNum and pageSize drive the next load-more request.
     */
    private AwardData data;

    /**
     * Awards accumulated across pages and read by the adapter; null counts as empty.
     */
    private List<AwardInfo> awardInfos;

    private WaitProgressDialog waitProgressDialog;

    private LinearLayoutManager layoutManager;

    private void showProgress() {
        if(waitProgressDialog == null) {
            waitProgressDialog = new WaitProgressDialog(getContext());
        }
        waitProgressDialog.show();
    }

    /**
     * The field is cleared even if it was already null, so the next showProgress always builds a
     * fresh progress dialog.
     */
    private void dismissProgress() {
        if(waitProgressDialog != null) {
            waitProgressDialog.dismiss();
        }
        waitProgressDialog = null;
    }


    public AwardsDialog(Context context) {
        super(context);
    }

    public View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.promotion_layout_awardsdialog, null);
        awardList = (TvRecyclerViewB) view.findViewById(R.id.awardlist);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        awardsAdapter = new AwardsAdapter();
        bgView = (ImageView) view.findViewById(R.id.viewBackGround);
        awardList.setLayoutManager(layoutManager);
        awardList.setAdapter(awardsAdapter);
        emptyText = (TextView) view.findViewById(R.id.emptyMsg);
        // Both the config and its Styles may be absent; the layout's default background and
        // message then stay.
        if (DataManager.getInstance().getConfig() != null && DataManager.getInstance().getConfig().getStyles() != null) {

            SceneConfig.Styles styles = DataManager.getInstance().getConfig().getStyles();
            if (!TextUtils.isEmpty(styles.awardDialogBgImg)) {
                ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(styles.awardDialogBgImg, bgView);
            }

            if(!TextUtils.isEmpty(styles.awardDialogMsgText)) {
                emptyText.setText(styles.awardDialogMsgText);
            }

            // A malformed colour string makes Color.parseColor throw; the exception is swallowed
            // so the message keeps its layout colour.
            if (!TextUtils.isEmpty(styles.awardDialogMsgColor)) {
                try {
                    int color = Color.parseColor(styles.awardDialogMsgColor);
                    emptyText.setTextColor(color);
                } catch (Exception e) {

                }
            }
        }
        // Adds a 12dp gap above every item except the first. Position 0, and -1 for a view not yet
        // bound to the adapter, fall back to the default zero offsets.
        final int divider = getContext().getResources().getDimensionPixelSize(R.dimen.dp_12);
        awardList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final int pos = parent.getChildAdapterPosition(view);
                if (pos > 0) {
                    outRect.set(0, divider, 0, 0);
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        });
        awardList.setLoadMoreBeforehandCount(5);
        // Paging stays off until setData or a loaded page reports hasNextPage.
        awardList.setEnableLoadMore(false);
        awardList.setOnLoadMoreListener(new TvRecyclerViewB.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                showProgress();
                // Paging is enabled only from a non-null data with hasNextPage, so data.pageNum is
                // available here. After page 1, this requests page 2 with the same page size.
                DataManager.getInstance().getRewards(data.pageNum + 1, data.pageSize, new DataManager.DataCallback<AwardData>() {
                    @Override
                    public void onDataResult(AwardData data) {
                        dismissProgress();
                        // Replaced before the empty check, so even an empty page moves pageNum
                        // forward.
                        AwardsDialog.this.data = data;

                        // An empty or missing page ends paging and leaves the current list and its
                        // visibility as they are.
                        if(data.awards == null || data.awards.isEmpty()) {
                            awardList.setEnableLoadMore(false);
                            return;
                        }
                        if(awardInfos == null) {
                            awardInfos = new ArrayList<>(data.awards);
                        } else {
                            awardInfos.addAll(data.awards);
                        }

                        if (awardInfos == null || awardInfos.isEmpty()) {
                            emptyText.setVisibility(View.VISIBLE);
                            awardList.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            awardList.setVisibility(View.VISIBLE);
                        }
                        awardsAdapter.notifyDataSetChanged();

                        // The new page's flag decides whether the list asks for yet another page.
                        awardList.setEnableLoadMore(data.hasNextPage);
                    }

                    @Override
                    public void onFailure(int code, String errorCode, String msg) {
                        // data is left unchanged on failure, so a later load-more asks for the
                        // same page again.
                        dismissProgress();
                        UI3Toast.makeToast(getContext(),"获取更多奖品失败").show();
                    }
                });
            }
        });
        return view;
    }

    /**
     * Replaces rather than appends: the list is rebuilt from this page's awards, so calling it
     * again drops any pages loaded through paging. A null data or a null awards list shows the
     * empty message and turns paging off.
     */
    public void setData(AwardData data) {
        this.data = data;

        // Copies the awards so that later appends do not change the list held by data.
        awardInfos = data == null || data.awards == null ? null : new ArrayList<AwardInfo>(data.awards);

        if (awardInfos == null || awardInfos.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            awardList.setVisibility(View.GONE);

        } else {
            emptyText.setVisibility(View.GONE);
            awardList.setVisibility(View.VISIBLE);
        }

        awardsAdapter.notifyDataSetChanged();

        awardList.setEnableLoadMore(data == null ? false : data.hasNextPage);

    }

    /**
     * Sends one exposure event each time the dialog's window is attached. Common params are added
     * first when an analytic delegate is configured, then the activity id and spm are set on top
     * of them.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // UT上报
        Map<String, String> utParams = new HashMap<>();
        if (null != SdkDelegateConfig.getAnalyticDelegate()) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utParams);
        }
        utParams.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
        utParams.put("spm", "a2o0j.0yuanbuy.function.mybonus");
        UTAnalyUtils.utExposeHit("Page_0yuanbuy", "Expose_0yuanbuy_MyBonus", utParams, false);
    }


    private class AwardsAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the fixed 520dp by 96dp layout params set below
            // replace whatever the item layout declares.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_itemlayout_award, null);
            if(view instanceof ConstraintLayoutSimpleCardView) {
                ((ConstraintLayoutSimpleCardView)view).setRadius(getContext().getResources().getDimensionPixelSize(R.dimen.dp_8));
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(getContext().getResources().getDimensionPixelOffset(R.dimen.dp_520), getContext().getResources().getDimensionPixelOffset(R.dimen.dp_96)));
            return new AwardItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AwardItemViewHolder) {
                // awardInfos is non-null here because getItemCount returns 0 whenever it is null.
                AwardInfo item = awardInfos.get(position);
                ((AwardItemViewHolder) holder).inflateData(item);
            }
        }

        @Override
        public int getItemCount() {
            return awardInfos == null ? 0 : awardInfos.size();
        }
    }

    private class AwardItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView itemImage;

        private TextView itemTitle;

        private TextView awardTime;

        private TextView awardStatus;


        public AwardItemViewHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.itemImage);
            itemTitle = (TextView) itemView.findViewById(R.id.itemTitle);
            awardTime = (TextView) itemView.findViewById(R.id.recordTime);
            awardStatus = (TextView) itemView.findViewById(R.id.status);
        }

        /**
         * Fills one row, with the date inserted into a fixed Chinese label. A null status hides
         * the status text with INVISIBLE rather than GONE, so the row keeps its layout space.
         */
        public void inflateData(AwardInfo awardInfo) {
            ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(awardInfo.pictUrl, itemImage);
            itemTitle.setText(awardInfo.title);
            awardTime.setText(String.format("中奖时间：%s", awardInfo.date));
            if(awardInfo.status != null) {
                awardStatus.setText(awardInfo.status);
                awardStatus.setVisibility(View.VISIBLE);
            } else {
                awardStatus.setVisibility(View.INVISIBLE);
            }



        }
    }
}
