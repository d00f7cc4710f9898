/*
 * One product tile that inflates its layout and enlarges by 5% while it has focus. setData loads
 * the product picture and shows the discount price with at most two decimals, and a null item or
 * empty fields leave the previous content in place.
 */
package com.yunos.tvbuyview.widget.imagesearch;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.ImageLoaderManager;
import com.yunos.tvbuyview.R;

import java.text.DecimalFormat;

public class PreImageSearchGoodsView extends ConstraintLayout{

    private Context context;
    private ConstraintLayout llPreSearchView;
    private RoundImageView ivGoodsPic;
    private TextView tvPrice;
    /**
     * Created on first use with pattern "#.##", which drops trailing zeros; for example "12.50"
     * shows as "12.5" and "8.00" as "8".
     */
    private DecimalFormat moneyDecimalFormat;


    public PreImageSearchGoodsView(Context context) {
        this(context, null);
    }

    public PreImageSearchGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreImageSearchGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.garvotra_pre_image_search_goods_view, this, true);
        llPreSearchView = findViewById(R.id.ll_pre_search_view);
        ivGoodsPic = findViewById(R.id.iv_goods_pic);
        tvPrice = findViewById(R.id.tv_price);
        // Scaling the tile itself around its pivot gives the focus highlight without changing its
        // layout size.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    setScaleX(1.05f);
                    setScaleY(1.05f);
                }else {
                    setScaleX(1.0f);
                    setScaleY(1.0f);

                }
            }
        });

    }

    public void setData(GoodItem goodItem){
        if (goodItem == null){
            return;
        }
        if (!TextUtils.isEmpty(goodItem.getPicUrl())){
            ImageLoaderManager.getImageLoaderManager(context).displayImage(goodItem.getPicUrl(), ivGoodsPic);
        }
        if (!TextUtils.isEmpty(goodItem.getDiscount())){
            if (moneyDecimalFormat == null){
                moneyDecimalFormat = new DecimalFormat("#.##");
            }
            // Double.parseDouble throws NumberFormatException if the discount text is not numeric.
            String price = moneyDecimalFormat.format(Double.parseDouble(goodItem.getDiscount()));
            tvPrice.setText("¥ " + price);
        }
    }
}
