/*
 * Adapts a list of goods items into rows for an InnerFocusHListView. getView reads each item's
 * type string and sends it to one of four row builders: a "load more" button, an empty recommend
 * placeholder, a game banner, or a goods/banner row. Goods rows load images through
 * ImageLoaderManager and fall back to a second size, or take an audit-material path instead. Click
 * handlers delegate to InnerDirectAction and send analytics through TvBuyUT, and the load-more
 * click splices mMoreData into goodLists where the placeholder was. selectedShopItemView restyles
 * the focused row, chooses its first inner focus target and posts a focus search on the list.
 */
package com.yunos.tvbuyview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

public class HFocusListAdapter extends BaseAdapter {

    public static final String TAG = HFocusListAdapter.class.getName();

    /**
     * Held weakly and nulled by destroyView, so each use checks both the reference and its
     * referent.
     */
    private WeakReference<Context> mContext;
    /**
     * Up to two decimals with no trailing zeros, after a yuan sign: 12.50 formats as "¥12.5" and
     * 12.0 as "¥12".
     */
    private DecimalFormat mFormat = new DecimalFormat("¥#.##");
    /**
     * Live backing list. setData refills it by copying, the load-more click changes it in place,
     * and destroyView clears it and sets it to null.
     */
    private List<GoodItem> goodLists = new ArrayList<GoodItem>();
    private InnerDirectAction mAction;
    private ImageLoaderManager mImageLoaderManager;
    private InnerFocusHListView mInnerFocusHListView;
    private LoadMoreListener loadMoreListener;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that built the
     * adapter.
     */
    private Handler mHandler = new Handler();
    private LayoutInflater mInflater;
    /**
     * Items that replace the load-more placeholder when it is clicked.
     */
    private List<GoodItem> mMoreData = new ArrayList<GoodItem>();
    /**
     * Items whose add-bag and details clicks are reported as guess-like, using their index in this
     * list instead of the adapter position.
     */
    private List<GoodItem> mKmItems = new ArrayList<GoodItem>();
    private boolean isOpenAdTag;
    /**
     * Set to position + 1 on every getView call, so it follows the row built most recently, not
     * the furthest row reached.
     */
    private int exposePosition = 0;//曝光的位置
    private String pageName;
    private String bizCode;

    public HFocusListAdapter(Context context, InnerDirectAction mAction, InnerFocusHListView mInnerFocusHListView) {
        this.mAction = mAction;
        this.mInnerFocusHListView = mInnerFocusHListView;
        mContext = new WeakReference<Context>(context);
        // The inflater comes from the constructor's context, while the other row builders inflate
        // from mAction.getContext().
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoaderManager = ImageLoaderManager.getImageLoaderManager(context);
    }

    /**
     * Both values are passed to the add-bag analytics call, and bizCode also goes to
     * showGoodDetail.
     */
    public void setBizCode(String pageName, String bizCode) {
        this.pageName = pageName;
        this.bizCode = bizCode;
    }

    @Override
    public int getCount() {
        // Same as goodLists.size(); an empty list gives 0 either way.
        return goodLists.isEmpty() ? 0 : goodLists.size();
    }

    /**
     * A null argument is ignored and keeps the old rows. The list is refilled in place, and
     * notifyDataSetChanged is not called here.
     */
    public void setData(List<GoodItem> data) {
        if (data != null) {
            goodLists.clear();
            goodLists.addAll(data);
        }
    }

    /**
     * Returns the live list, not a copy, so later setData calls and load-more splices show through
     * it.
     */
    public List<GoodItem> getData() {
        return goodLists;
    }

    public int getExposePosition() {
        return exposePosition;
    }

    /**
     * Like setData: null keeps the previous extra items.
     */
    public void setMoreData(List<GoodItem> data) {
        if (data != null) {
            mMoreData.clear();
            mMoreData.addAll(data);
        }
    }

