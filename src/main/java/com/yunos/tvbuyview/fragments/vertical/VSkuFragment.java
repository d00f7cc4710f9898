/*
 * Builds the portrait SKU selection panel. It sizes a square product picture, the logo strip and
 * the confirm button from the display width given by the InnerDirectAction. The addSkuView and
 * addKuCunView overrides then fill a scrolling linear layout with one VPropLayout per property
 * group plus a quantity counter, and initInfoView labels and wires the button. The setter
 * overrides receive prices, images and the chosen SKU from outside. Initial focus goes to a
 * property row or the confirm button; when a previous selection is restored, a posted SkuRecovery
 * does this instead.
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.trade.bean.SkuEngine;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvdetail.bean.taobao.open.SkuCoreBean;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.BaseSkuFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.widget.AutoScrollView;
import com.yunos.tvbuyview.widget.VCountLayout;
import com.yunos.tvbuyview.widget.VPropLayout;

import java.util.List;
import java.util.Map;

/**
 * sdk竖屏样式
 */
public class VSkuFragment extends BaseSkuFragment {
    
    private static String TAG = VSkuFragment.class.getName();

    private ImageView ivSkuItemPicture;//sku商品展示图
    private TextView tvSkuItemPrice; //sku商品价格
    private TextView tvSkuButtonNext; //底部下一步 及其他按钮
    private AutoScrollView scrollSkuProp; //Sku属性滚动视图
    /**
     * Highlight frame around the confirm button, shown while the button looks focused and sized
     * slightly wider than it.
     */
    private View viewSkuButtonNext;
    private View viewTaobao;
    private VCountLayout buyCountView;
    private TextView tvSkuItemSubPrice;
    /**
     * Kept as a field so onDestroy can remove it from the button's queue if it has not run yet.
     */
    private SkuRecovery skuRecovery;
    /**
     * The context and action are assigned directly rather than through arguments, and onCreateView
     * dereferences both, so they must be set before the view is built.
     */
    public static VSkuFragment newInstance(Context context, InnerDirectAction action) {
        VSkuFragment fragment = new VSkuFragment();
        fragment.mContext = context;
        fragment.mAction = action;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_vertical_sku, container, false);
        scrollSkuProp = (AutoScrollView) rootView.findViewById(R.id.sku_prop_scrollview);
        scrollLinearLayout = (LinearLayout) rootView.findViewById(R.id.scroll_linearlayout);
        tvSkuButtonNext = (TextView) rootView.findViewById(R.id.tv_sku_button_next);
        tvSkuItemPrice = (TextView) rootView.findViewById(R.id.tv_sku_item_price);
        tvSkuItemSubPrice = (TextView) rootView.findViewById(R.id.txt_sku_item_sub_price);
        ivSkuItemPicture = (ImageView) rootView.findViewById(R.id.iv_sku_item_picture);
        viewSkuButtonNext=rootView.findViewById(R.id.view_sku_button_next);
        viewTaobao=rootView.findViewById(R.id.view_taobao);
        View rlSkuTop=rootView.findViewById(R.id.rl_sku_top);
        ivSkuItemPicture.setImageResource(R.drawable.garvotra_icon_detail_item_pic);
        int width=mAction.getDisplayPixel();
        ViewGroup.LayoutParams layoutParams = ((ViewGroup) rootView).getChildAt(0).getLayoutParams();
        layoutParams.width = mAction.getDisplayPixel();
        ViewGroup.MarginLayoutParams rl_sku_topParams = (ViewGroup.MarginLayoutParams) rlSkuTop.getLayoutParams();
        // The top area is a square capped at 540 px: a 720 px display gives 540x540, a 480 px
        // display gives 480x480.
        if(width>540){
            rl_sku_topParams.width=540;
            rl_sku_topParams.height=540;
        }else {
            rl_sku_topParams.width=width;
            rl_sku_topParams.height=width;
        }

