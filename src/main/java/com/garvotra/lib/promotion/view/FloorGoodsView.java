/*
 * A focusable product card that inflates a fixed layout and fills it from one ItemData bound
 * through inflate. inflate sets the title (with an optional leading icon span), the main price,
 * and the coupon, allowance and rebate slots through setPromInfo. It then shows either the
 * standard info block with a struck-through reference price or the extended block filled by
 * setDqbInfo. startRender and stopRender start and cancel the product image load and show or hide
 * the container; displayingData stops startRender from reloading the same item. The card registers
 * itself as a weakly held rebate observer on the bound item, onRebateUpdate reruns setPromInfo
 * only while that item is still bound, and focus changes swap the background, scale the card and
 * recolour the action label.
 */
package com.garvotra.lib.promotion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.data.ItemData;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.tvdetail.util.ImageSpanCentre;
import com.yunos.tvbuyview.widget.AutoSplitTextView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

public class FloorGoodsView extends FrameLayout implements ItemData.RebateUpdateObserver {
    private View container;
    private ImageView itemImage,bgView;
    private AutoSplitTextView itemTitle;

    private TextView originalPrice,promPrice,
            coupon,couponTitle,
            rebate,rebateTitle,
            promDesc;

    /**
     * The item most recently passed to inflate; the asynchronous image callbacks compare against
     * it to drop results meant for an earlier item.
     */
    private ItemData data;
    /**
     * Keeps at most two fraction digits and drops trailing zeros, so 1990 cents gives 19.9 and
     * 2000 cents gives 20.
     */
    private DecimalFormat decimalFormat= new DecimalFormat("#.##");

    private TextView tvMessage;
    private TextView tvLimit;
    private TextView tvSubsidy;
    private LinearLayout llSubsidy;
    private TextView tvPrice;
    private TextView tvOriginalPrice;
    private TextView tvAction;
    private TextView tvDescription;
    private ConstraintLayout clGoodsInfo;
    private ConstraintLayout clGoodsExtInfo;
    /**
     * Pixel size of dp_24, read in findViews; getConvertedSize scales the extended price text down
     * from this value.
     */
    float priceTextSizeMax;

    public FloorGoodsView(Context context) {
        super(context);
        // The layout is attached to this view, and findViews must run after it because it looks up
        // ids in the inflated tree.
        LayoutInflater.from(context).inflate(R.layout.promotion_itemlayout_floorgoods_dqb, this, true);
        setFocusable(true);
        findViews();
    }

