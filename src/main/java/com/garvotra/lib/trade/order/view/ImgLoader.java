/*
 * Decodes the order background once and hands that same bitmap to every view it is asked to fill.
 * The bitmap sits in a soft reference, so the system may free it when memory runs low, and the
 * next call then decodes it again.
 */
package com.garvotra.lib.trade.order.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.garvotra.lib.trade.order.R;

import java.lang.ref.SoftReference;

/**
 * Loads the order screens' background once and shares the bitmap between them.
 */
public class ImgLoader {
    private static SoftReference<Bitmap> orderBg;

    public static void loadOrderBg(View view) {
        if (view == null) {
            return;
        }
        Resources res = view.getResources();
        // No reference yet, or one the collector has cleared, both lead to a fresh decode below.
        Bitmap bg = orderBg == null ? null : orderBg.get();
        if (bg == null) {
            bg = BitmapFactory.decodeResource(res, R.drawable.orderlist_bg);
            if (bg == null) {
                // When decoding fails, nothing is cached and the view is left as it was.
                return;
            }
            orderBg = new SoftReference<>(bg);
        }
        // An ImageView gets the bitmap as its content; any other view gets it as a background
        // drawable.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bg);
        } else {
            view.setBackground(new BitmapDrawable(res, bg));
        }
    }
}
