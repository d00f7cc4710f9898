/*
 * Quantity stepper row in a SKU panel: it inflates its layout, sizes margins and widths from the
 * parent width, and keeps a count between 1 and mLimit. The arrow clicks and the D-pad keys on the
 * number box both change the count, fire OnBuyCountChanged and call flushUI to redraw the arrows
 * and the number. setSkuItem derives mLimit from the SKU stock and clamps the count. Trying to go
 * past the limit shows a tip instead; stepping down or losing focus hides it again.
 */
package com.yunos.tvbuyview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.zalriria.tvdetail.bean.taobao.open.SkuCoreBean;
import com.yunos.tvbuyview.R;

@SuppressLint("ViewConstructor")
public class VCountLayout extends RelativeLayout {

    private static final String TAG = "CountLayout";
    private Context mContext;

    private int mMarginLeft;
    private int parentWidth;

    public RelativeLayout mSkuBuyNumLayout;
    private TextView mSkuPropName;

    private TextView mSkuBuyNumTextView;
    private ImageView mSkuBuyNumLeftArray;
    private ImageView mSkuBuyNumRightArray;

    private TextView tvSkuPropPopTip;
    private View view_sku_num_bg;

    /**
     * Time of the last accepted key press, read and updated only by isValidDown; it starts at 0,
     * so the first press always passes.
     */
    long prevKeyDown;

    /**
     * Stored as a long but passed to listeners and getBuyCount cast to int.
     */
    private long mCurBuyCount = 1;


    /**
     * Upper bound for the count until setSkuItem replaces it with the stock.
     */
    private long mLimit = 134217727L;// 限购


    /**
     * Chooses the tip text: when true the stock message is shown, otherwise the purchase limit
     * string resource.
     */
    private boolean outOfQuantity = false;// 超出库存


    /**
     * Default for the pixel offset; the constructor replaces it with the dp_4 dimension before
     * initView uses it.
     */
    private int pix_4 = 4;

    public VCountLayout(Context context, int parentWidth) {
        super(context);
        mContext = context;

        this.parentWidth = parentWidth;

        // Left margin is 4% of the parent width; a parent of 500 px gives 20 px, and the tip and
        // the number box are 56% wide, 280 px.
        mMarginLeft = (int) (0.04f * parentWidth);

        mCurBuyCount = 1;

        // Must be read before initView, which uses it to widen the number box.
        pix_4 = context.getResources().getDimensionPixelOffset(R.dimen.dp_4);

        initView();
        TvBuyLog.d(TAG, "VCountLayout init:" + toString());
    }