    public FloorGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.promotion_itemlayout_floorgoods_dqb, this, true);
        setFocusable(true);
        findViews();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    private void findViews() {
        // Read here rather than at field initialisation, because resources are only reachable once
        // the constructor has a context.
        priceTextSizeMax = getResources().getDimensionPixelSize(R.dimen.dp_24);
        container = findViewById(R.id.container);
        itemImage = findViewById(R.id.itemImage);
        itemTitle = findViewById(R.id.itemTitle);
        originalPrice = findViewById(R.id.originPrice);
        promPrice = findViewById(R.id.promprice);
        coupon = findViewById(R.id.coupon);
        couponTitle = findViewById(R.id.coupontitle);
        rebate = findViewById(R.id.rebate);
        rebateTitle = findViewById(R.id.rebatetitle);
        promDesc = findViewById(R.id.promdesc);
        bgView = findViewById(R.id.bg);
        tvMessage = findViewById(R.id.tv_message);
        tvLimit = findViewById(R.id.tv_limit);
        tvSubsidy = findViewById(R.id.tv_subsidy);
        llSubsidy = findViewById(R.id.ll_subsidy);
        tvPrice = findViewById(R.id.tv_price);
        tvOriginalPrice = findViewById(R.id.tv_original_price);
        tvAction = findViewById(R.id.tv_action);
        tvDescription = findViewById(R.id.tv_description);
        clGoodsInfo = findViewById(R.id.cl_goods_info);
        clGoodsExtInfo = findViewById(R.id.cl_goods_ext_info);

    }

    /**
     * The item whose image load startRender last started; inflate and stopRender reset it to null
     * so the next startRender loads again.
     */
    private ItemData displayingData = null;
    /**
     * Detaches this card from the bound item's rebate updates; the data field itself stays bound.
     */
    public void stopObserve() {
        if (data != null) {
            data.setObserver(null);
        }
    }

    public void startRender() {

        // When the same item is already displaying, repeated startRender calls leave the running
        // load alone and only make the container visible.
        if (data != null && (displayingData != data)) {
            displayingData = data;
            // The placeholder goes in first and any pending task on this ImageView is cancelled,
            // so an earlier item's image cannot land on this card.
            itemImage.setImageResource(R.drawable.prom_item_default);
            ImageLoaderManager.getImageLoaderManager(getContext()).cancelDisplayTask(itemImage);
            if(data!=null&&!TextUtils.isEmpty(data.itemImage()))
                ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(data.itemImage()+"_360x360.jpg", itemImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        itemImage.setImageResource(R.drawable.prom_item_default);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
        }
        // The container is made visible even when no data is bound.
        container.setVisibility(VISIBLE);
    }

    /**
     * Clearing displayingData makes the next startRender reload the image; INVISIBLE hides the
     * content but keeps its layout space.
     */
    public void stopRender() {
        displayingData = null;
        ImageLoaderManager.getImageLoaderManager(getContext()).cancelDisplayTask(itemImage);
        container.setVisibility(INVISIBLE);

    }
    private boolean isDqb;
    /**
     * data must be non-null, because setObserver is called on it unconditionally. Every bind
     * rewrites the title, main price, promotion slots and one of the two info blocks.
     */
    public void inflate(ItemData data, int position, boolean isDqb) {
        this.data = data;
        this.isDqb =isDqb;
        // Forces the next startRender to load the image even when the same object is bound again.
        displayingData = null;
        // The item holds this card only through a WeakReference, so the observer link alone does
        // not keep the card alive.
        data.setObserver(new WeakReference<ItemData.RebateUpdateObserver>(this));
        // The main price size is reset to dp_24 on each bind, whatever size it had before.
        promPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_24));
        itemImage.setImageResource(R.drawable.prom_item_default);
        if(!TextUtils.isEmpty(data.getItemExtHeadTag())){
            // The plain name is shown until the tag image arrives; if loading fails, it stays.
            itemTitle.setText(data.itemName());
            // Captured so that the callback can tell whether this card has since been bound to
            // another item.
            final ItemData boundData = data;
            ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(data.getItemExtHeadTag(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    ;
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ;
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A result that arrives after another item was bound is dropped.
                    if (FloorGoodsView.this.data != boundData) {
                        return;
                    }
                    Drawable drawable = new BitmapDrawable(loadedImage);
                    // The icon height is capped at the title's line height and the width keeps the
                    // bitmap's aspect ratio; for example, a 60x30 bitmap with a 24px line height
                    // gives 48x24.
                    int heightReq = Math.min(itemTitle.getLineHeight(), loadedImage.getHeight());
                    int widthReq = heightReq * loadedImage.getWidth() / loadedImage.getHeight();
                    drawable.setBounds(0, 0, widthReq, heightReq);
                    // The "_" placeholder character at index 0 is covered by the image span, and
                    // the space separates the icon from the name.
                    SpannableString spannable = new SpannableString("_ " + FloorGoodsView.this.data.itemName());
                    spannable.setSpan(new ImageSpanCentre(drawable, 2), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    itemTitle.setText(spannable);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    ;
                }
            });
        }else{
            // Item type "1" takes the bundled icon with the same sizing as the remote tag; any
            // other type shows the plain name.
            String type = data.itemType();
            if("1".equals(type)){
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.prom_icon_tmall);
                Drawable drawable = new BitmapDrawable(bitmap);
                int heightReq = Math.min(itemTitle.getLineHeight(), bitmap.getHeight());
                int widthReq = heightReq * bitmap.getWidth() / bitmap.getHeight();
                drawable.setBounds(0, 0, widthReq, heightReq);
                SpannableString spannable = new SpannableString("_ " + data.itemName());
                spannable.setSpan(new ImageSpanCentre(drawable, 2), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                itemTitle.setText(spannable);
            }else{
                itemTitle.setText(data.itemName());
            }

        }
        // Prices arrive as integer cents, so "1990" becomes "¥ 19.9". A negative promotional price
        // shows "0", and a parse failure is swallowed, leaving promPrice with its previous text.
        if(!TextUtils.isEmpty(data.promPrice())){
            try {
                double promPrice = Integer.parseInt(this.data.promPrice())/100.0f;
                String rel = promPrice < 0 ? "0":decimalFormat.format(promPrice);
                rel = "¥ " + rel;
                SpannableString spannableString = new SpannableString(rel);
                // The two characters "¥ " are drawn at dp_12, and the digits after them are bold
                // at the view's own size.
                AbsoluteSizeSpan widthSpan = new AbsoluteSizeSpan((int)getResources().getDimensionPixelSize(R.dimen.dp_12));
                spannableString.setSpan(widthSpan, 0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                StyleSpan smallSizeSpan = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(smallSizeSpan, 2, rel.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                this.promPrice.setText(spannableString);
            }catch(Exception e){
                ;
            }
        }else{
            // With no promotional price, the regular price is used with the same formatting, but
            // without the clamp for negative values.
            try {
                double promPrice = Integer.parseInt(this.data.price())/100.0f;
                String rel = decimalFormat.format(promPrice);
                rel = "¥ " + rel;
                SpannableString spannableString = new SpannableString(rel);
                AbsoluteSizeSpan widthSpan = new AbsoluteSizeSpan((int)getResources().getDimensionPixelSize(R.dimen.dp_12));
                spannableString.setSpan(widthSpan, 0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                StyleSpan smallSizeSpan = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(smallSizeSpan, 2, rel.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                this.promPrice.setText(spannableString);
            }catch(Exception e){
            }
        }

        setPromInfo();
        // The extended block is chosen when isDqb is set and the ext type is anything but "OTHER",
        // a null type included; the reference-price line is then hidden.
        if (isDqb&&!("OTHER".equals(data.getItemExtType()))){
            clGoodsInfo.setVisibility(GONE);
            clGoodsExtInfo.setVisibility(VISIBLE);
            originalPrice.setVisibility(GONE);
            setDqbInfo();
        }else {
            clGoodsExtInfo.setVisibility(GONE);
            clGoodsInfo.setVisibility(VISIBLE);
            try {
                // Builds "淘宝价：¥" followed by the formatted price, for example "淘宝价：¥29.9" from
                // 2990 cents.
                double price = Integer.parseInt(this.data.price())/100.0f;
                StringBuffer tbPrice_text = new StringBuffer();
                tbPrice_text.append("淘宝价：¥");
                String priceText = decimalFormat.format(price);

                tbPrice_text.append(priceText);
                String htmlText = tbPrice_text.toString();
                SpannableString spannable1 = new SpannableString(htmlText);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                // The strikethrough starts where the number begins, so only the amount is struck;
                // the prefix contains no digits, so indexOf finds the number itself.
                spannable1.setSpan(strikethroughSpan,htmlText.indexOf(priceText),htmlText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                originalPrice.setText(spannable1);
                originalPrice.setVisibility(VISIBLE);
            }catch(Exception e){
                ;
            }
        }

    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,@Nullable Rect previouslyFocusedRect) {
        // data is read without a null check, so an item must be bound through inflate before the
        // card can gain or lose focus.
        bgView.setImageResource(gainFocus ? R.drawable.promotion_goods_bg : R.drawable.garvotra_image_default);
        // Only the "1" status (the "马上抢" state set in setDqbInfo) changes colour with focus; other
        // statuses keep setDqbInfo's styling.
        if (!TextUtils.isEmpty(data.getActivityStatus()) && "1".equals(data.getActivityStatus())){
             if (gainFocus){
                 tvAction.setBackgroundResource(R.drawable.promotion_action_status);
                 tvAction.setTextColor(Color.parseColor("#ffffff"));
             }else {
                 tvAction.setBackgroundResource(R.drawable.promotion_action_status_msq_nomal);
                 tvAction.setTextColor(Color.parseColor("#ff3300"));
             }
        }
        // Scales around the view's pivot, which is its centre unless a pivot has been set.
        this.setScaleX(gainFocus ? SCALE_RATE:1);
        this.setScaleY(gainFocus ? SCALE_RATE:1);
        postInvalidate();
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The parent is also redrawn, so the area covered by the enlarged card is refreshed.
        if(getParent() instanceof View){
            ((View)getParent()).postInvalidate();
        }
    }
    /**
     * Focused cards are drawn 8% larger.
     */
    public final float SCALE_RATE =1.08f;


    @Override
    public void onRebateUpdate(ItemData data) {
        // Updates from an item that is no longer bound are ignored.
        if (this.data == data){
            setPromInfo();
        }
    }

    /**
     * Fills two slots, coupon and rebate, from couponAmount, allowanceAmount (both in cents) and
     * rebateInfo. The first two blocks fill the slots directly, and the later branches override
     * them depending on which amounts are positive and whether rebate info exists.
     */
    private void setPromInfo(){

        boolean isShowCoupon = false;
        try {
            // If the coupon amount parses, the slot is shown even for zero (as "0元"), but
            // isShowCoupon is true only for a positive amount; a parse failure hides the slot.
            double couponAmount = Integer.parseInt(this.data.couponAmount())/100.0f;
            isShowCoupon = (couponAmount > 0.0f);
            String price = decimalFormat.format(couponAmount);
            price = String.format("%s元", price);
            couponTitle.setText("券");
            coupon.setText(price);
            coupon.setVisibility(VISIBLE);
            couponTitle.setVisibility(VISIBLE);
        }catch(Exception e){
            coupon.setVisibility(GONE);
            couponTitle.setVisibility(GONE);
        }

        boolean isShowAllowance = false;
        try {
            // The allowance is shown in the rebate slot only when it is positive, for example "购物金
            // 5元" from 500.
            double myAllowance = Integer.parseInt(this.data.allowanceAmount())/100.0f;
            isShowAllowance = (myAllowance > 0.0f);
            String price = decimalFormat.format(myAllowance);
            price = String.format("%s元", price);
            rebateTitle.setText("购物金");
            rebate.setText(price);
            rebate.setVisibility(isShowAllowance?VISIBLE:GONE);
            rebateTitle.setVisibility(isShowAllowance?VISIBLE:GONE);
        }catch(Exception e){
            rebate.setVisibility(GONE);
            rebateTitle.setVisibility(GONE);
        }

        boolean hasRebate = (this.data.rebateInfo() != null);
        // When both amounts are positive, the two slots already show the coupon and the allowance.
        if (isShowAllowance && isShowCoupon){
            return;
        }
        if (hasRebate){
            // When neither amount is positive, the rebate slot shows "约返" with the rebate amount,
            // or the no-rebate text when the amount is zero or less; the coupon slot keeps what
            // the first block set.
            if (!isShowAllowance && !isShowCoupon){

                try {
                    int rebateCoupon = Integer.parseInt(this.data.rebateInfo().getCoupon());
                    if (rebateCoupon > 0) {
                        rebateTitle.setText("约返");
                        rebate.setText(decimalFormat.format(rebateCoupon / 100.0f) + "元");
                    } else {
                        rebate.setText("");
                        rebateTitle.setText("此商品暂不返利");
                    }
                    rebateTitle.setVisibility(VISIBLE);
                    rebate.setVisibility(VISIBLE);
                } catch (Exception e) {
                    ;
                }
                return;
            }
            // With only the allowance positive, the rebate slot switches to the rebate amount and
            // the allowance moves into the coupon slot. For example, allowance "500" and rebate
            // "120" give "购物金 5元" and "约返 1.2元".
            if (!isShowCoupon){
                try {
                    int rebateCoupon = Integer.parseInt(this.data.rebateInfo().getCoupon());
                    if (rebateCoupon > 0) {
                        rebateTitle.setText("约返");
                        rebate.setText(decimalFormat.format(rebateCoupon / 100.0f) + "元");
                        rebate.setVisibility(VISIBLE);
                        rebateTitle.setVisibility(VISIBLE);
                    } else {
                        rebate.setVisibility(GONE);
                        rebateTitle.setVisibility(GONE);
                    }
                    try {
                        double myAllowance = Integer.parseInt(this.data.allowanceAmount())/100.0f;
                        String price = decimalFormat.format(myAllowance);
                        price = String.format("%s元", price);
                        coupon.setText(price);
                        coupon.setVisibility(VISIBLE);
                        couponTitle.setText("购物金");
                        couponTitle.setVisibility(VISIBLE);
                    }catch(Exception e){
                        coupon.setVisibility(GONE);
                        couponTitle.setVisibility(GONE);
                    }
                } catch (Exception e) {
                    ;
                }
                return;
            }
            // With only the coupon positive, the coupon stays and the rebate slot shows the rebate
            // amount or is hidden.
            if (!isShowAllowance){
                try {
                    int rebateCoupon = Integer.parseInt(this.data.rebateInfo().getCoupon());
                    if (rebateCoupon > 0) {
                        rebateTitle.setText("约返");
                        rebate.setText(decimalFormat.format(rebateCoupon / 100.0f) + "元");
                        rebate.setVisibility(VISIBLE);
                        rebateTitle.setVisibility(VISIBLE);
                    }else {
                        rebateTitle.setVisibility(GONE);
                        rebate.setVisibility(GONE);
                    }
                } catch (Exception e) {
                    ;
                }
                return;
            }
            return;
        }
        // Without rebate info, only the amounts that are positive stay visible.
        if (isShowAllowance || isShowCoupon){
            couponTitle.setVisibility(isShowCoupon?VISIBLE:GONE);
            coupon.setVisibility(isShowCoupon?VISIBLE:GONE);
            rebateTitle.setVisibility(isShowAllowance?VISIBLE:GONE);
            rebate.setVisibility(isShowAllowance?VISIBLE:GONE);
            return;
        }
        // Nothing to show: the coupon slot is hidden and the rebate slot carries the fallback text
        // with an empty amount.
        coupon.setVisibility(GONE);
        couponTitle.setVisibility(GONE);
        rebate.setText("");
        rebateTitle.setText("此商品暂不返利");
        rebateTitle.setVisibility(VISIBLE);
        rebate.setVisibility(VISIBLE);
    }

    /**
     * Each extended field drives its own view: a non-empty value shows it, and an empty one hides
     * it with GONE.
     */
    public void setDqbInfo(){
        if(data != null){
            if(!TextUtils.isEmpty(data.getItemExtSoldLimit())){
                tvLimit.setText(data.getItemExtSoldLimit());
                tvLimit.setVisibility(VISIBLE);
            }else{
                tvLimit.setVisibility(GONE);
            }
            if(!TextUtils.isEmpty(data.getItemExtSoldTagText())){
                if(!TextUtils.isEmpty(data.getItemExtSoldTagUrl())){
                    // The same bound-item check as the title tag keeps a late sold-tag image off a
                    // rebound card.
                    final ItemData boundData = data;
                    ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(data.getItemExtSoldTagUrl(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (FloorGoodsView.this.data != boundData) {
                                return;
                            }
                            Drawable drawable = new BitmapDrawable(loadedImage);
                            // Sized against tvMessage's line height with the aspect ratio kept, as
                            // with the title icon.
                            int heightReq = Math.min(tvMessage.getLineHeight(), loadedImage.getHeight());
                            int widthReq = heightReq * loadedImage.getWidth() / loadedImage.getHeight();
                            drawable.setBounds(0, 0, widthReq, heightReq);
                            SpannableString spannable = new SpannableString("_ " + data.getItemExtSoldTagText());
                            spannable.setSpan(new ImageSpanCentre(drawable, 2), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            tvMessage.setText(spannable);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }else{
                    // With no tag URL, the sold-tag text is shown without an icon.
                    tvMessage.setText(data.getItemExtSoldTagText());
                }
                tvMessage.setVisibility(VISIBLE);
            }else{
                tvMessage.setVisibility(GONE);
            }

            if(!TextUtils.isEmpty(data.getItemBenefitPoints())){
                tvDescription.setText(data.getItemBenefitPoints());
                tvDescription.setVisibility(VISIBLE);
            }else{
                tvDescription.setVisibility(GONE);
            }
            if(!TextUtils.isEmpty(data.getOfficialSubsidyAmountText())){
                tvSubsidy.setText(data.getOfficialSubsidyAmountText());
                llSubsidy.setVisibility(VISIBLE);
            }else{
                llSubsidy.setVisibility(GONE);
            }
            if(!TextUtils.isEmpty(data.getPriceText())){
                try {
                    // The text size depends on the length of the price text alone, without the "¥
                    // " prefix, so longer prices are drawn smaller.
                    tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,getConvertedSize(data.getPriceText().length()));
                    String rel = "¥ " + data.getPriceText();
                    SpannableString spannableString = new SpannableString(rel);
                    AbsoluteSizeSpan widthSpan = new AbsoluteSizeSpan((int)getResources().getDimensionPixelSize(R.dimen.dp_12));
                    spannableString.setSpan(widthSpan, 0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    this.tvPrice.setText(spannableString);
                }catch(Exception e){
                    ;
                }
                tvPrice.setVisibility(VISIBLE);
            }else{
                tvPrice.setVisibility(GONE);
            }
            if(!TextUtils.isEmpty(data.getOriginalPriceText())){
                try {
                    // The whole amount after "¥ " is struck through, and the symbol is drawn
                    // small.
                    String rel = "¥ " + data.getOriginalPriceText();
                    SpannableString spannableString = new SpannableString(rel);
                    AbsoluteSizeSpan widthSpan = new AbsoluteSizeSpan((int)getResources().getDimensionPixelSize(R.dimen.dp_12));
                    spannableString.setSpan(widthSpan, 0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                    spannableString.setSpan(strikethroughSpan, 2, rel.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    this.tvOriginalPrice.setText(spannableString);
                }catch(Exception e){
                    ;
                }
                tvOriginalPrice.setVisibility(VISIBLE);
            }else{
                tvOriginalPrice.setVisibility(GONE);
            }
            if(!TextUtils.isEmpty(data.getActivityStatus())){
                // "1" shows the "马上抢" label in red on the normal background; any other non-empty
                // status shows "已抢完" in white.
                if ("1".equals(data.getActivityStatus())){
                    tvAction.setText("马上抢");
                    tvAction.setTextColor(Color.parseColor("#ff3300"));
                    tvAction.setBackgroundResource(R.drawable.promotion_action_status_msq_nomal);
                }else {
                    tvAction.setText("已抢完");
                    tvAction.setTextColor(Color.parseColor("#ffffff"));
                    tvAction.setBackgroundResource(R.drawable.promotion_action_status_yqw);
                }
                tvAction.setVisibility(VISIBLE);
            }else{
                tvAction.setVisibility(GONE);
            }
        }
    }

    /**
     * 使用自适应的尺寸
     */
    private float getConvertedSize(int length){
        // Up to 5 characters gives the full size, and each extra character takes off 10% of the
        // maximum, with 10% as the floor. For a 24px maximum, 7 characters give 19.2px, and 15
        // characters drop to 2.4px.
        float convertSize = 0;
        if (length <= 5){
            convertSize = priceTextSizeMax;
        }else {
            int shortNum = length - 5;
            convertSize = 1 - shortNum * 0.1f > 0 ? priceTextSizeMax * (1 - shortNum * 0.1f) : priceTextSizeMax * 0.1f;
        }
        return convertSize;
    }
}
