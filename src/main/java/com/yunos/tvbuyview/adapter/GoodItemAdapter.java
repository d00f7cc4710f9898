/*
 * Builds the rows of a focus-driven goods list from one list of GoodItem records and picks each
 * row's layout from the item's type string: load-more placeholder, recommendation, game banner,
 * image banner or ordinary goods card. Each row's view holder is kept in the view's tag so
 * recycled views are reused only for the same row type. Clicking the load-more row splices a
 * preloaded batch into the list in its place. Goods images load a thumbnail first and fall back to
 * a larger size, unless an audit check serves its own material. Button clicks go to
 * InnerDirectAction and to tracking calls, and updateFocusState, called from outside, restyles a
 * row and chooses its first focused child when focus moves.
 */
package com.yunos.tvbuyview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.auth.third.core.util.StringUtil;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.DrawableUtil;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.OkHttpManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.yunos.tv.app.widget.AbsBaseListView;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.util.AuditUtil;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.util.GarvoTraSDKUri;
import com.yunos.tvbuyview.widget.ADVPreGameView;
import com.yunos.tvbuyview.widget.HItemFocusLayout;
import com.yunos.tvbuyview.widget.InnerFocusHListView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodItemAdapter extends BaseAdapter {

    public static final String TAG = GoodItemAdapter.class.getName();
    private LayoutInflater inflater;
    /**
     * Read only in updateFocusState, for the focused and normal title colours; the other paths get
     * their Context from directAction instead.
     */
    private WeakReference<Context> contextRef;
    /**
     * Prefixes the yuan sign and keeps at most two fraction digits, so 19.999 formats as ¥20 and
     * 19.5 as ¥19.5.
     */
    private DecimalFormat priceFormat = new DecimalFormat("¥#.##");
    /**
     * Backing list for every row; getView, the load-more click and focus handling all index into
     * it.
     */
    private List<GoodItem> goodItems = new ArrayList<>();
    private InnerDirectAction directAction;
    private InnerFocusHListView listView;
    private ImageLoaderManager imageLoader;
    private boolean showAd;
    private Handler handler = new Handler();
    private LoadMoreListener loadMoreListener;
    /**
     * The batch that replaces the load-more row when that row is clicked; it is copied in by
     * setLoadMoreItems and not cleared after use.
     */
    private List<GoodItem> loadMoreItems = new ArrayList<>();
    /**
     * Consulted only in the click handlers, to choose which tracking call to make and to report an
     * item's index within this list.
     */
    private List<GoodItem> guessLikeItems = new ArrayList<>();
    private String utSpmCode;
    private String utPageParam;
    /**
     * One-based index of the row built most recently by getView, returned by getPosition.
     */
    private int position = 0;

    /**
     * The context is held weakly and is used here only to get the inflater and the image loader;
     * inflating the other row types goes through directAction.getContext().
     */
    public GoodItemAdapter(Context context, InnerDirectAction action, InnerFocusHListView listView) {
        directAction = action;
        this.listView = listView;
        contextRef = new WeakReference<>(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoaderManager.getImageLoaderManager(context);
    }

    /**
     * Stored values are passed unchanged to the add-to-bag tracking calls, and the page parameter
     * also to showGoodDetail.
     */
    public void setTrackParams(String spmCode,String pageParam) {
        utSpmCode = spmCode;
        utPageParam = pageParam;
    }

    @Override
    public int getCount() {
        return goodItems.isEmpty() ? 0 :goodItems.size();
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * have no effect; a null argument leaves the current items in place. Observers are not
     * notified here.
     */
    public void setGoodItems(List<GoodItem> goodItems){
        if(goodItems != null) {
            this.goodItems.clear();
            this.goodItems.addAll(goodItems);
        }
    }

    public List<GoodItem> getGoodItems() {
        return goodItems;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Copy semantics match setGoodItems: null is ignored and a non-null list replaces the previous
     * batch.
     */
    public void setLoadMoreItems(List<GoodItem> loadMoreItems) {
        if(loadMoreItems != null) {
            this.loadMoreItems.clear();
            this.loadMoreItems.addAll(loadMoreItems);
        }
    }

    public void setGuessLikeItems(List<GoodItem> items) {
        if(items != null) {
            guessLikeItems.clear();
            guessLikeItems.addAll(items);
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public Object getItem(int position) {
        return getGoodItem(position);
    }

    /**
     * Out-of-range positions give null instead of an exception, and getView then returns null for
     * that position.
     */
    public GoodItem getGoodItem(int position) {
        synchronized (goodItems) {
            return position >= 0 && position < getCount() ? goodItems.get(position) : null;
        }
    }

    /**
     * The id is the row index, so an item's id changes when the load-more click inserts rows in
     * front of it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Stored before the null check, so the field moves even for a position with no item.
        this.position = position+1;

        final GoodItem goodItem = getGoodItem(position);
        if (goodItem == null) {
            return null;
        }
        // Types other than these three, including "ztc" and "banner", all use the goods card
        // builder, which branches on type again.
        if ("sdk_loadmore".equals(goodItem.getType())) {
            convertView = getLoadMoreView(position, convertView, parent);
        } else if ("sdk_recommend".equals(goodItem.getType())) {
            convertView = getRecommendView(position, convertView, parent);
        }else if ("gameTiger".equals(goodItem.getType())) {
            convertView = getGameBannerView(convertView, parent, position);
        }else {
            convertView = getGoodItemView(position, convertView, parent);
        }
        return convertView;
    }

    private View getGameBannerView(View convertView, ViewGroup parent, int position) {
        // The holder type is checked because a recycled view may come from another row type. The
        // item is bound on every call, whether the view is new or reused.
        PreGameViewHolder preGameViewHolder;
        if(convertView == null || !(convertView.getTag() instanceof PreGameViewHolder)) {
            convertView = LayoutInflater.from(directAction.getContext()).inflate(R.layout.item_horization_game_banner, parent, false);
            preGameViewHolder = new PreGameViewHolder(convertView);
            convertView.setTag(preGameViewHolder);
        } else {
            preGameViewHolder = (PreGameViewHolder) convertView.getTag();
        }
        preGameViewHolder.bindGoodItem(goodItems.get(position));

        return convertView;
    }

    /**
     * Only inflates the layout and tags it with an empty holder; no item data is bound, so every
     * recommendation row looks the same.
     */
    private View getRecommendView(int position, View convertView, ViewGroup parent) {
        if(convertView == null || !(convertView.getTag() instanceof RecommendHolder)) {
            RecommendHolder holder  = new RecommendHolder();
            convertView = LayoutInflater.from(directAction.getContext()).inflate(R.layout.item_horizontal_recommend,parent,false);
            convertView.setTag(holder);
        }

        return convertView;
    }

    /**
     * The styling and click listener are set again on each bind, so a reused view always carries
     * the listener for its current position.
     */
    private View getLoadMoreView(final int position, View convertView, ViewGroup parent) {
        LoadMoreHolder holder;
        if(convertView == null || !(convertView.getTag() instanceof LoadMoreHolder)) {
            holder = new LoadMoreHolder();
            convertView = LayoutInflater.from(directAction.getContext()).inflate(R.layout.item_horizontal_loadmore,parent,false);
            holder.infoLayout = (FrameLayout) convertView.findViewById(R.id.garvotra_shop_item_info_layout);
            holder.loadMoreText = (TextView) convertView.findViewById(R.id.tv_load_more);
            holder.loadMoreIcon = (ImageView) convertView.findViewById(R.id.iv_load_more);
            convertView.setTag(holder);
        } else {
            holder = (LoadMoreHolder) convertView.getTag();
        }
        holder.loadMoreText.setTextColor(directAction.getContext().getResources().getColor(R.color.colorWhite));
        holder.loadMoreText.setBackgroundResource(R.drawable.garvotra_button_chose_focuse_bg);
        holder.loadMoreText.setFocusable(true);
        // The listener captures the position it was bound with. Example: with 11 items and the
        // placeholder at index 10, a 10-item batch removes index 10 and inserts the batch at 10 to
        // 19, leaving 20 items, and the selection moves to 10 plus the header count, which is the
        // first new item.
        holder.loadMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    TvBuyUT.utADVLoadMoreClick();
                    goodItems.remove(position);
                    if(loadMoreItems != null && !loadMoreItems.isEmpty()) {
                        goodItems.addAll(position,loadMoreItems);
                    }
                    notifyDataSetChanged();
                    // Header views come before adapter rows in the list, so their count is added
                    // to turn the adapter index into a list position.
                    listView.setSelection(position + listView.getHeaderViewsCount());
                    if(loadMoreListener != null) {
                        loadMoreListener.clickLoadMore();
                    }
                }
        });

        return convertView;
    }

    /**
     * Caches the load-more row's child views; only the text is changed on bind, and the icon is
     * toggled by updateFocusState.
     */
    private static class LoadMoreHolder {
        FrameLayout infoLayout;
        TextView loadMoreText;
        ImageView loadMoreIcon;
    }

    /**
     * Stored as the game banner row's tag; the RecyclerView.ViewHolder base only keeps the item
     * view passed to its constructor.
     */
    private static class PreGameViewHolder extends RecyclerView.ViewHolder {

        private ADVPreGameView preGameView;


        public PreGameViewHolder(View itemView) {
            super(itemView);

            preGameView = (ADVPreGameView) itemView.findViewById(R.id.adv_pre_game_view);
        }

        public void bindGoodItem(GoodItem goodItem) {
            preGameView.setData(goodItem);
        }
    }

    private static class RecommendHolder { }

    /**
     * Child views and the rounded tag background are created only when a view is inflated; every
     * later bind reuses them through the holder. Each type branch sets the visibility of the
     * shared sub-layouts itself, because a recycled view may still show the state of another item
     * type.
     */
    private View getGoodItemView(final int position, View convertView, ViewGroup parent) {
        final HorizontalItemHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof HorizontalItemHolder)) {
            holder = new HorizontalItemHolder();
            convertView = inflater.inflate(R.layout.item_horizontal_list, parent, false);
            holder.focusLayout = (HItemFocusLayout) convertView.findViewById(R.id.detainMentItemLayout);
            holder.focusBgView = convertView.findViewById(R.id.v_focus_bg);
            holder.itemInfoLayout = (LinearLayout) convertView.findViewById(R.id.garvotra_shop_item_info_layout);
            holder.shopLayout = (LinearLayout) convertView.findViewById(R.id.garvotra_shop_layout);
            holder.gameLayout = (LinearLayout) convertView.findViewById(R.id.garvotra_game_layout);
            holder.gameView = (ImageView) convertView.findViewById(R.id.iv_final_game);
            holder.picView = (ImageView) convertView.findViewById(R.id.iv_final_iv);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_final_price);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_final_title);
            holder.addBagView = (TextView) convertView.findViewById(R.id.tv_addbag);
            holder.detailsView = (TextView) convertView.findViewById(R.id.tv_details);
            holder.guessLikeView = (TextView) convertView.findViewById(R.id.tv_guess_like);
            holder.goodsTagLayout = (LinearLayout) convertView.findViewById(R.id.ll_goods_tag);
            holder.goodsTagView = (TextView) convertView.findViewById(R.id.tv_goods_tag_text);
            holder.goodsPriceView = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.adView = convertView.findViewById(R.id.v_ad);

            // Corner radius comes from the dp_2 dimension, fill from colorff5500; setBackground
            // needs API 16, so older versions use the older setter.
            GradientDrawable drawable = DrawableUtil.getDrawable(directAction.getContext().getResources().getDimension(R.dimen.dp_2),
                    directAction.getContext().getResources().getColor(R.color.colorff5500), 0, 0xffffff);
            if (Build.VERSION.SDK_INT >= 16) {
                holder.goodsTagView.setBackground(drawable);
            } else {
                holder.goodsTagView.setBackgroundDrawable(drawable);
            }

            convertView.setTag(holder);
        } else {
            holder = (HorizontalItemHolder) convertView.getTag();
        }

        final GoodItem item = getGoodItem(position);
        if(item != null) {
            String picUrl = item.getPicUrl();
            // Example of the thumbnail rule: a picUrl of a.jpg loads a.jpg_320x320.jpg first, and
            // on failure loadItemImage tries a.jpg_480x480.jpg.
            if("ztc".equals(item.getType())) {
                String thumbUrl = picUrl + "_320x320.jpg";
                loadItemImage(item, holder.picView, picUrl, thumbUrl);

                // An empty discount string shows no price here, while the default branch only
                // checks for null; an empty string passed to formatPrice also yields an empty
                // price.
                if(!TextUtils.isEmpty(item.getDiscount())) {
                    holder.priceView.setText(formatPrice(item.getDiscount()));
                } else {
                    holder.priceView.setText("");
                }

                // Only "ztc" rows can show the ad marker; the default branch always hides it.
                if(showAd) {
                    holder.adView.setVisibility(View.VISIBLE);
                } else {
                    holder.adView.setVisibility(View.GONE);
                }

                holder.focusLayout.setFirstFocusView(holder.addBagView);
                holder.shopLayout.setVisibility(View.VISIBLE);
                holder.gameLayout.setVisibility(View.GONE);
                holder.guessLikeView.setVisibility(View.GONE);
                holder.gameView.setFocusable(false);
            } else if("banner".equals(item.getType())) {
                String tmpUrl =  picUrl;
                String id = "";
                String uri = item.getUri();
                // This id is filled only when the link's host is floatGoodsDetail, in any case, or
                // goodsDetail, spelled exactly so; for other hosts the list-banner exposure is
                // reported with an empty id.
                if(!TextUtils.isEmpty(uri)) {
                    Uri uriParse = Uri.parse(uri);
                    String host = uriParse.getHost();
                    if("floatGoodsDetail".equalsIgnoreCase(host) || "goodsDetail".equals(host)) {
                        id =  uriParse.getQueryParameter("id");
                    }
                    TvBuyUT.utExposeListBanner(id);
                }
                // The raw picture URL is tried first, so a banner gets no 320x320 thumbnail step;
                // the 480x480 variant is only the fallback.
                loadItemImage(item, holder.gameView, picUrl, tmpUrl);

                holder.shopLayout.setVisibility(View.GONE);
                holder.gameLayout.setVisibility(View.VISIBLE);
                holder.gameView.setFocusable(true);
                holder.guessLikeView.setVisibility(View.GONE);
                // Unlike the host-checked id above, this one is read from any non-empty link,
                // whatever its host, and it is used for both the exposure and the click tracking.
                // Both exposure events fire on every bind of the row, including rebinds of a
                // recycled view.
                String id1 = id;
                if (!StringUtil.isEmpty(item.getUri())) {
                    id1 = Uri.parse(item.getUri()).getQueryParameter("id");
                }
                TvBuyUT.utADVBannerExpose(id1);
                final String finalId = id1;
                // A banner with no link has no target, so the row shakes; otherwise the link goes
                // to GarvoTraSDKUri.parse, and a false result is only logged.
                holder.gameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtil.isEmpty(item.getUri())) {
                            playShakeAnimation(holder.focusLayout);
                        } else {
                            TvBuyUT.utADVBannerClick(item.getTitle(), item.getActivityCode(), finalId);
                            if ( !GarvoTraSDKUri.parse(directAction, item.getUri())) {
                                TvBuyLog.i(TAG, "open banner error 。 original uri : "+item.getUri());
                            }

                        }
                    }
                });

            } else {
                // Default goods branch; it matches the "ztc" branch except that the ad marker is
                // always hidden and the price check is a null check.
                String thumbUrl = picUrl + "_320x320.jpg";
                loadItemImage(item, holder.picView, picUrl, thumbUrl);
                if(item.getDiscount() != null) {
                    holder.priceView.setText(formatPrice(item.getDiscount()));
                } else {
                    holder.priceView.setText("");
                }
                holder.focusLayout.setFirstFocusView(holder.addBagView);
                holder.gameLayout.setVisibility(View.GONE);
                holder.shopLayout.setVisibility(View.VISIBLE);
                holder.gameView.setFocusable(false);
                holder.guessLikeView.setVisibility(View.GONE);
                holder.adView.setVisibility(View.GONE);
            }

            if( holder.titleView != null ) {
                holder.titleView.setText(item.getTitle());
            }

            // Same element as item above; the final copy is what the button listeners capture.
            final GoodItem good = goodItems.get(position);
            holder.addBagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    directAction.businessOneKeyAddBag(good);
                    // Items from the guess-like list are reported with their index in that list,
                    // found as the first entry equal to good; for example B in [A, B, C] is
                    // reported as 1. Other items are reported with their adapter position.
                    if(guessLikeItems != null && guessLikeItems.contains(good)) {
                        for (int i = 0; i < guessLikeItems.size(); i++) {
                            if (good.equals(guessLikeItems.get(i))) {
                                TvBuyUT.utADVGuessLikeAddBagClick("ztc".equals(good.getType()), i, good.getTid(), good.getTitle(), good.getShopId(),utSpmCode,utPageParam);
                                break;
                            }
                        }
                    } else {
                        TvBuyUT.utADVAddBagClick("ztc".equals(good.getType()), position, good.getTid(), good.getTitle(), good.getShopId(), good.getSellerId(), utSpmCode, utPageParam);
                    }
                }
            });

            holder.detailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UTAnalyUtils.updateNextPageProperties("a2o0j.13625225");
                    // Recording the position lets updateFocusState put focus back on the details
                    // button instead of add-to-bag when this row regains focus.
                    directAction.setIntoDetailFromListPosition(position);
                    // Only the first row passes true as the second argument of showGoodDetail.
                    if (position == 0){
                        directAction.showGoodDetail(good,true,utPageParam);
                    }else
                        directAction.showGoodDetail(good,false,utPageParam);
                    AuditUtil.requestClick(good.getAction());
                    if(guessLikeItems != null && guessLikeItems.contains(good)) {
                        for (int i = 0; i < guessLikeItems.size(); i++) {
                            if (good.equals(guessLikeItems.get(i))) {
                                TvBuyUT.utADVGuessLikeItemClick("ztc".equals(good.getType()), i, good.getTid(), good.getTitle(), good.getShopId(), good.getSellerId());
                                break;
                            }
                        }
                    } else {
                        TvBuyUT.utADVViewItemClick("ztc".equals(good.getType()), position, good.getTid(), good.getTitle(), good.getShopId(), good.getSellerId());
                    }
                }
            });

            // Set on each bind of a goods card, so the row fills the list cell in both directions
            // whether or not the view was just inflated.
            convertView.setLayoutParams(new AbsBaseListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        return convertView;
    }

    /**
     * Caches every lookup from the goods card layout so binding does not search the view tree
     * again.
     */
    static class HorizontalItemHolder {
        HItemFocusLayout focusLayout;
        View focusBgView;
        LinearLayout itemInfoLayout;
        LinearLayout shopLayout;
        LinearLayout gameLayout;
        ImageView picView;
        ImageView gameView;
        TextView priceView;
        TextView titleView;
        TextView addBagView;
        TextView detailsView;
        TextView guessLikeView;
        LinearLayout goodsTagLayout;
        TextView goodsTagView;
        TextView goodsPriceView;
        View adView;
    }

    /**
     * The animation is loaded again from its resource on each call.
     */
    public void playShakeAnimation(View view) {
        Animation shake = AnimationUtils.loadAnimation(directAction.getContext(), R.anim.garvotra_shake_animation);
        view.startAnimation(shake);
    }

    /**
     * The view's tag is set to the first URL before any loading starts. Both completion callbacks
     * compare the tag with that URL, so a bitmap that arrives after the view was rebound to
     * another item is dropped instead of overwriting it.
     */
    private void loadItemImage(GoodItem goodItem, final ImageView imageView, final String originalUrl, final String url) {
        // The placeholder is shown at once, so a recycled view never shows the previous item's
        // picture while the new one loads.
        imageView.setImageResource(R.drawable.garvotra_icon_list_item_pic);
        imageView.setTag(url);
        // When the audit path takes over, the normal loads are skipped entirely and the
        // placeholder stays until the audit material arrives.
        if (!loadAuditMaterial(goodItem, imageView)) {
            if (!TextUtils.isEmpty(url) && imageLoader != null) {
                imageLoader.loadImage(url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // The fallback adds the size suffix to the original URL rather than to the
                        // thumbnail URL; a failure of this second load leaves the placeholder in
                        // place.
                        imageLoader.loadImage(originalUrl + "_480x480.jpg", imageView, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if ((loadedImage != null) &&(!loadedImage.isRecycled()) && url.equals(imageView.getTag())) {
                                    imageView.setImageBitmap(loadedImage);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if ((loadedImage != null) &&(!loadedImage.isRecycled()) && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }
    }

    /**
     * Returns the audit decision at once, while the material request finishes later on its
     * callback, so true means the image will come from this path or not at all.
     */
    private boolean loadAuditMaterial(final GoodItem item, final ImageView imageView) {
        boolean isNeedAudit = AuditUtil.isNeedAudit(item.getAction());
        if (isNeedAudit) {
            // On success the response is turned into a material URL, and the completion is
            // reported only once a usable bitmap has been shown.
            AuditUtil.requestMaterial(item.getAction(), new OkHttpManager.OnHttpCallBack() {
                @Override
                public void onSuccess(String response) {
                    TvBuyLog.e(TAG, "getMaterial data:" + response);
                    String materialUrl = AuditUtil.resolveMaterialUrl(item, response);
                    imageLoader.loadImage(materialUrl, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if ((loadedImage != null) && (!loadedImage.isRecycled())) {
                                imageView.setImageBitmap(loadedImage);
                                AuditUtil.requestComplete(item.getAction());
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }

                // A failed request is only logged, so the row keeps its placeholder image.
                @Override
                public void onFail(String data, String errorCode) {
                    TvBuyLog.e(TAG, "getMaterial error data:" + data);
                }
            });
        }

        return isNeedAudit;
    }

    /**
     * Read when a "ztc" row is bound, so the change shows on rows bound after this call.
     */
    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    /** 格式化元价 */
    public String formatPrice(String price){
        // Only the part before the first hyphen is used, so a range such as 19.9-29.9 shows as
        // ¥19.9. The integer part checked below includes the yuan sign, so a value with seven or
        // more integer digits, such as 1234567.5 giving ¥1234567 with eight characters, is
        // replaced by a fixed text. A first part that is not a number throws
        // NumberFormatException, which is caught, and the empty initial string is returned.
        String priceStr = "", tempPrice = "";
        try {

            String[] s = price.split("-");
            tempPrice = s[0].toString();

            double value = Double.valueOf(tempPrice);
            priceStr = priceFormat.format(value);
            int index = priceStr.indexOf(".");
            String integerPart = index != -1 ? priceStr.substring(0, index) : priceStr;
            if(integerPart.length() > 7){
                priceStr = "无价之宝";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return priceStr;
    }

    /**
     * The position passed in counts header views and is turned into an adapter index before use.
     * Views that are not an HItemFocusLayout are ignored.
     */
    public void updateFocusState(int position,boolean hasFocus,View view){
        if(view == null || !(view instanceof HItemFocusLayout)){
            return;
        }
        HItemFocusLayout layout = (HItemFocusLayout) view;
        TextView titleText = (TextView) layout.findViewById(R.id.tv_final_title);
        View viewShop = layout.findViewById(R.id.garvotra_shop_layout);
        if(hasFocus){
            if (listView.getHeaderViewsCount() > 0) {
                position = position - listView.getHeaderViewsCount();
            }
            if(contextRef != null && contextRef.get() != null && titleText != null) {
                titleText.setTextColor(contextRef.get().getResources().getColor(R.color.text_color_white));
            }
            GoodItem  goodItem = getGoodItem(position);
            // Each row type picks a different first focus target: the load-more text, the game
            // image, or one of the card's two buttons.
            if("sdk_loadmore".equals(goodItem.getType())) {
                TextView loadMoreText = (TextView) layout.findViewById(R.id.tv_load_more);
                layout.setFirstFocusView(loadMoreText);
                if(loadMoreText != null) {
                    loadMoreText.setVisibility(View.VISIBLE);
                }

                ImageView loadMoreIcon = (ImageView) layout.findViewById(R.id.iv_load_more);
                if(loadMoreIcon!= null) {
                    loadMoreIcon.setVisibility(View.GONE);
                }

            } else if("gameTiger".equals(goodItem.getType()) || "banner".equals(goodItem.getType())){
                layout.setFirstFocusView(layout.findViewById(R.id.iv_final_game));
            }else {
                // The stored position is reset to -1 after use, so the details button gets focus
                // only on the first return to the row that opened the details page.
                if (directAction.getIntoDetailFromListPosition() == position)
                {
                    layout.setFirstFocusView(layout.findViewById(R.id.tv_details));
                    directAction.setIntoDetailFromListPosition(-1);
                }
                else
                layout.setFirstFocusView(layout.findViewById(R.id.tv_addbag));
                if(viewShop != null){
                    viewShop.setBackgroundResource(R.drawable.garvotra_shop_item_select_bg);
                }
            }

            // The focus refresh is posted to the handler, so it runs after this call returns
            // instead of in the middle of the focus change that triggered it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listView.refreshFocus();
                    listView.refreshFocus(20);
                }
            });
            // View elevation exists only from API 21; the focused row is raised to 1 here and set
            // back to 0 when focus leaves.
            if (Build.VERSION.SDK_INT >= 21) {
                view.setElevation(1);
            }
        }else {
                // The header count is subtracted here without the check used in the focused
                // branch; with no headers both give the same index.
                if("sdk_loadmore".equals(goodItems.get(position - listView.getHeaderViewsCount()).getType())) {
                    TextView loadMoreText = (TextView) layout.findViewById(R.id.tv_load_more);
                    if(loadMoreText != null) {
                        loadMoreText.setVisibility(View.GONE);
                    }

                    ImageView loadMoreIcon = (ImageView) layout.findViewById(R.id.iv_load_more);
                    if(loadMoreIcon!= null) {
                        loadMoreIcon.setVisibility(View.VISIBLE);
                    }
            }
            if(contextRef != null && contextRef.get() != null && titleText != null) {
                titleText.setTextColor(contextRef.get().getResources().getColor(R.color.text_color_normal));
            }
            if (Build.VERSION.SDK_INT >= 21) {
                view.setElevation(0);
            }
            if(viewShop != null){
                viewShop.setBackgroundResource(R.drawable.garvotra_shop_item_bg);
            }
        }
    }

    /**
     * Clears the item list and drops the price format and context reference. The count, binding
     * and price formatting paths use these fields directly, so none of them should run after this
     * call.
     */
    public void release() {

        if (priceFormat != null) {
            priceFormat = null;
        }

        if (goodItems != null) {
            goodItems.clear();
            goodItems = null;
        }

        if (contextRef != null) {
            contextRef = null;
        }
    }

    /**
     * Called after the load-more batch has been spliced in, the data set change announced and the
     * selection moved.
     */
    public interface LoadMoreListener {
        void clickLoadMore();
    }
}
