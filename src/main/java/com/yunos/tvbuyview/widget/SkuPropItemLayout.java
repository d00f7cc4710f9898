/*
 * Shows one SKU property as a row: the property name over a horizontal SkuView holding one
 * TextView per value, with a focus frame and background sized from the given width. Value
 * selection is stored in the shared SkuEngine. A click toggles the value through selectedPropAdd
 * or selectedPropDelete, and a selection reported by SkuView adds it. setSkuPropView must run
 * first, since it fills the row and sets propId. After that, updatePropState restyles single
 * values, and focus changes redraw the frame from focus plus whether the engine holds a selection
 * for propId.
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
import com.zalriria.trade.bean.SkuEngine.PropItem;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;

import java.util.List;

@SuppressLint("ViewConstructor")
public class SkuPropItemLayout extends RelativeLayout {

    /**
     * Holds one child TextView per value, each tagged with its PropItem. Focus stays on this view
     * rather than on the children.
     */
    private SkuView contentView;
    private InnerDirectAction directAction;
    private Context context;

    private TextView nameText;
    /**
     * Set from the first value in setSkuPropView and used as the key when asking the engine
     * whether this property has a selection.
     */
    private long propId;
    /**
     * Mirrors contentView's focus so updatePropState can redraw the frame without a focus event.
     */
    private boolean focused = false;
    private ImageView focusView;
    private View itemBg;
    private SkuEngine skuEngine;
    /**
     * updatePropState yields only DISABLE, ENABLE or UNKNOWN, and only the first two change a
     * value's styling.
     */
    public enum PropState {
        UNKNOWN,
        UNSELECT, // 未选择
        SELECTED, // 选中
        DISABLE, // 不可点
        ENABLE // 可点击
    }

    private int width;

    public SkuPropItemLayout(Context context, SkuEngine skuEngine, int width,
                             InnerDirectAction directAction) {
        super(context);
        this.context = context;
        this.directAction = directAction;
        this.skuEngine = skuEngine;
        this.width = width;
        int leftMargin = (int) (width * 0.04F);
        View view = LayoutInflater.from(context).inflate(R.layout.item_vertical_sku_prop_lay, this);
        nameText = (TextView) view.findViewById(R.id.sku_prop_item_name);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.sku_prop_item_layout);
        focusView = (ImageView) view.findViewById(R.id.view_sku_prop_focus);
        itemBg = view.findViewById(R.id.sku_prop_item_bg);

        LayoutParams paramName = (LayoutParams) nameText.getLayoutParams();
        paramName.width = (int) (width * 0.56F);
        paramName.leftMargin = leftMargin;
        contentView = (SkuView) view.findViewById(R.id.sku_prop_item_content);
        LayoutParams paramCnt = (LayoutParams) contentView.getLayoutParams();
        paramCnt.leftMargin = leftMargin;
        LayoutParams paramFv = (LayoutParams) focusView.getLayoutParams();

        int px = (int) context.getResources().getDimension(R.dimen.dp_8);
        int sharpPx = (int) context.getResources().getDimension(R.dimen.dp_4);

        // The focus frame is px wider than the 56% column and starts sharpPx further left, so it
        // extends past the column edges.
        paramFv.width = (int) (px + width * 0.56F);
        paramFv.leftMargin = leftMargin - sharpPx;
        LayoutParams paramBg = (LayoutParams) itemBg.getLayoutParams();
        paramBg.width = (int) (width * 0.56F);
        paramBg.leftMargin = leftMargin;
        layout.setVisibility(VISIBLE);
        initListeners();
    }

    private void initListeners() {
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setReferenceDistance(0);
        contentView.setItemSpace(getResources().getDimensionPixelSize(R.dimen.dp_10));
        if (CommonConstans.getReduceExperience())
            contentView.setScrollDuration(0);
        else
            contentView.setScrollDuration(500);
        // Pointing left and right focus at itself keeps DPAD left/right from moving focus out of
        // this row.
        contentView.setNextFocusLeftId(R.id.sku_prop_item_content);
        contentView.setNextFocusRightId(R.id.sku_prop_item_content);
        contentView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focused = hasFocus;
                updateFocusImage();
                TvBuyLog.e("SkuPropItemLayout", "mSkuPropView onFocusChange  " + hasFocus);
            }
        });

        contentView.setOnSelectedItemListener(new SkuView.OnSelectedItemListener() {
            @Override
            public void onSelectedItemListener(int position, View view, boolean isSelected) {
                TvBuyLog.e("SkuPropItemLayout", "mSkuPropView setOnSelectedItemListener  " + isSelected);
                // Only selection adds to the engine; a deselect report is not forwarded.
                if (isSelected) {
                    PropItem item = (PropItem) (view.getTag());
                    skuEngine.selectedPropAdd(item);
                }
            }
        });
    }

    private void updateFocusImage() {
        // Image levels encode two flags: 0 for no selection and unfocused, 1 for no selection and
        // focused, 2 for selected and unfocused, 3 for selected and focused.
        if (skuEngine.checkPropIdHasSelect(propId)) {
            if (focused) {
                focusView.setImageLevel(3);
            } else {
                focusView.setImageLevel(2);
            }
        } else {
            if (focused) {
                focusView.setImageLevel(1);
            } else {
                focusView.setImageLevel(0);
            }
        }
        itemBg.setSelected(focused);
    }

    /**
     * The list must hold at least one item, since the name and propId are read from index 0.
     */
    public void setSkuPropView(final List<PropItem> response) {
        PropItem item = response.get(0);
        nameText.setText(item.propName);
        propId = item.propId;

        int defaultSelected = 0;  // 用户默认选中的sku，没有时为列表长度
        // Stops at the first value that is both enabled and selected. If none is, the index ends
        // at the list size; for example, three values with none selected give 3.
        for (; defaultSelected < response.size(); defaultSelected++) {
            PropItem prop = response.get(defaultSelected);
            if (prop.enable && prop.selected ) {
                break;
            }
        }

        int px = (int) context.getResources().getDimension(R.dimen.dp_8);

        for (int i = 0; i< response.size(); i++) {
            PropItem spiProp = response.get(i);
            TextView view = new TextView(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            view.setTextColor(getResources().getColorStateList(R.color.colorWhite));
            view.setText(spiProp.valueName);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_22));
            view.setPadding(px, 0, px, 0);
            view.setMinWidth((int) (width * 0.56F));
            view.setMaxWidth((int) (width * 0.56F));
            view.setSingleLine();
            if(!CommonConstans.getReduceExperience()) {
                view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                view.setMarqueeRepeatLimit(1);
            }
            view.setIncludeFontPadding(false); // 让TextView上下居中
            view.setGravity(Gravity.CENTER_VERTICAL);
            // The tag carries the PropItem that the click handler, the selection listener and
            // updatePropState read back.
            view.setTag(spiProp);
            // Children are not focusable, so DPAD focus stays on contentView and moves between
            // values there.
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            contentView.addView(view, params);
            // Copies the loop index into a final local so the click handler can pass this value's
            // position to clickItem.
            final int pos = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TvBuyLog.v("SkuPropItemLayout", "SkuPropItemLayout.setOnClickListener v = " + view);
                    PropItem item = (PropItem) (view.getTag());

                    // Acts as a toggle at property level: if the engine already holds any
                    // selection for propId, the clicked value is passed to selectedPropDelete;
                    // otherwise it is added.
                    if (skuEngine.checkPropIdHasSelect(propId)) {
                        skuEngine.selectedPropDelete(item);
                    } else {
                        skuEngine.selectedPropAdd(item);
                    }
                    contentView.clickItem(pos);
                }
            });
        }

        contentView.setSelect(defaultSelected);
    }

    public void updatePropState(PropItem item) {
        PropState state = PropState.UNKNOWN;
        // An enabled value that is already selected maps to UNKNOWN, which falls into the no-op
        // branch and keeps its current styling.
        if (item.enable) {
            if (item.selected) {
                state = PropState.UNKNOWN;
            } else {
                state = PropState.ENABLE;
            }
        } else {
            state = PropState.DISABLE;
        }
        updateFocusImage();

        // 查找item
        TextView targetView = null;
        for (int i = 0; i < contentView.getChildCount(); i++) {
            // Matching is by reference, so the item must be the same PropItem instance that was
            // tagged in setSkuPropView.
            if (item == contentView.getChildAt(i).getTag()) {
                targetView = (TextView)(contentView.getChildAt(i));
                break;
            }
        }
        if (targetView != null) {
            switch (state) {
                case DISABLE: {
                    targetView.setEnabled(false);
                    targetView.setGravity(Gravity.CENTER_VERTICAL);
                    targetView.setTextColor(getResources().getColor(R.color.color6786a5)); // 设置灰色
                    // setFlags replaces all paint flags, giving anti-aliasing plus strike-through
                    // for a disabled value.
                    targetView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    break;
                }
                case ENABLE: {
                    targetView.setEnabled(true);
                    targetView.setGravity(Gravity.CENTER_VERTICAL);
                    targetView.setTextColor(getResources().getColor(R.color.colorWhite));
                    // Setting only the anti-alias flag clears any strike-through left by an
                    // earlier DISABLE.
                    targetView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    break;
                }
                case SELECTED:
                case UNKNOWN:
                case UNSELECT:
                default:
                    break;
            }
        }
    }

    public long getPropId() {
        return propId;
    }

}
