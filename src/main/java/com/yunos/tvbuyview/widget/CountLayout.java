/*
 * Shows a purchase quantity that the D-pad right and left keys raise and lower on one focusable
 * row, updating plus and minus icons, a hint line and a listener on each change. The ceiling comes
 * from stock and purchase limit. setSkuItem loads stock from a SKU and sets the limit to zero, so
 * from then on stock alone caps the count. setSkuItem and setSkuBuyNum set the count directly
 * without notifying the listener. Focusing the row recolours the number and shows the hint, which
 * is reset when focus leaves.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvdetail.bean.taobao.open.SkuCoreBean;
import com.yunos.tvbuyview.R;

/**
 * 购买数量
 */

public class CountLayout extends LinearLayout {

    private LinearLayout mNumLinearLayout;
    private TextView mNumTxt;
    private TextView mNumTagTxt;
    private ImageView countSubInvaildImg;
    private ImageView countAddInvaildImg;

    /**
     * -1 until setSkuItem runs; zero or below means the right-key logic caps by stock instead.
     */
    private int mLimitCount = -1;
    private int mkucunCount = -1;

    /**
     * Current quantity; every path that changes it keeps it at 1 or above.
     */
    private int count = 1;

    private static final String TAG = "NumLinearLayout";

    public CountLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and installs the key and focus listeners; the
     * other two leave every child view null.
     */
    public CountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_horizontal_sku_num, this);
        setOrientation(HORIZONTAL);
        mNumLinearLayout = (LinearLayout) findViewById(R.id.tvb_num_layout);
        countSubInvaildImg = (ImageView) findViewById(R.id.tvb_img_count_sub_invaild);
        countAddInvaildImg = (ImageView) findViewById(R.id.tvb_img_count_add_invaild);
        mNumTxt = (TextView) findViewById(R.id.tvb_txt_sold_num);
        mNumTagTxt = (TextView) findViewById(R.id.tvb_txt_num_tag);

        mNumLinearLayout.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // right key: increase, capped by purchase limit or stock
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // Enabled in advance because the count is about to rise; the check after
                        // the branches disables it again if the count ends at 1.
                        countSubInvaildImg.setImageResource(R.drawable.garvotra_count_sub);
                        count++;
                        // Example with stock 5, limit 0 and count 4: count becomes 5, which is not
                        // below stock, so the plus icon greys out, the hint shows the stock and
                        // count stays 5; another press raises it to 6 and the cap brings it back
                        // to 5.
                        if (mkucunCount >= mLimitCount) {
                            if (mLimitCount > 0) {
                                if (count >= mLimitCount) {
                                    countAddInvaildImg.setImageResource(R.drawable.garvotra_count_add_invaild);
                                    if(count > mLimitCount){
                                        count --;
                                    }
                                    mNumTagTxt.setText("限购"+mLimitCount+"件");
                                } else {
                                    countAddInvaildImg.setImageResource(R.drawable.garvotra_count_add_normal);
                                    mNumTagTxt.setText("左右键增减数量");
                                }
                            } else {
                                // Stock caps the count here; with stock 0 a press turns 1 into 2
                                // and straight back to 1. Before setSkuItem the stock is -1, so
                                // every press is undone the same way.
                                if (count < mkucunCount) {
                                    countAddInvaildImg.setImageResource(R.drawable.garvotra_count_add_normal);
                                    mNumTagTxt.setText("左右键增减数量");
                                } else {
                                    countAddInvaildImg.setImageResource(R.drawable.garvotra_count_add_invaild);
                                    if(count > mkucunCount){
                                        count --;
                                    }
                                    mNumTagTxt.setText("库存"+mkucunCount+"件");
                                }
                            }
                        } else {
                            if (mkucunCount < mLimitCount) {
                                count++;
                                if (mkucunCount > 0) {
                                    if (count > mkucunCount) {
                                        countAddInvaildImg.setImageResource(R.drawable.garvotra_count_add_invaild);
                                        mNumTagTxt.setText("库存"+mkucunCount+"件");
                                        count--;
                                    } else {
                                        countAddInvaildImg.setImageResource(R.drawable.garvotra_count_add_normal);
                                        mNumTagTxt.setText("左右键增减数量");
                                    }
                                } else {
                                    if (count <= mLimitCount) {
                                        countAddInvaildImg.setImageResource(R.drawable.garvotra_count_add_normal);
                                        mNumTagTxt.setText("左右键增减数量");
                                    } else {
                                        countAddInvaildImg.setImageResource(R.drawable.garvotra_count_add_invaild);
                                        mNumTagTxt.setText("限购"+mLimitCount+"件");
                                        count--;
                                    }
                                }
                            }
                        }
                        // Covers presses that were undone at a count of 1, where no decrease is
                        // possible.
                        if (count <= 1) {
                            countSubInvaildImg.setImageResource(R.drawable.garvotra_count_sub_invaild);
                        }
                        mNumTxt.setText(String.valueOf(count));
                        // setOnBuyCountChangedListener must be called before any key press because
                        // the listener is invoked without a check; it also fires when the cap left
                        // the count unchanged.
                        mOnBuyCountClickedListener.OnBuyCountChanged(count);
                        return true;
                    }
                    // left key: decrease, never below 1
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Lowering always leaves room below any cap, so the plus icon and default
                        // hint are restored. Example: count 1 becomes 0, is clamped back to 1 and
                        // the minus icon greys out.
                        count--;
                        if (count <= 1) {
                            count = 1;
                            countSubInvaildImg.setImageResource(R.drawable.garvotra_count_sub_invaild);
                        } else {
                            countSubInvaildImg.setImageResource(R.drawable.garvotra_count_sub);
                        }
                        mNumTagTxt.setText("左右键增减数量");
                        countAddInvaildImg.setImageResource(R.drawable.garvotra_count_add_normal);
                        mNumTxt.setText(String.valueOf(count));
                        mOnBuyCountClickedListener.OnBuyCountChanged(count);
                        return true;
                    }
                }
                // Other keys and key-up events are not consumed, so the framework can still handle
                // them.
                return false;
            }
        });

        mNumLinearLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TvBuyLog.e(TAG, "mNumLinearLayout onFocusChange =  " + hasFocus);
                if (hasFocus) {
                    mNumTxt.setTextColor(getResources().getColor(R.color.color33bbff));
                    mNumTagTxt.setVisibility(VISIBLE);
                } else {
                    mNumTxt.setTextColor(getResources().getColor(R.color.colorWhite));
                    mNumTagTxt.setVisibility(GONE);
                    // Resetting the hint on blur drops any stock or limit message, so the next
                    // focus starts with the default instructions.
                    mNumTagTxt.setText("左右键增减数量");
                }
            }
        });
    }

    public CountLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnBuyCountChangedListener mOnBuyCountClickedListener;

    public void setOnBuyCountChangedListener(OnBuyCountChangedListener l){
        mOnBuyCountClickedListener = l;
    }

    /**
     * The row that carries the key listener; callers should focus this view rather than the layout
     * itself.
     */
    public View getCanFocusableView(){
        return mNumLinearLayout;
    }

    public void setSkuItem(SkuCoreBean.SkuInfo priceBean) {
        try {
            // A missing or non-numeric quantity is ignored and the previous stock is kept; the
            // clamp below turns the initial -1 into 0.
            mkucunCount = Integer.parseInt(priceBean.quantity);
        } catch (Exception e) {
        }
        mLimitCount = 0;
        mkucunCount = mkucunCount > 0 ? mkucunCount : 0;
        mLimitCount = mLimitCount > 0 ? mLimitCount : 0;
        if (mLimitCount > 0) count = Math.min(mLimitCount, count);
        // Clamps count into 1..stock, and the lower bound wins: stock 5 with count 8 gives 5,
        // while stock 0 with count 3 gives 0 and then 1. Icons and hint are not updated here.
        count = Math.min(mkucunCount, count);
        count = Math.max(1, count);
        mNumTxt.setText(String.valueOf(count));
    }

    public int getBuyCount(){
        return count;
    }

    /**
     * Non-positive values are ignored; a positive value is taken without a stock check, and the
     * listener is not told.
     */
    public void setSkuBuyNum(int buyNum) {
        if(buyNum > 0) {
            count = buyNum;
            mNumTxt.setText(String.valueOf(count));
        }
    }

    /**
     * Receives the new count after each handled left or right key press.
     */
    public interface OnBuyCountChangedListener{
        public void OnBuyCountChanged(int count);
    }
}
