package com.yunos.tvbuyview;

import android.view.ViewGroup;

/**
 * The buy panel as a host app sets it up: where it shows, how it looks, and who hears when it
 * shows and closes.
 */
public interface ZalriRiaBundle {

    /** Shows the panel inside the host's view instead of in its own dialog. */
    void attachToView(ViewGroup rootView);

    void enableAnimation(boolean enable);

    /** true: horizontal (landscape) pages; false: vertical pages at one side. */
    void setOrientation(boolean horizontal);

    void setVerticalGravityRight(boolean right);

    /** The share of the host's width that the vertical panel takes. */
    void setContentUIRatio(float ratio);

    void setVerticalBackground(int resId);

    void setVerticalTopPadding(int padding);

    void setVerticalBottomPadding(int padding);

    void setVerticalLeftPadding(int padding);

    void setVerticalRightPadding(int padding);

    /** Milliseconds after the last key until the panel closes by itself; 0 never. */
    void setAutoDismissDuration(int duration);

    void setOnUIStatusLister(OnUIStatusListener listener);

    void onDestroy();

    interface OnUIStatusListener {
        void onShow(int container);

        void onDismiss(boolean isBackPress);
    }

    interface OnShowShortVideoGoodsCardCallback extends OnUIStatusListener {
        void onError(String message);

        void onGoodsDetailPageDismiss();
    }

    /** A host screen (the context of getDefault) that hears when the panel has made an order. */
    interface OnOrderCreatedListener {
        void onOrderCreated();
    }
}
