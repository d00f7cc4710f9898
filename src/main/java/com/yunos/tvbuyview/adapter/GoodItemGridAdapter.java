/*
 * Backs a vertical shopping list for a TV screen. Row 0 is always a login/logout header, and every
 * later row maps to goodItems at index position - 1. Each of those rows is inflated according to
 * the item's type string as a title, game banner, recommend, load-more or product card. Each row
 * layout keeps its own holder as the view tag, and a recycled convertView is reused only when its
 * tag is the holder type that row needs. Product cards load pictures through ImageLoaderManager,
 * or through the AuditUtil material request when the item's action needs it. Clicks are handed to
 * InnerDirectAction and reported through TvBuyUT, and the owning list calls onItemFocusChanged so
 * the adapter can pick which child of a focused row takes focus first.
 */
package com.yunos.tvbuyview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.DrawableUtil;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.OkHttpManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.util.AuditUtil;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.util.GarvoTraSDKUri;
import com.yunos.tvbuyview.widget.ADVPreGameView;
import com.yunos.tvbuyview.widget.AutoSplitTextView;
import com.yunos.tvbuyview.widget.InnerFocusListView;
import com.yunos.tvbuyview.widget.LoginOutButton;
import com.yunos.tvbuyview.widget.VItemFocusLayout;
import com.yunos.tvbuyview.widget.tvbuy.FocusProvider;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The count is one more than goodItems because position 0 is reserved for the header row, so every
 * conversion from a list position to a goodItems index below subtracts one.
 */
public class GoodItemGridAdapter extends BaseAdapter{
    private static String TAG = GoodItemGridAdapter.class.getName();

    private Context context;
    private ImageLoaderManager imageLoader;
    private LoadMoreListener loadMoreListener;
    private List<GoodItem> goodItems;
    /**
     * Static, so every instance shares it and each constructor overwrites it; getGoodsView
     * compares it against 1.5 to choose the picture size suffix.
     */
    private static Float displayDensity;
    /**
     * The pattern "#.##" keeps at most two decimals and drops trailing zeros, so 12.50 formats as
     * "¥12.5" and 12 as "¥12".
     */
    private DecimalFormat priceFormat = new DecimalFormat("¥#.##");
    private String title;
    /**
     * This is the adapter's own list, refilled by setRecommendItems. The add-to-bag and details
     * handlers search it to tell recommended products from ordinary ones and to report the
     * product's index within it.
     */
    private List<GoodItem> recommendItems = new ArrayList<GoodItem>();
    private InnerFocusListView listView;
    private InnerDirectAction directAction;

    private boolean extraEnabled = false;

    /**
     * These items replace the load-more row when it is clicked. The same list is inserted again on
     * every click, because it is never cleared here.
     */
    private List<GoodItem> moreItems;

    /**
     * Written by getView for every non-header row it binds, so it holds the most recently bound
     * position rather than the focused one.
     */
    private int lastPosition = 0;

    public GoodItemGridAdapter(Context context, InnerDirectAction directAction, InnerFocusListView listView){
        this.context = context;
        this.directAction = directAction;
        this.listView = listView;

        this.imageLoader = ImageLoaderManager.getImageLoaderManager(this.context);

        displayDensity = this.context.getResources().getDisplayMetrics().density;
    }

    /**
     * Keeps the caller's list itself, not a copy, so the load-more click later removes from and
     * inserts into that same list. A null argument is ignored and the previous list stays in
     * place.
     */
    public void setGoodItems(List<GoodItem> goodItems) {
        if(goodItems != null) {
            this.goodItems = goodItems;
        }
    }