    public void setKmItems(List<GoodItem> data) {
        if (data != null) {
            mKmItems.clear();
            mKmItems.addAll(data);
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public GoodItem getItem(int i) {
        // Out-of-range indexes return null instead of throwing, and callers such as getView rely
        // on that.
        synchronized (goodLists) {
            GoodItem item = null;
            if(i >= 0 && i < getCount()) {
                item = goodLists.get(i);
            }
            return item;
        }
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids move after a load-more splice.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Updated before the null check, so an out-of-range position still moves the exposure
        // mark.
        exposePosition = position + 1;
        GoodItem goodItem = getItem(position);
        if (goodItem == null) {
            return null;
        }
        // getViewTypeCount is not overridden, so the list may pass any recycled row here. Each
        // builder therefore checks the tag type and inflates again when the recycled row is of
        // another kind.
        if ("sdk_loadmore".equals(goodItem.getType())) {//添加“加载更多”的条目
            return getLoadMoreView(position, convertView, parent);
        } else if ("sdk_recommend".equals(goodItem.getType())) {
            //recommend条目不加载内容，只返回空布局
            return getRecommendView(position, convertView, parent);
        } else if ("gameTiger".equals(goodItem.getType())) {//游戏条目
            return getGameView(convertView, parent, position);
        } else {
            return getNormalItemView(position, convertView, parent);
        }
    }

    private View getGameView(View convertView, ViewGroup parent, int position) {
        // A recycled row of another kind has a different tag type, so a fresh game row is
        // inflated.
        if (convertView == null || !(convertView.getTag() instanceof GameViewHolder)) {
            convertView = LayoutInflater.from(mAction.getContext()).inflate(R.layout.item_horization_game_banner,parent, false);
            GameViewHolder holder = new GameViewHolder(convertView);
            convertView.setTag(holder);
        }
        ((GameViewHolder) convertView.getTag()).bindView(goodLists.get(position));
        // The holder binds the current item every time, whether the row was new or recycled.
        return convertView;
    }

    private View getRecommendView(int position, View convertView, ViewGroup parent) {
        // The empty holder only marks the row type, and nothing is bound.
        if (convertView == null || !(convertView.getTag() instanceof RecommendViewHolder)) {
            RecommendViewHolder holder = new RecommendViewHolder();
            convertView = LayoutInflater.from(mAction.getContext()).inflate(R.layout.item_horizontal_recommend, parent, false);
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * Builds or reuses the load-more row and attaches a click listener that captures the bind-time
     * position.
     */
    private View getLoadMoreView(final int position, View view, ViewGroup parent) {
        LoadMoreViewHolder holder;
        if (view == null || !(view.getTag() instanceof LoadMoreViewHolder)) {
            holder = new LoadMoreViewHolder();
            view = LayoutInflater.from(mAction.getContext()).inflate(R.layout.item_horizontal_loadmore,
                    parent, false);

            holder.flItemLayout = (FrameLayout) view.findViewById(R.id.garvotra_shop_item_info_layout);
            holder.tvLoadMore = (TextView) view.findViewById(R.id.tv_load_more);
            holder.ivLoadMore = (ImageView) view.findViewById(R.id.iv_load_more);
            view.setTag(holder);
        } else {
            holder = (LoadMoreViewHolder) view.getTag();
        }
        // Text colour, background and focusability are set again on every bind, including for
        // recycled rows.
        holder.tvLoadMore.setTextColor(mAction.getContext().getResources().getColor(R.color.colorWhite));
        holder.tvLoadMore.setBackgroundResource(R.drawable.garvotra_button_chose_focuse_bg);
        holder.tvLoadMore.setFocusable(true);
        // Example: goodLists [A, B, L] with L at position 2 and mMoreData [C, D, E]. remove(2)
        // gives [A, B], and addAll(2, …) gives [A, B, C, D, E]. The selection then lands on C. If
        // mMoreData is empty, the placeholder just disappears.
        holder.tvLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvBuyUT.utADVLoadMoreClick();
                goodLists.remove(position);
                if (mMoreData != null && !mMoreData.isEmpty()) {
                    goodLists.addAll(position, mMoreData);
                }
                notifyDataSetChanged();
                // List positions count header views and adapter positions do not, so the header
                // count is added back.
                mInnerFocusHListView.setSelection(position + mInnerFocusHListView.getHeaderViewsCount());
                // The listener runs after the list has been changed and the selection moved.
                if (loadMoreListener != null) {
                    loadMoreListener.clickLoadMore();
                }
            }
        });
        return view;
    }

    private View getNormalItemView(final int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Builds a goods/banner row: inflates and caches child views once, then binds per type and
        // attaches the add-bag and details handlers.
        if (view == null || !(view.getTag() instanceof ViewHolder)) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_horizontal_list, parent, false);
            viewHolder.detainMentItemLayout = (HItemFocusLayout) view.findViewById(R.id.detainMentItemLayout);
            viewHolder.vFocusBg = view.findViewById(R.id.v_focus_bg);
            viewHolder.garvoTraShopInfoLayout = (LinearLayout) view.findViewById(R.id.garvotra_shop_item_info_layout);
            viewHolder.garvotraShopLayout = (LinearLayout) view.findViewById(R.id.garvotra_shop_layout);
            viewHolder.garvotraGameLayout = (LinearLayout) view.findViewById(R.id.garvotra_game_layout);
            viewHolder.ivGame = (ImageView) view.findViewById(R.id.iv_final_game);
            viewHolder.ivImage = (ImageView) view.findViewById(R.id.iv_final_iv);
            viewHolder.tvPrice = (TextView) view.findViewById(R.id.tv_final_price);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_final_title);
            viewHolder.tvAddBag = (TextView) view.findViewById(R.id.tv_addbag);
            viewHolder.tvDetails = (TextView) view.findViewById(R.id.tv_details);
            viewHolder.tvGuessLike = (TextView) view.findViewById(R.id.tv_guess_like);
            viewHolder.llGoodsTag = (LinearLayout) view.findViewById(R.id.ll_goods_tag);
            viewHolder.tvGoodsTagText = (TextView) view.findViewById(R.id.tv_goods_tag_text);
            viewHolder.tvGoodsTagPrice = (TextView) view.findViewById(R.id.tv_goods_price);
            viewHolder.vAd = view.findViewById(R.id.v_ad);
            // Built once when the row is inflated, not on each bind.
            Drawable dra = DrawableUtil.getDrawable(mAction.getContext().getResources().getDimension(R.dimen.dp_2),
                    mAction.getContext().getResources().getColor(R.color.colorff5500), 0, 0xffffff);
            // setBackground exists from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                viewHolder.tvGoodsTagText.setBackground(dra);
            } else {
                viewHolder.tvGoodsTagText.setBackgroundDrawable(dra);
            }
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final GoodItem tvBuyGoodDetail = getItem(position);
        if (tvBuyGoodDetail != null) {
            final String orginImgUrl = tvBuyGoodDetail.getPicUrl();
            // A size suffix is appended to the picture URL. For example, "p.jpg" becomes
            // "p.jpg_320x320.jpg", and setImageUrl falls back to "p.jpg_480x480.jpg" if that load
            // fails.
            if ("ztc".equals(tvBuyGoodDetail.getType())) {
                String suffix = "_320x320.jpg";
                String realImgUrl = orginImgUrl + suffix;
                setImageUrl(tvBuyGoodDetail, viewHolder.ivImage, orginImgUrl, realImgUrl);
                // An empty discount gives a blank price. Passing "" to normalString would also
                // give "", because Double.valueOf("") throws and the exception is caught.
                if (!TextUtils.isEmpty(tvBuyGoodDetail.getDiscount())) {
                    viewHolder.tvPrice.setText(normalString(tvBuyGoodDetail.getDiscount().toString()));
                } else {
                    viewHolder.tvPrice.setText("");
                }
                // The ad marker can appear only on ztc rows; the other branches hide it.
                if (isOpenAdTag) {
                    viewHolder.vAd.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.vAd.setVisibility(View.GONE);
                }

                // Makes the add-bag button the first focus target inside this row.
                viewHolder.detainMentItemLayout.setFirstFocusView(viewHolder.tvAddBag);

                // Visibility and focusability are set on every bind, because a recycled row may
                // still show the other layout.
                viewHolder.garvotraShopLayout.setVisibility(View.VISIBLE);
                viewHolder.garvotraGameLayout.setVisibility(View.GONE);
                viewHolder.tvGuessLike.setVisibility(View.GONE);
                viewHolder.ivGame.setFocusable(false);

            } else if ("banner".equals(tvBuyGoodDetail.getType())) {
                // Reads the id only for detail hosts. "floatGoodsDetail" is matched ignoring case
                // and "goodsDetail" exactly. A URI such as goodsDetail?id=42 gives "42", while any
                // other host leaves "".
                String uriString = tvBuyGoodDetail.getUri();
                String itemId = "";
                if (!TextUtils.isEmpty(uriString)) {
                    Uri uri = Uri.parse(uriString);
                    String host = uri.getHost();
                    if ("floatGoodsDetail".equalsIgnoreCase(host) || "goodsDetail".equals(host)) {
                        itemId = uri.getQueryParameter("id");
                    }
                    TvBuyUT.utExposeListBanner(itemId);
                }
                // Banners load the raw URL with no size suffix into the game image, but the
                // failure fallback still appends "_480x480.jpg".
                setImageUrl(tvBuyGoodDetail, viewHolder.ivGame, orginImgUrl, orginImgUrl);
                viewHolder.garvotraShopLayout.setVisibility(View.GONE);
                viewHolder.garvotraGameLayout.setVisibility(View.VISIBLE);
                viewHolder.ivGame.setFocusable(true);
                viewHolder.tvGuessLike.setVisibility(View.GONE);
                //自然banner曝光
                if (!StringUtil.isEmpty(tvBuyGoodDetail.getUri())) {
                    // Parses the URI again and reads "id" whatever the host is, overwriting the
                    // earlier value. Uri.getQueryParameter returns null when the parameter is
                    // absent.
                    uriString = tvBuyGoodDetail.getUri();
                    Uri uri = Uri.parse(uriString);
                    itemId = uri.getQueryParameter("id");
                }
                TvBuyUT.utADVBannerExpose(itemId);

                // Copied into finals so the anonymous listener can capture them.
                final ViewHolder finalViewHolder = viewHolder;
                final String finalItemId = itemId;
                viewHolder.ivGame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A banner with no URI plays the shake animation on the row instead of
                        // navigating.
                        if (StringUtil.isEmpty(tvBuyGoodDetail.getUri())) {
                            shakeView(finalViewHolder.detainMentItemLayout);
                            return;
                        }
                        //跳转自然banner
                        TvBuyUT.utADVBannerClick(tvBuyGoodDetail.getTitle(), tvBuyGoodDetail.getActivityCode(), finalItemId);
                        // A false result from GarvoTraSDKUri.parse is only logged.
                        if (!GarvoTraSDKUri.parse(mAction, tvBuyGoodDetail.getUri())) {
                            TvBuyLog.i(TAG, "open banner error 。 original uri : " + tvBuyGoodDetail.getUri());
                        }
                    }
                });
            } else {
                // Default goods branch: like ztc, but it checks the discount only for null and
                // always hides the ad marker.
                String suffix = "_320x320.jpg";
                String realImgUrl = orginImgUrl + suffix;
                setImageUrl(tvBuyGoodDetail, viewHolder.ivImage, orginImgUrl, realImgUrl);
                if (tvBuyGoodDetail.getDiscount() != null) {
                    viewHolder.tvPrice.setText(normalString(tvBuyGoodDetail.getDiscount().toString()));
                } else {
                    viewHolder.tvPrice.setText("");
                }

                viewHolder.detainMentItemLayout.setFirstFocusView(viewHolder.tvAddBag);

                viewHolder.garvotraGameLayout.setVisibility(View.GONE);
                viewHolder.garvotraShopLayout.setVisibility(View.VISIBLE);
                viewHolder.ivGame.setFocusable(false);

                viewHolder.tvGuessLike.setVisibility(View.GONE);
                viewHolder.vAd.setVisibility(View.GONE);
            }

            if (viewHolder.tvTitle != null) {
                viewHolder.tvTitle.setText(tvBuyGoodDetail.getTitle());
            }
            // The same item as tvBuyGoodDetail, since getItem already confirmed the position is in
            // range.
            final GoodItem goodItem = goodLists.get(position);

            // Adds the item to the bag, then reports it. An item found in mKmItems is reported
            // with its first matching index there and the guess-like event, for example index 1
            // even at adapter position 5. Any other item is reported with its adapter position.
            viewHolder.tvAddBag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAction.businessOneKeyAddBag(goodItem);
                    if (mKmItems != null && mKmItems.contains(goodItem)) {
                        for (int i = 0; i < mKmItems.size(); i++) {
                            if (goodItem.equals(mKmItems.get(i))) {
                                TvBuyUT.utADVGuessLikeAddBagClick("ztc".equals(goodItem.getType()), i, goodItem.getTid(), goodItem.getTitle(), goodItem.getShopId(), pageName, bizCode);
                                return;
                            }
                        }
                    } else {
                        TvBuyUT.utADVAddBagClick("ztc".equals(goodItem.getType()), position, goodItem.getTid(), goodItem.getTitle(), goodItem.getShopId(), goodItem.getSellerId(), pageName, bizCode);
                    }
                }
            });

            // Remembers the position so selectedShopItemView can focus this row's details button
            // when focus comes back. showGoodDetail gets true only for position 0. Analytics then
            // follow the same mKmItems rule as add-bag.
            viewHolder.tvDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UTAnalyUtils.updateNextPageProperties("a2o0j.13625225");

                    mAction.setIntoDetailFromListPosition(position);
                    if (position == 0) {
                        mAction.showGoodDetail(goodItem, true, bizCode);
                    } else {
                        mAction.showGoodDetail(goodItem, false, bizCode);
                    }
                    AuditUtil.requestClick(goodItem.getAction());

                    if (mKmItems != null && mKmItems.contains(goodItem)) {
                        for (int i = 0; i < mKmItems.size(); i++) {
                            if (goodItem.equals(mKmItems.get(i))) {
                                TvBuyUT.utADVGuessLikeItemClick("ztc".equals(goodItem.getType()), i, goodItem.getTid(), goodItem.getTitle(), goodItem.getShopId(), goodItem.getSellerId());
                                return;
                            }
                        }
                    } else {
                        TvBuyUT.utADVViewItemClick("ztc".equals(goodItem.getType()), position, goodItem.getTid(), goodItem.getTitle(), goodItem.getShopId(), goodItem.getSellerId());
                    }
                }
            });
            // Keeps the inflated width, sets the height to MATCH_PARENT, and uses the list's own
            // LayoutParams type. This happens only when the item exists.
            view.setLayoutParams(new AbsBaseListView.LayoutParams(view.getLayoutParams().width,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }
    /**
     * Loads the shake animation again on each call and starts it on the given view.
     */
    public void shakeView(View view){
         Animation shake = AnimationUtils.loadAnimation(mAction.getContext(), R.anim.garvotra_shake_animation);
         view.startAnimation(shake);
    }

    /**
     * EN: Set the item's image
     * CN: 设置item图片
     *
     * @param goodItem 数据item
     * @param img      图片控件
     * @param picUrl   原始图片URL
     * @param target   处理后的图片URL
     */
    private void setImageUrl(final GoodItem goodItem, final ImageView img, final String picUrl, final String target) {
        // Shows the placeholder first, then tags the view with the target URL. Both completion
        // callbacks compare against this tag, so a late bitmap from an earlier bind of a recycled
        // ImageView is dropped.
        img.setImageResource(R.drawable.garvotra_icon_list_item_pic);
        img.setTag(target);
        // When an audit is needed, the material request replaces normal loading completely.
        if(isNeedAudit(goodItem, img)) {
            return;
        }
        // An empty URL or no loader leaves the placeholder showing.
        if (TextUtils.isEmpty(target) || mImageLoaderManager == null) {
            return;
        }
        mImageLoaderManager.loadImage(target, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The fallback is built from the original picture URL, not from the target, so a
                // failed "p.jpg_320x320.jpg" retries as "p.jpg_480x480.jpg".
                mImageLoaderManager.loadImage(picUrl + "_480x480.jpg", img, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Still compares with the target, because the tag holds the target and not
                        // the fallback URL.
                        if (loadedImage != null && !loadedImage.isRecycled() && target.equals(img.getTag())) {
                            img.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Skips null or recycled bitmaps and rows that have since been bound to another
                // URL.
                if (loadedImage != null && !loadedImage.isRecycled() && target.equals(img.getTag())) {
                    img.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * Returns the audit flag at once; the material request and image load run later.
     * requestComplete is reported only when a usable bitmap arrives, and a failed request is only
     * logged, leaving the placeholder.
     */
    private boolean isNeedAudit(final GoodItem goodItem, final ImageView img) {
        boolean isNeedAudit = AuditUtil.isNeedAudit(goodItem.getAction());
        if(isNeedAudit) {
            AuditUtil.requestMaterial(goodItem.getAction(), new OkHttpManager.OnHttpCallBack() {
                @Override
                public void onSuccess(String jsonData) {
                    TvBuyLog.e(TAG, "getMaterial data:" + jsonData);
                    String url = AuditUtil.resolveMaterialUrl(goodItem, jsonData);
                    mImageLoaderManager.loadImage(url, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                img.setImageBitmap(bitmap);
                                AuditUtil.requestComplete(goodItem.getAction());
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }

                @Override
                public void onFail(String jsonData, String errorMsg) {
                    TvBuyLog.e(TAG, "getMaterial error data:" + jsonData);
                }
            });
        }
        return isNeedAudit;
    }

    /**
     * Read on each bind of a ztc row; already-built rows change only when they are bound again.
     */
    public void setOpenAdTag(boolean openAdTag) {
        isOpenAdTag = openAdTag;
    }

    /**
     * Formats the part before the first "-". For example, "12.5-30" gives "¥12.5". The length test
     * counts the yuan sign, so "¥123456" is kept but "¥1234567" (8 chars) becomes "无价之宝".
     * Non-numeric text returns "", because the exception is thrown before normalString is
     * reassigned. A null price is not caught, which is why callers check for null first.
     */
    public String normalString(String price) {
        String normalString = "";
        try {
            String priceDiscount = price.split("-")[0].toString();
            normalString = mFormat.format(Double.valueOf(priceDiscount));
            int index = normalString.indexOf(".");
            String subString = normalString;
            if (index != -1) {
                subString = normalString.substring(0, index);
            }
            if (subString.length() > 7) {
                normalString = "无价之宝";
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return normalString;
    }

    /**
     * pos counts the list's header views. Only HItemFocusLayout rows are handled, and any other
     * view is ignored.
     */
    public void selectedShopItemView(int pos, boolean isSelected, View view) {
        if (view == null || !(view instanceof HItemFocusLayout)) {
            return;
        }
        HItemFocusLayout item = (HItemFocusLayout) view;
        TextView tvTitle = (TextView) item.findViewById(R.id.tv_final_title);
        View garvotraShopLayout = item.findViewById(R.id.garvotra_shop_layout);
        if (isSelected) {
            // Converts the list position to an adapter position before calling getItem.
            if (mInnerFocusHListView.getHeaderViewsCount() > 0) {
                pos -= mInnerFocusHListView.getHeaderViewsCount();
            }
            if (mContext != null && mContext.get() != null && tvTitle != null) {
                tvTitle.setTextColor(mContext.get().getResources().getColor(R.color.text_color_white));
            }
            final GoodItem goodDetail = getItem(pos);
            if ("sdk_loadmore".equals(goodDetail.getType())) {
                TextView tvLoadMore = (TextView) item.findViewById(R.id.tv_load_more);
                item.setFirstFocusView(tvLoadMore);
                if (tvLoadMore != null) {
                    tvLoadMore.setVisibility(View.VISIBLE);
                }
                ImageView ivLoadMore = (ImageView) item.findViewById(R.id.iv_load_more);
                if (ivLoadMore != null) {
                    ivLoadMore.setVisibility(View.GONE);
                }

            } else if ("gameTiger".equals(goodDetail.getType()) || "banner".equals(goodDetail.getType())) {
                item.setFirstFocusView(item.findViewById(R.id.iv_final_game));

            } else {

                // When returning from a details page opened at this position, focus goes to the
                // details button, and the marker resets to -1 so this happens only once.
                if (mAction.getIntoDetailFromListPosition() == pos) {
                    item.setFirstFocusView(item.findViewById(R.id.tv_details));
                    mAction.setIntoDetailFromListPosition(-1);
                } else {
                    item.setFirstFocusView(item.findViewById(R.id.tv_addbag));
                }

                if (garvotraShopLayout != null) {
                    garvotraShopLayout.setBackgroundResource(R.drawable.garvotra_shop_item_select_bg);
                }
            }

            // Posted rather than run inline, so the inner focus state is cleared and searched
            // again after this call returns.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mInnerFocusHListView.clearInnerFocusState();
                    mInnerFocusHListView.manualFindFocusInner(20);
                }
            });
            // setElevation exists only from API 21, where the selected row is raised above its
            // neighbours.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                view.setElevation(1);
            }
        } else {
            // Undoes the load-more change made on select: hides the button text and shows the
            // image again. Subtracting a header count of 0 leaves pos unchanged.
            if ("sdk_loadmore".equals(goodLists.get(pos - mInnerFocusHListView.getHeaderViewsCount()).getType())) {
                TextView tvLoadMore = (TextView) item.findViewById(R.id.tv_load_more);
                if (tvLoadMore != null) {
                    tvLoadMore.setVisibility(View.GONE);
                }
                ImageView ivLoadMore = (ImageView) item.findViewById(R.id.iv_load_more);
                if (ivLoadMore != null) {
                    ivLoadMore.setVisibility(View.VISIBLE);
                }
            }

            if (mContext != null && mContext.get() != null && tvTitle != null) {
                tvTitle.setTextColor(mContext.get().getResources().getColor(R.color.text_color_normal));
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                view.setElevation(0);
            }
            if (garvotraShopLayout != null) {
                garvotraShopLayout.setBackgroundResource(R.drawable.garvotra_shop_item_bg);
            }
        }
    }

    /**
     * Caches the child views found at inflation so binds skip findViewById.
     */
    static class ViewHolder {
        LinearLayout garvoTraShopInfoLayout;
        ImageView ivImage, ivGame;
        TextView tvPrice, tvTitle, tvAddBag, tvDetails, tvGuessLike;
        HItemFocusLayout detainMentItemLayout;
        LinearLayout llGoodsTag;
        TextView tvGoodsTagText, tvGoodsTagPrice;
        LinearLayout garvotraShopLayout, garvotraGameLayout;
        View vFocusBg, vAd;
    }

    private static class LoadMoreViewHolder {
        FrameLayout flItemLayout;
        TextView tvLoadMore;
        ImageView ivLoadMore;
    }

    /**
     * Has no fields; only its type, used as the row tag, matters.
     */
    private static class RecommendViewHolder {

    }

    /**
     * Extends RecyclerView.ViewHolder but serves here only as the ListView row tag holding the
     * game view.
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

    // 接口回调
    public interface LoadMoreListener {
        /**
         * Called after the more-data splice and the selection move.
         */
        void clickLoadMore();
    }

    /**
     * Must be the last call: getCount, getItem and normalString read these fields without null
     * checks. Clearing the list before nulling it also empties any list obtained earlier from
     * getData.
     */
    public void destroyView() {
        if (mFormat != null) {
            mFormat = null;
        }
        if (goodLists != null) {
            goodLists.clear();
            goodLists = null;
        }
        if (mContext != null) {
            mContext = null;
        }
    }
}
