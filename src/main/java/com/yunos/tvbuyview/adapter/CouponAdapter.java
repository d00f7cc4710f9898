/*
 * Supplies coupon item views to an AdapterView from a list of ShopCoupon. getView picks a layout
 * by layoutStyle: style 1 is vertical, with a smaller variant when width is below the dp_362
 * dimension, and style 2 is horizontal. It then builds a CouponViewHolder and binds the coupon.
 * The seller id, width, listener, direct action and flags come from setters and are read only when
 * a view is bound, so they must be set before the list is drawn.
 */
package com.yunos.tvbuyview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalriria.tvdetail.bean.ShopCoupon;
import com.zalriria.tvdetail.util.OnApplyCouponListener;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.coupon.CouponViewHolder;
import com.yunos.tvbuyview.fragments.InnerDirectAction;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private List<ShopCoupon> coupons;
    private int layoutStyle;
    private int width;
    private String sellerId;
    private OnApplyCouponListener couponListener;
    private InnerDirectAction directAction;
    private boolean focusFirst;
    private boolean authFlag;
    private String pageName;

    public CouponAdapter(List<ShopCoupon> list, int layoutStyle, String pageName) {
        this.coupons = list;
        this.layoutStyle = layoutStyle;
        this.pageName = pageName;
    }

    public Object getItem(int position) {
        return getCoupon(position);
    }

    public int getCount() {
        return coupons.size();
    }

    /**
     * Locks the list while reading so that the bounds check and the get see the same size. Any
     * position outside 0..size-1 returns null instead of throwing.
     */
    public ShopCoupon getCoupon(int position) {
        synchronized (coupons) {
            return position >= 0 && position < getCount() ? coupons.get(position) : null;
        }
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView whose tag is already a CouponViewHolder is returned unchanged; any other
        // case inflates a fresh layout and binds it.
        if (convertView == null || !(convertView.getTag() instanceof CouponViewHolder)) {
            int width362 = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_362);
            switch (layoutStyle) {
                case 1:
                    // width is 0 until setWidth is called, so without it style 1 always takes the
                    // small layout.
                    if (width < width362) {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.garvotra_item_detail_coupon_v_small, parent, false);
                    } else {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.garvotra_item_detail_coupon_v, parent, false);
                    }
                    break;
                case 2:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.garvotra_item_detail_coupon_h, parent, false);
                    break;
            }
            // The bounds check keeps a position past the end of the list from binding a view.
            if (position >= 0 && position < getCount()) {
                // The holder is built with the current width and pageName, so later setter calls
                // reach only views created afterwards.
                CouponViewHolder holder = new CouponViewHolder(convertView, layoutStyle, width, pageName);
                holder.bindCoupon(directAction, sellerId, coupons.get(position), position, couponListener, focusFirst, authFlag);
            }
        }
        return convertView;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCouponListener(OnApplyCouponListener listener) {
        couponListener = listener;
    }

    /**
     * Once the listener is cleared, coupons applied after this get no result callback.
     */
    public void clearCouponListener() {
        couponListener = null;
    }

    public void setDirectAction(InnerDirectAction action) {
        this.directAction = action;
    }

    public void setFocusFirst(boolean focusFirst) {
        this.focusFirst = focusFirst;
    }

    public void setAuthFlag(boolean authFlag) {
        this.authFlag = authFlag;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
