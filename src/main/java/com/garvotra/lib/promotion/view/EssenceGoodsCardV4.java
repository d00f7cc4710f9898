/*
 * Shows one goods card in a focusable frame: the constructor inflates the layout and finds its
 * views once, and callers fill most of them themselves through the getters. setGoodsPrice sets the
 * price text and colour, and showContentView makes the content visible. Focus changes only switch
 * the frame's rounded focus outline on or off.
 */
package com.garvotra.lib.promotion.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.lib.promotion.R;
import com.zalriria.android.ui3.widget.BaseFocusFrame;

/**
 * Goods card of the Dqb goods strip: picture, name, tags, price with its unit, and sold count.
 */
public class EssenceGoodsCardV4 extends BaseFocusFrame {
    /**
     * The container of the card's content; showContentView makes it visible, and nothing in this
     * class hides it again.
     */
    private View contentView;
    private ImageView goodImg, ivTagAdv;
    private TextView goodName, goodsPrice, goodsPriceUnit, sellCount;
    private View goodTags, goodGarvoTraTags;

    public EssenceGoodsCardV4(Context context) {
        this(context, null);
    }

    public EssenceGoodsCardV4(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssenceGoodsCardV4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips its own drawing by default; clearing that flag lets the frame draw.
        setWillNotDraw(false);
        setFocusable(true);
        LayoutInflater.from(getContext()).inflate(R.layout.promotion_essence_goods_card_v4, this);
        contentView = findViewById(R.id.goods_content);
        goodImg = findViewById(R.id.good_img);
        ivTagAdv = findViewById(R.id.iv_tag_adv);
        goodName = findViewById(R.id.good_name);
        goodTags = findViewById(R.id.good_tags);
        goodGarvoTraTags = findViewById(R.id.good_garvotra_tags);
        goodsPriceUnit = findViewById(R.id.goods_price_unit);
        goodsPrice = findViewById(R.id.goods_price);
        sellCount = findViewById(R.id.sell_count);
        getFocusFrameHelper().setFocusDrawable(getFocusFrameHelper().getRoundDrawable());
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        getFocusFrameHelper().setShowFocus(gainFocus);
    }

    public void showContentView() {
        contentView.setVisibility(VISIBLE);
    }

    /**
     * The price and its unit take the given colour; an empty price shows nothing.
     */
    public void setGoodsPrice(String price, String color) {
        // A null price becomes an empty string, so the field is blank for both null and empty.
        goodsPrice.setText(TextUtils.isEmpty(price) ? "" : price);
        // Without a colour, the price and unit keep whatever colour they already had.
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on a string it cannot parse, so such a colour ends the call
            // after the text is already set.
            int c = Color.parseColor(color);
            goodsPrice.setTextColor(c);
            // The unit gets the same colour as the price, so the two read as one.
            goodsPriceUnit.setTextColor(c);
        }
    }

    public ImageView getGoodImg() {
        return goodImg;
    }

    public TextView getGoodName() {
        return goodName;
    }

    public View getGoodTags() {
        return goodTags;
    }

    public View getGoodGarvoTraTags() {
        return goodGarvoTraTags;
    }

    public TextView getGoodsPrice() {
        return goodsPrice;
    }

    public TextView getGoodsPriceUnit() {
        return goodsPriceUnit;
    }

    public TextView getSellCount() {
        return sellCount;
    }

    public ImageView getIvTagAdv() {
        return ivTagAdv;
    }
}
