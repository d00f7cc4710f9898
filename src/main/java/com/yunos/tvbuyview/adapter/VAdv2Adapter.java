/*
 * Drives a TV product list: a RecyclerView adapter that maps one shared list of GoodItem entries
 * onto header, title, goods, compact goods, load-more, ad-entry and back-to-top rows, and restyles
 * rows as remote-control focus moves. Row 0 is always the header and the row after the last item
 * is always the back-to-top row, so a list index equals the adapter position minus one. Row clicks
 * go to InnerDirectAction for detail, cart, coupon, login and navigation, and are tracked through
 * TvBuyUT and UTAnalyUtils. The fields isFocusFirstItem and needRequestPosition carry focus intent
 * from a click handler through notifyDataSetChanged into the next bind.
 */
package com.yunos.tvbuyview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.NumberUtils;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.GarvoTraSDKInnerUri;
import com.zalriria.common.util.UserManager;
import com.zalriria.common.util.Utils;
import com.zalriria.common.widget.AutoMaxViewLayout;
import com.zalriria.common.widget.TvRecyclerView;
import com.zalriria.common.widget.autofit.AutoFitTextView;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.util.TvBuyUT;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements OnFocusChangeListener itself so one instance can serve mini goods frames, the
 * load-more text and the back-to-top layout; onFocusChange tells them apart by view id.
 */
public class VAdv2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnFocusChangeListener {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int VIEW_TYPE_HEADER = 2001;
    public static final int VIEW_TYPE_SEARCH_TITLE = 2002;
    public static final int VIEW_TYPE_GUESS_LIKE_TITLE = 2003;
    public static final int VIEW_TYPE_LOAD_MORE = 2004;
    public static final int VIEW_TYPE_SEARCH_GOODS = 2005;
    public static final int VIEW_TYPE_MINI_GOODS = 2006;
    public static final int VIEW_TYPE_BOTTOM = 2007;
    public static final int VIEW_TYPE_ADV_ENTER = 2008;
    /**
     * Receives every navigation and commerce action raised by the rows; only the ad-entry click
     * checks it for null.
     */
    private InnerDirectAction directAction;
    private TvRecyclerView tvRecyclerView;
    private static final String TAG = "VAdv2Adapter";
    /**
     * The list passed to setData, kept by reference rather than copied; the load-more click edits
     * it in place, so the caller's list changes too.
     */
    private List<GoodItem> goodsItems;
    /**
     * Items spliced in where the load-more entry sits; setMoreData must have supplied it before
     * that row is clicked, since addAll is given this list directly.
     */
    private List<GoodItem> moreGoodsItems;
    /**
     * When true, the next GoodsViewHolder bound takes focus and clears it; the back-to-top click
     * sets it again.
     */
    private boolean isFocusFirstItem = true;
    private Context context;
    /**
     * Pixel sizes re-read from resources on every onCreateViewHolder call; they stay zero until
     * the first holder is created.
     */
    private float dp6;
    private float dp8;
    private float dp14;
    private float dp26;
    private DecimalFormat moneyDecimalFormat;
    /**
     * Adapter position whose goods row should take focus on its next bind, or -1 for none; set by
     * load-more and goods-card clicks and cleared by the bind that consumes it.
     */
    private int needRequestPosition = -1;
    /**
     * Smallest adapter position seen with mini goods style while computing view types; MAX_VALUE
     * means none seen yet, or that load more has reset it.
     */
    private int firstMiniGoodsPosition = Integer.MAX_VALUE;
    private boolean isShowAllGoods = false;
    /**
     * One-shot guard for the guess-like exposure event; setExposeGuessLike re-arms it.
     */
    private boolean isExposeGuessLike = true;
    private boolean isOpenAdTag = false;
    /**
     * Highest list index (position minus one) bound so far; it never decreases while scrolling
     * back.
     */
    private int exposePosition;
    private String pageName;
    private String bizCode;
    private String searchGoodsTitle;
    /**
     * Whether the last card styled as focused by showFocusStyle had a coupon; read through
     * isCurrentFocusedHasCoupon.
     */
    private boolean currentFocusedHasCoupon = false;

