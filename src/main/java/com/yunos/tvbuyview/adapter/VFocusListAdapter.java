/*
 * Backs a TV shopping ListView in which adapter position 0 is a header row holding a login/logout
 * button and the user's nickname, and positions 1 to n show mData[position - 1]. getView picks a
 * row builder from the item's type string: load-more, recommend, title, game banner, or an
 * ordinary goods row. Goods rows load a picture sized to the screen density, retry with the raw
 * URL on failure, or take an audited material URL. Each image view is tagged with its raw URL so
 * that late callbacks skip recycled rows. Clicks go to InnerDirectAction and are reported through
 * TvBuyUT, and the list calls selectedShopItemView on focus changes to choose the inner view that
 * gets focus.
 */
package com.yunos.tvbuyview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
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
import com.yunos.tvbuyview.widget.tvbuy.FocusJudgeListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VFocusListAdapter extends BaseAdapter {
    private static String TAG = VFocusListAdapter.class.getName();

    /**
     * The pattern adds a yuan sign and keeps at most two fraction digits, dropping trailing zeros,
     * so 12.50 formats as "¥12.5" and 30 as "¥30"; it has no grouping separator, so large numbers
     * stay unbroken.
     */
    private DecimalFormat mFormat = new DecimalFormat("¥#.##");
    /**
     * Static and written by every constructor, so all adapters share the density of the most
     * recently built one; getNormalItemView compares it against 1.5 to pick the picture size.
     */
    private static Float DENSITY;

    private Context mContext;
    /**
     * Held by reference, not copied: the load-more click removes and inserts elements directly in
     * the caller's list.
     */
    private List<GoodItem> mData;// 默认加载数据
    private List<GoodItem> mMoreData;// 加载更多数据

    private String mTitle;

    private InnerDirectAction mAction;
    private LoadMoreListener loadMoreListener;

    private ImageLoaderManager mImageLoaderManager;

    /**
     * Items of the guess-you-like block; their index in this list, not the row position, is
     * reported when one of them is clicked.
     */
    private List<GoodItem> mKmItems = new ArrayList<GoodItem>();

    private boolean isFocusLogout = false;
    private InnerFocusListView mInnerFocusListView;
    /**
     * Holds the position most recently passed to getView, not the largest one, so after scrolling
     * back up it points at the last row rebuilt.
     */
    private int exposePosition = 0;//当前有数据的item
    /**
     * Reads the display density once here; the image loader is fetched through
     * ImageLoaderManager's own accessor rather than created per adapter.
     */
    public VFocusListAdapter(Context context, InnerDirectAction action, InnerFocusListView innerFocusListView) {
        mContext = context;
        mAction = action;
        mInnerFocusListView = innerFocusListView;
        mImageLoaderManager = ImageLoaderManager.getImageLoaderManager(mContext);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        DENSITY = dm.density;
    }

    /**
     * A null list is ignored and the previous data is kept; no refresh is triggered, so the caller
     * must call notifyDataSetChanged afterwards.
     */
    public void setData(List<GoodItem> list) {
        if (list != null) {
            mData = list;
        }
    }

    /**
     * Only stored here; the items are spliced into mData when the load-more row is clicked, and a
     * null argument keeps the earlier list.
     */
    public void setMoreData(List<GoodItem> list) {
        if (list != null) {
            mMoreData = list;
        }
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the argument do not
     * affect it; null leaves the current contents unchanged.
     */
    public void setKmItems(List<GoodItem> list) {
        if (list != null) {
            mKmItems.clear();
            mKmItems.addAll(list);
        }
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setListTitle(String title) {
        this.mTitle = title;
    }
    public void setIsFocusLogout(boolean logout) {
        isFocusLogout = logout;
        notifyDataSetChanged();
    }

    /**
     * For example, ten goods give eleven rows, and with no data the list still shows the header
     * alone.
     */
    @Override
    public int getCount() {
        //count 加上一个logo占位
        return mData == null ? 1 : (mData.size() + 1);
    }

    public List<GoodItem> getData() {
        return mData;
    }

    public int getExposePosition() {
        return exposePosition;
    }

    /**
     * Position 0 (the header) and any position at or beyond getCount yield null; position 3 maps
     * to mData.get(2).
     */
    @Override
    public GoodItem getItem(int position) {
        return position >= 1 && position < getCount() ? mData.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * All row kinds share one recycling pool because the view type count is not overridden, so
     * each builder checks the tag of convertView before reusing it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View resultView = null;
        if (position == 0) {
            resultView = getLogoView(convertView, parent);
        } else {
            // Updated before the item lookup, so even a row whose item is null moves this value.
            exposePosition = position;
            final GoodItem tvBuyGoodDetail = getItem(position);
            if (tvBuyGoodDetail == null) {
                resultView = null;
            } else if ("sdk_loadmore".equals(tvBuyGoodDetail.getType())){
                resultView = getLoadMoreView(position, convertView, parent);
            }else if("sdk_recommend".equals(tvBuyGoodDetail.getType())){
                resultView = getRecommendView(position, convertView, parent);
            } else if ("sdk_title".equals(tvBuyGoodDetail.getType())) {
                resultView = getTitleView(convertView, parent);
            }else if("gameTiger".equals(tvBuyGoodDetail.getType())){
                 resultView = getGameView(convertView, parent, position);
            }else{
                resultView = getNormalItemView(position, convertView, parent);
            }
        }
        return resultView;
    }

    /**
     * The title text comes from setListTitle, not from the item, so every title row shows the same
     * text.
     */
    private View getTitleView(View convertView, ViewGroup parent){
        TitleViewHolder titleViewHolder;
        if (convertView != null && (convertView.getTag() instanceof TitleViewHolder)) {
            titleViewHolder = (TitleViewHolder) convertView.getTag();
        }else{
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vertical_title, parent, false);
            titleViewHolder = new TitleViewHolder(convertView);
            convertView.setTag(titleViewHolder);
        }
        titleViewHolder.bindView(mTitle);
        return convertView;
    }

    /**
     * A reused view is accepted only if its tag is a GameViewHolder; any other layout is replaced
     * by a fresh inflation.
     */
    private View getGameView(View convertView, ViewGroup parent, int position){
        GameViewHolder gameViewHolder;
        if(convertView != null && (convertView.getTag() instanceof GameViewHolder)) {
            gameViewHolder = (GameViewHolder) convertView.getTag();
        }else{
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vertical_game_banner, parent, false);
            gameViewHolder = new GameViewHolder(convertView);
            convertView.setTag(gameViewHolder);
        }
        // Same index shift as getItem: row position 1 binds mData.get(0).
        gameViewHolder.bindView(mData.get(position - 1));
        return convertView;
    }

    /**
     * The click listener and the login texts are reapplied on every bind, so a recycled header
     * always reflects the current login state.
     */
    private View getLogoView(View convertView, ViewGroup parent){
        LogoViewHolder logoViewHolder;
        if (convertView != null && (convertView.getTag() instanceof LogoViewHolder)) {
            logoViewHolder = (LogoViewHolder) convertView.getTag();
        } else {
            logoViewHolder = new LogoViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vertical_head, parent, false);
            logoViewHolder.zalriRiaLogin = (LoginOutButton) convertView.findViewById(R.id.tv_taobao_resize_login);
            logoViewHolder.zalriRiaNick = (TextView) convertView.findViewById(R.id.tv_taobao_nick);
            convertView.setTag(logoViewHolder);
        }
        // A final copy is needed for capture by the nested logout callback.
        final LogoViewHolder finalViewHolder = logoViewHolder;
        logoViewHolder.zalriRiaLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvBuyUT.utADVLogoutClick();
                // When logged in, a click logs out and the callback hides the nickname and resets
                // the button text; when logged out, it opens the authorization page with a null
                // argument and -1.
                if (UserManager.isLogin()) {
                    UserManager.logout(new AlibcLoginCallback() {
                        @Override
                        public void onSuccess(int resultCode, String msg, String openId) {
                            if (finalViewHolder.zalriRiaNick != null) {
                                finalViewHolder.zalriRiaNick.setVisibility(View.GONE);
                            }
                            if (finalViewHolder.zalriRiaLogin != null) {
                                finalViewHolder.zalriRiaLogin.setText("账号登录");
                            }
                        }

                        @Override
                        public void onFailure(int i, String s) {
                        }
                    }, mContext);
                } else {
                    mAction.showAuthTaoBaoPage(null, -1);
                }
            }
        });

        // The right margin is 4 % of the pixel value from InnerDirectAction, truncated; for 1920
        // it is 76.8, which becomes 76.
        int marginRightPx = (int) (mAction.getDisplayPixel() * 0.04f);
        ((ViewGroup.MarginLayoutParams) logoViewHolder.zalriRiaLogin.getLayoutParams()).rightMargin = marginRightPx;
        // Shows the nickname and the logout label only while a user is logged in; otherwise it
        // hides the nickname and offers login.
        if (UserManager.isLogin()) {
            if (logoViewHolder.zalriRiaNick != null) {
                logoViewHolder.zalriRiaNick.setVisibility(View.VISIBLE);
                logoViewHolder.zalriRiaNick.setText(UserManager.getNickName());
            }
            if (logoViewHolder.zalriRiaLogin != null) {
                logoViewHolder.zalriRiaLogin.setText("退出账号");
            }
        } else {
            if (logoViewHolder.zalriRiaNick != null) {
                logoViewHolder.zalriRiaNick.setVisibility(View.GONE);
            }
            if (logoViewHolder.zalriRiaLogin != null) {
                logoViewHolder.zalriRiaLogin.setText("账号登录");
            }
        }
        return convertView;
    }

    /**
     * Nothing is bound; the empty holder serves only as a tag, so a recycled recommend view can be
     * recognized and reused.
     */
    private View getRecommendView(int position, View convertView, ViewGroup parent) {
        final RecommendViewHolder recommendViewHolder;
        if (convertView != null && (convertView.getTag() instanceof RecommendViewHolder)) {
            recommendViewHolder = (RecommendViewHolder) convertView.getTag();
        } else {
            recommendViewHolder = new RecommendViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vertical_recommend, parent,
                    false);
            convertView.setTag(recommendViewHolder);
        }
        return convertView;
    }

    /**
     * Every bind restores the outlined, unfocused style and replaces the click listener, so a
     * recycled load-more row never keeps a focused look.
     */
    private View getLoadMoreView(final int position, View convertView, ViewGroup parent){
        final LoadMoreViewHolder loadMoreViewHolder;
        if (convertView != null && (convertView.getTag() instanceof LoadMoreViewHolder)) {
            loadMoreViewHolder = (LoadMoreViewHolder) convertView.getTag();
        } else {
            loadMoreViewHolder = new LoadMoreViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vertical_loadmore, parent,
                    false);
            loadMoreViewHolder.tvLoadMore = (TextView) convertView.findViewById(R.id.tv_load_more);
            convertView.setTag(loadMoreViewHolder);
        }
        // Adding 0.5 before truncating rounds to the nearest pixel; a dimension of 1.95 px becomes
        // 2.45 and then 2.
        int strokewidth =
                (int) (mContext.getResources().getDimension(R.dimen.dp_1_3) + 0.5f);
        Drawable backDrawableUnselected =
                DrawableUtil.getDrawable(0f, mContext.getResources().getColor(R.color.color00000000),//transparent
                        strokewidth, mContext.getResources().getColor(R.color.color99bbdd));
        // setBackground exists from API 16; older releases use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            loadMoreViewHolder.tvLoadMore.setBackground(backDrawableUnselected);
        } else {
            loadMoreViewHolder.tvLoadMore.setBackgroundDrawable(backDrawableUnselected);
        }
        loadMoreViewHolder.tvLoadMore.setFocusable(true);
        loadMoreViewHolder.tvLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvBuyUT.utADVLoadMoreClick();
                // Replaces the placeholder in place: with mData [A, B, more] clicked at row 3,
                // index 2 is removed and mMoreData is inserted at index 2, giving [A, B, M1, M2,
                // …]; if mMoreData is null or empty, the placeholder simply disappears.
                mData.remove(position - 1);
                if (mMoreData != null && !mMoreData.isEmpty()) {
                    mData.addAll(position - 1, mMoreData);
                }
                notifyDataSetChanged();

                //修改焦点位置至 更多位置
                mInnerFocusListView.setSelection(position + mInnerFocusListView.getHeaderViewsCount());
                if (loadMoreListener != null) {
                    loadMoreListener.clickLoadMore();
                }
            }
        });
        return convertView;
    }

    /**
     * The holder wires a layout with both a shop section and a banner section; each bind shows one
     * of them according to the item type.
     */
    private View getNormalItemView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView != null && (convertView.getTag() instanceof ViewHolder)) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vertical_list, parent,
                    false);
            viewHolder.rlItemFocus = (VItemFocusLayout) convertView.findViewById(R.id.rl_item_focus);
            viewHolder.ivGoodsPic = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
            viewHolder.ivGoodsSell = (TextView) convertView.findViewById(R.id.iv_goods_sell);
            viewHolder.ivGoodsTitle = (AutoSplitTextView) convertView.findViewById(R.id.iv_goods_title);
            viewHolder.ivGoodsPrice = (TextView) convertView.findViewById(R.id.iv_goods_price);
            viewHolder.tvDetails = (TextView) convertView.findViewById(R.id.tv_details);
            viewHolder.tvAddbag = (TextView) convertView.findViewById(R.id.tv_addbag);

            viewHolder.garvotraGameLayout = (LinearLayout) convertView.findViewById(R.id.garvotra_game_layout);
            viewHolder.garvotraShopLayout = (RelativeLayout) convertView.findViewById(R.id.garvotra_shop_layout);
            viewHolder.ivGame = (ImageView) convertView.findViewById(R.id.iv_final_game);

            viewHolder.llGoodsTag = (LinearLayout) convertView.findViewById(R.id.ll_goods_tag);
            viewHolder.tvGoodsTagText = (TextView) convertView.findViewById(R.id.tv_goods_tag_text);
            viewHolder.tvGoodsTagPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
            viewHolder.vAd = convertView.findViewById(R.id.v_ad);
            // Created only at inflation, since it does not depend on the item: rounded corners of
            // dp_2, fill colorff5500, stroke width 0.
            Drawable drawable =
                    DrawableUtil.getDrawable(mContext.getResources().getDimension(R.dimen.dp_2),
                            mContext.getResources().getColor(R.color.colorff5500), 0, 0xffffff);
            if (Build.VERSION.SDK_INT >= 16) {
                viewHolder.tvGoodsTagText.setBackground(drawable);
            } else {
                viewHolder.tvGoodsTagText.setBackgroundDrawable(drawable);
            }
            convertView.setTag(viewHolder);
        }
        final GoodItem tvBuyGoodDetail = getItem(position);
        if (tvBuyGoodDetail != null) {
            String originUrl = tvBuyGoodDetail.getPicUrl();
            String picUrl = originUrl;
            // Screens denser than 1.5 (for example 2.0) request the "_480x480.jpg" variant; 1.5
            // and below request "_320x320.jpg". originUrl keeps the unsuffixed URL for the retry
            // and for the view tag.
            if (DENSITY > 1.5) {
                picUrl += "_480x480.jpg";
            } else {
                picUrl += "_320x320.jpg";
            }

            viewHolder.ivGoodsTitle.setText(tvBuyGoodDetail.getTitle());
            String itemId = "";
            // Ad goods take their price from getSaleprice and their sales count from getSell and
            // show the vAd marker; ordinary goods below use getDiscount and getSold and hide it.
            if ("ztc".equals(tvBuyGoodDetail.getType())) {//广告商品
                if (!TextUtils.isEmpty(tvBuyGoodDetail.getSaleprice())) {
                    String tagPrice = normalString(tvBuyGoodDetail.getSaleprice());
                    viewHolder.ivGoodsPrice.setText(tagPrice);
                } else {
                    viewHolder.ivGoodsPrice.setText("");
                }
                // Without a count the line reads "月销0笔".
                String sell = "0";
                if (!TextUtils.isEmpty(tvBuyGoodDetail.getSell())) {
                    sell = tvBuyGoodDetail.getSell();
                }
                // The add-to-bag button becomes the first inner focus target for this row.
                viewHolder.rlItemFocus.setFirstFocusView(viewHolder.tvAddbag);
                viewHolder.vAd.setVisibility(View.VISIBLE);
                viewHolder.ivGoodsSell.setText("月销" + sell + "笔");

                viewHolder.garvotraShopLayout.setVisibility(View.VISIBLE);
                viewHolder.garvotraGameLayout.setVisibility(View.GONE);
                viewHolder.ivGame.setFocusable(false);
                if (!TextUtils.isEmpty(picUrl) && mImageLoaderManager != null) {
                    loadImage(tvBuyGoodDetail, mImageLoaderManager, originUrl, picUrl, viewHolder.ivGoodsPic);
                }

            } else if ("banner".equals(tvBuyGoodDetail.getType())) {//banner商品
                String uriStr = tvBuyGoodDetail.getUri();
                if (!TextUtils.isEmpty(uriStr)) {
                    Uri uri = Uri.parse(uriStr);
                    String uriHost = uri.getHost();
                    if ("floatGoodsDetail".equalsIgnoreCase(uriHost)
                            || "goodsDetail".equals(uriHost)) {
                        itemId = uri.getQueryParameter("id");
                    }
                    TvBuyUT.utExposeListBanner(itemId);
                }
                viewHolder.garvotraShopLayout.setVisibility(View.GONE);
                viewHolder.garvotraGameLayout.setVisibility(View.VISIBLE);
                viewHolder.ivGame.setFocusable(true);

                // This second parse reads "id" whatever the host, replacing the value above; this
                // result is the one used for the banner exposure and click reports.
                if (!StringUtil.isEmpty(tvBuyGoodDetail.getUri())) {
                    Uri uri = Uri.parse(tvBuyGoodDetail.getUri());
                    itemId = uri.getQueryParameter("id");
                }
                TvBuyUT.utADVBannerExpose(itemId);
                final ViewHolder finalViewHolder = viewHolder;
                final String finalItemId = itemId;
                // Only the banner image is made focusable and clickable; shop rows turn its
                // focusability off so focus cannot land on the hidden view.
                viewHolder.ivGame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A banner without a URI shakes the row instead of navigating.
                        if (StringUtil.isEmpty(tvBuyGoodDetail.getUri())) {
                            shakeView(finalViewHolder.rlItemFocus);
                            return;
                        }

                        TvBuyUT.utADVBannerClick(tvBuyGoodDetail.getTitle(),
                                tvBuyGoodDetail.getActivityCode(), finalItemId);
                        // GarvoTraSDKUri.parse returns false when it cannot open the URI; that
                        // case is only logged.
                        boolean isOk = GarvoTraSDKUri.parse(mAction, tvBuyGoodDetail.getUri());
                        if (!isOk) {
                            TvBuyLog.i(TAG, "open banner error 。 original uri : "
                                    + tvBuyGoodDetail.getUri());
                        }

                    }
                });

                // Banners load the unsuffixed URL for both the request and the fallback, into
                // ivGame rather than ivGoodsPic.
                if (!TextUtils.isEmpty(picUrl) && mImageLoaderManager != null) {
                    loadImage(tvBuyGoodDetail, mImageLoaderManager, originUrl,
                            originUrl, viewHolder.ivGame);


                }
            } else {//普通商品
                if (!TextUtils.isEmpty(tvBuyGoodDetail.getDiscount())) {
                    String tagPrice = normalString(tvBuyGoodDetail.getDiscount());
                    viewHolder.ivGoodsPrice.setText(tagPrice);
                } else {
                    viewHolder.ivGoodsPrice.setText("");
                }
                String sell = "0";
                if (!TextUtils.isEmpty(tvBuyGoodDetail.getSold())) {
                    sell = tvBuyGoodDetail.getSold();
                }
                viewHolder.rlItemFocus.setFirstFocusView(viewHolder.tvAddbag);
                viewHolder.vAd.setVisibility(View.GONE);
                viewHolder.ivGoodsSell.setText("月销" + sell + "笔");
                //默认显示购买按钮
                viewHolder.garvotraShopLayout.setVisibility(View.VISIBLE);
                viewHolder.garvotraGameLayout.setVisibility(View.GONE);
                viewHolder.ivGame.setFocusable(false);
                if (!TextUtils.isEmpty(picUrl) && mImageLoaderManager != null) {
                    loadImage(tvBuyGoodDetail, mImageLoaderManager, originUrl, picUrl, viewHolder.ivGoodsPic);
                }
            }
        }
        // Set outside the null check, so rebinding always replaces the previous item's listener;
        // for a null item the click does nothing.
        viewHolder.tvAddbag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvBuyGoodDetail != null) {
                    mAction.businessOneKeyAddBag(tvBuyGoodDetail);
                    //猜你喜欢点击添加
                    if (mKmItems != null && mKmItems.contains(tvBuyGoodDetail)) {
                        for (int kmPosition = 0; kmPosition < mKmItems.size(); kmPosition++){
                            GoodItem goodDto = mKmItems.get(kmPosition);
                            if (goodDto.equals(tvBuyGoodDetail)) {
                                TvBuyUT.utADVGuessLikeAddBagClick("ztc".equals(tvBuyGoodDetail.getType()),
                                        kmPosition, tvBuyGoodDetail.getTid(), tvBuyGoodDetail.getTitle(),
                                        tvBuyGoodDetail.getShopId(), "", "");
                                break;
                            }
                        }
                    } else {
                        TvBuyUT.utADVAddBagClick("ztc".equals(tvBuyGoodDetail.getType()),
                                position, tvBuyGoodDetail.getTid(), tvBuyGoodDetail.getTitle(),
                                tvBuyGoodDetail.getShopId(), tvBuyGoodDetail.getSellerId());
                    }
                }
            }
        });
        viewHolder.tvDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the next page's tracking properties before the null check, so it runs on
                // every click.
                UTAnalyUtils.updateNextPageProperties("a2o0j.13625225");
                if (tvBuyGoodDetail != null) {
                    // 需要记录从大焦点进入详情，从详情返回时，需要回到对应位置
                    mAction.setIntoDetailFromListPosition(position);
                    mAction.showGoodDetail(tvBuyGoodDetail);
                    AuditUtil.requestClick(tvBuyGoodDetail.getAction());
                    if (mKmItems != null && mKmItems.contains(tvBuyGoodDetail)) {
                        for (int kmPosition = 0; kmPosition < mKmItems.size(); kmPosition++){
                            GoodItem goodDto = mKmItems.get(kmPosition);
                            if (tvBuyGoodDetail.equals(goodDto)) {
                                TvBuyUT.utADVGuessLikeItemClick("ztc".equals(tvBuyGoodDetail
                                        .getType()), kmPosition, tvBuyGoodDetail.getTid(),
                                        tvBuyGoodDetail.getTitle(), tvBuyGoodDetail.getShopId(), tvBuyGoodDetail.getSellerId());
                                break;
                            }
                        }
                    } else {
                        TvBuyUT.utADVViewItemClick("ztc".equals(tvBuyGoodDetail.getType()),
                                position, tvBuyGoodDetail.getTid(), tvBuyGoodDetail.getTitle(),
                                tvBuyGoodDetail.getShopId(), tvBuyGoodDetail.getSellerId());
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Plays the shake animation on the given view; here it marks a banner click that has nowhere
     * to go.
     */
    public void shakeView(View view) {
        Animation shakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.garvotra_shake_animation);
        view.startAnimation(shakeAnimation);
    }

    /**
     * Acts only on VItemFocusLayout rows. A row that also implements FocusJudgeListener and has a
     * focus view is treated as the header login row; any other such row is a data row whose index
     * is the position minus the logo row and minus any ListView headers.
     */
    public void selectedShopItemView(final int position, boolean hasFocus, View view) {

        if (view != null && view instanceof VItemFocusLayout &&
                (!(view instanceof FocusJudgeListener) || (((FocusJudgeListener) view).getFocusView() != null))) {
            if (view instanceof FocusJudgeListener) { // 登录按钮
                if (hasFocus) {
                    final VItemFocusLayout disPatchFocusView = (VItemFocusLayout) view;
                    View taoBaoLogin = ((FocusJudgeListener) view).getFocusView();

                    if (taoBaoLogin != null) {
                        disPatchFocusView.setFirstFocusView(taoBaoLogin);
                        taoBaoLogin.setBackgroundResource(R.drawable.garvotra_icon_logout_focus);
                    }

                    // Posted so that the inner focus search runs after the current focus change
                    // has finished; it clears the inner state, then searches to the right from the
                    // new first focus view.
                    mInnerFocusListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mInnerFocusListView.clearInnerFocusState();
                            mInnerFocusListView.manualFindFocusInner(KeyEvent.KEYCODE_DPAD_RIGHT);
                        }
                    });
                } else {
                    View taoBaoLogin = ((FocusJudgeListener) view).getFocusView();
                    if (taoBaoLogin != null) {
                        taoBaoLogin.setBackgroundResource(R.drawable.garvotra_icon_v_logout_normal);
                    }
                }
            } else {
                // With one ListView header, list position 4 maps to data index 4 - 1 - 1 = 2.
                int innerItemposition = position - 1;// 减去logo占位
                if (mInnerFocusListView.getHeaderViewsCount() > 0) {
                    innerItemposition -= mInnerFocusListView.getHeaderViewsCount();
                }

                if (hasFocus) {
                    view.setAlpha(1.0f);
                    GoodItem goodDetail = mData.get(innerItemposition);
                    final VItemFocusLayout disPatchFocusView = (VItemFocusLayout) view;
                    if ("sdk_loadmore".equals(goodDetail.getType())) {
                        TextView btnLoadMore = (TextView) disPatchFocusView.findViewById(R.id.tv_load_more);
                        disPatchFocusView.setFirstFocusView(btnLoadMore);
                        if (btnLoadMore != null) {
                            btnLoadMore.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                            btnLoadMore.setBackgroundResource(R.drawable.garvotra_button_chose_focuse_bg);
                        }
                    }else if("gameTiger".equals(goodDetail.getType()) || "banner".equals(goodDetail.getType())){//是否为游戏
                        disPatchFocusView.setFirstFocusView(disPatchFocusView.findViewById(R.id.adv_pre_game_view));
                    }else {
                        // Right after returning from a detail page, the row that opened it focuses
                        // its details button. The stored position is then cleared, so later focus
                        // on that row falls back to the add-to-bag button.
                        if (mAction.getIntoDetailFromListPosition() - 1 == innerItemposition) {//重新从详情返回
                            disPatchFocusView.setFirstFocusView(disPatchFocusView.findViewById(R.id.tv_details));
                            mAction.setIntoDetailFromListPosition(-1);
                        } else {
                            disPatchFocusView.setFirstFocusView(disPatchFocusView.findViewById(R.id.tv_addbag));
                        }
                    }

                    mInnerFocusListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mInnerFocusListView.clearInnerFocusState();
                            mInnerFocusListView.manualFindFocusInner(KeyEvent.KEYCODE_DPAD_RIGHT);
                        }
                    });
                } else {
                    // Unfocused rows are dimmed to 0.85 alpha; a load-more button returns to the
                    // same outlined style that getLoadMoreView applies.
                    view.setAlpha(0.85f);
                    GoodItem goodDetail = mData.get(innerItemposition);
                    VItemFocusLayout disPatchFocusView = (VItemFocusLayout) view;
                    if ("sdk_loadmore".equals(goodDetail.getType())) {
                        TextView btnLoadMore = (TextView) disPatchFocusView.findViewById(R.id.tv_load_more);
                        if (btnLoadMore != null) {
                            btnLoadMore.setTextColor(mContext.getResources().getColor(R.color.color99bbdd));
                            int strokewidth =
                                    (int) (mContext.getResources().getDimension(R.dimen.dp_1_3) + 0.5f);
                            Drawable backDrawableUnselected =
                                    DrawableUtil.getDrawable(0f, mContext.getResources().getColor(R.color.color00000000),//transparent
                                            strokewidth, mContext.getResources().getColor(R.color.color99bbdd));
                            if (Build.VERSION.SDK_INT >= 16) {
                                btnLoadMore.setBackground(backDrawableUnselected);
                            } else {
                                btnLoadMore.setBackgroundDrawable(backDrawableUnselected);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the placeholder and tags the view with originUrl before any request, so callbacks from
     * an earlier bind of this recycled view fail isBoundTo and are dropped.
     */
    private void loadImage(final GoodItem tvBuyGoodDetail, final ImageLoaderManager imageLoaderManager, final String originUrl, String picUrl,
                           final ImageView imageView) {

        if (imageView != null) {
            imageView.setImageResource(R.drawable.garvotra_icon_list_item_pic);
            imageView.setTag(originUrl);
        }
        // Items that need audit skip the normal request; their image arrives, if at all, through
        // isNeedAudit's material callback.
        if (isNeedAudit(tvBuyGoodDetail, imageView)) {
            return;
        }

        imageLoaderManager.loadImage(picUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                TvBuyLog.e(TAG, "loadImage.onLoadingFailed............");
                // On failure it retries once with the unsuffixed URL.
                loadImageSecond(imageLoaderManager, originUrl, imageView);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (imageView != null && loadedImage != null && !loadedImage.isRecycled()
                        && isBoundTo(imageView, originUrl)) {
                    imageView.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * Returns true at once when audit applies, while the material request runs asynchronously. The
     * resolved image is set only if the view is still tagged with the item's picture URL, which
     * equals the originUrl tag loadImage set; the audit completion is reported only when the image
     * is actually shown.
     */
    private boolean isNeedAudit(final GoodItem goodItem, final ImageView imageView) {
        boolean isNeedAudit;
        if (AuditUtil.isNeedAudit(goodItem.getAction())) {
            isNeedAudit = true;
            AuditUtil.requestMaterial(goodItem.getAction(), new OkHttpManager.OnHttpCallBack() {
                @Override
                public void onSuccess(String jsonStr) {
                    TvBuyLog.e(TAG, "getMaterial data:" + jsonStr);
                    String imgUrl = AuditUtil.resolveMaterialUrl(goodItem, jsonStr);

                    mImageLoaderManager.loadImage(imgUrl, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            if (bitmap != null && !bitmap.isRecycled()
                                    && isBoundTo(imageView, goodItem.getPicUrl())) {
                                imageView.setImageBitmap(bitmap);
                                AuditUtil.requestComplete(goodItem.getAction());
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }

                @Override
                public void onFail(String jsonStr, String errMsg) {
                    // On failure only a log entry is written and the placeholder stays.
                    TvBuyLog.e(TAG, "getMaterial error data:" + jsonStr);
                }
            });
        } else {
            isNeedAudit = false;
        }
        return isNeedAudit;
    }

    /**
     * Second and last attempt; if it fails, the placeholder set by loadImage remains.
     */
    private void loadImageSecond(final ImageLoaderManager imageLoaderManager, final String originUrl,
                                 final ImageView imageView) {
        imageLoaderManager.loadImage(originUrl, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (imageView != null && loadedImage != null && !loadedImage.isRecycled()
                        && isBoundTo(imageView, originUrl)) {
                    imageView.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * Tells whether the view still belongs to the item that started the load: a null URL matches
     * only a null tag; otherwise equals is used, so tag "a" with URL "a" is true.
     */
    private static boolean isBoundTo(ImageView imageView, String url) {
        Object tag = imageView.getTag();
        return url == null ? tag == null : url.equals(tag);
    }

    /**
     * One layout serves both shop items and banners: garvotraShopLayout or garvotraGameLayout is
     * shown per item type, and vAd marks ad goods.
     */
    private static class ViewHolder {
        VItemFocusLayout rlItemFocus;
        ImageView ivGoodsPic;
        TextView ivGoodsSell;
        TextView ivGoodsPrice;
        TextView tvGoodsTagPrice;
        AutoSplitTextView ivGoodsTitle;
        TextView tvGoodsTagText;
        TextView tvDetails;
        TextView tvAddbag;
        LinearLayout llGoodsTag;

        ImageView ivGame;
        LinearLayout garvotraGameLayout;
        RelativeLayout garvotraShopLayout;

        View vAd;
    }

    /**
     * Holds the login/logout button and the nickname label of the header row.
     */
    private static class LogoViewHolder {
        LoginOutButton zalriRiaLogin;
        TextView zalriRiaNick;
    }

    private static class LoadMoreViewHolder {
        TextView tvLoadMore;
    }

    /**
     * Intentionally empty; it exists only so a recycled recommend view can be recognized by its
     * tag.
     */
    private static class RecommendViewHolder {

    }

    /**
     * Used only as a tag holder inside the ListView; it finds the game view once at creation and
     * hands each bound item to it.
     */
    private static class GameViewHolder extends RecyclerView.ViewHolder {
        private ADVPreGameView advPreGameView;

        public GameViewHolder(View itemView) {
            super(itemView);
            advPreGameView = (ADVPreGameView) itemView.findViewById(R.id.adv_pre_game_view);
        }

        public void bindView(GoodItem goodItem) {
            advPreGameView.setData(goodItem);
        }
    }

    /**
     * Hides the title entirely when it is null or empty instead of showing a blank line.
     */
    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeadTitle;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tvHeadTitle = (TextView) itemView.findViewById(R.id.tv_v_list_title);
        }

        public void bindView(String title) {
            if (TextUtils.isEmpty(title)) {
                tvHeadTitle.setVisibility(View.GONE);
            } else {
                tvHeadTitle.setVisibility(View.VISIBLE);
                tvHeadTitle.setText(title);
            }
        }
    }

    /**
     * Called after the load-more row has been replaced by the extra items and the selection has
     * been moved.
     */
    public interface LoadMoreListener {
        void clickLoadMore();
    }


    /**
     * Keeps only the part before the first '-', so a range like "12.5-30" becomes "¥12.5". The
     * integer part includes the "¥" sign, so "1234567" gives "¥1234567", which is 8 characters and
     * is replaced by the fixed text. Double.valueOf throws on non-numeric or empty input, which is
     * why callers check for empty strings first.
     */
    public String normalString(String price) {
        // Only the first piece is kept; input that begins with '-', such as "-5", leaves an empty
        // first piece, and Double.valueOf then throws.
        String[] priceArray = price.split("-");
        price = priceArray[0].toString();
        price = mFormat.format(Double.valueOf(price));
        String integerPart;
        // The limit of 7 counts the "¥" sign, so "¥999999" (six digits) is still shown and one
        // more digit triggers the fixed text.
        final int pointPosition = price.indexOf(".");
        if (pointPosition != -1) {
            integerPart = price.substring(0, pointPosition);
        } else {
            integerPart = price;
        }
        // 整数部分过长时不显示具体价格
        if (integerPart.length() > 7) {
            price = "无价之宝";
        }
        return price;
    }

}
