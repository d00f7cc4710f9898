/*
 * A RelativeLayout whose focus search can be taken over by a caller: focusSearch first asks the
 * installed FocusIntercept for the next view and uses the normal RelativeLayout search only when
 * no intercept is set or it returns null.
 */
package com.zalriria.common.agreement.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class FocusAnimLayout extends RelativeLayout {

    private FocusIntercept focusIntercept;

    public void setFocusIntercept(FocusIntercept focusIntercept) {
        this.focusIntercept = focusIntercept;
    }

    public FocusAnimLayout(@NonNull Context context) {
        super(context);
    }

    public FocusAnimLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusAnimLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View focus = null;
        if (focusIntercept != null) {
            focus = focusIntercept.onFocusSearch(focused, direction);
        }
        // A null from the intercept means no choice was made, so the intercept cannot block focus
        // movement by returning null; the default search then runs.
        if (focus == null) {
            focus = super.focusSearch(focused, direction);
        }
        return focus;
    }


    public interface FocusIntercept {
        View onFocusSearch(View focused, int direction);
    }
}