    private void initView() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vertical_sku_count, this, true);

        mSkuPropName = (TextView) view.findViewById(R.id.sku_prop_item_name);
        mSkuBuyNumLayout = (RelativeLayout) view.findViewById(R.id.sku_buy_num_layout);
        mSkuBuyNumLeftArray = (ImageView) view.findViewById(R.id.sku_buy_num_left_array);
        mSkuBuyNumRightArray = (ImageView) view.findViewById(R.id.sku_buy_num_right_array);
        mSkuBuyNumTextView = (TextView) view.findViewById(R.id.sku_buy_num);

        tvSkuPropPopTip = (TextView) view.findViewById(R.id.tv_sku_prop_pop_tip);
        view_sku_num_bg  = view.findViewById(R.id.view_sku_num_bg);

        MarginLayoutParams popTipParams = (MarginLayoutParams) tvSkuPropPopTip.getLayoutParams();
        popTipParams.leftMargin = mMarginLeft;
        popTipParams.width = (int) (0.56f * parentWidth);

        MarginLayoutParams params = (MarginLayoutParams) mSkuPropName.getLayoutParams();
        params.leftMargin = mMarginLeft;


        MarginLayoutParams layoutNumParams = (MarginLayoutParams) mSkuBuyNumLayout.getLayoutParams();

        // The number box starts pix_4 further left and is 2*pix_4 wider than the 56% column, so it
        // sticks out pix_4 on both sides and its focus background wraps the row.
        layoutNumParams.leftMargin = mMarginLeft - pix_4;
        layoutNumParams.width = (int) (0.56f * parentWidth + 2 * pix_4);


        // Clicks are not throttled by isValidDown, unlike the key path below; the count never
        // drops below 1, and at 1 nothing is reported.
        mSkuBuyNumLeftArray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvBuyLog.d(TAG, "VCountLayout mSkuBuyNumLeftArray click  start  mCurBuyCount:" + mCurBuyCount);
                boolean buyCountChanged = false;

                if (mCurBuyCount > 1) {
                    mCurBuyCount--;
                    buyCountChanged = true;

                }

                // Stepping down from the limit leaves the count below it, so any visible limit tip
                // is hidden here.
                if (mCurBuyCount < mLimit) {
                    tvSkuPropPopTip.setVisibility(GONE);
                }
                if (buyCountChanged) {
                    if (mOnBuyCountChangedListener != null) {
                        mOnBuyCountChangedListener.OnBuyCountChanged((int) mCurBuyCount);
                    }
                    flushUI();
                }
                TvBuyLog.d(TAG, "VCountLayout mSkuBuyNumLeftArray click  start  mCurBuyCount:" + mCurBuyCount + "   buyCountChanged:" + buyCountChanged);
            }
        });

        mSkuBuyNumRightArray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvBuyLog.d(TAG, "VCountLayout mSkuBuyNumRightArray click  start  mCurBuyCount:" + mCurBuyCount);
                boolean buyCountChanged = false;
                // At the limit the count stays unchanged and the tip explains why, so the listener
                // is not called.
                if (mCurBuyCount < mLimit) {
                    mCurBuyCount++;
                    buyCountChanged = true;
                    if (tvSkuPropPopTip.getVisibility() == View.VISIBLE) {
                        tvSkuPropPopTip.setVisibility(View.GONE);
                    }
                } else {
                    tvSkuPropPopTip.setVisibility(View.VISIBLE);
                    tvSkuPropPopTip.setText(outOfQuantity ? "超出库存" : getResources().getString(R.string.more_than_limit_quantity));

                }
                if (buyCountChanged) {//数量发生变化
                    if (mOnBuyCountChangedListener != null) {
                        mOnBuyCountChangedListener.OnBuyCountChanged((int) mCurBuyCount);
                    }
                    flushUI();
                }

                TvBuyLog.d(TAG, "VCountLayout mSkuBuyNumRightArray click  start  mCurBuyCount:" + mCurBuyCount + "   buyCountChanged:" + buyCountChanged);
            }
        });


        // Only ACTION_DOWN is handled, and key repeats pass through the same throttle, so holding
        // a key steps at most once per 666 ms.
        mSkuBuyNumLayout.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                TvBuyLog.d(TAG, "VCountLayout onKey  start  event:" + event.toString());
                boolean buyCountChanged = false;

                if (event.getAction() == KeyEvent.ACTION_DOWN) {


                    boolean isValidDown = isValidDown();

                    TvBuyLog.d(TAG, "VCountLayout onKey event  isValidDown:" + isValidDown);

                    // A throttled press returns false without changing anything, so the key is
                    // left for the rest of the view system.
                    if (!isValidDown)
                        return false;

                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

                        if (mCurBuyCount < mLimit) {
                            mCurBuyCount++;
                            buyCountChanged = true;
                            if (tvSkuPropPopTip.getVisibility() == View.VISIBLE) {
                                tvSkuPropPopTip.setVisibility(View.GONE);
                            }
                        } else {
                            tvSkuPropPopTip.setVisibility(View.VISIBLE);
                            tvSkuPropPopTip.setText(outOfQuantity ? "超出库存" : getResources().getString(R.string.more_than_limit_quantity));
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

                        if (mCurBuyCount > 1) {
                            mCurBuyCount--;
                            buyCountChanged = true;
                        }

                        if (mCurBuyCount < mLimit) {
                            tvSkuPropPopTip.setVisibility(GONE);
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        if (mOnBuyCountClickedListener != null) {
                            mOnBuyCountClickedListener.OnBuyCountClicked();
                        }
                    }
                }

                if (buyCountChanged) {//数量发生变化
                    if (mOnBuyCountChangedListener != null) {
                        mOnBuyCountChangedListener.OnBuyCountChanged((int) mCurBuyCount);
                    }
                    flushUI();
                }
                TvBuyLog.d(TAG, "VCountLayout onKey  end  code:" + event.getKeyCode() + "      mCurBuyCount:" + mCurBuyCount);
                // The key is never consumed, even when it changed the count, so default handling
                // such as focus movement still sees it.
                return false;
            }
        });
        mSkuBuyNumTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        // On touch devices the number box does not take focus from a tap, so the focus background
        // and key handling stay tied to D-pad focus.
        if (DeviceUtil.isTouch(getContext())) {
            mSkuBuyNumLayout.setFocusableInTouchMode(false);

        }
        // Focus shows the highlight and the backing view; losing focus also hides the limit tip,
        // so it does not stay on screen after the user leaves the row.
        mSkuBuyNumLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSkuBuyNumTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.garvotra_v_bg_sku_prop_focus));
                    view_sku_num_bg.setVisibility(View.VISIBLE);
                } else {
                    mSkuBuyNumTextView.setBackgroundColor(getResources().getColor(R.color.color7f4b5b6a));
                    view_sku_num_bg.setVisibility(View.GONE);
                    tvSkuPropPopTip.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 限制快速按键：距上次有效按下超过666毫秒才算有效。
     * @return 本次按下是否有效
     */
    private boolean isValidDown() {
        // Example: with an accepted press at t=1000, a press at t=1400 gives diff 400 and is
        // rejected without moving prevKeyDown, so a press at t=1700 gives diff 700 and is
        // accepted.
        long now = System.currentTimeMillis();
        long diff = now - prevKeyDown;

        TvBuyLog.d(TAG, "isValidDown  diff:" + diff);

        if (diff > 666) {
            prevKeyDown = now;
            return true;
        }
        return false;
    }

    /**
     * Greys out the left arrow at 1 and the right arrow at or above mLimit, then shows the current
     * count; call it after any change to the count or the limit.
     */
    private void flushUI() {
        if (mCurBuyCount <= 1) {
            mSkuBuyNumLeftArray.setImageResource(R.drawable.garvotra_icon_sku_buy_num_left_disable);
        } else {
            mSkuBuyNumLeftArray.setImageResource(R.drawable.garvotra_icon_sku_buy_num_left_normal);
        }
        if (mCurBuyCount >= mLimit) {
            mSkuBuyNumRightArray.setImageResource(R.drawable.garvotra_icon_sku_buy_num_right_disable);
        } else {
            mSkuBuyNumRightArray.setImageResource(R.drawable.garvotra_icon_sku_buy_num_right_normal);
        }
        mSkuBuyNumTextView.setText(String.valueOf(mCurBuyCount));
    }


    /**
     * Values of zero or below are ignored; the count is not clamped to mLimit here, no listener is
     * called and only the text is updated, so the arrow images keep their state until the next
     * flushUI.
     */
    public void setSkuBuyNum(int num) {
        if (num > 0) {
            mCurBuyCount = num;
            mSkuBuyNumTextView.setText(String.valueOf(mCurBuyCount));
        }
    }

    public void setSkuItem(SkuCoreBean.SkuInfo priceBean) {
        long quantity = 0;

        try {
            // If parsing fails, quantity stays 0, which gives mLimit 0 and then a count of 1 after
            // the clamps below.
            quantity = Integer.parseInt(priceBean.quantity);
        } catch (Exception e) {
        }
        long limitCount = 0;

        // Because limitCount is 0 here, outOfQuantity comes out true and the stock message is the
        // one shown.
        outOfQuantity = limitCount <= 0 || quantity < limitCount;


        // With limitCount 0 and stock "5", min gives 0, so the check below sets mLimit to 5.
        mLimit = Math.min((quantity), limitCount);
        if (mLimit <= 0) {
            mLimit = quantity;
        }

        // 数量保持在 1 到 mLimit 之间
        mCurBuyCount = Math.min(mLimit, mCurBuyCount);
        mCurBuyCount = Math.max(1, mCurBuyCount);

        String yfm = getResources().getString(R.string.ytm_sku_kucun_text);

        yfm += quantity;

        if (limitCount > 0 && limitCount <= quantity) {
            TvBuyLog.e(TAG, "商品存在限购，且<=库存，去显示限购信息");
            String ym = getResources().getString(R.string.ytm_sku_limit_count_text);
            yfm += ym + limitCount;
        }
        mSkuPropName.setText(getResources().getString(R.string.ytm_sku_kucun_count) + " ( " + yfm + " ) ");
        flushUI();
    }

    /**
     * Narrows the long count to int, matching the value passed to the changed listener.
     */
    public int getBuyCount() {
        return (int) mCurBuyCount;
    }

    private OnBuyCountChangedListener mOnBuyCountChangedListener;
    private OnBuyCountClickedListener mOnBuyCountClickedListener;


    public void setOnBuyCountChangedListener(OnBuyCountChangedListener l) {
        this.mOnBuyCountChangedListener = l;
    }

    public void setOnBuyCountClickedListener(OnBuyCountClickedListener l) {
        this.mOnBuyCountClickedListener = l;
    }

    /**
     * Called after each step by an arrow or a D-pad key, with the new count; it is not called by
     * setSkuBuyNum or setSkuItem.
     */
    public interface OnBuyCountChangedListener {
        void OnBuyCountChanged(int count);
    }

    public interface OnBuyCountClickedListener {
        void OnBuyCountClicked();
    }
}