    public void setMoreItems(List<GoodItem> moreItems) {
        if(moreItems != null) {
            this.moreItems = moreItems;
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the argument list do not
     * affect lookups; null leaves the current entries untouched.
     */
    public void setRecommendItems(List<GoodItem> recommendItems) {
        if(recommendItems != null) {
            this.recommendItems.clear();
            this.recommendItems.addAll(recommendItems);
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getCount() {
        // Five goods give six rows; before any goods are set the count is 1, so only the header
        // row is shown.
        return goodItems == null ? 1: (goodItems.size() + 1);
    }

    public List<GoodItem> getGoodItems() {
        return goodItems;
    }

    public int getSelectedPosition() {
        return lastPosition;
    }

    public GoodItem getGoodItem(int position) {
        // Returns null for the header position 0 and for anything past the end. For example,
        // position 3 gives goodItems index 2.
        return (position < 1 || position >= getCount()) ? null : goodItems.get(position - 1);
    }

    @Override
    public Object getItem(int position) {
        return getGoodItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Position 0 never touches goodItems, so the header can be drawn even while goodItems is
        // still null.
        if(position == 0) {
            return getHeadView(convertView, parent);
        } else {
            // Recorded before the null check, so a position without an item still updates
            // lastPosition.
            lastPosition = position;
            GoodItem item = getGoodItem(position);
            if(item == null) {
                return null;
            } else if("sdk_loadmore".equals(item.getType())) {
                return getLoadMoreView(position, convertView, parent);
            } else if("sdk_recommend".equals(item.getType())) {
                return getRecommendView(position, convertView, parent);
            } else if("sdk_title".equals(item.getType())) {
                return getTitleView(convertView, parent);
            } else if("gameTiger".equals(item.getType())) {
                return getGameBannerView(convertView, parent, position);
            } else {
                // Every type not matched above, including "ztc" and "banner", is drawn as a
                // product card; getGoodsView branches on those two types itself.
                return getGoodsView(position, convertView, parent);
            }
        }
    }

    private View getTitleView(View convertView, ViewGroup parent) {
        View v = null;
        TitleHolder holder = null;

        // The tag check prevents a recycled row of another type from being cast to the wrong
        // holder; any other convertView is ignored and a fresh row is inflated.
        if(convertView != null && (convertView.getTag() instanceof TitleHolder)) {
            v = convertView;
            holder = (TitleHolder) v.getTag();
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.item_vertical_title, parent, false);
            holder = new TitleHolder(v);
            v.setTag(holder);
        }

        // An empty or null title hides the title text instead of showing a blank line.
        holder.bindTitle(title);

        return v;
    }

    private View getGameBannerView(View convertView, ViewGroup parent, int position) {
        View v = null;
        GameBannerHolder holder = null;

        if(convertView != null && (convertView.getTag() instanceof GameBannerHolder)) {
            v = convertView;
            holder = (GameBannerHolder) v.getTag();
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.item_vertical_game_banner, parent, false);
            holder = new GameBannerHolder(v);
            v.setTag(holder);
        }

        // Indexes goodItems directly with the same position - 1 offset that getGoodItem uses.
        holder.bindData(goodItems.get(position - 1));
        return v;
    }

    private View getHeadView(View convertView, ViewGroup parent) {
        View v = null;
        HeadHolder holder = null;

        if(convertView != null && (convertView.getTag() instanceof HeadHolder)) {
            v = convertView;
            holder = (HeadHolder) v.getTag();
        } else {
            holder = new HeadHolder();

            v = LayoutInflater.from(context).inflate(R.layout.item_vertical_head, parent, false);

            holder.loginButton = (LoginOutButton) v.findViewById(R.id.tv_taobao_resize_login);
            holder.nickView = (TextView) v.findViewById(R.id.tv_taobao_nick);
            v.setTag(holder);
        }
        // The holder is copied into a final local so the logout callback can update the same row's
        // views after it completes.
        final HeadHolder holder1 = holder;
        // A new listener is attached on every bind and replaces the previous one. Login state is
        // checked at click time, so the button logs out when a user is signed in and otherwise
        // opens the auth page.
        holder.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvBuyUT.utADVLogoutClick();
                if(UserManager.isLogin()) {
                    // Only a successful logout hides the nickname and switches the label back to
                    // "账号登录". A failure leaves the row unchanged.
                    UserManager.logout(new AlibcLoginCallback() {
                        @Override
                        public void onSuccess(int i, String s, String s1) {
                            if(holder1.nickView != null) {
                                holder1.nickView.setVisibility(View.GONE);
                            }

                            if(holder1.loginButton != null) {
                                holder1.loginButton.setText("账号登录");
                            }
                        }

                        @Override
                        public void onFailure(int i, String s) {

                        }
                    }, context);
                } else {
                    // When no user is logged in, a click opens the Taobao authorization page
                    // instead, with null and -1 as its arguments.
                    directAction.showAuthTaoBaoPage(null, -1);
                }
            }
        });

