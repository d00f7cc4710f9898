/*
 * Feeds a list of ShopCoupon objects into an adapter view, one row per coupon, and inflates a
 * vertical or a horizontal layout depending on screenType. The setters store state that getView
 * passes to each new ApplyCouponHolder: the action, seller id, listener, display width, biz code
 * and the focus and inner-view flags. Call them before the view first asks for rows, because a
 * holder gets the values that are set at the moment it is created.
 */
package com.yunos.tvbuyview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalriria.tvdetail.bean.ShopCoupon;
import com.zalriria.tvdetail.util.OnApplyCouponListener;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.holder.ApplyCouponHolder;

import java.util.List;

/**
 * 领取优惠券的适配器
 */
public class ApplyCouponAdapter extends BaseAdapter{

    private List<ShopCoupon> shopCouponList;
    private int screenType;
    private InnerDirectAction mAction;
    private String sellerId;
    private int displayWidth;
    private OnApplyCouponListener onApplyCouponListener;
    private boolean itemFocusable,isInnerView;
    private String bizCode;

    public ApplyCouponAdapter(List<ShopCoupon> shopCouponList,int screenType,String bizCode){
        this.shopCouponList = shopCouponList;
        this.screenType = screenType;
        this.bizCode = bizCode;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size drives both the row count and the bounds check in
        // getItem.
        return shopCouponList.size();
    }

    @Override
    public ShopCoupon getItem(int position) {
        // Locks on the list itself, so code that also synchronizes on this list cannot change it
        // between the bounds check and the get.
        synchronized (shopCouponList){
            // An out-of-range position returns null instead of throwing; with 3 coupons, positions
            // -1 and 3 both give null.
            return (position < 0 || position >= getCount()) ? null : shopCouponList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A passed-in view is reused only if its tag is an ApplyCouponHolder; otherwise a new row
        // is inflated.
        if (convertView == null || !(convertView.getTag() instanceof ApplyCouponHolder)) {
            // The full vertical layout needs at least the dp_362 dimension in pixels; a narrower
            // displayWidth, including the default 0 when setDisplayWidth was never called, picks
            // the small layout.
            boolean isCouponVEnough = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_362) <= displayWidth;
            // screenType 1 chooses between the two vertical layouts by width, and 2 always uses
            // the horizontal layout.
            switch (screenType){
                case 1:
                    if(isCouponVEnough){
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.garvotra_item_detail_coupon_v, parent, false);
                    }else{
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.garvotra_item_detail_coupon_v_small, parent, false);
                    }
                    break;
                case 2:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.garvotra_item_detail_coupon_h, parent, false);
                    break;
            }
            // For a position outside the list nothing is bound, and the inflated view is returned
            // empty.
            if (position >= 0 && position < getCount()) {
                // The width and biz code are read now, so a later setter call only affects rows
                // inflated after it.
                ApplyCouponHolder viewHolder = new ApplyCouponHolder(convertView,screenType,displayWidth,bizCode);
                viewHolder.bindView(mAction,sellerId,shopCouponList.get(position),position,onApplyCouponListener,itemFocusable,isInnerView);
            }
        }
        return convertView;
    }

    public void setSellerId(String sellerId){
        this.sellerId = sellerId;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setOnApplyCouponListener(OnApplyCouponListener onApplyCouponListener){
        this.onApplyCouponListener = onApplyCouponListener;
    }

    /**
     * Only rows bound after this call are given a null listener.
     */
    public void removenApplyCouponListener(){
        this.onApplyCouponListener = null;
    }
    public void setGarvotraAction(InnerDirectAction action){
        this.mAction = action;
    }

    public void setItemFocusable(boolean itemFocusable) {
        this.itemFocusable = itemFocusable;
    }

    public void setIsInnerView(boolean isInnerView){
        this.isInnerView = isInnerView;
    }

    public void setBizCode(String bizCode){
        this.bizCode = bizCode;
    }
}
