/*
 * Root focus container that passes key presses to the focused inner-focus list before doing its
 * own handling, and moves upward focus off the login view onto a visible close button.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.yunos.tv.app.widget.focus.FocusPositionManager;
import com.yunos.tvbuyview.R;

public class ShopFocusPositionManager extends FocusPositionManager{
	private String TAG = "ShopFocusPositionManager";
	public ShopFocusPositionManager(Context context) {
		super(context);
	}
	public ShopFocusPositionManager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ShopFocusPositionManager(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A horizontal or vertical inner-focus list gets the key first. The superclass handles it
		// only when the list returns false or a different kind of view is focused.
		boolean flag = false;
		android.view.View view = getFocused();
		if (view instanceof InnerFocusHListView){
			if (((InnerFocusHListView) view).actionInnerFocus(keyCode, event)){
				flag = true;
			}
		}else if (view instanceof InnerFocusListView){
			if (((InnerFocusListView) view).actionInnerFocus(keyCode, event)){
				flag = true;
			}
		}
		if (!flag){
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public View focusSearch(View focused, int direction) {
		View next = super.focusSearch(focused,direction);
		// moving up onto the login button goes to the visible close button instead
		if (next!=null&&direction==FOCUS_UP){
			if (next.getId()== R.id.zalriRiaLogin){
				// Redirects only when the close button exists in this hierarchy and is VISIBLE;
				// otherwise the login view stays the target.
				View close = findViewById(R.id.btn_close);
				if (close!=null&&close.getVisibility()==VISIBLE){
					return close;
				}
			}
		}
		return next;
	}
}
