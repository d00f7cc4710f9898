// Stand-in for the YunOS TV widget library: the base of its focus lists; here only the layout params of their rows.
package com.yunos.tv.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public abstract class AbsBaseListView extends AdapterView<ListAdapter> {

    public AbsBaseListView(Context context) {
        super(context);
    }

    public AbsBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsBaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
