/*
 * Builds the vertical ad panel: one list that starts with a title row, followed by goods rows, an
 * optional ad card and a separate "more" list, all shown in a two-span TvRecyclerView. Row
 * contents come from action.getADVData() and are trimmed on reduced-experience devices. A span
 * lookup and an item decoration both rely on view type 2006 to lay such rows out two per line. A
 * focus interceptor redirects some horizontal key moves. Lifecycle and login callbacks report
 * exposure and refresh row 0.
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.widget.TvRecyclerView;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.adapter.VAdv2Adapter;
import com.yunos.tvbuyview.fragments.BaseADVFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.widget.NewGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class VADV2Fragment extends BaseADVFragment {

    private final String TAG = "VADV2Fragment";
    /**
     * Caps used only when CommonConstans.getReduceExperience() is true. The first counts the title
     * row.
     */
    private static final int lowDevicesMaxNum = 12;
    private static final int lowDevicesLoadMoreMaxNum = 10;
    private TvRecyclerView tvRcv;
    private VAdv2Adapter vAdv2Adapter;
    private View view;
    private String bizCode;

    /**
     * Context and action are set directly on the fields. The "bizcode" argument must be supplied
     * separately through setArguments, otherwise bizCode stays null.
     */
    public static VADV2Fragment newInstance(Context context, InnerDirectAction action) {
        VADV2Fragment vadvFragment = new VADV2Fragment();
        vadvFragment.mContext = context;
        vadvFragment.mAction = action;
        return vadvFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.layout_vertical_adv2, container, false);
        tvRcv = (TvRecyclerView) view.findViewById(R.id.tv_rcv);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        layoutParams.width = mAction.getDisplayPixel();
        ADVBean advBean = mAction.getADVData();
        String title = "";
        Bundle arguments = getArguments();
        if (arguments != null) {
            bizCode = arguments.getString("bizcode");
        }
        vAdv2Adapter = new VAdv2Adapter(mAction, tvRcv);
        vAdv2Adapter.setBizCode(getPageName(), bizCode);
        if (advBean != null) {
            vAdv2Adapter.setOpenAdTag(advBean.isOpenAdTag());
            List<GoodItem> normalGoodsItems = new ArrayList<>();
            // The title row always sits at index 0, which is why the login callbacks refresh item
            // 0 and the ad-card indexes below are offset by one.
            GoodItem titleItem = new GoodItem();
            titleItem.setType("sdk_title");
            normalGoodsItems.add(titleItem);

            List<GoodItem> moreItems;


            // When the adapter shows all goods, the full list from getTotalList(true) is used
            // instead of only the normal goods.
            if (vAdv2Adapter != null && vAdv2Adapter.isShowAllGoods()) {
                normalGoodsItems.addAll(advBean.getTotalList(true));

            } else {
                normalGoodsItems.addAll(advBean.getNormalGoodsList());

            }

            moreItems = advBean.getMoreSearchPicItems();

            if (CommonConstans.getReduceExperience()) {
                // The cap includes the title. For example, a title plus 20 goods (21 rows) is cut
                // to 12 rows, leaving the title and 11 goods. subList returns a view, so the later
                // add writes through to the backing list.
                if (normalGoodsItems.size() > lowDevicesMaxNum) {
                    normalGoodsItems = normalGoodsItems.subList(0, lowDevicesMaxNum);
                }
                if (moreItems != null && moreItems.size() > lowDevicesLoadMoreMaxNum) {
                    moreItems = moreItems.subList(0, lowDevicesLoadMoreMaxNum);
                }
            }

            // The ad card is placed by how many default search-pic items exist. With 3 or more, it
            // goes at index 4, after the title and three entries. With 2, it goes at index 3. With
            // no such list, it goes at index 1, but only if some goods follow the title.
            if (advBean.getAdcContentDTO() != null) {
                GoodItem goodItem = new GoodItem();
                goodItem.setType("style_type_adv_goods");
                goodItem.setPicUrl(advBean.getAdcContentDTO().getMaterialUrl());

                goodItem.setUri(advBean.getAdcContentDTO().getUri());
                goodItem.setReport(advBean.getAdcContentDTO().getReportData());
                if (advBean.getDefSearchPicItems() != null) {
                    if (advBean.getDefSearchPicItems().size() >= 3) {
                        normalGoodsItems.add(4, goodItem);
                    } else {
                        // This index must not exceed the list size, or add throws
                        // IndexOutOfBoundsException.
                        normalGoodsItems.add(advBean.getDefSearchPicItems().size() + 1, goodItem);
                    }
                } else {
                    if (normalGoodsItems != null && normalGoodsItems.size() > 1) {
                        normalGoodsItems.add(1, goodItem);
                    }
                }

            }

            vAdv2Adapter.setData(normalGoodsItems);
            vAdv2Adapter.setMoreData(moreItems);
            title = advBean.getTitle();
        }
        // A missing or empty ADV title falls back to the vertical_list_title string, and so does a
        // null advBean.
        if (TextUtils.isEmpty(title)) {
            vAdv2Adapter.setSearchGoodsTitle(mContext.getString(R.string.vertical_list_title));
        } else {
            vAdv2Adapter.setSearchGoodsTitle(title);
        }
        initTvRecyclerView();
        tvRcv.setAdapter(vAdv2Adapter);
        super.onCreateView(inflater, container, savedInstanceState);
        return loadViewWithAnimation(view);
    }

    private void initTvRecyclerView() {
        tvRcv.setKeyUpFocusedUnDismiss(true);
        // Two spans: rows of view type 2006 take one span each, so they pair up two per line, and
        // every other row spans the full width.
        final NewGridLayoutManager gridLayoutManager = new NewGridLayoutManager(mAction.getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 2006: guess-like items, two per row
                return vAdv2Adapter != null &&
                        vAdv2Adapter.getItemViewType(position) == 2006 ? 1 : gridLayoutManager.getSpanCount();
            }
        });
        final int paddingLeft = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_21);
        final int paddingRight = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_10);
        tvRcv.setOnFocusSearchIntercept(new TvRecyclerView.OnFocusSearchIntercept() {
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                View returnView = null;

                // With touch support, a horizontal move from the load-more button jumps to the
                // float tip view.
                if (mAction.isSupportTouchTV() && focused.getId() == R.id.tv_load_more && (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT)) {
                    returnView = getFragmentViewGroup().getFloatTipView();
                } else {
                    if (focused == null) {
                        return null;
                    }
                    final int focusdId = focused.getId();
                    // Horizontal moves between the add-to-bag, coupon and buy buttons turn off
                    // centered scrolling so the row does not shift. Any other move turns it back
                    // on.
                    if ((direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) && (focusdId == R.id.tv_addbag ||
                            focusdId == R.id.tv_coupon || focusdId == R.id.tv_buy_btn)) {
                        tvRcv.setIsFocusedViewScrollNeedCenter(false);
                    } else {
                        tvRcv.setIsFocusedViewScrollNeedCenter(true);
                    }

                    // Moving left from add-to-bag when the focused item has no coupon would leave
                    // the row. Focus stays put, or moves to the back button of the float tip view
                    // when that view exists.
                    if (direction == View.FOCUS_LEFT && focusdId == R.id.tv_addbag) {
                        if (vAdv2Adapter != null && !vAdv2Adapter.isCurrentFocusedHasCoupon()) {
                            returnView = focused;
                            if (getFragmentViewGroup().getFloatTipView() != null) {
                                returnView = getFragmentViewGroup().getFloatTipView()
                                        .findViewById(R.id.tv_back);
                            }
                        }
                    }
                }
                return returnView;
            }
        });
        tvRcv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (vAdv2Adapter != null) {
                    int position = parent.getChildAdapterPosition(view);
                    // The column is set by the offset from the first 2006 row, not by the absolute
                    // position. For example, if that first row is at 5, positions 5 and 7 get the
                    // dp_21 left inset and position 6 gets the dp_10 inset.
                    if (2006 == vAdv2Adapter.getItemViewType(position)) {
                        int firstGuessLikePosition = vAdv2Adapter.getFirstMiniGoodsPosition();
                        int posiii = position - firstGuessLikePosition;
                        if (posiii % 2 == 0) {
                            outRect.left = paddingLeft;
                        } else {
                            outRect.left = paddingRight;
                        }
                        Log.i(TAG, outRect.toString());
                    }
                }
            }
        });
        tvRcv.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onResume() {
        // Restores focus to the last focused item before the base class resumes. Exposure tracking
        // for the guess-like rows is then re-enabled.
        tvRcv.requestLastFocusItem();
        super.onResume();
        if (vAdv2Adapter != null) {
            vAdv2Adapter.setExposeGuessLike(true);
        }
    }

    @Override
    public void onPause() {
        if (vAdv2Adapter != null) {
            // On pause, the adapter's goods and its exposure position are reported through
            // utExposeList.
            utExposeList(vAdv2Adapter.getGoodsItems(), vAdv2Adapter.getExposePosition());
        }

        super.onPause();
    }

    @Override
    public void focusAfterLogout() {
        if (vAdv2Adapter != null) {
            // Only row 0 is refreshed, the title row built from the sdk_title item, after logout
            // and likewise after login below.
            vAdv2Adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void login() {
        mAction.showAuthTaoBaoPage(null, -1);
    }

    @Override
    public void destroyView() {

    }

    @Override
    public void loginSuccess(String userName) {
        super.loginSuccess(userName);
        if (vAdv2Adapter != null) {
            vAdv2Adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void loginOut(Context context) {
        super.loginOut(context);
        if (vAdv2Adapter != null) {
            vAdv2Adapter.notifyItemChanged(0);
        }
    }


}