        // The right margin is 4% of directAction.getDisplayPixel(), truncated to an int. For
        // example, 1920 gives 76.
        int rightMargin = (int) (directAction.getDisplayPixel() * 0.04f);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.loginButton.getLayoutParams();
        lp.rightMargin = rightMargin;

        // The label and nickname are set from the current login state on every bind, because a
        // recycled header may still show the other state.
        if(UserManager.isLogin()) {
            if(holder.nickView != null) {
                holder.nickView.setVisibility(View.VISIBLE);
                holder.nickView.setText(UserManager.getNickName());
            }

            if(holder.loginButton != null) {
                holder.loginButton.setText("退出账号");
            }
        } else {
            if(holder.nickView != null) {
                holder.nickView.setVisibility(View.GONE);
            }

            if(holder.loginButton != null) {
                holder.loginButton.setText("账号登录");
            }
        }

        return v;
    }

    /**
     * Only inflates the layout. The empty RecommendHolder tag lets a recycled recommend row be
     * recognised and reused, and no item data is bound.
     */
    private View getRecommendView(int position, View convertView, ViewGroup parent) {
        View v = null;
        RecommendHolder holder = null;
        if(convertView != null && (convertView.getTag() instanceof RecommendHolder)) {
            v = convertView;
            holder = (RecommendHolder) v.getTag();
        } else {
            holder = new RecommendHolder();

            v = LayoutInflater.from(context).inflate(R.layout.item_vertical_recommend, parent, false);

            v.setTag(holder);
        }

        return v;
    }

    private View getLoadMoreView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        LoadMoreHolder holder = null;

        if(convertView != null && (convertView.getTag() instanceof LoadMoreHolder)) {
            v = convertView;
            holder = (LoadMoreHolder) convertView.getTag();
        } else {
            holder = new LoadMoreHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_vertical_loadmore, parent, false);

            holder.loadMoreText = (TextView) v.findViewById(R.id.tv_load_more);

            v.setTag(holder);
        }

        // A transparent fill with an outline whose width is dp_1_3 rounded to the nearest pixel.
        // onItemFocusChanged rebuilds the same drawable when the row loses focus, so the two must
        // stay identical.
        final GradientDrawable drawable = DrawableUtil.getDrawable(0
                , context.getResources().getColor(R.color.color00000000)
                , (int)(context.getResources().getDimension(R.dimen.dp_1_3) + 0.5f)
                , context.getResources().getColor(R.color.color99bbdd));

        // setBackground exists only from API 16, so older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            holder.loadMoreText.setBackground(drawable);
        } else {
            holder.loadMoreText.setBackgroundDrawable(drawable);
        }

        holder.loadMoreText.setFocusable(true);

        // The listener captures this bind's position, and the click handler uses it to find the
        // load-more entry in goodItems.
        holder.loadMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvBuyUT.utADVLoadMoreClick();
                // Removes the load-more placeholder itself at index position - 1, which is the
                // list shared with the caller of setGoodItems.
                goodItems.remove(position - 1);

                if(moreItems != null && !moreItems.isEmpty()) {
                    // Splices moreItems in where the placeholder was. For example, with the
                    // placeholder at index 9 and five more items, indices 9 to 13 become the new
                    // goods.
                    goodItems.addAll(position - 1, moreItems);
                }

                notifyDataSetChanged();
                // Adds the list's header count, because setSelection takes a list position while
                // position is an adapter position. The first newly inserted item, now at the old
                // placeholder's spot, becomes selected.
                listView.setSelection(position + listView.getHeaderViewsCount());

                if(loadMoreListener != null) {
                    loadMoreListener.clickLoadMore();
                }
            }
        });

        return v;
    }

    /**
     * Builds the product card, which serves both shop goods and banners. Which inner layout is
     * visible, the focus entry view and the click handlers are all set on every bind, because a
     * recycled card may have shown the other kind.
     */
    private View getGoodsView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        GoodsItemHolder holder = null;

        if(convertView != null && (convertView.getTag() instanceof GoodsItemHolder)) {
            v = convertView;
            holder = (GoodsItemHolder) convertView.getTag();
        } else {
            holder = new GoodsItemHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_vertical_list, parent, false);
            holder.focusLayout = (VItemFocusLayout) v.findViewById(R.id.rl_item_focus);

            holder.picView = (ImageView) v.findViewById(R.id.iv_goods_pic);
            holder.sellView = (TextView) v.findViewById(R.id.iv_goods_sell);

            holder.goodsTitleView = (AutoSplitTextView) v.findViewById(R.id.iv_goods_title);

            holder.priceView = (TextView) v.findViewById(R.id.iv_goods_price);
            holder.detailsView = (TextView) v.findViewById(R.id.tv_details);
            holder.addBagView = (TextView) v.findViewById(R.id.tv_addbag);

            holder.gameLayout = (LinearLayout) v.findViewById(R.id.garvotra_game_layout);
            holder.shopLayout = (RelativeLayout)v.findViewById(R.id.garvotra_shop_layout);
            holder.finalGameView = (ImageView)v.findViewById(R.id.iv_final_game);

            holder.tagLayout = (LinearLayout) v.findViewById(R.id.ll_goods_tag);
            holder.tagText = (TextView) v.findViewById(R.id.tv_goods_tag_text);
            holder.priceTagView = (TextView) v.findViewById(R.id.tv_goods_price);
            holder.adView = v.findViewById(R.id.v_ad);

            // The rounded orange tag background is created once per inflated card and kept when
            // the card is recycled.
            final GradientDrawable drawable = DrawableUtil.getDrawable(
                    (context.getResources().getDimension(R.dimen.dp_2))
                    , context.getResources().getColor(R.color.colorff5500)
                    , 0, 0xffffff);

            if(Build.VERSION.SDK_INT >= 16) {
                holder.tagText.setBackground(drawable);
            } else {
                holder.tagText.setBackgroundDrawable(drawable);
            }
            v.setTag(holder);
        }

        // A null item leaves the card's text and pictures as they were, but the two click
        // listeners are still attached below.
        final GoodItem goodItem = getGoodItem(position);
        if(goodItem != null) {
            String pic = goodItem.getPicUrl();
            String url;

            // Screens denser than 1.5 ask for the 480x480 variant. For example, density 2.0
            // requests pic + "_480x480.jpg", while density 1.0 requests pic + "_320x320.jpg".
            if (displayDensity > 1.5) {
                url = pic + "_" + "480x480.jpg";
            } else {
                url = pic + "_" + "320x320.jpg";
            }

            holder.goodsTitleView.setText(goodItem.getTitle());

            // "ztc" items take their price from getSaleprice and their sales count from getSell,
            // and they show the ad marker view. Other shop items use getDiscount and getSold and
            // hide that marker.
            if("ztc".equals(goodItem.getType())) {
                if(!TextUtils.isEmpty(goodItem.getSaleprice())) {
                    holder.priceView.setText(formatPrice(goodItem.getSaleprice()));
                } else {
                    holder.priceView.setText("");
                }

                String sell = "0";

                if(!TextUtils.isEmpty(goodItem.getSell())) {
                    sell = goodItem.getSell();
                }

                // The add-to-bag button becomes the first child to take focus when the card is
                // focused. onItemFocusChanged may override this choice.
                holder.focusLayout.setFirstFocusView(holder.addBagView);
                holder.adView.setVisibility(View.VISIBLE);
                holder.sellView.setText("月销" + sell + "笔");
                holder.shopLayout.setVisibility(View.VISIBLE);
                holder.gameLayout.setVisibility(View.GONE);
                holder.finalGameView.setFocusable(false);
                if(!TextUtils.isEmpty(url) && imageLoader != null) {
                    loadGoodsImage(goodItem, imageLoader, pic, url, holder.picView);
                }
            } else if("banner".equals(goodItem.getType())) {
                // A banner hides the shop layout and shows the focusable game picture instead;
                // price and sales text are not updated for it.
                String bannerId = "";
                String uri = goodItem.getUri();
                if(!TextUtils.isEmpty(uri)) {
                    Uri uri1 = Uri.parse(uri);
                    String host = uri1.getHost();
                    // For the list-banner exposure, the id is taken only when the URI host is a
                    // goods-detail host; otherwise the exposure is reported with an empty id.
                    if("floatGoodsDetail".equalsIgnoreCase(host) || "goodsDetail".equals(host)) {
                        bannerId = uri1.getQueryParameter("id");
                    }

                    TvBuyUT.utExposeListBanner(bannerId);
                }

                holder.shopLayout.setVisibility(View.GONE);
                holder.gameLayout.setVisibility(View.VISIBLE);
                holder.finalGameView.setFocusable(true);
                // bannerId is then reassigned from the id query parameter of any non-empty URI,
                // whatever its host, and that value is what the later exposure and click reports
                // use.
                if(!StringUtil.isEmpty(goodItem.getUri())) {
                    Uri uri1 = Uri.parse(goodItem.getUri());
                    bannerId = uri1.getQueryParameter("id");
                }
                TvBuyUT.utADVBannerExpose(bannerId);
                final GoodsItemHolder holder1 = holder;
                final String finalBannerId = bannerId;
                // A banner with no URI only shakes the card. Otherwise the click is reported, and
                // the URI is routed through GarvoTraSDKUri, which reports failure by returning
                // false.
                holder.finalGameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(StringUtil.isEmpty(goodItem.getUri())) {
                            playShakeAnimation(holder1.focusLayout);
                        } else {
                            TvBuyUT.utADVBannerClick(goodItem.getTitle(), goodItem.getActivityCode(), finalBannerId);
                            if(!GarvoTraSDKUri.parse(directAction, goodItem.getUri())) {
                                TvBuyLog.i(TAG, "open banner error 。 original uri : " + goodItem.getUri());
                            }
                        }
                    }
                });

                if(!TextUtils.isEmpty(url) && imageLoader != null) {
                    // The banner picture uses the bare pic URL without a size suffix and is drawn
                    // into finalGameView rather than picView.
                    loadGoodsImage(goodItem, imageLoader, pic, pic,holder.finalGameView);
                }
            } else {
                if(!TextUtils.isEmpty(goodItem.getDiscount())) {
                    holder.priceView.setText(formatPrice(goodItem.getDiscount()));
                } else {
                    holder.priceView.setText("");
                }
                String sell_count = "0";
                if(!TextUtils.isEmpty(goodItem.getSold())) {
                    sell_count = goodItem.getSold();
                }
                holder.focusLayout.setFirstFocusView(holder.addBagView);
                holder.adView.setVisibility(View.GONE);
                holder.sellView.setText("月销" + sell_count + "笔");
                holder.shopLayout.setVisibility(View.VISIBLE);
                holder.gameLayout.setVisibility(View.GONE);
                holder.finalGameView.setFocusable(false);
                if(!TextUtils.isEmpty(url) && imageLoader != null) {
                    loadGoodsImage(goodItem, imageLoader, pic, url, holder.picView);
                }

            }
        }

        // 一键加车
        holder.addBagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add-to-bag click hands the product to directAction, then reports it either
                // as a recommended item or as a regular list item.
                if(goodItem != null){
                    directAction.businessOneKeyAddBag(goodItem);

                    // Membership and index depend on GoodItem.equals. The reported index is the
                    // item's place in recommendItems, not its list position.
                    if(recommendItems != null && recommendItems.contains(goodItem)) {
                        for(int i = 0; i < recommendItems.size(); i++) {
                            if(recommendItems.get(i).equals(goodItem)) {
                                // 猜你喜欢
                                TvBuyUT.utADVGuessLikeAddBagClick("ztc".equals(goodItem.getType()), i
                                    , goodItem.getTid(), goodItem.getTitle(), goodItem.getShopId(), "", "");
                                break;
                            }
                        }
                    } else {
                        // Ordinary items are reported with the adapter position captured at bind
                        // time, which counts the header row.
                        TvBuyUT.utADVAddBagClick("ztc".equals(goodItem.getType())
                                , position, goodItem.getTid(), goodItem.getTitle(), goodItem.getShopId(), goodItem.getSellerId());
                    }

                }
            }
        });

        //商品详情
        holder.detailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the next-page analytics property before showGoodDetail opens the detail
                // page.
                UTAnalyUtils.updateNextPageProperties("a2o0j.13625225");
                if(goodItem != null) {
                    // Stores the adapter position so that, when focus comes back to this row,
                    // onItemFocusChanged can put first focus on the details button instead of
                    // add-to-bag.
                    directAction.setIntoDetailFromListPosition(position);
                    directAction.showGoodDetail(goodItem);
                    AuditUtil.requestClick(goodItem.getAction());
                    if(recommendItems != null && recommendItems.contains(goodItem)) {
                        for (int i = 0; i < recommendItems.size(); i++) {
                            if(goodItem.equals(recommendItems.get(i))) {
                                // 猜你喜欢详情点击
                                TvBuyUT.utADVGuessLikeItemClick("ztc".equals(goodItem.getType()),
                                        i, goodItem.getTid(), goodItem.getTitle(), goodItem.getShopId(), goodItem.getSellerId());
                                break;
                            }
                        }
                    } else {
                        TvBuyUT.utADVViewItemClick("ztc".equals(goodItem.getType()), position, goodItem.getTid(), goodItem.getTitle(), goodItem.getShopId(), goodItem.getSellerId());
                    }
                }
            }
        });
        return v;
    }

    /**
     * Loads the shake animation from resources on each call and runs it on the given view.
     */
    public void playShakeAnimation(View view) {
        Animation shakeAnimation = AnimationUtils.loadAnimation(context
                , R.anim.garvotra_shake_animation);
        view.startAnimation(shakeAnimation);
    }

    /**
     * Called by the list with the list position, which includes header views. The method chooses
     * the focused row's first focusable child and restyles rows as they gain or lose focus.
     */
    public void onItemFocusChanged(final int position, boolean hasFocus, View v) {
        // Ignores null views, views that are not VItemFocusLayout, and focus providers that have
        // no focus view.
        if(v == null || (!(v instanceof VItemFocusLayout))
            || (v instanceof FocusProvider) && ((FocusProvider) v).getFocusView() == null) {
            return;
        }
        // A FocusProvider row takes its first focus view from the provider and swaps that view
        // between focused and normal icons; the goods-list logic below is skipped for it.
        if(v instanceof FocusProvider) {
            if(hasFocus) {
                VItemFocusLayout focusLayout = (VItemFocusLayout) v;
                View logoutFocusView = ((FocusProvider) v).getFocusView();

                if(logoutFocusView != null) {
                    focusLayout.setFirstFocusView(logoutFocusView);
                    logoutFocusView.setBackgroundResource(R.drawable.garvotra_icon_logout_focus);
                }

                // Posted so it runs after the current focus change finishes. The list then
                // recomputes item focus and moves into the row as a right-key press would.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.refreshItemFocus();
                        // 22: right direction key code
                        listView.moveFocusByKey(22);
                    }
                });
            } else {
                View tv_logout = ((FocusProvider) v).getFocusView();

                if(tv_logout != null) {
                    tv_logout.setBackgroundResource(R.drawable.garvotra_icon_v_logout_normal);
                }
            }
        } else {
            // 商品列表
            int goodPosition = position - 1;
            // Converts the list position to a goodItems index by removing the adapter's own header
            // row and the list's header views. For example, position 3 with one header view gives
            // index 1.
            if(listView.getHeaderViewsCount() > 0) {
                goodPosition -= listView.getHeaderViewsCount();
            }
            if(hasFocus) {
                v.setAlpha(1.0f);
                // goodPosition is used without a bounds check, so the position passed in must
                // belong to a goods row.
                GoodItem item = goodItems.get(goodPosition);

                final VItemFocusLayout focusLayout = (VItemFocusLayout) v;

                if("sdk_loadmore".equals(item.getType())) {
                    TextView loadMore = (TextView) focusLayout.findViewById(R.id.tv_load_more);
                    focusLayout.setFirstFocusView(loadMore);

                    if(loadMore != null) {
                        loadMore.setTextColor(context.getResources().getColor(R.color.colorWhite));
                        loadMore.setBackgroundResource(R.drawable.garvotra_button_chose_focuse_bg);
                    }
                } else if("gameTiger".equals(item.getType()) || "banner".equals(item.getType())) {
                    View firstView = focusLayout.findViewById(R.id.adv_pre_game_view);
                    focusLayout.setFirstFocusView(firstView);
                } else {
                    // getIntoDetailFromListPosition holds an adapter position, so subtracting 1
                    // compares it with the goods index. The stored value is cleared to -1 after
                    // one use, so only the first return to the row lands on the details button.
                    if(directAction.getIntoDetailFromListPosition() - 1 == goodPosition) {
                        // 上次从详情中跳转到该位置
                        View detailView = focusLayout.findViewById(R.id.tv_details);
                        focusLayout.setFirstFocusView(detailView);
                        directAction.setIntoDetailFromListPosition(-1);
                    } else {
                        View firstView = focusLayout.findViewById(R.id.tv_addbag);
                        focusLayout.setFirstFocusView(firstView);
                    }
                }

                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.refreshItemFocus();
                        // 22: right direction key code
                        listView.moveFocusByKey(22);
                    }
                });
            } else {
                // Unfocused rows are dimmed to 85% opacity; focused rows are set back to full
                // opacity above.
                v.setAlpha(0.85f);
                final GoodItem item = goodItems.get(goodPosition);

                VItemFocusLayout focusLayout2 = (VItemFocusLayout)v;

                // The load-more button gets back the outlined look built in getLoadMoreView, which
                // undoes the white text and focus background set when the row had focus.
                if("sdk_loadmore".equals(item.getType())) {
                    TextView loadMore = (TextView) focusLayout2.findViewById(R.id.tv_load_more);
                    if(loadMore != null) {
                        loadMore.setTextColor(context.getResources().getColor(R.color.color99bbdd));

                        final GradientDrawable drawable = DrawableUtil.getDrawable(0
                                , context.getResources().getColor(R.color.color00000000)
                                , (int)(context.getResources().getDimension(R.dimen.dp_1_3) + 0.5f)
                                , context.getResources().getColor(R.color.color99bbdd));

                        if (Build.VERSION.SDK_INT >= 16) {
                            loadMore.setBackground(drawable);
                        } else {
                            loadMore.setBackgroundDrawable(drawable);
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads a product or banner picture. The sized url is tried first, and on failure picUrl is
     * tried as a fallback, but only if the view still shows the same url.
     */
    private void loadGoodsImage(GoodItem item, final ImageLoaderManager imageLoader, final String picUrl
            , final String url, final ImageView picView) {

        // Remembers which URL this view is currently bound to, so late results for a recycled
        // view are dropped.
        picView.setTag(R.id.iv_goods_pic, url);

        // When the audit path takes over, the regular loader is never started for this view.
        if(tryLoadAuditImage(item, picView)) return;

        imageLoader.loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                TvBuyLog.e(TAG, "loadImage.onLoadingFailed............");
                // Skips the fallback when the view has since been rebound to another URL, so an
                // old failure cannot overwrite a newer picture.
                if (url.equals(picView.getTag(R.id.iv_goods_pic))) {
                    loadImage(imageLoader, picUrl, picView);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The bitmap is applied only if it is live and the view's tag still equals the
                // requested url.
                if (null != picView && null != bitmap && !bitmap.isRecycled()
                        && url.equals(picView.getTag(R.id.iv_goods_pic))) {
                    picView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Returns true when the item's action needs audit. The picture then comes from a material
     * request, whose response AuditUtil turns into an image URL.
     */
    private boolean tryLoadAuditImage(final GoodItem goodItem, final ImageView imageView) {
        boolean needRequest;
        if (needRequest = AuditUtil.isNeedAudit(goodItem.getAction())) {
            AuditUtil.requestMaterial(goodItem.getAction(), new OkHttpManager.OnHttpCallBack() {
                @Override
                public void onSuccess(String s) {
                    TvBuyLog.e(TAG, "getMaterial data:" + s);
                    String url = AuditUtil.resolveMaterialUrl(goodItem, s);
                    // The material image is applied without the URL tag check used on the regular
                    // path.
                    imageLoader.loadImage(url, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s1, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s1, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s1, View view, Bitmap bitmap) {
                            // requestComplete is reported only after a live bitmap has been placed
                            // in the view. A failed or cancelled image load reports nothing.
                            if (null != bitmap && !bitmap.isRecycled()) {
                                imageView.setImageBitmap(bitmap);
                                AuditUtil.requestComplete(goodItem.getAction());
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s1, View view) {

                        }
                    });
                }

                @Override
                public void onFail(String s, String s1) {
                    TvBuyLog.e(TAG, "getMaterial error data:" + s);
                }
            });
        }
        return needRequest;
    }

    /**
     * Loads the fallback picture and applies it only if the view's tag is still the one captured
     * at the moment of the call.
     */
    private void loadImage(ImageLoaderManager loaderManager, String picUrl, final ImageView imageView) {
        // The tag is captured before loading starts. Comparing it later by identity detects a
        // rebind, because every bind stores a newly built url string.
        final Object tag = imageView == null ? null : imageView.getTag(R.id.iv_goods_pic);
        loaderManager.loadImage(picUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (null != imageView && null != bitmap && !bitmap.isRecycled()
                        && tag == imageView.getTag(R.id.iv_goods_pic)) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Holds the product-card views, looked up once when the card is inflated and reused when it is
     * recycled.
     */
    private static class GoodsItemHolder {
        VItemFocusLayout focusLayout;
        ImageView picView;
        TextView sellView;
        AutoSplitTextView goodsTitleView;
        TextView priceView;
        TextView detailsView;
        TextView addBagView;

        RelativeLayout shopLayout;
        LinearLayout gameLayout;
        ImageView finalGameView;
        LinearLayout tagLayout;
        TextView tagText;
        TextView priceTagView;
        View adView;
    }

    /**
     * Holds the load-more button, whose background and listener are reset on every bind.
     */
    private static class LoadMoreHolder {
        TextView loadMoreText;
    }

    /**
     * Holds the header's login button and nickname text, which are updated both on bind and from
     * the logout callback.
     */
    private static class HeadHolder {
        LoginOutButton loginButton;
        TextView nickView;
    }

    /**
     * Carries no views; its class alone marks a recycled row as a recommend row.
     */
    private static class RecommendHolder {
    }

    /**
     * Extends RecyclerView.ViewHolder only to keep itemView; here it is used as a view tag inside
     * a BaseAdapter.
     */
    private static class GameBannerHolder extends RecyclerView.ViewHolder{
        private ADVPreGameView gameView;

        public GameBannerHolder(View itemView) {
            super(itemView);

            gameView = (ADVPreGameView) itemView.findViewById(R.id.adv_pre_game_view);
        }

        /**
         * Passes the whole item to the game view, which draws the banner itself.
         */
        public void bindData(GoodItem item) {
            gameView.setData(item);
        }

    }

    /**
     * Keeps the title text view of an inflated title row so recycled rows can be rebound without
     * another lookup.
     */
    private static class TitleHolder extends RecyclerView.ViewHolder{
        TextView titleView;

        public TitleHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_v_list_title);
        }

        public void bindTitle(String title) {
            // Hides the title when it is empty or null instead of showing an empty line.
            if(TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
        }
    }

    /**
     * Turns a price string into display text, keeping only the part before the first "-" of a
     * range. A null price throws.
     */
    public String formatPrice(String price) {
        // Only the lower bound of a range is shown. Example: "12.5-30" formats 12.5 as "¥12.5". A
        // non-numeric value makes Double.valueOf throw.
        String priceString = price.split("-")[0].toString();
        // DecimalFormat rounds half-even to two decimals, so "1234.567" becomes "¥1234.57".
        String formatedPrice = priceFormat.format(Double.valueOf(priceString));
        // only the integer part decides whether the price is too long to show
        String integerPart = formatedPrice;
        int end = formatedPrice.indexOf(".");
        if (end != -1) {
            integerPart = formatedPrice.substring(0, end);
        }
        // The integer part includes the "¥" sign, so 999999 gives "¥999999" (seven characters) and
        // is shown, while 1000000 gives eight characters and is replaced by "无价之宝".
        if (integerPart.length() > 7) {
            formatedPrice = "无价之宝";
        }
        return formatedPrice;
    }

    /**
     * Notified after the load-more click has already spliced moreItems into the list and refreshed
     * it.
     */
    public interface LoadMoreListener {
        void clickLoadMore();
    }
}
