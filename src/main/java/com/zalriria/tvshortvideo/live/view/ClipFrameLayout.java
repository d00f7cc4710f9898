/*
 * Clips this frame layout's background and children to a rounded rectangle that fills the view.
 * The path is rebuilt on each size change and applied in both drawing passes, each between a save
 * and restore.
 */
package com.zalriria.tvshortvideo.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvshortvideo.R;

public class ClipFrameLayout extends FrameLayout {
    private Path clipPath = new Path();
    /**
     * init replaces this with the player_corner dimension in pixels.
     */
    private float cornerRadius = 18;
    private RectF clipRect;

    public ClipFrameLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public ClipFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClipFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClipChildren(true);
        // ViewGroups skip their own draw pass by default, so this lets the overridden draw clip
        // the background as well.
        setWillNotDraw(false);

        cornerRadius = getResources().getDimensionPixelSize(R.dimen.player_corner);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Spans the whole view in local coordinates, e.g. 0,0 to 400,300 for a 400 by 300 view.
        clipRect = new RectF( 0, 0, w, h);
        updateClipPath();
    }

    @Override
    public void draw(Canvas canvas) {
        // Restoring to this count removes the clip before drawing outside this view.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
        TvBuyLog.d("corner","--draw--");
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
        TvBuyLog.d("corner","--dispatchDraw--");

    }

    private void updateClipPath() {
        // Drops the previous rounded rectangle so only the current size's shape remains.
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();
    }

}
