/*
 * A ConstraintLayout whose focus search can be vetoed by a FocusSearchOverider. focusSearch first
 * gets the default target, then, when an overider is set, reads an Integer level tag from the
 * focused view: the LEFT_X level blocks every move, and other levels let the overider decide. When
 * focus would leave a buy view subtree, the overider is asked again with LEFT_5. Returning null
 * means this search moves focus nowhere.
 */
package com.zalriria.tvshortvideo.live.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.yunos.tvbuyview.fragments.base.FragmentViewGroup;

public class CustomConstraint extends ConstraintLayout {

    public interface FocusSearchOverider{

        boolean shouldStopFocusSearch(int level,int direction);

    }

    public CustomConstraint(Context context) {
        super(context);
    }

    public CustomConstraint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomConstraint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFocusSearchOverider(FocusSearchOverider overider){
        this.overider = overider;
    }

    FocusSearchOverider overider;
    /**
     * Returns -110 when the view is null, has no level tag, or the tag is not an Integer;
     * otherwise it returns the tag's value.
     */
    public static int getLevel(View view){
        if(view == null){
            return -110;
        }
        if(view.getTag(LiveView.LEVEL_KEY) == null){
            return -110;
        }
        if(!(view.getTag(LiveView.LEVEL_KEY) instanceof Integer)){
            return -110;
        }
        int level = (Integer) view.getTag(LiveView.LEVEL_KEY);
        return level;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The default target is computed first so it can be returned unchanged when nothing vetoes
        // it.
        View newFocus = super.focusSearch(focused, direction);
        // A null focused view gives null even when the default search found a target.
        if(focused == null){
            return null;
        }

        if (overider != null) {
            // Views without an Integer level tag skip the level checks but still get the buy view
            // check.
            if(focused.getTag(LiveView.LEVEL_KEY) != null && focused.getTag(LiveView.LEVEL_KEY) instanceof Integer){
                int level = (Integer) focused.getTag(LiveView.LEVEL_KEY);
                // LEFT_X: level that never lets focus move on
                if(level == LiveView.LEFT_X){
                    return null;
                }
                boolean needStop = overider.shouldStopFocusSearch(level,direction);
                if(needStop){
                    return null;
                }
            }
            boolean focusInBuyView = focused != null && FragmentViewGroup.isChildViewInBuyView(focused);
            boolean newFocusInBuyView = newFocus != null && FragmentViewGroup.isChildViewInBuyView(newFocus);
            // focus is leaving the buy view: ask with level LEFT_5
            if (focusInBuyView && !newFocusInBuyView) {
                if (overider.shouldStopFocusSearch(LiveView.LEFT_5,direction)) {
                    newFocus = null;
                }
            }
            return newFocus;
        }
        return newFocus;
    }
}
