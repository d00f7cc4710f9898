/*
 * Displays one SKU property row: a name label beside a horizontal RecyclerView of that property's
 * values, backed by a SkuAdapter. The constructor inflates the layout and wires up the list, the
 * focus handling and the scroll-arrow listener. setSkuPropView must then be called to fill the
 * row; until it is, selectProp and notifyDataChanged do nothing. A global-layout listener keeps
 * the arrow in step with whether more items lie to the right, and an attach-state listener removes
 * it on detach and re-adds it on reattach.
 */
package com.yunos.tvbuyview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.trade.bean.SkuEngine;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.adapter.SkuAdapter;

import java.util.List;

@SuppressLint("ViewConstructor")
public class SkuPropView extends FrameLayout {

    private SkuEngine engine;
    public RecyclerView recyclerView;
    private TextView nameText;
    private ImageView scrollArrow;
    private LinearLayoutManager layoutManager;
    private SkuAdapter adapter;
    private Context context;
    private long propId;   //属性id
    /**
     * Set on detach so a later reattach re-registers the layout listener; the first attach adds
     * nothing because initViews already registered it.
     */
    private boolean layoutListenerRemoved;

    /**
     * canScrollHorizontally(1) reports whether content remains to the right. Visibility is changed
     * only when it differs, and INVISIBLE keeps the arrow's space in the layout.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (recyclerView.canScrollHorizontally(1)) {
                if (scrollArrow.getVisibility() != VISIBLE) {
                    scrollArrow.setVisibility(VISIBLE);
                }
            } else {
                if (scrollArrow.getVisibility() != INVISIBLE) {
                    scrollArrow.setVisibility(INVISIBLE);
                }
            }
        }
    };

    public SkuPropView(Context context, SkuEngine engine) {
        super(context);
        this.context = context;
        this.engine = engine;
        LayoutInflater.from(context).inflate(R.layout.item_horizal_sku_prop_lay, this, true);
        initViews();
    }

    private void initViews() {
        nameText = (TextView) findViewById(R.id.sku_prop_item_name);
        recyclerView = (RecyclerView) findViewById(R.id.sku_prop_item_recycle);
        recyclerView.setFocusable(false);
        scrollArrow = (ImageView) findViewById(R.id.sku_prop_item_image);
        layoutManager = new LinearLayoutManager(context);

        layoutManager = new LinearLayoutManager(context) {
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                // Moving down from a value jumps to the sibling right after this row when that
                // sibling is not another SkuPropView. For example, with parent children [row A,
                // row B, button], pressing down in B targets the button, while in A the default
                // search runs because B is a SkuPropView.
                switch (direction) {
                    case View.FOCUS_DOWN:
                        if (SkuPropView.this.getParent() instanceof ViewGroup) {
                            ViewGroup parent = (ViewGroup) SkuPropView.this.getParent();
                            for (int i = 0; i < parent.getChildCount(); i++) {
                                if ((parent.getChildAt(i) == SkuPropView.this) &&
                                        (i + 1 < parent.getChildCount()) &&
                                        !(parent.getChildAt(i + 1) instanceof SkuPropView)) {
                                    return (ViewGroup) parent.getChildAt(i + 1);
                                }
                            }
                        }
                        break;
                }
                return super.onInterceptFocusSearch(focused, direction);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The dp_2 dimension is read as whole pixels and applied as per-item padding.
        int space = context.getResources().getDimensionPixelSize(R.dimen.dp_2);
        recyclerView.addItemDecoration(new SpacingItemDecoration(space));
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (layoutListenerRemoved) {
                    getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                    layoutListenerRemoved = false;
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // removeOnGlobalLayoutListener exists only from API 16, so older devices use the
                // deprecated name.
                if (Build.VERSION.SDK_INT < 16) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
                layoutListenerRemoved = true;
            }
        });
    }

    public void setSkuPropView(List<SkuEngine.PropItem> propItemList) {
        // The list must be non-empty, because get(0) throws otherwise; the label and propId come
        // from the first item only.
        SkuEngine.PropItem propItem = propItemList.get(0);
        String propertyName = propItem.propName;
        propId = propItem.propId;
        // The label shrinks for longer names: 5 characters use sp_19, 6 use sp_16, and any other
        // length or null uses sp_24.
        if (propertyName != null && propertyName.length() == 5) {
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_19));
        } else if (propertyName != null && propertyName.length() == 6) {
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_16));
        } else {
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_24));
        }
        nameText.setText(propertyName);
        // Each call builds a new adapter over the given list and replaces any earlier one.
        adapter = new SkuAdapter(context, layoutManager, propItemList, engine);
        recyclerView.setAdapter(adapter);
    }

    public void selectProp(SkuEngine.PropItem clickedItem) {
        if (adapter != null) {
            adapter.refreshSkuViews(clickedItem);
        }
    }


    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.enableFocusRequest();
        }
    }

    public long getPropId(){
        return propId;
    }

}
