/*
 * Builds a purchase-quantity stepper row: a stock caption, a count between two arrows and a pop-up
 * tip, all sized from the width given to the constructor. The count moves by one through arrow
 * clicks or DPAD left/right on buyNumLayout and stays between 1 and maxCount. Each change goes
 * first to the BuyCountChangedListener and then to updateViews. setSkuItem derives maxCount and
 * the tip wording from a SKU's stock, so it should run before the stepper is used; until then the
 * cap is the field default. DPAD center only forwards to the BuyCountClickedListener.
 */
package com.yunos.tvbuyview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvdetail.bean.taobao.open.SkuCoreBean;
import com.yunos.tvbuyview.R;

@SuppressLint("ViewConstructor")
public class BuyCountLayout extends RelativeLayout{
    private Context context;
    public RelativeLayout buyNumLayout;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView skuStockText;
    private TextView buyNumText;
    private TextView popTipText;
    private View numBackground;
    /**
     * The count never drops below 1 through the arrows, keys or setSkuItem; setSkuBuyNum also
     * refuses values under 1.
     */
    private long buyCount = 1;
    /**
     * Integer division gives 2147483647 / 16 = 134217727, the cap in force until setSkuItem
     * replaces it with the stock.
     */
    private long maxCount = Integer.MAX_VALUE / 16;
    /**
     * Picks the text of the tip shown when the user tries to go past maxCount: the fixed
     * out-of-stock text when true, the limit-quantity string resource otherwise.
     */
    private boolean outOfStock = false;
    private BuyCountChangedListener countChangedListener;
    private BuyCountClickedListener countClickedListener;
    private int width;
    private int leftMargin;
    /**
     * The 4 here is replaced in the constructor by the dp_4 dimension in pixels, before initViews
     * reads it.
     */
    private int bgPadding = 4;
    public interface BuyCountChangedListener {
        void OnBuyCountChanged(int count);
    }

    public interface BuyCountClickedListener {
        void OnBuyCountClicked();
    }

