/*
 * Builds one row for a single product property: a name label and a horizontal strip of value text
 * views, one per value, all sized from the width given to the constructor. Focus changes and
 * clicks on the strip push selections into the shared SkuEngine. freshFocusAndPropUI then redraws
 * the focus indicator from the engine's state for this property, the strip's focus and touch mode.
 * setSkuPropView must run with a non-empty list before clicks or updateValueViewStatus, because it
 * sets mPropId and adds the tagged children that updateValueViewStatus looks up.
 */
package com.yunos.tvbuyview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.trade.bean.SkuEngine;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;

import java.util.List;

@SuppressLint("ViewConstructor")
public class VPropLayout extends RelativeLayout {

    private static final String TAG = "SkuPropItemLayout";
    /**
     * Kept so setSkuPropView can give each value view the same 56% width as the row background.
     */
    private int parentWidth;
    private Context mContext;
    private InnerDirectAction mAction;
    private SkuView mSkuPropView;
    private TextView mSkuPropName;
    private RelativeLayout mSkuPropItemLayout;
    private ImageView mItemShowPre;
    private View mItemShowBack;
    private SkuEngine mSkuEngine;
    /**
     * Last focus state reported for the strip; read by freshFocusAndPropUI.
     */
    private boolean mHasFocus = false;

    /**
     * Property id copied from the first item in setSkuPropView; stays 0 until then.
     */
    private long mPropId;

    /**
     * updateValueViewStatus only ever produces UNKNOWN, ENABLE or DISABLE, and UNKNOWN means the
     * value view is left as it is.
     */
    public static enum VALUE_VIEW_STATUS {
        UNKNOWN, UNSELECT, SELECTED, DISABLE, ENABLE;
    }

    public VPropLayout(Context context,
                            SkuEngine skuEngine,
                            int width,
                            final InnerDirectAction directAction) {
        super(context);
        mContext = context;
        mAction = directAction;
        mSkuEngine = skuEngine;
        parentWidth = width;

        // The 4% left margin is shared by the name, strip and background, e.g. width 1000 gives 40
        // px.
        int mMarginLeft = (int) (width * 0.040f);
        View skuPropItemLayout = LayoutInflater.from(mContext)
                .inflate(R.layout.item_vertical_sku_prop_lay, this);
        mSkuPropName = (TextView) skuPropItemLayout.findViewById(R.id.sku_prop_item_name);
        mSkuPropItemLayout = (RelativeLayout) skuPropItemLayout
                .findViewById(R.id.sku_prop_item_layout);
        mItemShowPre = (ImageView) skuPropItemLayout.findViewById(R.id.view_sku_prop_focus);
        mItemShowBack = skuPropItemLayout.findViewById(R.id.sku_prop_item_bg);
        LayoutParams skuPropNameLayoutParams = (LayoutParams) mSkuPropName.getLayoutParams();
        skuPropNameLayoutParams.width = (int) (width * 0.56f);
        skuPropNameLayoutParams.leftMargin = mMarginLeft;
        mSkuPropView = (SkuView) skuPropItemLayout
                .findViewById(R.id.sku_prop_item_content);
        LayoutParams mSkuPropViewLayoutParams
                = (LayoutParams) mSkuPropView.getLayoutParams();
        mSkuPropViewLayoutParams.leftMargin = mMarginLeft;
        // The focus image is dp_8 wider than the 56% background and starts dp_4 further left. If
        // those resolve to 8 and 4 px at width 1000, it spans 568 px from x=36 around a 560 px
        // background at x=40.
        LayoutParams mItemShowBackLayoutParams
                = (LayoutParams) mItemShowPre.getLayoutParams();
        int mItemShowPreBack = (int) context.getResources().getDimension(R.dimen.dp_8);
        int mItemShowFrontBack = (int) context.getResources().getDimension(R.dimen.dp_4);
        mItemShowBackLayoutParams.width = (int) (width * 0.56f + mItemShowPreBack);
        mItemShowBackLayoutParams.leftMargin = mMarginLeft - mItemShowFrontBack;
        LayoutParams mSkuPropItemBgLayoutParams
                = (LayoutParams) mItemShowBack.getLayoutParams();
        mSkuPropItemBgLayoutParams.width = (int) (width * 0.56f);
        mSkuPropItemBgLayoutParams.leftMargin = mMarginLeft;
        mSkuPropItemLayout.setVisibility(View.VISIBLE);

        initSkuView();
    }

