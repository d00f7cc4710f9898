/*
 * Builds one row of a SKU picker: a label with the property name, a horizontal RecyclerView of
 * that property's values, and an indicator image. The image stays visible while the list can still
 * scroll right. The row is created in code with a SkuEngine and stays empty until setSkuPropView
 * supplies the values and creates the adapter. updateValueViewStatus and dropFocus pass through to
 * that adapter and do nothing before it exists. A custom layout manager changes downward focus so
 * it skips over neighbouring rows of the same type.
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
import com.yunos.tvbuyview.fragments.InnerDirectAction;

import java.util.List;

/**
 * Only the two-argument constructor exists, so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class PropLayout extends FrameLayout {
    private TextView propName;
    /**
     * Public so that callers can reach the value list directly.
     */
    public RecyclerView recyclerView;
    private ImageView sku_prop_item_image;
    private Context mContext;
    private SkuAdapter mSkuAdapter;
    private InnerDirectAction mAction;
    private LinearLayoutManager linearLayoutManager;
    private long mPropId;
    private SkuEngine mSkuEngine;

    public PropLayout(Context context,SkuEngine skuEngine) {
        super(context);
        mContext = context;
        mSkuEngine = skuEngine;

        final LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.item_horizal_sku_prop_lay,this,true);
        propName = (TextView) findViewById(R.id.sku_prop_item_name);
        recyclerView = (RecyclerView) findViewById(R.id.sku_prop_item_recycle);
        // The list container itself is not a focus target, so focus goes to its item views.
        recyclerView.setFocusable(false);
        sku_prop_item_image = (ImageView) findViewById(R.id.sku_prop_item_image);
        linearLayoutManager = new LinearLayoutManager(mContext);
        // Example: if the parent holds [row A, row B, button], moving down from row B returns the
        // button. Moving down from row A finds row B next, which is a PropLayout, so nothing is
        // returned early and the default search runs.
        linearLayoutManager = new LinearLayoutManager(mContext){
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                switch (direction) {
                    case FOCUS_DOWN:
                        // moving down leaves the sku row for the next sibling that is not another prop row
                        if(PropLayout.this.getParent() instanceof ViewGroup){
                            ViewGroup vg = (ViewGroup) PropLayout.this.getParent();
                            for(int i = 0 ; i< vg.getChildCount() ; i++){
                                if(vg.getChildAt(i) == PropLayout.this && i+1 < vg.getChildCount()){
                                    if(!(vg.getChildAt(i+1) instanceof PropLayout))
                                        return (ViewGroup) vg.getChildAt(i+1);
                                }
                            }
                        }
                        break;
                }
                // Every other direction, and the fall-through case above, use the layout manager's
                // normal focus search.
                return super.onInterceptFocusSearch(focused, direction);
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Adds a dp_2 pixel gap between value items.
        int itemSpace = mContext.getResources().getDimensionPixelSize(R.dimen.dp_2);
        SpacingItemDecoration spaceItemDecoration = new SpacingItemDecoration(itemSpace);
        recyclerView.addItemDecoration(spaceItemDecoration);
        ViewTreeObserver viewTreeObserver =  recyclerView.getViewTreeObserver();
        // The listener is registered now and again on attach. Removing it before adding it again
        // stops a second registration when the view is re-attached.
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener);
        PropLayout.this.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                ViewTreeObserver observer = recyclerView.getViewTreeObserver();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    observer.removeGlobalOnLayoutListener(onGlobalLayoutListener);
                } else {
                    observer.removeOnGlobalLayoutListener(onGlobalLayoutListener);
                }
                observer.addOnGlobalLayoutListener(onGlobalLayoutListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    PropLayout.this.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
                } else {
                    PropLayout.this.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                }
            }
        });
    }

    /**
     * Runs on every global layout pass. canScrollHorizontally(1) is true while items still extend
     * past the right edge. Visibility is changed only when it differs, and INVISIBLE keeps the
     * image's space in the layout.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (recyclerView.canScrollHorizontally(1)) {
                if (sku_prop_item_image.getVisibility() != View.VISIBLE){
                    sku_prop_item_image.setVisibility(View.VISIBLE);
                }
            }else{
                if (sku_prop_item_image.getVisibility() != View.INVISIBLE){
                    sku_prop_item_image.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    /**
     * The list must hold at least one item, because the name and id come from the first element
     * only. The label size depends on the name's length: exactly 5 characters gives sp_19, exactly
     * 6 gives sp_16, and any other length or null gives sp_24. getDimension already returns
     * pixels.
     */
    public void setSkuPropView(List<SkuEngine.PropItem> prop) {
        SkuEngine.PropItem item = prop.get(0);
        String pname = item.propName;
        mPropId = item.propId;
        if(pname != null && pname.length() == 5) {
            propName.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.sp_19));
        }else if(pname != null && pname.length() == 6) {
            propName.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.sp_16));
        }else {
            propName.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.sp_24));
        }
        propName.setText(pname);
        // Each call builds a new adapter that replaces the previous one, and it shares this row's
        // layout manager.
        mSkuAdapter = new SkuAdapter(mContext,linearLayoutManager,prop,mSkuEngine);
        recyclerView.setAdapter(mSkuAdapter);
    }

    public void updateValueViewStatus(SkuEngine.PropItem pp){
        if(mSkuAdapter != null){
            mSkuAdapter.updateValueViewStatus(pp);
        }
    }

    /**
     * Returns 0 until setSkuPropView has run.
     */
    public long getPropId(){
        return mPropId;
    }

    public void dropFocus(){
        if(mSkuAdapter != null){
            mSkuAdapter.dropFocus();
        }
    }

}