        // Logo margin is 4% of the display width, e.g. 720 px gives 28 px.
        int leftMargin= (int) (mAction.getDisplayPixel()*0.04);
        LinearLayout.LayoutParams viewTaoBaoParams=new LinearLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.dp_200),(int)mContext.getResources().getDimension(R.dimen.dp_40));
        viewTaoBaoParams.leftMargin=leftMargin;
        viewTaobao.setLayoutParams(viewTaoBaoParams);
        String imageUrl = null;
        // The logo URL depends on the analytics type string; any other type passes a null URL to
        // loadLogoImage.
        if(UTAnalyUtils.Type.equals("zalriria")){
            imageUrl = CommonConstans.buyVLogo;
        }else if(UTAnalyUtils.Type.equals("tvsearch")){
            imageUrl = CommonConstans.searchVLogo;
        }
        loadLogoImage(viewTaobao,imageUrl);

        TvBuyLog.d(TAG,"height: "+ivSkuItemPicture.getLayoutParams().height);
        ViewGroup.MarginLayoutParams sku_button_nextParams = (ViewGroup.MarginLayoutParams) tvSkuButtonNext.getLayoutParams();
        // The button spans 92% of the display width, e.g. 720 px gives 662 px after the int cast.
        sku_button_nextParams.width= (int) (mAction.getDisplayPixel()*0.92f);
        ViewGroup.MarginLayoutParams sku_item_pictureParams = (ViewGroup.MarginLayoutParams) ivSkuItemPicture.getLayoutParams();
        // Unlike the top container, the picture height uses the uncapped display width.
        sku_item_pictureParams.height=width;
        ViewGroup.MarginLayoutParams viewSkuNextParams = (ViewGroup.MarginLayoutParams) viewSkuButtonNext.getLayoutParams();
        int pix_2 = (int) mContext.getResources().getDimension(R.dimen.dp_2);
        // The frame is four dp_2 units wider than the button; with dp_2 = 2 px at 720 px wide this
        // is 662.4 + 8 = 670.
        viewSkuNextParams.width=(int) (mAction.getDisplayPixel()*0.92f+pix_2*4);
        // The base implementation runs only after all sizing is done; its return value is ignored
        // and the root is wrapped by loadViewWithAnimation instead.
        super.onCreateView(inflater, container, savedInstanceState);
        return loadViewWithAnimation(rootView);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Focus returns to the confirm button on every resume, not only the first.
        tvSkuButtonNext.requestFocus();
    }

    @Override
    public void destroyView() {

    }
    @Override
    public void onDestroy() {
        // Drops a still-pending recovery so it cannot touch views after the fragment is destroyed.
        if (skuRecovery != null && null != tvSkuButtonNext) {
            tvSkuButtonNext.removeCallbacks(skuRecovery);
        }

        // Resets the shared static buy count, which addKuCunView reads back through
        // getLastBuyCount, so the next panel starts at 1.
        SkuEngine.setLastBuyCount(1);
        super.onDestroy();
    }


    @Override
    protected void addSkuView() {
        VPropLayout lastProp = null;
        // Rows follow the map's iteration order, and every row after the first gets a dp_10 top
        // margin.
        for (Map.Entry<Long, List<SkuEngine.PropItem>> bean : mSkuEngine.getPropMap().entrySet()) {
            List<SkuEngine.PropItem> value = bean.getValue();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            VPropLayout prop = new VPropLayout(mContext, mSkuEngine, mAction.getDisplayPixel(), mAction);
            prop.setSkuPropView(value);
            if(lastProp != null){
                params.topMargin=mContext.getResources().getDimensionPixelOffset(R.dimen.dp_10);
            }
            scrollLinearLayout.addView(prop, params);
            lastProp = prop;

        }

        //有选中 不需要走全部可点中逻辑
        if(SkuEngine.isReSotrePreSku()){
            skuRecovery = new SkuRecovery();
            tvSkuButtonNext.post(skuRecovery);
        }else{
            //有多个可选值的属性优先获取焦点，否则聚焦到buy
            boolean hasNullSelected=false;
            // Focus goes to the first row whose property offers more than one value; rows with a
            // single value are skipped.
            for (int i =0;i< scrollLinearLayout.getChildCount();i++){
                VPropLayout child= (VPropLayout) scrollLinearLayout.getChildAt(i);
                List<SkuEngine.PropItem> items=mSkuEngine.getPropMap().get(child.getPropId());
                if(items!=null&&items.size()>1){
                    hasNullSelected=true;
                    child.requestFocus();
                    //按钮显示为未聚焦样式
                    focusChangeListener.onFocusChange(tvSkuButtonNext,false);
                    break;
                }
            }

            // When every property has at most one value, nothing is left to choose and the button
            // takes focus.
            if(!hasNullSelected){
                tvSkuButtonNext.requestFocus();
                focusChangeListener.onFocusChange(tvSkuButtonNext,true);
            }


        }

    }

    @Override
    protected void addKuCunView() {
        // Without engine or detail data no counter is added, and getBuyCount then reports 1.
        if (mSkuEngine == null || mDetailDataCenter == null || mDetailDataCenter.getTBDetailResultV6() == null) {
            return;
        }
        buyCountView=new VCountLayout(mContext,mAction.getDisplayPixel());
        buyCountView.setSkuBuyNum(SkuEngine.getLastBuyCount());
        buyCountView.setOnBuyCountChangedListener(new VCountLayout.OnBuyCountChangedListener() {
            @Override
            public void OnBuyCountChanged(int buyCount) {
                TvBuyLog.d("CountLayout","VCountLayout OnBuyCountChanged:"+buyCount);
                // Each count change recomputes the displayed price and buy count.
                setItemPriceAndBuyCount();
            }
        });
        buyCountView.setOnBuyCountClickedListener(new VCountLayout.OnBuyCountClickedListener() {
            @Override
            public void OnBuyCountClicked() {
                TvBuyLog.d("CountLayout","OnBuyCountClicked:");
                // Confirming on the counter moves focus straight to the confirm button.
                tvSkuButtonNext.requestFocus();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollLinearLayout.addView(buyCountView,params);
    }

    @Override
    protected void initInfoView(String imageUrl) {
        // Action types 55 and 57 show the add-to-bag label; every other type shows the
        // create-order label.
        if (mAction.getTypeAddBagOrBuy() == 55||mAction.getTypeAddBagOrBuy() == 57) {
            tvSkuButtonNext.setText(mContext.getResources().getString(R.string.sku_button_addbag));
        } else {
            tvSkuButtonNext.setText(mContext.getResources().getString(R.string.sku_button_create_order));
        }
        tvSkuButtonNext.setOnClickListener(buyButtonClick);
        tvSkuButtonNext.setOnFocusChangeListener(focusChangeListener);
        if(DeviceUtil.isTouch(mContext)){
            tvSkuButtonNext.setContentDescription("下单,购买,我要了");//TODO国际化
        }
        // A failure to load the image is printed and swallowed, so the button setup above still
        // stands.
        try {
            loadBitmapByUrl(imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isHorizontal() {
        return false;
    }

    @Override
    public void setItemImage(Bitmap bitmap) {
        // A null bitmap keeps the placeholder drawable set in onCreateView.
        if(ivSkuItemPicture==null||bitmap==null){
            return;
        }
        ivSkuItemPicture.setImageBitmap(bitmap);
        ivSkuItemPicture.setBackgroundColor(ivSkuItemPicture.getResources().getColor(R.color.colorWhite));
    }

    @Override
    public int getBuyCount() {
        // Falls back to 1 when addKuCunView returned early and no counter exists.
        return buyCountView==null?1: buyCountView.getBuyCount();
    }

    @Override
    public void setSkuItem(SkuCoreBean.SkuInfo priceNum) {
        if(buyCountView!=null){
            buyCountView.setSkuItem(priceNum);
        }
    }

    @Override
    public void setSkuPrice(String sumPrice) {
        if(tvSkuItemPrice!=null){
            // The size comes from a dimension in pixels and is applied again on every call.
            tvSkuItemPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimensionPixelSize(R.dimen.sp_26));
            // A null price is shown as empty text rather than the word null.
            sumPrice=TextUtils.isEmpty(sumPrice)?"":sumPrice;
            tvSkuItemPrice.setText(sumPrice);
        }
    }
    @Override
    public void setSubSkuPrice(String txt_sku_item_sub_price) {
        // An empty or null sub-price leaves the previous text in place.
        if(!TextUtils.isEmpty(txt_sku_item_sub_price)){
            tvSkuItemSubPrice.setText(txt_sku_item_sub_price);
        }
    }


    /**
     * Focused: frame visible and white text. Unfocused: frame hidden and grey-blue text. On touch
     * devices the focused look is forced afterwards.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                viewSkuButtonNext.setVisibility(View.VISIBLE);
                tvSkuButtonNext.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            } else {
                viewSkuButtonNext.setVisibility(View.GONE);
                tvSkuButtonNext.setTextColor(mContext.getResources().getColor(R.color.color99bbdd));
            }
            //触屏设备上按钮始终显示为聚焦样式
            if(DeviceUtil.isTouch(mContext)) {
                viewSkuButtonNext.setVisibility(View.VISIBLE);
                tvSkuButtonNext.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                tvSkuButtonNext.setBackgroundResource(R.drawable.garvotra_bg_sku_button_2);
            }
        }
    };


    /**
     * Restores the view for a reused selection by scrolling the property list to its end and
     * focusing the confirm button with the focused style applied.
     */
    private class SkuRecovery implements Runnable {
        @Override
        public void run() {
            // Checked because the runnable executes later, after the post.
            if(scrollSkuProp != null && tvSkuButtonNext != null  && focusChangeListener !=null){
                scrollSkuProp.fullScroll(ScrollView.FOCUS_DOWN);
                tvSkuButtonNext.requestFocus();
                focusChangeListener.onFocusChange(tvSkuButtonNext, true);
            }
        }
    }
}