    public BuyCountLayout(Context context, int width) {
        super(context);
        this.context = context;
        this.width = width;
        // For example, a width of 500 gives a left margin of 20 px, shared by the caption, the tip
        // and the stepper.
        this.leftMargin = (int) (width * 0.04F);
        this.buyCount =1;
        bgPadding = context.getResources().getDimensionPixelOffset(R.dimen.dp_4);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this with attachToRoot true inflates the layout straight into this
        // RelativeLayout, so the child lookups below search this view.
        View view = inflater.inflate(R.layout.item_vertical_sku_count, this, true);
        skuStockText = (TextView) view.findViewById(R.id.sku_prop_item_name);
        buyNumLayout = (RelativeLayout) view.findViewById(R.id.sku_buy_num_layout);
        leftArrow = (ImageView) view.findViewById(R.id.sku_buy_num_left_array);
        rightArrow = (ImageView) view.findViewById(R.id.sku_buy_num_right_array);
        buyNumText = (TextView) view.findViewById(R.id.sku_buy_num);
        popTipText = (TextView) view.findViewById(R.id.tv_sku_prop_pop_tip);
        numBackground = view.findViewById(R.id.view_sku_num_bg);

        MarginLayoutParams popMlp = (MarginLayoutParams) popTipText.getLayoutParams();
        popMlp.leftMargin = this.leftMargin;
        popMlp.width = (int) (width * 0.56F);

        MarginLayoutParams skuMlp = (MarginLayoutParams) skuStockText.getLayoutParams();
        skuMlp.leftMargin = this.leftMargin;

        MarginLayoutParams buyLmlp = (MarginLayoutParams) buyNumLayout.getLayoutParams();
        // The stepper starts bgPadding further left and is 2 * bgPadding wider than the 56%
        // column. With width 500 and bgPadding 4 that is leftMargin 16 and width 288, so its
        // background sticks out 4 px on each side.
        buyLmlp.leftMargin = this.leftMargin - bgPadding;
        buyLmlp.width = (int) (width * 0.56F + bgPadding * 2);

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChange = false;
                // At 1 the click changes nothing, and neither the listener nor updateViews runs.
                if (buyCount > 1) {
                    buyCount--;
                    isChange = true;
                }
                // Any step down leaves the count under the cap, so an earlier over-limit tip is
                // hidden.
                if (buyCount < maxCount) {
                    popTipText.setVisibility(View.GONE);
                }
                if (isChange) {
                    if (countChangedListener != null) {
                        // The listener runs before updateViews, so it sees the new buyCount while
                        // the text and arrow icons still show the old value.
                        countChangedListener.OnBuyCountChanged((int) buyCount);
                    }
                    updateViews();
                }
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChange = false;
                // At or above maxCount the count stays put, and the tip explains why instead.
                if (buyCount < maxCount) {
                    buyCount++;
                    isChange = true;
                    if (popTipText.getVisibility() == View.VISIBLE) {
                        popTipText.setVisibility(View.GONE);
                    }
                } else {
                    popTipText.setVisibility(View.VISIBLE);
                    popTipText.setText(outOfStock ? "超出库存" : getResources().getString(R.string.more_than_limit_quantity));
                }

                if (isChange) {
                    if (countChangedListener != null) {
                        countChangedListener.OnBuyCountChanged((int) buyCount);
                    }
                    updateViews();
                }
            }
        });

        buyNumLayout.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isChange = false;
                // Only ACTION_DOWN is handled, so each press steps once and the matching ACTION_UP
                // is ignored.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (buyCount < maxCount) {
                            buyCount++;
                            isChange = true;
                            if (popTipText.getVisibility() == View.VISIBLE) {
                                popTipText.setVisibility(View.GONE);
                            }
                        } else {
                            popTipText.setVisibility(View.VISIBLE);
                            popTipText.setText(outOfStock ? "超出库存" : getResources().getString(R.string.more_than_limit_quantity));
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (buyCount > 1) {
                            buyCount--;
                            isChange = true;
                        }
                        if (buyCount < maxCount) {
                            popTipText.setVisibility(View.GONE);
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
                        if (countClickedListener != null) {
                            countClickedListener.OnBuyCountClicked();
                        }
                    }


                    if (isChange) {
                        if (countChangedListener != null) {
                            countChangedListener.OnBuyCountChanged((int) buyCount);
                        }
                        updateViews();
                    }
                }
                // Returning false leaves the key event unconsumed, so the framework's default
                // handling of the same key still runs after this step.
                return false;
            }
        });

        buyNumText.setTextColor(getResources().getColor(R.color.colorWhite));
        buyNumLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focused drawable and numBackground mark the stepper as focused. Losing focus
                // also hides any open tip.
                if (hasFocus) {
                    buyNumText.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.garvotra_v_bg_sku_prop_focus));
                    numBackground.setVisibility(View.VISIBLE);
                } else {
                    buyNumText.setBackgroundColor(getResources().getColor(R.color.color7f4b5b6a));
                    numBackground.setVisibility(View.GONE);
                    popTipText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Refreshes the arrow icons and number from buyCount and maxCount. An arrow shows as disabled
     * when that direction is blocked.
     */
    private void updateViews() {
        if (buyCount <= 1) {
            leftArrow.setImageResource(R.drawable.garvotra_icon_sku_buy_num_left_disable);
        } else {
            leftArrow.setImageResource(R.drawable.garvotra_icon_sku_buy_num_left_normal);
        }
        if (buyCount >= maxCount) {
            rightArrow.setImageResource(R.drawable.garvotra_icon_sku_buy_num_right_disable);
        } else {
            rightArrow.setImageResource(R.drawable.garvotra_icon_sku_buy_num_right_normal);
        }
        buyNumText.setText(String.valueOf(buyCount));
    }

    /**
     * Sets only the number text. Values under 1 are ignored, and there is no check against
     * maxCount, no arrow refresh and no listener call.
     */
    public void setSkuBuyNum(int num) {
        if (num > 0) {
            buyCount = num;
            buyNumText.setText(String.valueOf(buyCount));
        }
    }

    public void setSkuItem(SkuCoreBean.SkuInfo sku) {
        long stock = 0;
        try {
            // If quantity is missing or not a number, the exception is swallowed and stock stays
            // 0.
            stock = Integer.parseInt(sku.quantity);
        } catch (Exception e) {
        }
        long limitCount = 0;
        // 没有限购时，超出上限即为超出库存
        outOfStock = limitCount <= 0 || stock < limitCount;
        maxCount = Math.min(stock, limitCount);
        // min(stock, 0) is 0 for any non-negative stock, so this line sets maxCount to the stock.
        // Stock 5 gives maxCount 5, and a current count of 8 is cut to 5.
        if (maxCount <= 0) maxCount = stock;
        buyCount = Math.min(maxCount, buyCount); // 最多只能购买maxCount
        // With stock 0, the count is clamped to 0 and then raised back to 1, above maxCount. The
        // right arrow is disabled, and a right press only shows the tip.
        buyCount = Math.max(1, buyCount);

        String stockTxt = getResources().getString(R.string.ytm_sku_kucun_text) + stock;
        // The limit text is appended only when a positive limit is no larger than the stock;
        // otherwise the caption shows stock alone.
        if (limitCount > 0 && limitCount <= stock) {
            TvBuyLog.e("CountLayout", "商品存在限购，且<=库存，去显示限购信息");
            stockTxt += getResources().getString(R.string.ytm_sku_limit_count_text) + limitCount;
        }
        skuStockText.setText(getResources().getString(R.string.ytm_sku_kucun_count)
                + " ( " + stockTxt + " ) ");
        updateViews();
    }

    public int getBuyCount() {
        // maxCount comes from a parsed int or the int-range default, so the count fits in an int
        // here.
        return (int) buyCount;
    }

    public void setOnBuyCountChangedListener(BuyCountChangedListener listener) {
        this.countChangedListener = listener;
    }


    public void setOnBuyCountClickedListener(BuyCountClickedListener listener) {
        this.countClickedListener = listener;
    }
}
