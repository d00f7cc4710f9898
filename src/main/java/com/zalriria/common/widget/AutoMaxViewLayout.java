/*
 * Lays out visible children left to right in rows, wrapping to a new row when the next child would
 * pass the content width, and keeps at most maxLine rows. onMeasure measures each child, groups
 * children into lineViews with each row's tallest height in lineHeights, and sums those heights
 * for the non-EXACTLY height. onLayout places children from those same lists, so it relies on a
 * measure pass having run first. Children past the last allowed row stay in the open row, which is
 * never stored and so is never positioned by onLayout.
 */
package com.zalriria.common.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AutoMaxViewLayout extends ViewGroup{

    //最大行数
    private int maxLine = 1;
    //水平间距
    private int horizontalSpace;
    /**
     * Parallel to lineViews: entry i is the tallest measured child height of row i, and onLayout
     * adds it to move down to row i+1.
     */
    private List<Integer> lineHeights = new ArrayList<Integer>();
    private List<List<View>> lineViews = new ArrayList<List<View>>();
    /**
     * The row being filled; on wrap it is replaced by a new list, so rows already stored in
     * lineViews keep their own lists.
     */
    private List<View> oneLineViews = new ArrayList<View>();


    public AutoMaxViewLayout(Context context) {
        super(context);
    }

    public AutoMaxViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMaxViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AutoMaxViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 设置最大行数
     * @param line
     */
    public void setMaxLine(int line){
        // Only stored; nothing here requests a new layout, so the limit applies from the next
        // measure pass.
        this.maxLine = line;
    }

    /**
     * 设置水平间距
     * @param space
     */
    public void setHorizontalSpace(int space){
        // Gap between neighbours in a row, never before a row's first child; used both for row
        // width in onMeasure and for x positions in onLayout.
        this.horizontalSpace = space;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        lineHeights.clear();
        lineViews.clear();
        oneLineViews.clear();

        int measureWith = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        int measureWithMode = MeasureSpec.getMode(widthMeasureSpec);
        int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        //当前行总宽度
        int lineWith = 0;
        //最大高度
        int lineHeight = 0;

        //当前ondraw需要的宽度
        int needWith = 0;
        //当前ondraw需要的高度
        int needHeight = 0;

        int childCount = getChildCount();

        for(int i=0; i<childCount; i++){
            View child = getChildAt(i);
            if(child != null && child.getVisibility() == View.VISIBLE){
                // 获取子view的布局参数
                ViewGroup.LayoutParams childLp = child.getLayoutParams();
                int childWithMeasureSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), childLp.width);
                int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), childLp.height);
                if(childLp instanceof MarginLayoutParams){
                    measureChildWithMargins(child, childWithMeasureSpec, childLp.width, childHeightMeasureSpec, childLp.height);
                }else {
                    measureChild(child, childWithMeasureSpec, childHeightMeasureSpec);
                }
                //获取当前child 的宽度和高度
                int childMeasureChildWith = child.getMeasuredWidth();
                int childMeasureChildHeight = child.getMeasuredHeight();

                // Example: content width 300, space 10, children 100 wide. The first two give
                // running widths 100 and 210; the third would need 320 > 300, so row [1,2] is
                // stored and child 3 starts a new row. Once lineViews holds maxLine rows, this
                // branch no longer fires and later children keep piling into the open row.
                if(lineWith+(oneLineViews.isEmpty() ? 0 : horizontalSpace)+childMeasureChildWith > measureWith-getPaddingLeft()-getPaddingRight() && lineViews.size() < maxLine){
                    needHeight+= lineHeight;
                    //换行时候 把当前行数据放入
                    lineViews.add(oneLineViews);
                    //每一行最大高度
                    lineHeights.add(lineHeight);
                    //换行啦。宽高 重新赋值
                    oneLineViews = new ArrayList<View>();
                    lineWith = 0;
                    lineHeight = 0;
                }else {
                    // When the last child fits the open row, the row is stored here already. Its
                    // height is folded into lineHeight first so the stored height includes it, and
                    // the child is appended afterwards to the same list object.
                    if(i == (childCount-1) && lineViews.size() < maxLine){
                        lineHeight = Math.max(lineHeight, childMeasureChildHeight);
                        needHeight+= lineHeight;
                        //换行时候 把当前行数据放入
                        lineViews.add(oneLineViews);
                        //每一行最大高度
                        lineHeights.add(lineHeight);
                    }
                }
                // 折行判断式 前面（行内元素宽度+子view宽度） > 父view宽度 小于最大行数 重置 lineWith 和 lineHeight
                // 大于最大行数，继续累加
                lineHeight = Math.max(lineHeight, childMeasureChildHeight);
                lineWith += (oneLineViews.isEmpty() ? 0 : horizontalSpace) + childMeasureChildWith;
                // Widest running row width seen, counting rows past maxLine too, since widths
                // still accumulate there.
                needWith = Math.max(needWith, lineWith);
                // 将子view添加到行child集合
                oneLineViews.add(child);
            }
        }
        // Stores the final open row when it was not stored above. The identity check against the
        // last stored list keeps the last-child branch from adding it twice; this covers a last
        // child that wrapped or one that is not visible.
        if(!oneLineViews.isEmpty() && lineViews.size() < maxLine
                && (lineViews.isEmpty() || lineViews.get(lineViews.size()-1) != oneLineViews)){
            needHeight+= lineHeight;
            lineViews.add(oneLineViews);
            lineHeights.add(lineHeight);
        }

        // EXACTLY keeps the parent's height; otherwise uses the summed heights of the closed lines.
        // Width is the widest running line width seen plus horizontal padding.
        if(measureHeightMode == MeasureSpec.EXACTLY){
            // 如果布局的高度是精确值，取父控件传进来的高度值
            setMeasuredDimension(needWith + getPaddingLeft() + getPaddingRight(), measureHeight);
        }else {
            // 如果布局的高度是不精确的值
            setMeasuredDimension(needWith + getPaddingLeft() + getPaddingRight(), needHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //左边起点
        int pLeft = getPaddingLeft();
        //上边起点
        int pTop = getPaddingTop();
        //避免意外出现 临时最大行数
        int tempMaxLine;
        //最大行数处理
        if (maxLine > lineViews.size()) {
            // Clamped so get(i) stays in range when fewer rows than maxLine were stored.
            tempMaxLine = lineViews.size();
        } else {
            tempMaxLine = maxLine;
        }
        //遍历ViewGroup所有子view
        for(int i=0; i< tempMaxLine; i++) {
            List<View> tempOneLineViews = lineViews.get(i);
            for(int j=0; j<tempOneLineViews.size(); j++){
                View view  = tempOneLineViews.get(j);
                //获取布局的右边和下边
                int right = pLeft+view.getMeasuredWidth();
                // Children are top-aligned at their measured size, and rows stack with no vertical
                // gap.
                int bottom = pTop+view.getMeasuredHeight();
                //进行布局
                view.layout(pLeft,pTop, right,bottom);
                //修改pLeft 向右边起点移动
                pLeft = pLeft+view.getMeasuredWidth()+horizontalSpace;
            }
            pLeft = getPaddingLeft();
            //修改pTop为下一行的上边起点，相加高度
            pTop +=lineHeights.get(i);
        }
    }
}
