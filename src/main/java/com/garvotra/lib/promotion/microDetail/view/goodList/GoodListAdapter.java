/*
 * Binds a list of ItemData to promotion cards in a RecyclerView, with an empty padding row at
 * adapter position 0 and another at the last position, so data index i sits at position i + 1.
 * currentIndex marks the one selected card. When the list has focus, that card gets the expanded
 * button panel, a focus border and a larger scale; when it does not, it shows an arrow instead.
 * Callers move the selection with setCurrentIndex and the button choice with
 * consumeHorizontalShift then makeHorizontalShift, and both post a full rebind. setScrollState
 * holds back cover loads until the list is idle, and each attached card reports an exposure
 * through MicroUt once per attach.
 */
package com.garvotra.lib.promotion.microDetail.view.goodList;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.data.ItemDTO;
import com.garvotra.lib.promotion.data.ItemData;
import com.garvotra.lib.promotion.data.RebateBo;
import com.garvotra.lib.promotion.microDetail.MicroDetail;
import com.garvotra.lib.promotion.microDetail.ut.MicroUt;
import com.garvotra.lib.promotion.util.UiUtil;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.tvdetail.util.ImageSpanCentre;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class GoodListAdapter extends RecyclerView.Adapter<GoodListAdapter.VH> {

    /**
     * Added to currentBtn by makeHorizontalShift: MOVE_RIGHT takes the first button (0) to the
     * second (1), and MOVE_LEFT takes it back.
     */
    public static int MOVE_RIGHT = 1;
    public static int MOVE_LEFT = -1;

    /**
     * Values of currentBtn: 0 selects btn1 and 1 selects btn2. A card with one button always
     * reports BTN_BUY_NOW from getActiveBtn.
     */
    public static int BTN_BUY_NOW = 0;
    public static int BTN_ADD_BAG = 1;
    String TAG = "GoodListAdapter";
    /**
     * Button panel height for unselected cards and padding rows. It stays 0 in this code, so those
     * panels collapse.
     */
    int contractBtnHeight = 0;
    ArrayList<ItemData> dataList;
    /**
     * Data index of the selected card, not an adapter position; its adapter position is
     * currentIndex + 1.
     */
    int currentIndex = 0;
    /**
     * Starts true in the constructor; setCurrentIndex replaces it with the RecyclerView's focus
     * state at that moment.
     */
    boolean focused = false;
    int TYPE_TOP_PADDING = 1;
    int TYPE_CONTENT = 2;
    /**
     * Selected button on the current card. It is shared across cards and is not reset when
     * currentIndex changes.
     */
    int currentBtn = 0;
    Map<Integer, ItemData> exposeSet;
    /**
     * Formats cent values divided by 100 with at most two decimals and no trailing zeros, e.g.
     * 20.0 as "20" and 19.5 as "19.5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * Only setScrollState changes this. While it is not idle, onBindViewHolder shows placeholders
     * instead of starting cover loads.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Eight-value corner radii for the cover image. Both arrays set indices 0 and 1 to twice
     * cornerRadius, radius1 also sets indices 6 and 7, and every other entry is 0. radius2 goes on
     * the selected card and radius1 on all others.
     */
    float[] radius1;
    float[] radius2;
    float cornerRadius;
    /**
     * Pixel text size for an actual price of up to four characters; resetActualPriceTextSize
     * shrinks from it for longer strings.
     */
    float maxText1;
    /**
     * Pixel offset that moves holder1 down when no coupon line is shown and hint1 is hidden.
     */
    float daoShouJiaShiftY;
    int RED_TEXT_COLOR;
    /**
     * Negative, so the shop name moves left by dp_3 when no type icon is shown before it.
     */
    float shopNameTranslate;
    float dp1;
    /**
     * Pixel size for the extended-layout price when its text has at most five characters;
     * getConvertedSize scales down from it.
     */
    float priceTextSizeMax;
    RecyclerView rv;
    /**
     * Button panel height for the selected card, dp_48 in pixels.
     */
    int expandBtnHeight;

    public Map getExposeSet() {
        return exposeSet;
    }

    /**
     * Logs the position and item id of an exposed card, but only in MicroDetail debug mode; data
     * must be non-null.
     */
    public static void print1(ItemData data, int ind) {
        if (MicroDetail.isDEBUG()) {
            Log.d("goodListExposeUt", ("ind:" + ind + "    data:" + data.getShopName() + "  id:" + data.taobaoItemId()));
        }

    }

    /**
     * Reads every size and color once from the RecyclerView's resources, so binds do not look them
     * up again. The list is kept by reference, and addDataList appends into that same object; rv
     * is also kept for shake.
     */
    public GoodListAdapter(RecyclerView rv, int currentIndex, ArrayList<ItemData> dataList) {
        // Stable ids come from getItemId, which returns the adapter position itself.
        setHasStableIds(true);
        exposeSet = new ArrayMap();
        this.rv = rv;
        this.currentIndex = currentIndex;
        expandBtnHeight = rv.getContext().getResources().getDimensionPixelSize(R.dimen.dp_48);
        cornerRadius = rv.getResources().getDimension(R.dimen.dp_6);
        maxText1 = rv.getContext().getResources().getDimensionPixelSize(R.dimen.dp_24);
        daoShouJiaShiftY = rv.getContext().getResources().getDimensionPixelSize(R.dimen.dp_9);
        RED_TEXT_COLOR = ContextCompat.getColor(rv.getContext(), R.color.text_color_red);
        shopNameTranslate = -rv.getResources().getDimension(R.dimen.dp_3);
        dp1 = rv.getContext().getResources().getDimensionPixelSize(R.dimen.dp_1);
        priceTextSizeMax = rv.getContext().getResources().getDimensionPixelSize(R.dimen.sp_16);

        radius1 = new float[8];
        radius2 = new float[8];
        radius1[0] = cornerRadius * 2;
        radius1[1] = cornerRadius * 2;
        radius1[2] = 0;
        radius1[3] = 0;
        radius1[4] = 0;
        radius1[5] = 0;
        radius1[6] = cornerRadius * 2;
        radius1[7] = cornerRadius * 2;

        radius2[0] = cornerRadius * 2;
        radius2[1] = cornerRadius * 2;
        radius2[2] = 0;
        radius2[3] = 0;
        radius2[4] = 0;
        radius2[5] = 0;
        radius2[6] = 0;
        radius2[7] = 0;
        focused = true;
        this.dataList = dataList;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the row rather than the item's data. Appends
        // through addDataList leave existing ids unchanged.
        return position;
    }

    /**
     * Appends into the list given to the constructor and rebinds every row. That list must be
     * non-null.
     */
    public void addDataList(ArrayList<ItemData> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields the two padding rows, so the RecyclerView always has a
        // top and bottom spacer.
        if (dataList == null || dataList.size() == 0) {
            return 2;
        }
        return dataList.size() + 2;
    }

    /**
     * Returns the item id for a data index, or "" when the item is missing. onBindViewHolder
     * compares it with the id the holder last exposed.
     */
    public String getItemIdStr(int index) {
        ItemData data = getItemData(index);
        if (data == null) {
            return "";
        }
        String time = data.taobaoItemId();
        return time;
    }


    /**
     * Any failure from the lookup, such as an out-of-range index or a null list, is printed and
     * turns into null, so callers must null-check the result.
     */
    public ItemData getItemData(int index) {
        ItemData data = null;
        try {
            data = dataList.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Same lookup for the selected card, using currentIndex.
     */
    public ItemData getItemData() {
        ItemData data = null;
        try {
            data = dataList.get(currentIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getItemIdStr() {
        return getItemIdStr(currentIndex);
    }

    /**
     * True when the item has a non-empty eurl value, and false for a missing item.
     */
    public boolean getItemKm(int index) {
        ItemData data = getItemData(index);
        return (null != data && !TextUtils.isEmpty(data.eurl()));
    }

    public boolean getItemKm() {
        return getItemKm(currentIndex);
    }

    private boolean isFocused() {
        return focused;
    }

    private boolean isCurrentIndex(int index) {
        return currentIndex == index;
    }

    /**
     * Posting the rebind keeps notifyDataSetChanged out of any layout or scroll pass the caller
     * may be in, where RecyclerView rejects change notifications. currentIndex and focused change
     * at once, so getItemData() and getActiveBtn already see the new selection before the rebind
     * runs. currentBtn is left as it was.
     */
    public void setCurrentIndex(RecyclerView rv, int newIndex) {
        currentIndex = newIndex;
        focused = rv.isFocused();
        rv.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Content rows inflate the card layout and every other type gets the padding layout.
        // viewType is stored on the holder because onBindViewHolder branches on it rather than on
        // position.
        if (viewType == TYPE_CONTENT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_good_item_new, parent, false);
            VH newHolder = new VH(v);
            newHolder.viewType = TYPE_CONTENT;
            if (v instanceof RelativeLayout) {
                ((RelativeLayout) v).setClipChildren(true);
            }
            return newHolder;
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_good_itemp, parent, false);
            VH newHolder = new VH(v);
            newHolder.viewType = TYPE_TOP_PADDING;
            return newHolder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 and the last position are padding rows; for an empty list these are the only
        // two rows.
        if (position == 0) {
            return TYPE_TOP_PADDING;
        }
        if (position == getItemCount() - 1) {
            return TYPE_TOP_PADDING;
        }
        return TYPE_CONTENT;
    }

    /**
     * Returns true only when the selected card has two buttons and the move stays inside them:
     * right from the first button or left from the second. Every other case returns false, leaving
     * the key to the caller. Calling makeHorizontalShift only after a true result keeps currentBtn
     * at 0 or 1. Example: with currentBtn at 1, MOVE_RIGHT returns false and currentBtn stays 1.
     */
    public boolean consumeHorizontalShift(int direction) {
        boolean consume = true;

        boolean twoBtns = has2Btns(currentIndex);
        if (twoBtns) {
            if (currentBtn == BTN_BUY_NOW && direction == MOVE_RIGHT) {
            } else if (currentBtn == BTN_ADD_BAG && direction == MOVE_LEFT) {
            } else {
                consume = false;
            }
        } else {
            consume = false;
        }

        return consume;
    }

    /**
     * Gives two buttons unless the item has the EXIT_TYPE_JU_ONE_YUAN_TRADE ext type or an
     * allowance of at least 1. A null or unparsable allowance leaves the amount at 0; e.g. "0" or
     * "abc" gives two buttons and "500" gives one. A null item throws inside the try, is printed,
     * and also ends with two buttons.
     */
    private boolean has2Btns(int index) {
        boolean has2 = true;

        ItemData data = getItemData(index);
        int allowenceAmount = 0;
        try {
            if (ItemDTO.EXIT_TYPE_JU_ONE_YUAN_TRADE.equals(data.getItemExtType())) {
                return false;
            }
            if (null != data.allowanceAmount()) {
                allowenceAmount = Integer.parseInt(data.allowanceAmount());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (allowenceAmount >= 1) {
            has2 = false;
        } else {
            has2 = true;
        }
        return has2;
    }

    /**
     * Adds direction with no range check of its own; consumeHorizontalShift is what keeps
     * currentBtn at 0 or 1. The rebind is posted for the same reason as in setCurrentIndex.
     */
    public void makeHorizontalShift(RecyclerView rv, int direction) {
        currentBtn = currentBtn + direction;
        rv.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Reports which button a press on the card at index should act on. It returns currentBtn when
     * the card has two buttons, and BTN_BUY_NOW otherwise, whatever currentBtn holds.
     */
    public int getActiveBtn(int index) {
        Log.d(GoodListHolder.DEBUG_LOG_KEY, "onPress   index:" + currentIndex + "   has2Btns:" + has2Btns(index) + "    currentBtn:" + currentBtn);
        return has2Btns(index) ? currentBtn : BTN_BUY_NOW;
    }

    private boolean onBtn1() {
        return (currentBtn == BTN_BUY_NOW);
    }

    private boolean onBtn2() {
        return (currentBtn == BTN_ADD_BAG);
    }

    /**
     * Shakes an edge card when a key cannot move any further. Right shakes the selected card at
     * position currentIndex + 1, up shakes the first data card at position 1, and down shakes the
     * last data card at getItemCount() - 2. A card that is not laid out gives a null holder and is
     * skipped, and other key codes do nothing.
     */
    public void shake(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

            VH vh = (VH) rv.findViewHolderForLayoutPosition(currentIndex + 1);
            if (vh != null && vh.itemView != null) {
                UiUtil.shakeAnimator(vh.itemView, View.FOCUS_RIGHT);
            }

        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

            VH vh = (VH) rv.findViewHolderForLayoutPosition(1);
            if (vh != null && vh.itemView != null) {
                UiUtil.shakeAnimator(vh.itemView, View.FOCUS_UP);
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            VH vh = (VH) rv.findViewHolderForLayoutPosition(getItemCount() - 2);
            if (vh != null && vh.itemView != null) {
                UiUtil.shakeAnimator(vh.itemView, View.FOCUS_DOWN);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        // Clearing the exposed id means a card that scrolls back into view is reported again after
        // its next bind.
        holder.itemId = "";
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        // Shifts past the top padding row, so position 1 is data index 0. For padding rows the
        // index is -1 or the list size and is not used.
        final int index = position - 1;
        if (holder.viewType == TYPE_CONTENT) {
            ItemData data = null;
            try {
                // An index out of range leaves data null, and the bind returns without touching
                // the views.
                data = dataList.get(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data == null) {
                return;
            }

            final String itemId = getItemIdStr(index);
            final ItemData finalData = data;
            // Runs after the view is laid out, and a card whose view has no parent by then is not
            // counted. The holder's itemId stops the same item from being counted twice while it
            // stays attached, e.g. on rebinds from notifyDataSetChanged.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    boolean hasP;
                    if (holder.itemView.getParent() != null) {
                        hasP = true;
                    } else {
                        hasP = false;
                    }
                    if (hasP && !holder.itemId.equalsIgnoreCase(itemId)) {
                        MicroUt.exposeItem(finalData);
                        print1(finalData, position);
                        holder.itemId = itemId;
                    }
                }
            });

            holder.shopName.setText(data.getShopName());
            final String itemName = data.itemName();
            // The tag records which item this TextView shows now. The image callback compares
            // against it to drop a result that arrives after the holder was rebound to another
            // item.
            holder.goodName.setTag(R.id.good_name, finalData);
            // The plain name is set first, so it shows until the head tag image loads and stays if
            // the load fails.
            if (!TextUtils.isEmpty(data.getItemExtHeadTag())) {
                holder.goodName.setText(itemName);
                ImageLoaderManager.getImageLoaderManager(holder.itemView.getContext()).loadImage(data.getItemExtHeadTag(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap1) {
                        if (holder.goodName.getTag(R.id.good_name) != finalData) {
                            return;
                        }
                        Drawable drawable = new BitmapDrawable(bitmap1);
                        // The image height is capped at one text line and the width keeps the
                        // aspect ratio; e.g. a 60x30 bitmap with line height 20 gets 40x20 bounds.
                        // Integer division rounds the width down.
                        int lineH = Math.min(holder.goodName.getLineHeight(), bitmap1.getHeight());
                        drawable.setBounds(
                                0,
                                0,
                                bitmap1.getWidth() * lineH / bitmap1.getHeight(),
                                lineH);
                        // the leading placeholder character is replaced by the tag image
                        SpannableString spannableString = new SpannableString("_ " + itemName);
                        ImageSpanCentre imageSpan_center = new ImageSpanCentre(drawable, 2);
                        // The span covers only the character at index 0; the space and the name
                        // after it stay as text.
                        spannableString.setSpan(imageSpan_center, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.goodName.setText(spannableString);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            } else {
                holder.goodName.setText(itemName);
            }

            // The arrow marks the selected card only while the list lacks focus. With focus, the
            // border and the 1.08 scale mark it instead.
            holder.arrow.setVisibility(View.INVISIBLE);
            if (isCurrentIndex(index) && (!isFocused())) {
                holder.arrow.setVisibility(View.VISIBLE);
            }

            //focus
            if (isCurrentIndex(index) && isFocused()) {
                holder.focus.setVisibility(View.VISIBLE);
                holder.setScale(1.08f);
            } else {
                holder.focus.setVisibility(View.INVISIBLE);
                holder.setScale(1f);
            }

            // The selected card gets the expanded button panel, the other background and the
            // radius2 corners. Every other card collapses its panel to contractBtnHeight.
            if (isCurrentIndex(index)) {
                holder.contentHolder.setBackgroundResource(R.drawable.promotion_corner_white_bg1);
                holder.setBtnHolderHeight(expandBtnHeight);
                holder.itemImg.setCorners(radius2);

            } else {
                holder.contentHolder.setBackgroundResource(R.drawable.promotion_corner_white_bg);
                holder.setBtnHolderHeight(contractBtnHeight);
                holder.itemImg.setCorners(radius1);
            }

            //商品图片
            final String url = data.itemImage();
            // The tag holds the URL fully loaded into this image, or "" after a failed or
            // cancelled load. A recycled holder uses it to tell whether it already shows the right
            // cover.
            Object imgTag = holder.itemImg.getTag(R.id.good_img);
            String tagedUrl = (String) imgTag;
            boolean validImg = !TextUtils.isEmpty(url);
            // Loads only when the list is idle and the URL is non-empty, and skips the load when
            // this holder already shows that URL. Cards bound while the list scrolled get their
            // loads from the rebind setScrollState triggers on return to idle.
            if (isRvIdle() && validImg) {
                if (imgTag == null || (validImg && !url.equals(tagedUrl))) {
                    ImageLoaderManager.getImageLoaderManager(holder.itemView.getContext()).loadImage(url, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            // The placeholder replaces a recycled holder's old cover until the new
                            // bitmap arrives.
                            holder.itemImg.setImageResource(R.drawable.prom_pic_default2);
                            if (MicroDetail.DEBUG) {
                                Log.d(TAG, "onLoadingStarted:" + s);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // Resetting the tag to "" makes the next bind retry the load.
                            holder.itemImg.setTag(R.id.good_img, "");
                            if (MicroDetail.DEBUG) {
                                Log.d(TAG, "onLoadingFailed:" + s);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            holder.itemImg.setTag(R.id.good_img, url);
                            holder.itemImg.setImageBitmap(bitmap);
                            if (MicroDetail.DEBUG) {
                                Log.d(TAG, "onLoadingComplete:" + s);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            holder.itemImg.setTag(R.id.good_img, "");
                            if (MicroDetail.DEBUG) {
                                Log.d(TAG, "onLoadingCancelled:" + s);
                            }
                        }
                    });
                }
            } else {
                // While scrolling, or with no URL, the placeholder is shown unless this holder
                // already shows this URL, so covers that are already loaded stay visible during a
                // scroll. A null URL makes validImg false, so url.equals is never reached with
                // null.
                if (imgTag == null || !validImg || !url.equals(tagedUrl)) {
                    holder.itemImg.setImageResource(R.drawable.prom_pic_default2);
                    holder.itemImg.setTag(R.id.good_img, "");
                }
            }

            // Any ext type other than EXIT_TYPE_OTHER, including null, uses the extended block
            // filled by setDqbInfo and a two-line name. EXIT_TYPE_OTHER gets the shop line and the
            // price and coupon block with a one-line name.
            if (!ItemDTO.EXIT_TYPE_OTHER.equals(data.getItemExtType())) {
                holder.clGoodsExtInfo.setVisibility(View.VISIBLE);
                holder.shopLine.setVisibility(View.GONE);
                holder.clGoodsInfo.setVisibility(View.GONE);
                holder.goodName.setMaxLines(2);
                setDqbInfo(data, holder);
            } else {
                holder.goodName.setMaxLines(1);
                holder.clGoodsExtInfo.setVisibility(View.GONE);
                holder.shopLine.setVisibility(View.VISIBLE);
                holder.clGoodsInfo.setVisibility(View.VISIBLE);
                String typeIconUrl = "";
                // Only itemType "1" gets the type icon, loaded from a fixed URL. The shop name
                // then keeps its layout position; otherwise it shifts left by shopNameTranslate.
                if ("1".equals(data.itemType())) {
                    typeIconUrl = "https://gw.alicdn.com/imgextra/i3/O1CN01lNssTx1GVfOQwOgPX_!!6000000000628-2-tps-38-21.png";
                } else {
                    typeIconUrl = "";
                }
                if (!TextUtils.isEmpty(typeIconUrl)) {
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    ImageLoaderManager.getImageLoaderManager(holder.itemView.getContext()).loadImage(typeIconUrl, holder.typeIcon, null);
                    holder.shopName.setTranslationX(0);
                } else {
                    holder.typeIcon.setVisibility(View.GONE);
                    holder.shopName.setTranslationX(shopNameTranslate);
                }
                holder.shopName.setTranslationY(-dp1);

                //订制 - 原价
                try {
                    // Prices are integer cents. "1999" shows as 19.99 and "2000" as 20, because
                    // "#.##" drops trailing zeros. A non-integer price clears the text.
                    double originPrice = Integer.parseInt(data.price()) / 100f;

                    // The strike-through covers just the formatted number. indexOf finds it after
                    // the label and currency sign, which hold no digits; e.g. price "1999" gives a
                    // span over "19.99".
                    StringBuffer sb = new StringBuffer("淘宝价：");
                    sb.append("¥");
                    String priceSB = decimalFormat.format(originPrice);
                    sb.append(priceSB);
                    String source = sb.toString();
                    SpannableString spannableString = new SpannableString(source);
                    StrikethroughSpan span = new StrikethroughSpan();
                    spannableString.setSpan(span, source.indexOf(priceSB), source.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.originPrice.setText(spannableString);
                    holder.originPrice.setVisibility(View.VISIBLE);
                } catch (Throwable t) {
                    holder.originPrice.setText("");
                }

                //订制 - 现价
                try {
                    // Shows the promotional price when it parses as an integer, otherwise the
                    // regular price, and clears the text if both fail. The same cents rule
                    // applies, e.g. "990" shows 9.9.
                    double d = Integer.parseInt(data.promPrice()) / 100f;
                    String d_ = decimalFormat.format(d);
                    resetActualPriceTextSize(holder.actualPrice, d_);
                } catch (Throwable t) {
                    try {
                        double d = Integer.parseInt(data.price()) / 100f;
                        String d_ = decimalFormat.format(d);
                        resetActualPriceTextSize(holder.actualPrice, d_);
                    } catch (Throwable t2) {
                        holder.actualPrice.setText("");
                    }

                }


                //订制 - 行2文本
                boolean showDaoShowJia = true;
                // Null means the coupon amount is missing or unparsable, and "" means it is below
                // one cent; both count as no coupon. Examples: "500" gives 5, and "0" gives "".
                // One cent gives 0.01, which passes the 0.009 check.
                String couponStr1 = null;
                try {
                    double d = Integer.parseInt(data.couponAmount()) / 100f;
                    String d_ = decimalFormat.format(d);
                    couponStr1 = String.format("券%s元", d_);
                    if (d < 0.009) {
                        couponStr1 = "";
                    }
                } catch (Throwable t) {
                }

                // Same rule for the allowance amount, which also decides between one and two
                // buttons in has2Btns.
                String couponStr2 = null;
                try {
                    double d = Integer.parseInt(data.allowanceAmount()) / 100f;
                    String d_ = decimalFormat.format(d);
                    couponStr2 = String.format("购物金%s元", d_);
                    if (d < 0.009) {
                        couponStr2 = "";
                    }
                } catch (Throwable t) {
                }

                boolean hasCouon1 = !TextUtils.isEmpty(couponStr1);
                boolean hasCoupon2 = !TextUtils.isEmpty(couponStr2);


                // A rebate counts only when its coupon value parses and is above zero, so "0" or
                // an unparsable value leaves hasRebate false.
                String rebateStr1 = "";
                boolean hasRebate = false;
                RebateBo rb = data.rebateInfo();
                if (rb != null) {
                    try {
                        double dd = Integer.parseInt(rb.getCoupon()) / 100f;
                        rebateStr1 = decimalFormat.format(dd);
                        hasRebate = dd > 0;
                    } catch (Throwable t) {
                    }
                }

                // Three cases fill text2. Both coupon lines together take two lines. A single
                // coupon line is joined by a second rebate line when a rebate exists, or shows
                // alone otherwise. With no coupon, text2 shows the rebate line or a fixed message,
                // and the hint beside the price is hidden.
                if (hasCouon1 && hasCoupon2) {
                    holder.text2.setMaxLines(2);
                    String s1 = couponStr1;
                    String s2 = couponStr2;
                    holder.text2.setText(s1 + "\n" + s2);
                } else if ((hasCouon1 && !hasCoupon2) || (!hasCouon1 && hasCoupon2)) {
                    if (hasRebate) {
                        holder.text2.setMaxLines(2);
                        String s1 = !TextUtils.isEmpty(couponStr1) ? couponStr1 : couponStr2;
                        String s2 = String.format("约返%s元", rebateStr1);
                        holder.text2.setText(s1 + "\n" + s2);
                    } else {
                        holder.text2.setMaxLines(1);
                        holder.text2.setText(TextUtils.isEmpty(couponStr1) ? couponStr2 : couponStr1);
                    }
                } else {
                    showDaoShowJia = false;
                    holder.text2.setMaxLines(1);
                    if (hasRebate) {
                        holder.text2.setText(String.format("约返%s元", rebateStr1));
                    } else {
                        holder.text2.setText("此商品暂无返利");
                    }
                }

                // With no coupon line, hint1 becomes invisible rather than gone, so it keeps its
                // layout space, and holder1 moves down by daoShouJiaShiftY.
                if (showDaoShowJia) {
                    holder.holder1.setTranslationY(0);
                    holder.hint1.setVisibility(View.VISIBLE);
                } else {
                    holder.holder1.setTranslationY(daoShouJiaShiftY);
                    holder.hint1.setVisibility(View.INVISIBLE);
                }

            }

            //按钮 处理
            boolean show2btns = has2Btns(index);
            // Only the selected card restyles its buttons here; other cards rely on the panel
            // collapse applied above.
            if (isCurrentIndex(index)) {
                if (isFocused()) {
                    if (show2btns) {
                        holder.btnLineHolder.setBackgroundResource(R.drawable.promotion_corner_bg1);
                        holder.divider1.setVisibility(View.GONE);

                        // While currentBtn is 0 or 1, exactly one of onBtn1 and onBtn2 holds. The
                        // chosen button gets white text on the left or right filled shape, and the
                        // other gets red text on a transparent background.
                        if (onBtn1()) {
                            holder.btn1.setVisibility(View.VISIBLE);
                            holder.btn1.setTextColor(Color.WHITE);
                            holder.btn1.setBackgroundResource(R.drawable.promotion_corner_bg2_left);

                            holder.btn2.setVisibility(View.VISIBLE);
                            holder.btn2.setTextColor(RED_TEXT_COLOR);
                            holder.btn2.setBackgroundResource(R.color.transparent);
                        }
                        if (onBtn2()) {
                            holder.btn2.setVisibility(View.VISIBLE);
                            holder.btn2.setTextColor(Color.WHITE);
                            holder.btn2.setBackgroundResource(R.drawable.promotion_corner_bg2_right);

                            holder.btn1.setVisibility(View.VISIBLE);
                            holder.btn1.setTextColor(RED_TEXT_COLOR);
                            holder.btn1.setBackgroundResource(R.color.transparent);
                        }
                    } else {
                        // With one button, the filled shape moves to the whole line holder, and
                        // btn1 turns transparent with white text.
                        holder.btnLineHolder.setBackgroundResource(R.drawable.promotion_corner_bg2);
                        holder.divider1.setVisibility(View.GONE);
                        holder.btn1.setVisibility(View.VISIBLE);
                        holder.btn1.setBackgroundResource(R.color.transparent);
                        holder.btn1.setTextColor(Color.WHITE);

                        holder.btn2.setVisibility(View.GONE);
                    }
                } else {
                    // Selected but unfocused, no button is highlighted: every visible button shows
                    // red text, and with two buttons the divider separates them.
                    holder.btnLineHolder.setBackgroundResource(R.drawable.promotion_corner_bg1);
                    if (show2btns) {
                        holder.divider1.setVisibility(View.VISIBLE);
                        holder.btn1.setVisibility(View.VISIBLE);
                        holder.btn1.setBackgroundResource(R.color.transparent);
                        holder.btn1.setTextColor(RED_TEXT_COLOR);

                        holder.btn2.setVisibility(View.VISIBLE);
                        holder.btn2.setBackgroundResource(R.color.transparent);
                        holder.btn2.setTextColor(RED_TEXT_COLOR);
                    } else {
                        holder.divider1.setVisibility(View.GONE);
                        holder.btn1.setVisibility(View.VISIBLE);
                        holder.btn1.setBackgroundResource(R.color.transparent);
                        holder.btn1.setTextColor(RED_TEXT_COLOR);

                        holder.btn2.setVisibility(View.GONE);
                    }
                }
            }


        }

        //top or bottom padding
        if (holder.viewType == TYPE_TOP_PADDING) {
            // Padding rows never look selected: no border, no scale and a collapsed panel.
            holder.focus.setVisibility(View.INVISIBLE);
            holder.setScale(1);
            holder.setBtnHolderHeight(contractBtnHeight);
        }

    }

    /**
     * Sets the price text and shrinks it for strings over four characters, to 7 / (3 + length) of
     * maxText1. Examples: "199.99" (6 characters) gets 7/9 of the size and "19.99" (5) gets 7/8.
     */
    private void resetActualPriceTextSize(TextView tv, String d_) {
        tv.setText(d_);
        int size = d_.length();
        float textSizeDp = maxText1;
        if (size > 4) {
            textSizeDp = maxText1 * 7 / (3 + size);
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDp);
    }

    /**
     * Holds the views of both layouts. Any view id missing from the inflated layout leaves its
     * field null, since findViewById returns null for it.
     */
    static class VH extends RecyclerView.ViewHolder {
        int viewType;
        /**
         * Item id last reported as exposed from this holder; "" means none since the last detach.
         */
        String itemId = "";

        ImageView focus;
        RelativeLayout btnHolder;
        RelativeLayout contentHolder;
        RoundImageView itemImg;
        TextView originPrice;
        TextView actualPrice;
        TextView hint1;
        View holder1;
        TextView text2;
        View btnLineHolder;
        View divider1;
        TextView btn1;
        TextView btn2;
        View arrow;
        ImageView typeIcon;
        TextView shopName;
        TextView goodName;
        private RelativeLayout clGoodsInfo;
        private ConstraintLayout clGoodsExtInfo;
        private TextView tvMessage;
        private TextView tvPrice;
        private TextView tvOriginalPrice;
        private TextView tvDescription;
        private LinearLayout llSubsidy;

        private TextView tvSubsidy;

        private TextView tvLimit;
        private TextView tvAction;
        private LinearLayout shopLine;

        public VH(View itemView) {
            super(itemView);
            focus = itemView.findViewById(R.id.focus_border);
            btnHolder = itemView.findViewById(R.id.btn_panel);
            contentHolder = itemView.findViewById(R.id.content_panel);
            itemImg = itemView.findViewById(R.id.good_img);
            originPrice = itemView.findViewById(R.id.origin_price);
            actualPrice = itemView.findViewById(R.id.actual_price);
            hint1 = itemView.findViewById(R.id.txt_1_2);
            holder1 = itemView.findViewById(R.id.txt_1_holder);
            text2 = itemView.findViewById(R.id.txt_2);
            btnLineHolder = itemView.findViewById(R.id.btn_holder);
            divider1 = itemView.findViewById(R.id.vdivider);
            btn1 = itemView.findViewById(R.id.btn1);
            btn2 = itemView.findViewById(R.id.btn2);

            typeIcon = itemView.findViewById(R.id.type_icon);
            shopLine = itemView.findViewById(R.id.shop_line);
            shopName = itemView.findViewById(R.id.shop_name);
            goodName = itemView.findViewById(R.id.good_name);

            arrow = itemView.findViewById(R.id.arrow);

            tvMessage = itemView.findViewById(R.id.tv_message);
            tvLimit = itemView.findViewById(R.id.tv_limit);
            tvSubsidy = itemView.findViewById(R.id.tv_subsidy);
            llSubsidy = itemView.findViewById(R.id.ll_subsidy);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvOriginalPrice = itemView.findViewById(R.id.tv_original_price);
            tvAction = itemView.findViewById(R.id.tv_action);
            tvDescription = itemView.findViewById(R.id.tv_description);

            clGoodsExtInfo = itemView.findViewById(R.id.cl_goods_ext_info);
            clGoodsInfo = itemView.findViewById(R.id.cl_goods_info);
        }

        /**
         * Scales the whole card and, for scales above 1.01, lifts the button panel by one pixel.
         * The 1.08 used for the focused card gets the lift, and 1 removes it.
         */
        public void setScale(float scale) {
            if (itemView != null) {
                itemView.setScaleX(scale);
                itemView.setScaleY(scale);
            }

            if (scale > 1.01f) {
                if (btnHolder != null) {
                    btnHolder.setTranslationY(-1);
                }
            } else {
                if (btnHolder != null) {
                    btnHolder.setTranslationY(0);
                }
            }
        }

        /**
         * Writes the height back through setLayoutParams so the panel is laid out again at the new
         * size; 0 collapses it.
         */
        public void setBtnHolderHeight(int btnHolderHeight) {
            if (btnHolder != null) {
                ViewGroup.LayoutParams layoutParams = btnHolder.getLayoutParams();
                layoutParams.height = btnHolderHeight;
                btnHolder.setLayoutParams(layoutParams);
            }
        }


    }

    /**
     * Rebinds only on a real change, so returning from scrolling to idle rebinds once and starts
     * the cover loads that were held back.
     */
    public void setScrollState(int scrollState) {
        if (this.scrollState != scrollState) {
            this.scrollState = scrollState;
            notifyDataSetChanged();
        }
    }

    private boolean isRvIdle() {
        return scrollState == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Fills the extended block; each optional line is shown only when its text is non-empty and is
     * gone otherwise. The tvMessage tag works like the good name tag in onBindViewHolder: a late
     * sold-tag image for a previous item is dropped. Null data does nothing.
     */
    public void setDqbInfo(final ItemData data, final VH holder) {
        if (data != null) {
            holder.tvMessage.setTag(R.id.tv_message, data);
            if (!TextUtils.isEmpty(data.getItemExtSoldLimit())) {
                holder.tvLimit.setText(data.getItemExtSoldLimit());
                holder.tvLimit.setVisibility(View.VISIBLE);
            } else {
                holder.tvLimit.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getItemExtSoldTagText())) {
                // Without a tag image URL, the text is set directly. With one, the text is set
                // only in the load callback, together with the image placed at its start.
                if (!TextUtils.isEmpty(data.getItemExtSoldTagUrl())) {
                    ImageLoaderManager.getImageLoaderManager(holder.itemView.getContext()).loadImage(data.getItemExtSoldTagUrl(),
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap1) {
                                    if (holder.tvMessage.getTag(R.id.tv_message) != data) {
                                        return;
                                    }
                                    Drawable drawable = new BitmapDrawable(bitmap1);
                                    int lineH = Math.min(holder.tvMessage.getLineHeight(), bitmap1.getHeight());
                                    drawable.setBounds(
                                            0,
                                            0,
                                            bitmap1.getWidth() * lineH / bitmap1.getHeight(),
                                            lineH);
                                    SpannableString spannableString = new SpannableString("_ " + data.getItemExtSoldTagText());
                                    ImageSpanCentre imageSpan_center = new ImageSpanCentre(drawable, 2);
                                    spannableString.setSpan(imageSpan_center, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    holder.tvMessage.setText(spannableString);
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                } else {
                    holder.tvMessage.setText(data.getItemExtSoldTagText());
                }
                holder.tvMessage.setVisibility(View.VISIBLE);
            } else {
                holder.tvMessage.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getItemBenefitPoints())) {
                holder.tvDescription.setText(data.getItemBenefitPoints());
                holder.tvDescription.setVisibility(View.VISIBLE);
            } else {
                holder.tvDescription.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getOfficialSubsidyAmountText())) {
                holder.tvSubsidy.setText(data.getOfficialSubsidyAmountText());
                holder.llSubsidy.setVisibility(View.VISIBLE);
            } else {
                holder.llSubsidy.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getPriceText())) {
                try {
                    // The size comes from the price text length without the prefix. The
                    // two-character currency prefix gets its own smaller sp_12 span. If building
                    // the text throws, the exception is ignored and the view is still made
                    // visible.
                    holder.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getConvertedSize(data.getPriceText().length()));
                    String source = "¥ " + data.getPriceText();
                    SpannableString spannableStringPrice = new SpannableString(source);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_12));
                    spannableStringPrice.setSpan(sizeSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.tvPrice.setText(spannableStringPrice);
                } catch (Exception e) {
                }
                holder.tvPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tvPrice.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getOriginalPriceText())) {
                try {
                    String source = "¥ " + data.getOriginalPriceText();
                    SpannableString spannableStringPrice = new SpannableString(source);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_12));
                    spannableStringPrice.setSpan(sizeSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    StrikethroughSpan span = new StrikethroughSpan();
                    // The strike-through starts at index 2, after the currency sign and space, and
                    // runs to the end.
                    spannableStringPrice.setSpan(span, 2, source.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.tvOriginalPrice.setText(spannableStringPrice);
                } catch (Exception e) {
                }
                holder.tvOriginalPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tvOriginalPrice.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Full size up to five characters, then 10% smaller for each extra character, with a floor of
     * 10%. Examples: length 7 gives 0.8 of priceTextSizeMax and length 16 gives 0.1 of it.
     */
    private float getConvertedSize(int length) {
        if (length <= 5) {
            return priceTextSizeMax;
        }
        int n = length - 5;
        return 1 - n * 0.1f > 0 ? priceTextSizeMax * (1 - n * 0.1f) : priceTextSizeMax * 0.1f;
    }

}
