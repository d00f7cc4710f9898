/*
 * Item layout that reports the resize-login view as its focus target when that view is visible,
 * and turns off scaling. Callers that see FocusJudgeListener use getFocusView to choose where
 * focus goes inside the item.
 */
package com.yunos.tvbuyview.widget.tvbuy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.widget.VItemFocusLayout;

public class FocusJudgeItemLayout extends VItemFocusLayout implements FocusJudgeListener {
    private View focusView;

    public FocusJudgeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FocusJudgeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusJudgeItemLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        // Looked up once after inflation, so a login view added later is never found.
        focusView = findViewById(R.id.tv_taobao_resize_login);
        super.onFinishInflate();
    }

    @Override
    public View getFocusView() {
        // Returns null while the login view is hidden or gone, so the caller falls back to its own
        // choice.
        if(focusView != null && focusView.getVisibility() == VISIBLE){
            return focusView;
        }
        return null;
    }

    @Override
    public boolean isScale() {
        return false;
    }
}
