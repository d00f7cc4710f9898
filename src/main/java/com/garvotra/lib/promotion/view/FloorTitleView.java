/*
 * A non-focusable floor header that shows one background image in a FIT_XY ImageView, dp_1280 wide
 * with wrap-content height and child clipping turned off. inflate stores the URL from
 * recommendEntry.bgImg1, load displays it and cancelLoad cancels it. load should therefore follow
 * inflate, or it is called with a null URL.
 */
package com.garvotra.lib.promotion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tvlife.imageloader.core.DisplayImageOptions;
import com.garvotra.lib.promotion.FloorData;
import com.garvotra.lib.promotion.R;
import com.zalriria.common.util.ImageLoaderManager;

public class FloorTitleView extends ConstraintLayout {

    private String bgUrl;
    private ImageView bgView;
    /**
     * Images are cached on disk but not in memory, and decoded as ARGB_8888.
     */
    private DisplayImageOptions option = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    public FloorTitleView(Context context) {
        super(context);
        setFocusable(false);
        bgView = new ImageView(context);
        bgView.setScaleType(ImageView.ScaleType.FIT_XY);
        bgView.setAdjustViewBounds(true);
        addView(bgView,getResources().getDimensionPixelOffset(R.dimen.dp_1280), ViewGroup.LayoutParams.WRAP_CONTENT);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void inflate(FloorData data){
        // A missing entry or image leaves the previously stored URL in place.
        if(data.recommendEntry!=null&&data.recommendEntry.bgImg1!=null){
            bgUrl = data.recommendEntry.bgImg1;
        }
    }

    public void load(){
        ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(bgUrl,bgView,option);
    }

    public void cancelLoad(){
        ImageLoaderManager.getImageLoaderManager(getContext()).cancelDisplayTask(bgView);
    }
}
