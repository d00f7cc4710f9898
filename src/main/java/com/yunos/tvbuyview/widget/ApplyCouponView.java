/*
 * Shows a shop's claimable coupons in one of two layouts chosen by the screenType attribute. The
 * value 2 gives a horizontal list, and 1 or any other value gives a vertical one. Construction
 * inflates the layout and wires the chosen list to one adapter over shopCouponList. It also builds
 * a result listener that shows a toast and hides it two seconds later. requestCoupons sends an
 * mtop request, parses the "result" array into ShopCoupon items, refills shopCouponList in place
 * and notifies the adapter. Setters forward bizCode, focusability and the inner-view flag to the
 * adapter. Detaching drops the listener and cancels pending toast hides that were posted with this
 * view as the token.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvdetail.bean.ShopCoupon;
import com.zalriria.tvdetail.util.OnApplyCouponListener;
import com.yunos.tv.app.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.yunos.tv.app.widget.focus.StaticFocusDrawable;
import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.app.widget.focus.params.Params;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.adapter.ApplyCouponAdapter;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.interfaces.OnApplyCouponDataResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyCouponView extends RelativeLayout {

    private static final String TAG = "ApplyCouponView";
    /**
     * Only one of the two lists is set, depending on screenType; later code tests hListView for
     * null to tell which one exists.
     */
    private InnerFocusListView vListView;
    private InnerFocusHListView hListView;
    private ImageView imgToast;
    private TextView txtToast;
    private TextView txtCouponEmptyTip;

    public ShopFocusPositionManager focusPositionManager;
    public ApplyCouponAdapter applyCouponAdapter;
    private RelativeLayout layoutToast;

    /**
     * Stays 0 when attrs is null, which also falls to the vertical default branch.
     */
    private int screenType;
    /**
     * Created once and shared by reference with the adapter. It is only cleared and refilled,
     * never reassigned, so the adapter always sees the current items.
     */
    private List<ShopCoupon> shopCouponList;
    /**
     * False for the vertical layouts and true for the horizontal one, unless setItemFocusable
     * changes it.
     */
    private boolean itemFocusable = true;
    private int displayWidth;
    private OnApplyCouponListener onApplyCouponListener;
    /**
     * When false, the focus request posted during construction takes focus for this view.
     */
    private boolean isInnerView;
    /**
     * Still null when the adapter is created in initView; setBizCode forwards the real value
     * later.
     */
    private String bizCode;
    /**
     * Filled with oldPos from the vertical list's selection callback when the list gains focus.
     */
    private int lastSelectPosition;//全屏时保存最后一次焦点的位置

    public ApplyCouponView(Context context) {
        this(context, null);
    }

    public ApplyCouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApplyCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.ApplyCouponView);
            // Without the attribute the value is 1, the vertical full-screen layout.
            screenType = typedArray.getInteger(R.styleable.ApplyCouponView_screenType,1);
            typedArray.recycle();
        }
        initView();
    }

    private void initView() {
        View view = null;
        switch (screenType) {
            case 1://全屏
                itemFocusable = false;
                view = LayoutInflater.from(getContext()).inflate(R.layout.garvotra_layout_apply_coupons_list_v,this,true);
                vListView = (InnerFocusListView) view.findViewById(R.id.list_apply_coupon);
                break;
            case 2://浮屏
                itemFocusable = true;
                view = LayoutInflater.from(getContext()).inflate(R.layout.garvotra_layout_apply_coupons_list,this,true);
                hListView = (InnerFocusHListView) view.findViewById(R.id.list_apply_coupon);
                break;
            default:
                itemFocusable = false;
                view = LayoutInflater.from(getContext()).inflate(R.layout.garvotra_layout_apply_coupons_list_v,this,true);
                vListView = (InnerFocusListView) view.findViewById(R.id.list_apply_coupon);
                break;
        }

        // Each layout must contain these ids, because the views are looked up without knowing
        // which layout was inflated.
        focusPositionManager = (ShopFocusPositionManager) view.findViewById(R.id.focusmanage_hl);
        layoutToast = (RelativeLayout) findViewById(R.id.layout_toast);
        imgToast = (ImageView) findViewById(R.id.img_tosat_icon);
        txtToast = (TextView) findViewById(R.id.txt_toast_txt);
        txtCouponEmptyTip = (TextView) findViewById(R.id.txt_coupon_empty_tip);
        // A transparent selector means the focus manager draws no visible frame of its own.
        focusPositionManager.setSelector(new StaticFocusDrawable(new ColorDrawable(Color.TRANSPARENT)));

        // Posting delays the check until after the current message, so a setIsInnerView call made
        // right after construction is already seen.
        focusPositionManager.post(new Runnable() {
            @Override
            public void run() {
                if(!isInnerView){
                    focusPositionManager.requestFocus();
                }

            }
        });

        shopCouponList = new ArrayList<>();
        // bizCode is null here, so the adapter starts without it.
        applyCouponAdapter = new ApplyCouponAdapter(shopCouponList,screenType,bizCode);
        applyCouponAdapter.setItemFocusable(itemFocusable);
        if(hListView != null){
            hListView.setAdapter(applyCouponAdapter);
            hListView.setDeepMode(true);
            // Adding 0.5f before the int cast rounds the dimension to the nearest pixel instead of
            // truncating it.
            hListView.setFocusLeftAmount((int) (getContext().getResources().getDimension(R.dimen.dp_392) + 0.5f));
            hListView.setFlipScrollFrameCount(3);
            hListView.clearInnerFocusState();
            // The reduced-experience branch uses larger scroll steps, for example a default step
            // of 50 instead of 20 and a fling maximum of 150 instead of 100.
            if (CommonConstans.getReduceExperience()) {
                hListView.setParams(new Params(1.08f, 1.08f, 1, null, true, 1, new AccelerateDecelerateFrameInterpolator()));
                hListView.setFlingSlowDownRatio(10);
                hListView.setDefatultScrollStep(50);
                hListView.setFlingScrollMaxStep(150);
            } else {
                hListView.setParams(new Params(1.08f, 1.08f, 10, null, true, 20, new AccelerateDecelerateFrameInterpolator()));
                hListView.setFlingSlowDownRatio(5);
                hListView.setDefatultScrollStep(20);
                hListView.setFlingScrollMaxStep(100);
            }
            // When the horizontal list gains focus, the focus manager moves focus into it in the
            // down direction.
            hListView.setOnItemSelectedListener(new ItemSelectedListener() {
                @Override
                public void onItemSelected(View view, int oldPos, boolean hasFocus, View oldItemView) {
                    if(hasFocus){
                        focusPositionManager.requestFocus(hListView,View.FOCUS_DOWN);
                    }
                }
            });
        }else{
            vListView.setAdapter(applyCouponAdapter);
            vListView.setDeepMode(true);
            vListView.clearInnerFocusState();
            if (CommonConstans.getReduceExperience()) {
                vListView.setParams(new Params(1.05f, 1.05f, 1, null, true, 1, new AccelerateDecelerateFrameInterpolator()));
                vListView.setFlipScrollFrameCount(3);
                vListView.setFlipScrollSlowDownRatio(10);
                vListView.setDefatultScrollStep(50);
                vListView.setFlipScrollMaxStep(150);
            } else {
                vListView.setParams(new Params(1.05f, 1.05f, 10, null, true, 20, new AccelerateDecelerateFrameInterpolator()));
                vListView.setFlipScrollFrameCount(4);
                vListView.setFlipScrollSlowDownRatio(4);
                vListView.setDefatultScrollStep(5);
                vListView.setFlipScrollMaxStep(30);
            }
            // On gaining focus the previous position is kept and focus is reset onto the list. On
            // losing focus the selected row is cleared and its scale restored to 1.0, so no row
            // stays enlarged.
            vListView.setOnItemSelectedListener(new ItemSelectedListener() {
                @Override
                public void onItemSelected(View view, int oldPos, boolean hasFocus, View oldItemView) {
                    if(hasFocus){
                        lastSelectPosition = oldPos;
                        focusPositionManager.clearFocused();
                        focusPositionManager.requestFocus(vListView,View.FOCUS_DOWN);
                    }else{
                        View selectedView = vListView.getSelectedView();
                        if(selectedView instanceof VItemFocusLayout){
                            ((VItemFocusLayout) selectedView).clearItemSelected();
                            ((VItemFocusLayout) selectedView).setScaleY(1.0f);
                            ((VItemFocusLayout) selectedView).setScaleX(1.0f);
                        }
                    }
                }
            });
        }

        // The message is always shown, and the success icon only when success is true. The hide is
        // posted with this view as its token so detaching can cancel it. With no handler, as when
        // not attached, the toast stays visible.
        onApplyCouponListener = new OnApplyCouponListener() {
            @Override
            public void onResult(final String message, boolean success) {
                layoutToast.setVisibility(View.VISIBLE);
                imgToast.setVisibility(success ? View.VISIBLE : View.GONE);
                txtToast.setText(message);
                if(getHandler() != null){
                    getHandler().postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                layoutToast.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, ApplyCouponView.this, SystemClock.uptimeMillis() + 2000);
                }

            }
        };
    }

    public InnerFocusListView getvListView() {
        return vListView;
    }

    public int getLastSelectPosition(){
        return this.lastSelectPosition;
    }

    /**
     * The adapter is created in initView, so it is non-null after construction.
     */
    public void setGarvotraAction(InnerDirectAction action){
        applyCouponAdapter.setGarvotraAction(action);
    }

    public boolean isEmpty(){
        return shopCouponList == null || shopCouponList.size() == 0;
    }

    /**
     * Without a request delegate nothing is sent and the listener is never called. sellerId is
     * sent only when non-empty, while userId is always added.
     */
    public void requestCoupons(final String sellerId,final OnApplyCouponDataResultListener listener){

        if(SdkDelegateConfig.getRequestDelegate() != null){
            HashMap<String, String> paramMap = new HashMap<String, String>();
            if (!TextUtils.isEmpty(sellerId)) {
                paramMap.put("sellerId", sellerId);
            }
            paramMap.put("userId", UserManager.getUserId());
            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.shop.querybuyerbonus", "2.0", paramMap, false, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int requestType, String result) {
                    TvBuyLog.i(TAG,"queryCoupons = "+result);
                    JSONObject jsonObject = null;

                    // A parse failure leaves jsonObject null, so the response is ignored and the
                    // current list is kept.
                    try {
                        jsonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(jsonObject != null){
                        // optString gives an empty string when "result" is missing, which skips
                        // both the listener and the list update.
                        String resultStr = jsonObject.optString("result");
                        if(!StringUtil.isEmpty(resultStr)){
                            List<ShopCoupon> shopCouponTemList = JSON.parseArray(resultStr, ShopCoupon.class);

                            // The listener receives the parsed list, which may be null or empty,
                            // before the view's own list changes.
                            if(listener != null){
                                listener.onResult(shopCouponTemList);
                            }

                            // Clearing first makes a repeated request replace the old coupons
                            // rather than append to them.
                            shopCouponList.clear();

                            // An empty list shows the empty tip; the adapter is only told the list is now empty.
                            if(shopCouponTemList == null || shopCouponTemList.size() == 0){
                                if(txtCouponEmptyTip != null){
                                    txtCouponEmptyTip.setVisibility(View.VISIBLE);
                                }
                                applyCouponAdapter.notifyDataSetChanged();
                            }else{
                                if(txtCouponEmptyTip != null){
                                    txtCouponEmptyTip.setVisibility(View.GONE);
                                }
                                // Seller id, display width and the toast listener reach the
                                // adapter only on this non-empty path.
                                shopCouponList.addAll(shopCouponTemList);
                                applyCouponAdapter.setSellerId(sellerId);
                                applyCouponAdapter.setDisplayWidth(displayWidth);
                                applyCouponAdapter.setOnApplyCouponListener(onApplyCouponListener);
                                applyCouponAdapter.notifyDataSetChanged();
                            }

                        }
                    }

                }

                @Override
                public void onError(int requestType, String errorEvent, String errorInfo) {
                    layoutToast.setVisibility(View.VISIBLE);
                    imgToast.setVisibility(View.GONE);
                    txtToast.setText(errorInfo);
                    if(getHandler() != null){
                        getHandler().postAtTime(new Runnable() {
                            @Override
                            public void run() {
                                if(layoutToast != null){
                                    layoutToast.setVisibility(View.GONE);
                                }
                            }
                        }, ApplyCouponView.this, SystemClock.uptimeMillis() + 2000);
                    }
                }
            });
        }

    }

    public void requestCoupons(final String sellerId){
        requestCoupons(sellerId,null);
    }

    /**
     * The new width reaches the adapter only at the next non-empty response.
     */
    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    /**
     * 找不到下一个焦点时保持当前焦点不变
     */
    @Override
    public View focusSearch(View focused, int direction) {
        // When the base search finds nothing, the currently focused view is returned, so focus
        // stays put at an edge.
        View nextFocus = super.focusSearch(focused, direction);
        TvBuyLog.i(TAG,"nextFocus = "+nextFocus);
        return nextFocus != null?super.focusSearch(focused, direction):focused;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both the view's and the adapter's reference to the listener are dropped, so no toast
        // results arrive after detach.
        onApplyCouponListener = null;
        if(applyCouponAdapter != null){
            applyCouponAdapter.removenApplyCouponListener();
        }

        // Only callbacks posted with this view as the token are removed, which are the pending
        // toast hides.
        getHandler().removeCallbacksAndMessages(this);
    }

    /**
     * The list is emptied in place and the adapter refreshed; the empty tip's visibility is left
     * unchanged.
     */
    public void clear(){
        if(shopCouponList != null){
            shopCouponList.clear();
            applyCouponAdapter.notifyDataSetChanged();
        }
    }

    public void setItemFocusable(boolean itemFocusable) {
        this.itemFocusable = itemFocusable;
        if(applyCouponAdapter!=null){
            applyCouponAdapter.setItemFocusable(itemFocusable);
        }
    }

    /**
     * Unlike the other setters, this assumes the adapter already exists, which holds after
     * construction.
     */
    public void setIsInnerView(boolean isInner){
        this.isInnerView = isInner;
        applyCouponAdapter.setIsInnerView(isInner);
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
        if(applyCouponAdapter!=null){
            applyCouponAdapter.setBizCode(bizCode);
        }
    }
}