    public VAdv2Adapter(InnerDirectAction directAction, TvRecyclerView tvRecyclerView) {
        this.directAction = directAction;
        this.tvRecyclerView = tvRecyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context and the dp sizes are cached here because binding and focus styling need them;
        // each creation overwrites them with values from the same parent.
        context = parent.getContext();
        dp6 = context.getResources().getDimension(R.dimen.dp_6);
        dp8 = context.getResources().getDimension(R.dimen.dp_8);
        dp14 = context.getResources().getDimension(R.dimen.dp_14);
        dp26 = context.getResources().getDimension(R.dimen.dp_26);
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical_vad2_header, parent, false);
            holder = new HeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_SEARCH_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical_vad2_item_title, parent, false);
            // The search title is read when the holder is created, not when bound, so a later
            // setSearchGoodsTitle only reaches title rows created afterwards.
            holder = new ItemTitleViewHolder(view, false, searchGoodsTitle);
        } else if (viewType == VIEW_TYPE_GUESS_LIKE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical_vad2_item_title, parent, false);
            holder = new ItemTitleViewHolder(view, true, "");
        } else if (viewType == VIEW_TYPE_LOAD_MORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical_vad2_load_more, parent, false);
            // The adapter itself is handed in as the focus listener for the load-more text.
            holder = new LoadMoreViewHolder(view, this, goodsItems, moreGoodsItems);
        } else if (viewType == VIEW_TYPE_SEARCH_GOODS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical_vad2_goods, parent, false);
            holder = new GoodsViewHolder(view);
        } else if (viewType == VIEW_TYPE_MINI_GOODS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical_vad2_mini_goods, parent, false);
            holder = new MiniGoodsViewHolder(view, this);
        } else if (viewType == VIEW_TYPE_BOTTOM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical_vad2_goback_top, parent, false);
            holder = new BottomViewHolder(view, this);
        } else if (viewType == VIEW_TYPE_ADV_ENTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical_vad2_adv_enter, parent, false);
            holder = new AdvActivityViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Starts from the RecyclerView default of 0, which is returned unchanged when no rule
        // below matches.
        int viewType = super.getItemViewType(position);
        if (position == 0) {
            viewType = VIEW_TYPE_HEADER;
            return viewType;
        }
        // With size items, positions run from 0 to size+1, and any position past size is the
        // trailing row. For example, with 10 items position 11 is the bottom row, and positions 1
        // to 10 read items 0 to 9.
        if (goodsItems != null && position > goodsItems.size()) {
            viewType = VIEW_TYPE_BOTTOM;
            return viewType;
        }

        String type = "";
        String styleType = "";
        // A null item leaves both strings empty, so no rule matches it.
        if (goodsItems != null && goodsItems.get(position - 1) != null) {
            type = goodsItems.get(position - 1).getType();
            styleType = goodsItems.get(position - 1).getStyleType();
        }
        // styleType is tested before type, so an item whose style is mini or regular goods renders
        // as that whatever its type says.
        if ("style_type_mini_goods".equals(styleType)) {
            // Side effect: records the earliest mini goods row so guess-like click tracking can
            // count from it; the value only moves down until load more resets it.
            if (position < firstMiniGoodsPosition) {
                firstMiniGoodsPosition = position;
            }
            viewType = VIEW_TYPE_MINI_GOODS;
        } else if ("style_type_goods".equals(styleType)) {
            viewType = VIEW_TYPE_SEARCH_GOODS;
        } else if ("sdk_title".equals(type)) {
            viewType = VIEW_TYPE_SEARCH_TITLE;
        } else if ("sdk_loadmore".equals(type)) {
            viewType = VIEW_TYPE_LOAD_MORE;
        } else if ("sdk_recommend".equals(type)) {
            viewType = VIEW_TYPE_GUESS_LIKE_TITLE;
        } else if ("style_type_adv_goods".equals(type)) {
            viewType = VIEW_TYPE_ADV_ENTER;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Tracks the furthest list index bound. Binding positions 1 to 15 leaves it at 14, and
        // scrolling back up keeps 14.
        if (exposePosition < position - 1) {
            exposePosition = position - 1;
        }
        // Title rows have no bind step; their text and icon are fixed in the ItemTitleViewHolder
        // constructor.
        if (holder instanceof HeaderViewHolder) {
            executeHeaderViewHolder((HeaderViewHolder) holder);
        } else if (holder instanceof MiniGoodsViewHolder) {
            executeMiniGoodsViewHolder((MiniGoodsViewHolder) holder, position);
        } else if (holder instanceof GoodsViewHolder) {
            executeGoodsViewHolder((GoodsViewHolder) holder, position);
        } else if (holder instanceof LoadMoreViewHolder) {
            executeLoadMoreViewHolder((LoadMoreViewHolder) holder, position);
        } else if (holder instanceof BottomViewHolder) {
            executeBottomViewHolder((BottomViewHolder) holder);
        } else if (holder instanceof AdvActivityViewHolder) {
            executeAdvActivityViewHolder((AdvActivityViewHolder) holder, position);
        }
    }

    private void executeHeaderViewHolder(HeaderViewHolder holder) {
        // Reapplies the current login state every time the header is bound.
        holder.refreshUI();
        holder.llUserLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击登陆点击退出UT埋点
                TvBuyUT.utADVLogoutClick();
                // The same button logs out when a user is logged in and opens the authorization
                // page otherwise. The header refreshes only after a successful logout; a failed
                // logout leaves it as it was.
                if (UserManager.isLogin()) {
                    UserManager.logout(new AlibcLoginCallback() {
                        @Override
                        public void onSuccess(int code, String message, String result) {
                            holder.refreshUI();
                        }

                        @Override
                        public void onFailure(int code, String message) {

                        }
                    }, context);
                } else {
                    // Unlike the coupon button, no bundle is passed to the authorization page
                    // here.
                    directAction.showAuthTaoBaoPage(null, -1);
                }
            }
        });
    }

    private void executeBottomViewHolder(BottomViewHolder holder) {
        holder.llGoBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isFocusFirstItem before the full rebind makes the first goods row bound
                // after the jump take focus.
                isFocusFirstItem = true;
                tvRecyclerView.scrollToPosition(0);
                notifyDataSetChanged();
            }
        });

    }

    private void executeLoadMoreViewHolder(LoadMoreViewHolder holder, int position) {
        holder.tvLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvBuyUT.utADVLoadMoreClick();
                // Mini goods rows shift after the splice, so the earliest position is recomputed
                // from scratch on the following getItemViewType calls.
                firstMiniGoodsPosition = Integer.MAX_VALUE;
                isShowAllGoods = true;
                // position is the value captured at bind time. The entry at index position-1 is
                // replaced by all of moreGoodsItems starting at that index, so the first new item
                // lands on the same adapter position and, if it is a goods row, takes focus there.
                // For a load-more row at position 8, index 7 is removed, the new items fill index
                // 7 onward, and row 8 is focused on rebind.
                needRequestPosition = position;
                goodsItems.remove(position - 1);
                goodsItems.addAll(position - 1, moreGoodsItems);
                notifyDataSetChanged();

            }
        });
    }

    private void executeGoodsViewHolder(GoodsViewHolder holder, int position) {
        holder.clGoods.setVisibility(View.VISIBLE);
        // Index reported to tracking and used to pick the detail flag; the row at adapter position
        // 2 gives 0.
        final int realPosition = position - 2;
        GoodItem itemData = goodsItems.get(position - 1);
        // The ad label shows only when the item has an eurl and setOpenAdTag(true) was called.
        if (!TextUtils.isEmpty(itemData.getEurl()) && isOpenAdTag) {
            holder.tvAdTag.setVisibility(View.VISIBLE);
        } else {
            holder.tvAdTag.setVisibility(View.GONE);
        }

        holder.llEmptyGoods.setVisibility(View.GONE);
        holder.tvCoupon.setVisibility(View.GONE);

        // Only one row consumes a focus request. Both flags are cleared below, so later binds in
        // the same pass style their rows as unfocused.
        if (isFocusFirstItem || position == needRequestPosition) {
            showFocusStyle(holder, itemData.isHasCoupon());
            // The focus request is posted so it runs after the row is laid out with the buttons
            // that showFocusStyle just made visible.
            holder.tvAddbag.post(new Runnable() {
                @Override
                public void run() {
                    if (holder.tvAddbag != null) {
                        holder.tvAddbag.requestFocus();
                    }
                }
            });
            needRequestPosition = -1;
            isFocusFirstItem = false;
        } else {
            showUnFocusStyle(holder);
        }


        // A flat placeholder is set first so a recycled row does not show the previous item's
        // picture while the new one loads.
        holder.rimgGoodsPic.setImageDrawable(new ColorDrawable(Color.parseColor("#f5f6f9")));
        ImageLoaderManager.getImageLoaderManager(context).displayImage(itemData.getPicUrl(), holder.rimgGoodsPic);
        if (!TextUtils.isEmpty(itemData.getTagPicUrl())) {
            holder.imgTaobaoTag.setVisibility(View.VISIBLE);
            ImageLoaderManager.getImageLoaderManager(context).displayImage(itemData.getTagPicUrl(), holder.imgTaobaoTag);
        } else {
            holder.imgTaobaoTag.setVisibility(View.GONE);
        }
        holder.tvShopName.setText(itemData.getNick());
        holder.tvGoodsTitle.setText(itemData.getTitle());
        if (!TextUtils.isEmpty(itemData.getDiscount())) {
            showGoodsPriceStyle(holder.tvGoodsPrice, itemData.getDiscount(), (int) dp26, (int) dp14);
        } else {
            holder.tvGoodsPrice.setText("");
        }
        if (!TextUtils.isEmpty(itemData.getSold())) {
            holder.tvGoodsSale.setText(NumberUtils.formatSoldNum(itemData.getSold()) + "人付款");
        } else {
            holder.tvGoodsSale.setText("");
        }

        JSONArray tagNames = itemData.getTagNames();
        // Tag views are rebuilt on every bind because the holder is recycled and would otherwise
        // keep the old item's tags.
        holder.amvTags.removeAllViews();
        if (tagNames != null && tagNames.length() > 0) {
            for (int i = 0; i < tagNames.length(); i++) {
                String tagName = tagNames.optString(i);
                if (!TextUtils.isEmpty(tagName)) {
                    TagItemViewHolder tagItemView = new TagItemViewHolder(context);
                    // Each tag is either 'name;value' or a bare value. With 'A;B', the name A and
                    // the divider show and B is the value; with 'A', the name and divider hide and
                    // A is the value. Parts after the second are ignored.
                    String[] tagTemp = tagName.split(";");
                    if (tagTemp.length > 1) {
                        tagItemView.imgTagLine.setVisibility(View.VISIBLE);
                        tagItemView.tvTagName.setVisibility(View.VISIBLE);
                        tagItemView.tvTagName.setText(tagTemp[0]);
                        tagItemView.tvTagValue.setText(tagTemp[1]);
                    } else {
                        tagItemView.imgTagLine.setVisibility(View.GONE);
                        tagItemView.tvTagName.setVisibility(View.GONE);
                        tagItemView.tvTagValue.setText(tagName);
                    }
                    holder.amvTags.addView(tagItemView.itemView);
                }
            }
        }

        // One listener shared by the three action buttons. It first shows the right divider, and
        // the left one only if the item has a coupon. It then hides the dividers next to the
        // button that just gained focus: add-to-bag hides both, buy hides the right one, coupon
        // hides the left one.
        View.OnFocusChangeListener btnOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int viewId = v.getId();
                if (itemData.isHasCoupon()) {
                    holder.vVad2LineLeft.setVisibility(View.VISIBLE);
                }
                holder.vVad2LineRight.setVisibility(View.VISIBLE);

                if (viewId == R.id.tv_addbag && hasFocus) {
                    holder.vVad2LineRight.setVisibility(View.GONE);
                    holder.vVad2LineLeft.setVisibility(View.GONE);
                }
                if (viewId == R.id.tv_buy_btn && hasFocus) {
                    holder.vVad2LineRight.setVisibility(View.GONE);
                }
                if (viewId == R.id.tv_coupon && hasFocus) {
                    holder.vVad2LineLeft.setVisibility(View.GONE);
                }

                // Moving focus between buttons of the same card keeps it expanded; once none of
                // the three holds focus, the card collapses.
                if (holder.tvBuyBtn.isFocused() || holder.tvAddbag.isFocused() || holder.tvCoupon.isFocused()) {
                    if (holder.flGoods.hasFocus()) {
                        showFocusStyle(holder, itemData.isHasCoupon());
                    }
                } else {
                    showUnFocusStyle(holder);
                }
            }
        };

        holder.tvBuyBtn.setOnFocusChangeListener(btnOnFocusChangeListener);
        holder.tvAddbag.setOnFocusChangeListener(btnOnFocusChangeListener);
        holder.tvCoupon.setOnFocusChangeListener(btnOnFocusChangeListener);

        // showUnFocusStyle hides every button, so a collapsed card can only take focus on its
        // frame. This handler expands the card and, once posted, hands focus to add-to-bag.
        holder.flGoods.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showFocusStyle(holder, itemData.isHasCoupon());
                    holder.tvAddbag.post(new Runnable() {
                        @Override
                        public void run() {
                            if (holder.tvAddbag != null) {
                                holder.tvAddbag.requestFocus();
                            }
                        }
                    });
                }

            }
        });

        // Clicking the frame records this position and rebinds everything, so the card is
        // re-expanded and its add-to-bag button refocused.
        holder.flGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needRequestPosition = position;
                notifyDataSetChanged();
            }
        });

        holder.tvBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick debounces repeated presses; both tracking and navigation sit behind
                // it here.
                if (!Utils.isFastClick()) {
                    // The first argument flags items whose type is ztc.
                    TvBuyUT.utADVViewItemClick("ztc".equals(itemData.getType()), realPosition, itemData.getTid(), itemData.getTitle(), itemData.getShopId(), itemData.getSellerId());
                    // Only realPosition 0, adapter position 2, passes true to showGoodDetail.
                    if (realPosition == 0) {
                        directAction.showGoodDetail(itemData, true, bizCode);
                    } else {
                        directAction.showGoodDetail(itemData, false, bizCode);
                    }
                }
            }
        });
        holder.tvAddbag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the buy button, add-to-bag has no fast-click guard, and it also reports
                // pageName and bizCode.
                TvBuyUT.utADVAddBagClick("ztc".equals(itemData.getType()), realPosition, itemData.getTid(), itemData.getTitle(), itemData.getShopId(), itemData.getSellerId(), pageName, bizCode);
                directAction.businessOneKeyAddBag(itemData);
            }
        });

        holder.tvCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("itemId", itemData.getTid());
                params.put("item_name", itemData.getTitle());
                params.put("shop_id", itemData.getShopId());
                UTAnalyUtils.utbcContronl("Button_ItemList_Coupon", params);
                // Logged-out users go to authorization with the seller id and biz code packed
                // under the keys mSellerId and bizcode, and with the code 58.
                if (UserManager.isLogin()) {
                    directAction.showCoupons(itemData.getSellerId(), true, bizCode);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("mSellerId", itemData.getSellerId());
                    bundle.putString("bizcode", bizCode);

                    directAction.showAuthTaoBaoPage(bundle, 58);
                }

            }
        });
    }

    private void executeMiniGoodsViewHolder(MiniGoodsViewHolder holder, final int position) {
        // The guess-like exposure event fires for the first mini row bound, then stays off until
        // setExposeGuessLike(true).
        if (isExposeGuessLike) {
            TvBuyUT.utADVGuessLikeExpose();
            isExposeGuessLike = false;
        }
        holder.clMiniGoods.setVisibility(View.VISIBLE);
        holder.llEmptyMiniGoods.setVisibility(View.GONE);

        final GoodItem itemData = goodsItems.get(position - 1);

        if (!TextUtils.isEmpty(itemData.getEurl()) && isOpenAdTag) {
            holder.tvAdTag.setVisibility(View.VISIBLE);
        } else {
            holder.tvAdTag.setVisibility(View.GONE);
        }

        holder.rimgGoodsPic.setImageDrawable(new ColorDrawable(Color.parseColor("#f5f6f9")));
        ImageLoaderManager.getImageLoaderManager(context).displayImage(itemData.getPicUrl(), holder.rimgGoodsPic);
        if (!TextUtils.isEmpty(itemData.getTagPicUrl())) {
            holder.imgTaobaoTag.setVisibility(View.VISIBLE);
            ImageLoaderManager.getImageLoaderManager(context).displayImage(itemData.getTagPicUrl(), holder.imgTaobaoTag);
        } else {
            holder.imgTaobaoTag.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(itemData.getTitle())) {
            holder.tvGoodsTitle.setText(itemData.getTitle());
        }
        if (!TextUtils.isEmpty(itemData.getDiscount())) {
            showGoodsPriceStyle(holder.tvGoodsPrice, itemData.getDiscount(), (int) dp26, (int) dp14);
        }
        if (!TextUtils.isEmpty(itemData.getSold())) {
            holder.tvGoodsSale.setText(NumberUtils.formatSoldNum(itemData.getSold()) + "人付款");
        }

        holder.flMiniGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the position inside the guess-like block, counted from the first mini row:
                // first row at 10 and click at 13 gives 3. This tracking call sits outside the
                // fast-click check, so it is sent even when navigation is suppressed.
                TvBuyUT.utADVGuessLikeItemClick("ztc".equals(itemData.getType()), position - firstMiniGoodsPosition, itemData.getTid(), itemData.getTitle(), itemData.getShopId(), itemData.getSellerId());
                if (!Utils.isFastClick()) {
                    directAction.showGoodDetail(itemData, false, bizCode);
                }
            }
        });
    }

    //广告投放活动入口
    private void executeAdvActivityViewHolder(AdvActivityViewHolder holder, int position) {
        final int realPosition = position - 2;
        final GoodItem itemData = goodsItems.get(position - 1);
        if (!TextUtils.isEmpty(itemData.getPicUrl())) {
            ImageLoaderManager.getImageLoaderManager(context).displayImage(itemData.getPicUrl(), holder.ivAdvActivityEnter);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null uri the click does nothing. Otherwise the click is reported, the uri
                // goes to GarvoTraSDKInnerUri.parse, and directAction is told to disappear.
                if(itemData.getUri() != null) {
                    UTAnalyUtils.handleClick(itemData.getReport(), context);
                    GarvoTraSDKInnerUri.parse(context, itemData.getUri());
                    if (directAction != null) {
                        directAction.disappear(false);
                    }
                }
            }
        });

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus marks the entry selected and enlarges it by 5%; losing focus restores
                // both.
                if(hasFocus){
                    holder.itemView.setSelected(true);
                    holder.itemView.setScaleX(1.05f);
                    holder.itemView.setScaleY(1.05f);
                }else{
                    holder.itemView.setSelected(false);
                    holder.itemView.setScaleX(1.00f);
                    holder.itemView.setScaleY(1.00f);
                }
            }
        });
    }


    /**
     * Re-arms the one-shot guess-like exposure in executeMiniGoodsViewHolder.
     */
    public void setExposeGuessLike(boolean isExposeGuessLike) {
        this.isExposeGuessLike = isExposeGuessLike;
    }

    /**
     * Expands a goods card: it selects the frame, switches the picture corners to the dp6-based
     * set, shows buy, add-to-bag and tags, and scales the frame up 5%. It also records coupon
     * presence for isCurrentFocusedHasCoupon.
     */
    private void showFocusStyle(GoodsViewHolder holder, boolean hasCoupon) {
        holder.flGoods.setSelected(true);
        holder.rimgGoodsPic.setCorners(new float[]{dp6 * 2, dp6 * 2, 0, 0, dp6 * 2, dp6 * 2, 0, 0});
        holder.tvBuyBtn.setVisibility(View.VISIBLE);
        holder.tvAddbag.setVisibility(View.VISIBLE);
        if (hasCoupon) {
            currentFocusedHasCoupon = true;
            holder.tvCoupon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the coupon button's space in the layout when the
            // item has no coupon.
            holder.tvCoupon.setVisibility(View.INVISIBLE);
            currentFocusedHasCoupon = false;
        }
        TvBuyLog.i(TAG, "adapterPosition : " + holder.getAdapterPosition() + " ,hasCoupon :" + hasCoupon);
        holder.amvTags.setVisibility(View.VISIBLE);
        holder.flGoods.setScaleX(1.05f);
        holder.flGoods.setScaleY(1.05f);
        // Requests a redraw of the whole row after the scale and corner changes.
        holder.itemView.postInvalidate();
        TvBuyLog.i(TAG, "adapterPosition : " + holder.getAdapterPosition() + " ,showFocusStyle");
    }

    /**
     * Reverse of showFocusStyle: restores the dp8-based corners, hides all buttons, the tags and
     * both dividers, and returns to scale 1. It leaves currentFocusedHasCoupon untouched.
     */
    private void showUnFocusStyle(GoodsViewHolder holder) {
        holder.flGoods.setSelected(false);
        holder.rimgGoodsPic.setCorners(new float[]{dp8 * 2, dp8 * 2, 0, 0, 0, 0, dp8 * 2, dp8 * 2});
        holder.tvBuyBtn.setVisibility(View.GONE);
        holder.tvAddbag.setVisibility(View.GONE);
        holder.tvCoupon.setVisibility(View.GONE);
        holder.amvTags.setVisibility(View.GONE);
        holder.vVad2LineLeft.setVisibility(View.GONE);
        holder.vVad2LineRight.setVisibility(View.GONE);
        holder.flGoods.setScaleX(1.0f);
        holder.flGoods.setScaleY(1.0f);
        TvBuyLog.i(TAG, "adapterPosition : " + holder.getAdapterPosition() + " ,showUnFocusStyle");
    }

    /**
     * Renders a price with the integer part at numberTextSize and the decimal point plus fraction
     * at symbolTextSize.
     */
    private void showGoodsPriceStyle(TextView textView, String discount, int numberTextSize, int symbolTextSize) {
        if (!TextUtils.isEmpty(discount)) {
            try {
                if (moneyDecimalFormat == null) {
                    moneyDecimalFormat = new DecimalFormat("#.##");
                }
                // '#.##' keeps at most two decimals and drops trailing zeros. '12.50' becomes
                // '12.5' and splits into '12' and '5', so characters 0 to 2 get the large size and
                // '.5' the small one. '12.00' becomes '12' with no fraction, so the else branch
                // shows it whole at numberTextSize.
                discount = moneyDecimalFormat.format(Double.parseDouble(discount));
                String[] priceTemp = discount.split("\\.");
                if (priceTemp.length > 1) {
                    String integerStr = priceTemp[0];
                    SpannableString span = new SpannableString(discount);
                    AbsoluteSizeSpan absolute1 = new AbsoluteSizeSpan(numberTextSize);
                    span.setSpan(absolute1, 0, integerStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    AbsoluteSizeSpan absolute2 = new AbsoluteSizeSpan(symbolTextSize);
                    span.setSpan(absolute2, integerStr.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(span);
                } else {
                    textView.setText(discount);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberTextSize);
                }
            } catch (NumberFormatException e) {
                textView.setText(discount);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberTextSize);
            }
        }
    }

    /**
     * Null is ignored and the previous list kept. The list is stored, not copied, and nothing is
     * notified here.
     */
    public void setData(List<GoodItem> goodsItems) {
        if (goodsItems != null) {
            this.goodsItems = goodsItems;
        }
    }

    /**
     * Null is likewise ignored here, keeping whatever list the load-more click would splice in.
     */
    public void setMoreData(List<GoodItem> moreGoodsData) {
        if (moreGoodsData != null) {
            this.moreGoodsItems = moreGoodsData;
        }
    }

    /**
     * Turns true after the first load-more click and is never reset in this adapter.
     */
    public boolean isShowAllGoods() {
        return isShowAllGoods;
    }

    public int getFirstMiniGoodsPosition() {
        return firstMiniGoodsPosition;
    }

    public List<GoodItem> getGoodsItems() {
        return goodsItems;
    }

    public int getExposePosition() {
        return exposePosition;
    }

    @Override
    public int getItemCount() {
        // Adds two rows, the header at 0 and the bottom row at size+1. Without data the list is
        // empty, with not even a header.
        return goodsItems == null ? 0 : goodsItems.size() + 2;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int viewId = v.getId();
        if (viewId == R.id.fl_mini_goods) {
            RoundImageView rimgGoodsPic = v.findViewById(R.id.rimg_goods_pic);
            if (hasFocus) {
                rimgGoodsPic.setCorners(new float[]{dp6 * 2, dp6 * 2, dp6 * 2, dp6 * 2, 0, 0, 0, 0});
            } else {
                rimgGoodsPic.setCorners(new float[]{dp8 * 2, dp8 * 2, dp8 * 2, dp8 * 2, 0, 0, 0, 0});
            }
        } else if (viewId == R.id.ll_goback_top) {
            // Back-to-top copies focus into the selected state of its icon and label so their
            // selectors switch.
            ImageView imgIcon = v.findViewById(R.id.img_icon);
            TextView tvGoBackTop = v.findViewById(R.id.tv_goback_top);
            imgIcon.setSelected(hasFocus);
            tvGoBackTop.setSelected(hasFocus);
        }

        if (hasFocus) {
            if (viewId == R.id.fl_mini_goods) {
                v.setScaleX(1.08f);
                v.setScaleY(1.08f);
            } else {
                v.setScaleX(1.05f);
                v.setScaleY(1.05f);
            }


        } else {
            v.setScaleX(1.0f);
            v.setScaleY(1.0f);
        }
    }

    public boolean isCurrentFocusedHasCoupon() {
        return currentFocusedHasCoupon;
    }

    /**
     * 头部
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView imgLogo;
        ImageView imgUserIcon;
        TextView tvUserNick;
        LinearLayout llUserLogin;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            imgLogo = itemView.findViewById(R.id.img_garvotra_icon);
            imgUserIcon = itemView.findViewById(R.id.img_user_icon);
            tvUserNick = itemView.findViewById(R.id.tv_user_nick);
            llUserLogin = itemView.findViewById(R.id.ll_user_login);
            String garvotraLogoUrl = "";
            // The logo URL depends on UTAnalyUtils.Type; for any other value no logo is loaded.
            if (UTAnalyUtils.Type.equals("zalriria")) {
                garvotraLogoUrl = CommonConstans.buyVLogo;
            } else if (UTAnalyUtils.Type.equals("tvsearch")) {
                garvotraLogoUrl = CommonConstans.searchVLogo;
            }
            if (!TextUtils.isEmpty(garvotraLogoUrl)) {
                ImageLoaderManager.getImageLoaderManager(imgLogo.getContext()).displayImage(garvotraLogoUrl, imgLogo);
            }

            // While focused, the header replaces the nickname and photo with a white action label,
            // log out or log in. On blur it restores the nickname and photo, or the login label,
            // in the dimmer colour.
            llUserLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (UserManager.isLogin()) {
                            tvUserNick.setText("  退出账号");
                        } else {
                            tvUserNick.setText("  账号登录");
                        }
                        imgUserIcon.setVisibility(View.GONE);
                        tvUserNick.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        if (UserManager.isLogin()) {
                            tvUserNick.setText(UserManager.getNickName());
                            imgUserIcon.setVisibility(View.VISIBLE);
                            ImageLoaderManager.getImageLoaderManager(imgUserIcon.getContext()).displayImage(UserManager.getProfilePhoto(), imgUserIcon);
                        } else {
                            imgUserIcon.setVisibility(View.GONE);
                            tvUserNick.setText("  账号登录");
                        }
                        tvUserNick.setTextColor(Color.parseColor("#8899bb"));
                    }
                }
            });
        }


        /**
         * Applies the same display rules as the focus listener, based on the current focus state;
         * called on bind and after a successful logout.
         */
        public void refreshUI() {
            if (imgUserIcon == null || tvUserNick == null) return;
            if (UserManager.isLogin()) {

                if (llUserLogin.isFocused()) {
                    imgUserIcon.setVisibility(View.GONE);
                    tvUserNick.setText("  退出账号");
                    tvUserNick.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    imgUserIcon.setVisibility(View.VISIBLE);
                    ImageLoaderManager.getImageLoaderManager(imgUserIcon.getContext()).displayImage(UserManager.getProfilePhoto(), imgUserIcon);
                    tvUserNick.setText(UserManager.getNickName());
                }
            } else {
                imgUserIcon.setVisibility(View.GONE);
                tvUserNick.setText("  账号登录");
            }
        }
    }


    /**
     * 精选/同款title
     */
    static class ItemTitleViewHolder extends RecyclerView.ViewHolder {
        ImageView imgTitleIcon;
        TextView tvItemTitle;

        public ItemTitleViewHolder(View itemView, boolean isGuessLike, String searchGoodsTitle) {
            super(itemView);
            imgTitleIcon = itemView.findViewById(R.id.img_title_icon);
            tvItemTitle = itemView.findViewById(R.id.tv_item_title);
            if (isGuessLike) {
                // The cast requires the RecyclerView's layout manager to be a GridLayoutManager;
                // only the guess-like title gets the dp_24 top margin.
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
                layoutParams.topMargin = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_24);
                tvItemTitle.setText("你可能还喜欢");
                imgTitleIcon.setBackgroundResource(R.drawable.garvotra_vertical_vad2_item_guess_like_title_icon);
            } else {
                // An empty or null search title falls back to the default label.
                if (TextUtils.isEmpty(searchGoodsTitle)) {
                    tvItemTitle.setText("同款宝贝");
                } else {
                    tvItemTitle.setText(searchGoodsTitle);
                }
                imgTitleIcon.setBackgroundResource(R.drawable.garvotra_vertical_vad2_item_goods_title_icon);
            }
        }
    }

    /**
     * 搜索到的商品
     */
    static class GoodsViewHolder extends RecyclerView.ViewHolder {
        FrameLayout flGoods;
        FrameLayout llEmptyGoods;
        ConstraintLayout clGoods;
        RoundImageView rimgGoodsPic;
        TextView tvAdTag;
        ImageView imgTaobaoTag;
        TextView tvGoodsTitle;
        TextView tvShopName;
        AutoFitTextView tvGoodsPrice;
        AutoFitTextView tvGoodsSale;
        AutoMaxViewLayout amvTags;
        View vVad2LineRight;
        View vVad2LineLeft;
        TextView tvBuyBtn;
        TextView tvAddbag;
        TextView tvCoupon;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            flGoods = itemView.findViewById(R.id.fl_goods);
            llEmptyGoods = itemView.findViewById(R.id.ll_empty_goods);
            clGoods = itemView.findViewById(R.id.cl_goods);
            rimgGoodsPic = itemView.findViewById(R.id.rimg_goods_pic);
            tvAdTag = itemView.findViewById(R.id.tv_ad_tag);
            imgTaobaoTag = itemView.findViewById(R.id.img_taobao_tag);
            tvGoodsTitle = itemView.findViewById(R.id.tv_goods_title);
            tvShopName = itemView.findViewById(R.id.tv_shop_name);
            tvGoodsPrice = itemView.findViewById(R.id.tv_goods_price);
            tvGoodsSale = itemView.findViewById(R.id.tv_goods_sale);
            amvTags = itemView.findViewById(R.id.amv_tags);
            vVad2LineRight = itemView.findViewById(R.id.v_vad2_line_right);
            vVad2LineLeft = itemView.findViewById(R.id.v_vad2_line_left);
            tvBuyBtn = itemView.findViewById(R.id.tv_buy_btn);
            tvAddbag = itemView.findViewById(R.id.tv_addbag);
            tvCoupon = itemView.findViewById(R.id.tv_coupon);

            rimgGoodsPic.setDrawWay(RoundImageView.DrawWay.normal);
            amvTags.setHorizontalSpace(itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_2));
        }
    }

    /**
     * submini商品
     */
    static class MiniGoodsViewHolder extends RecyclerView.ViewHolder {
        FrameLayout flMiniGoods;
        FrameLayout llEmptyMiniGoods;
        ConstraintLayout clMiniGoods;
        RoundImageView rimgGoodsPic;
        TextView tvAdTag;
        ImageView imgTaobaoTag;
        TextView tvGoodsTitle;
        AutoFitTextView tvGoodsPrice;
        AutoFitTextView tvGoodsSale;

        public MiniGoodsViewHolder(View itemView, View.OnFocusChangeListener onFocusChangeListener) {
            super(itemView);
            flMiniGoods = itemView.findViewById(R.id.fl_mini_goods);
            llEmptyMiniGoods = itemView.findViewById(R.id.ll_empty_mini_goods);
            clMiniGoods = itemView.findViewById(R.id.cl_mini_goods);
            rimgGoodsPic = itemView.findViewById(R.id.rimg_goods_pic);
            tvAdTag = itemView.findViewById(R.id.tv_ad_tag);
            imgTaobaoTag = itemView.findViewById(R.id.img_taobao_tag);
            tvGoodsTitle = itemView.findViewById(R.id.tv_goods_title);
            tvGoodsPrice = itemView.findViewById(R.id.tv_goods_price);
            tvGoodsSale = itemView.findViewById(R.id.tv_goods_sale);

            // The adapter itself is passed in as this listener.
            flMiniGoods.setOnFocusChangeListener(onFocusChangeListener);
            rimgGoodsPic.setDrawWay(RoundImageView.DrawWay.normal);
        }
    }

    /**
     * 加载更多
     */
    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        TextView tvLoadMore;

        public LoadMoreViewHolder(View itemView, VAdv2Adapter adv2Adapter, List<GoodItem> goodsItems, List<GoodItem> moreGoodsItems) {
            super(itemView);
            tvLoadMore = itemView.findViewById(R.id.tv_load_more);
            // tvLoadMore gets the adapter as focus listener; the two lists passed in are not
            // stored by this holder.
            tvLoadMore.setOnFocusChangeListener(adv2Adapter);
        }
    }


    static class BottomViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llGoBackTop;

        public BottomViewHolder(View itemView, View.OnFocusChangeListener onFocusChangeListener) {
            super(itemView);
            llGoBackTop = itemView.findViewById(R.id.ll_goback_top);
            llGoBackTop.setOnFocusChangeListener(onFocusChangeListener);
        }
    }

    static class TagItemViewHolder {
        View itemView;
        ImageView imgTagLine;
        TextView tvTagName;
        TextView tvTagValue;

        public TagItemViewHolder(Context context) {
            // Inflated without a parent, so the layout root's layout attributes are not applied;
            // the tags container supplies default params when addView is called.
            itemView = LayoutInflater.from(context).inflate(R.layout.garvotra_vertical_vad2_goods_tag, null);
            imgTagLine = itemView.findViewById(R.id.img_tag_line);
            tvTagName = itemView.findViewById(R.id.tv_tag_name);
            tvTagValue = itemView.findViewById(R.id.tv_tag_value);
        }
    }

    /**
     * Read only when a search-title holder is created.
     */
    public void setSearchGoodsTitle(String searchGoodsTitle) {
        this.searchGoodsTitle = searchGoodsTitle;
    }

    /**
     * Enables the ad label on goods and mini rows whose item has an eurl.
     */
    public void setOpenAdTag(boolean isOpenAdTag) {
        this.isOpenAdTag = isOpenAdTag;
    }

    /**
     * Both values feed tracking and the detail and coupon calls.
     */
    public void setBizCode(String pageName, String bizCode) {
        this.pageName = pageName;
        this.bizCode = bizCode;
    }

    //广告投放活动入口
    static class AdvActivityViewHolder extends RecyclerView.ViewHolder {
        RoundImageView ivAdvActivityEnter;
        public AdvActivityViewHolder(View itemView) {
            super(itemView);
            ivAdvActivityEnter = itemView.findViewById(R.id.iv_adv_activity_enter);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        TvBuyLog.d(TAG, " holder.getAdapterPosition() = "+holder.getAdapterPosition());
        // The adapter position minus one gives the list index. NO_POSITION (-1) becomes -2 and
        // fails the range check, as do the header (-1) and the bottom row (index size).
        int position = holder.getAdapterPosition()-1;
        if (goodsItems != null && goodsItems.size()>position
                && position >= 0 && holder instanceof VAdv2Adapter.MiniGoodsViewHolder) {
            final GoodItem goodItem = goodsItems.get(position);
            // Exposure is reported every time a row attaches, so a row scrolled out and back
            // reports again. Mini rows report only for type adc, ad-entry rows only for type
            // style_type_adv_goods.
            if("adc".equals(goodItem.getType())) {
                UTAnalyUtils.handleExpose(goodItem.getReport(), context);
            }
        } else if (goodsItems != null && goodsItems.size()>position
                && position >= 0 && holder instanceof VAdv2Adapter.AdvActivityViewHolder) {//埋广告位投放的曝光
            final GoodItem goodItem = goodsItems.get(position);
            if("style_type_adv_goods".equals(goodItem.getType())) {
                UTAnalyUtils.handleExpose(goodItem.getReport(), context);
            }
        }
    }
}
