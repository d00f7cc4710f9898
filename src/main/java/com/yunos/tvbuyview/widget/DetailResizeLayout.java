/*
 * Sizes its first child to the screen height left over by its tallest other child, capped so that
 * child is never taller than it is wide.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DetailResizeLayout extends FrameLayout {

	public DetailResizeLayout(Context context) {
		super(context);
	}
	public DetailResizeLayout(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	public DetailResizeLayout(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
	}



	/**
	 * Runs the normal measure first so the other children have heights to compare. Example: screen
	 * height 1920, width 1080 and tallest other child 300 give 1620, which exceeds 1080. The first
	 * child is therefore measured at 1080×1080 and the others at exactly 1080×840. The layout's
	 * own size stays as the base measure set it.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 获取layout里第一个View,也就是要自适应大小的View
		View targetView = getChildAt(0);

		if (null != targetView) {
		// 取除第一个View以外其余View中最大的测量高度
		int others = 0;
		for (int i = 1; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			others = Math.max(childView.getMeasuredHeight(), others);
		}

		// 屏幕高度减去其余View的高度，作为第一个View的高度
		int height = getContext().getResources().getDisplayMetrics().heightPixels;
		int width = MeasureSpec.getSize(widthMeasureSpec);
		height = height - others;

		if(height>width){//异常
			height = width;
            for (int i = 1; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                int heightMeasureSpec1 = MeasureSpec.makeMeasureSpec(getContext().getResources().getDisplayMetrics().heightPixels - width, MeasureSpec.EXACTLY);
                int widthMeasureSpec1 = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                childView.measure(widthMeasureSpec1, heightMeasureSpec1);
            }
		}

		// 重新测量
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
		MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
		MeasureSpec.EXACTLY);
		targetView.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
