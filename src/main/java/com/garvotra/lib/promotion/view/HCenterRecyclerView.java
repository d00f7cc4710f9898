/*
 * A RecyclerView that, whenever focus moves to a descendant, scrolls so the focused view's centre
 * lines up with the centre of the visible area. It does this only along the axes the layout
 * manager scrolls. The first such scroll is instant while init is true, and later ones are smooth;
 * setInit(true) makes the next one instant again. Any Throwable raised along the way is printed
 * and swallowed.
 */
package com.garvotra.lib.promotion.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 居中滚动的RecyclerView
 */
public class HCenterRecyclerView extends RecyclerView {
    public HCenterRecyclerView(Context context) {
        super(context);
    }

    public HCenterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public boolean init = true;
    public void setInit(boolean init) {
        this.init = init;
    }


    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        try{
            Rect parent = new Rect();
            getDrawingRect( parent); //父类的可视区域
            Rect child_ = new Rect();
            View focusV = findFocus();
            focusV.getDrawingRect(child_);//子View的矩形
            // Both rectangles are now in this list's coordinates; for example, a visible centre x
            // of 640 and a focused centre of 900 give dx 260.
            offsetDescendantRectToMyCoords( focusV , child_ ); //调整子VIEW的矩形 更新离顶部的距离为父类的距离

            // centred along the axis that the layout manager scrolls
            int dx= getLayoutManager().canScrollHorizontally() ? child_.centerX() - parent.centerX() : 0; //默认滚动中心
            int dy= getLayoutManager().canScrollVertically() ? child_.centerY() - parent.centerY() : 0;
            if( dx !=0 || dy !=0 ){
                //如果偏移值不等于0，移动
                if( !init) {
                    smoothScrollBy(dx, dy);
                }
                else {
                    scrollBy(dx, dy);
                    // init is cleared only after an instant scroll, so a focus change that needs
                    // no offset leaves it set.
                    init = false;
                }
                postInvalidate();
            }

        }catch( Throwable ee){
            ee.printStackTrace();
        }
    }

}