    private void initSkuView() {
        mSkuPropView.setFocusable(true);
        mSkuPropView.setFocusableInTouchMode(true);
        mSkuPropView.setReferenceDistance(0);
        mSkuPropView.setItemSpace(getResources().getDimensionPixelSize(R.dimen.dp_10));
        // With reduced experience the strip scrolls with zero duration; otherwise scrolling takes
        // 500 ms.
        if (CommonConstans.getReduceExperience()) {
            mSkuPropView.setScrollDuration(0);
        } else {
            mSkuPropView.setScrollDuration(500);
        }
        // Pointing left and right focus at the strip's own id keeps those key presses inside this
        // row.
        mSkuPropView.setNextFocusLeftId(R.id.sku_prop_item_content);
        mSkuPropView.setNextFocusRightId(R.id.sku_prop_item_content);

        mSkuPropView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mHasFocus = hasFocus;
                freshFocusAndPropUI();
                TvBuyLog.e(TAG, "mSkuPropView onFocusChange  " + hasFocus);
            }
        });
        // Only a selection reported while the strip has focus is written to the engine; other
        // selection changes leave the engine untouched.
        mSkuPropView.setOnSelectedItemListener(new SkuView.OnSelectedItemListener() {
            @Override
            public void onSelectedItemListener(int position, View itemView, boolean isHasFocus) {
                TvBuyLog.e(TAG, "mSkuPropView setOnSelectedItemListener  " + isHasFocus);
                if (isHasFocus) {
                    SkuEngine.PropItem propItem = (SkuEngine.PropItem) itemView.getTag();
                    mSkuEngine.selectedPropAdd(propItem);
                }
            }
        });
    }

    /**
     * Image levels: property selected and focused gives 2 on touch and 3 otherwise; selected and
     * unfocused gives 2; unselected gives 1 when focused on touch, else 0.
     */
    private void freshFocusAndPropUI() {
        //属性所有属性是否已经选择
        boolean isPropIdSelect = mSkuEngine.checkPropIdHasSelect(mPropId);
        if (isPropIdSelect) {
            if (mHasFocus) {//属性已经选择 并且焦点在上面
                if (isTouch()) {
                    mItemShowPre.setImageLevel(2);
                } else {
                    mItemShowPre.setImageLevel(3);
                }
            } else {
                mItemShowPre.setImageLevel(2);
            }
        } else {
            if (mHasFocus) {
                if (isTouch()) {
                    mItemShowPre.setImageLevel(1);
                } else {
                    mItemShowPre.setImageLevel(0);
                }
            } else {
                mItemShowPre.setImageLevel(0);
            }
        }

        //触摸是不设置点击样式
        if (isTouch()) {
            mItemShowBack.setSelected(false);
        } else {
            mItemShowBack.setSelected(mHasFocus);
        }
    }

    /**
     * Any exception from DeviceUtil is treated as non-touch, so the method returns false.
     */
    private boolean isTouch() {
        boolean isTouch = false;
        try {
            isTouch = DeviceUtil.isTouch(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTouch;
    }

    /**
     * Name and id come from the first element, so the list must be non-empty and all items must
     * share one property.
     */
    public void setSkuPropView(List<SkuEngine.PropItem> propItem) {
        SkuEngine.PropItem firstItem = propItem.get(0);
        mSkuPropName.setText(firstItem.propName);
        mPropId = firstItem.propId;

        SkuEngine.PropItem item = null;
        // stays at the list size when no enabled item is selected
        int tempIndex = propItem.size();

        // Picks the first item that is both enabled and selected. For [disabled+selected,
        // enabled+selected] this gives index 1; with no match it stays at the list size.
        for (int i = 0; i < propItem.size(); i++) {
            item = propItem.get(i);
            if (item.enable && item.selected) {
                tempIndex = i;
                break;
            }
        }

        int padding = (int) mContext.getResources().getDimension(R.dimen.dp_8);
        // One text view per item, tagged with its PropItem so clicks and updateValueViewStatus can
        // map a view back to its item.
        for (int i = 0; i < propItem.size(); i++) {
            item = propItem.get(i);
            TextView myView = new TextView(mContext);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);

            myView.setTextColor(this.getResources().getColorStateList(R.color.colorWhite));

            myView.setText(item.valueName);
            myView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources()
                    .getDimensionPixelSize(R.dimen.sp_22));

            myView.setPadding(padding, 0, padding, 0);

            // Min and max width are equal, so every value view is exactly 56% of the row width.
            myView.setMinWidth((int) (parentWidth * 0.56f));

            myView.setMaxWidth((int) (parentWidth * 0.56f));
            myView.setSingleLine();
            // Marquee scrolling, limited to one pass, is skipped in reduced experience. Such text
            // is still forced onto a single line.
            if (!CommonConstans.getReduceExperience()) {
                myView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                myView.setMarqueeRepeatLimit(1);
            }
            myView.setIncludeFontPadding(false);
            myView.setGravity(Gravity.CENTER_VERTICAL);
            myView.setTag(item);
            // Value views never take focus; focus stays on the strip, whose listeners drive
            // selection.
            myView.setFocusable(false);
            myView.setFocusableInTouchMode(false);

            mSkuPropView.addView(myView, layoutParams);
            final int finalI = i;
            // When the property already has a selection, a click deletes the clicked item in
            // non-touch mode and does nothing to the engine on touch. Otherwise it adds the
            // clicked item. Either way the strip scrolls to the clicked index.
            myView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TvBuyLog.v(TAG, "SkuPropItemLayout.setOnClickListener" +
                            " v = " + v);
                    SkuEngine.PropItem propItem = (SkuEngine.PropItem) v.getTag();
                    boolean isPropIdSelect = mSkuEngine.checkPropIdHasSelect(mPropId);
                    if (isPropIdSelect) {//属性已经选择
                        if (!isTouch()) {
                            mSkuEngine.selectedPropDelete(propItem);
                        }
                    } else {
                        mSkuEngine.selectedPropAdd(propItem);
                    }
                    mSkuPropView.startScrollTarget(finalI);
                }
            });
        }

        // Receives the list size when no item qualified in the first loop.
        mSkuPropView.setSelect(tempIndex);
    }

    /**
     * Enabled+selected maps to UNKNOWN, which keeps the current look; enabled+unselected maps to
     * ENABLE; disabled maps to DISABLE whether selected or not.
     */
    public void updateValueViewStatus(SkuEngine.PropItem item) {
        VALUE_VIEW_STATUS status = VALUE_VIEW_STATUS.UNKNOWN;

        if (item.enable) {
            if (item.selected) {
                status = VALUE_VIEW_STATUS.UNKNOWN;
            } else {
                status = VALUE_VIEW_STATUS.ENABLE;
            }
        } else {
            status = VALUE_VIEW_STATUS.DISABLE;
        }

        // The indicator is refreshed on every call, even when the item is not in this row.
        freshFocusAndPropUI();

        TextView tv = null;
        Object requestItem = null;

        // Matches by reference identity against child tags and skips untagged children. If nothing
        // matches, only the indicator refresh above takes effect.
        for (int i = 0; i < mSkuPropView.getChildCount(); i++) {
            if (mSkuPropView.getChildAt(i).getTag() == null) {
                continue;
            }

            requestItem = mSkuPropView.getChildAt(i).getTag();
            if (item == requestItem) {
                tv = (TextView) mSkuPropView.getChildAt(i);
                break;
            }
        }

        if (tv != null) {
            switch (status) {
                case UNKNOWN:
                    break;
                case DISABLE:
                    tv.setEnabled(false);
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    tv.setTextColor(mContext.getResources().getColor(R.color.color6786a5));
                    // setFlags replaces all paint flags, so strike-through plus anti-alias here is
                    // undone by ENABLE, which sets anti-alias alone.
                    tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    break;
                case ENABLE:
                    tv.setEnabled(true);
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    tv.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                    tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    break;
                default:
                    break;
            }
        }
    }

    public long getPropId() {
        return mPropId;
    }
}
