/*
 * A RecyclerView for TV focus navigation that remembers which adapter position last held focus.
 * When focus enters the list from outside, it offers only that item's view as a focus target, if
 * the view is still laid out. Each time a child takes focus, the list scrolls vertically:
 * positions up to firstCenterPosition use an offset from the item's top, and later positions are
 * centred.
 */
package com.zalriria.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.common.util.DeviceJudge;

import java.util.ArrayList;

/**
 * @describe 组建中使用的RecyclerView，用来使本层级的焦点会在非聚焦条目状态下首先寻找上次焦点条目，没有在寻找默认条目
 */

public class TvComponentRecyclerView extends RecyclerView{

    private int lastFocusedPosition = 0;
    /**
     * Set when a child first takes focus; until then addFocusables always uses the default search.
     */
    private View focusedChild = null;

    public TvComponentRecyclerView(Context context) {
        super(context);
        init();
    }

    public TvComponentRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TvComponentRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init(){
        setItemAnimator(null);
        // Descendants are offered focus before the list itself, so focus lands on items.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
        setFocusable(true);
    }

    /**
     * position 不大于此值的条目获得焦点时列表会滚回顶部，之后的条目会居中显示
     */
    private int firstCenterPosition = 0;

    public void setFirstCenterPosition(int firstCenterPosition) {
        this.firstCenterPosition = firstCenterPosition;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        //如果当前没有焦点，只提供上一次获得焦点的条目
        if(!hasFocus() && focusedChild != null){
            // If the remembered item has scrolled off and been recycled, this is null and the
            // normal focusable search runs instead.
            View view = getLayoutManager().findViewByPosition(lastFocusedPosition);
            if(view != null){
                views.add(view);
            }else{
                super.addFocusables(views, direction, focusableMode);
            }
        }else{
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if(child != null ){
            this.focusedChild = focused;
            lastFocusedPosition = getChildViewHolder(child).getAdapterPosition();
        }
        super.requestChildFocus(child, focused);

        try{
            Rect drawingRect = new Rect();
            getDrawingRect(drawingRect);
            Rect childRect = new Rect();
            child.getDrawingRect(childRect);
            // Maps the child's bounds into this list's coordinates so both centres are compared in
            // one space; a null child throws here and is only logged by the catch.
            offsetDescendantRectToMyCoords(child, childRect);
            int scrollY = 0;
            //居中显示
            scrollY = childRect.centerY() - drawingRect.centerY();

            int position = getChildAdapterPosition(child);
            // With firstCenterPosition 2, focusing position 2 takes this branch while position 3
            // is centred.
            if(position <= firstCenterPosition){
                scrollY = childRect.top - DeviceJudge.getHeightPixels();
                smoothScrollBy(0, scrollY);
            }else {
                // A zero offset means the item is already centred, so no scroll starts.
                if (scrollY != 0) {
                    smoothScrollBy(0, scrollY);
                    postInvalidate();
                }
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
    }

}
