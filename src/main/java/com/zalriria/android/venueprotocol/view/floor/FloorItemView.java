package com.zalriria.android.venueprotocol.view.floor;

import android.content.Context;
import android.util.AttributeSet;
import android.support.constraint.ConstraintLayout;

/**
 * The root of a venue floor row (the goods of one row); the scene stops the row's display when it
 * leaves the window.
 */
public class FloorItemView extends ConstraintLayout {
    public FloorItemView(Context context) {
        super(context);
    }

    public FloorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
